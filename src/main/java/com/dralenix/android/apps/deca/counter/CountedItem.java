/*
 * Holds a name with a count fixed at construction, plus an optional index that stays null until
 * setIndex is called.
 */
package com.dralenix.android.apps.deca.counter;

public class CountedItem {
	private String name;
	private int count;
	private Integer index;
	
	public CountedItem(String name, int count) {
		this.name = name;
		this.count = count;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public Integer getIndex() {
		return this.index;
	}
}
