/*
 * Wraps one Spanned styled text value behind a getter and setter.
 */
package com.dralenix.android.apps.deca.text;

import android.text.Spanned;

public class SpannedText {
	private Spanned text;
	
	public Spanned getText() {
		return text;
	}
	
	public void setText(Spanned spannedText) {
		this.text = spannedText;
	}
}
