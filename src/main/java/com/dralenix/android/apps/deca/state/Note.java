/*
 * Holds a single note string assigned through setNote.
 */
package com.dralenix.android.apps.deca.state;

public class Note {
	private String note;
	
	public void setNote(String note) {
		this.note = note;
	}
}
