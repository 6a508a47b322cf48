/*
 * Keeps in-memory data for the current session: accumulated offers, the customer, saved offers and
 * a map of counts. Callers receive the live collections from the getters.
 */
package com.dralenix.android.apps.deca.state;

import com.dralenix.android.apps.deca.xml.response.Customer;
import com.dralenix.android.apps.deca.xml.response.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionState {

	/**
	 * addOffers only appends and nothing here clears it, so repeated loads accumulate. Passing
	 * null to addOffers throws NullPointerException.
	 */
	List<Resource> offers = new ArrayList<Resource>();
	Customer customer;
	/**
	 * Null until setSavedOffers runs. That setter copies into a new list, so later changes to the
	 * caller's list are not seen here.
	 */
	List<Resource> savedOffers;
	HashMap<String,Integer> counts = new HashMap<String,Integer>();
	
	public SessionState(){
		
	}

	public List<Resource> getOffers() {
		return offers;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Stores the caller's map itself, not a copy.
	 */
	public void setCounts(HashMap<String, Integer> counts) {
		this.counts = counts;
	}

	public void addOffers(List<Resource> newOffers) {
		this.offers.addAll(newOffers);
	}

	public List<Resource> getSavedOffers() {
		return savedOffers;
	}

	public void setSavedOffers(List<Resource> savedOffers) {
		this.savedOffers = new ArrayList<Resource>();
		this.savedOffers.addAll(savedOffers);
	}

	public HashMap<String, Integer> getCounts() {
		return counts;
	}

}
