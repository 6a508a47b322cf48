/*
 * Coupon tab for promotion offers, which forwards its list to CouponListFragment's showCoupons and
 * keeps the base class's view creation unchanged.
 */
package com.dralenix.android.apps.deca.coupons.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.android.apps.deca.model.coupon.PromoOffer;

import java.util.List;

/**
 * Coupon tab that holds promotion offers.
 */
public class SavedCouponsFragment extends CouponListFragment {

    public void setCoupons(List<PromoOffer> coupons) {
    	super.showCoupons(coupons);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       return super.onCreateView(inflater, container, savedInstanceState);
    }
    
}
