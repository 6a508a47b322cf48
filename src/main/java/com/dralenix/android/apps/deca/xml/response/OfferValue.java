/*
 * Stores the offer value text raw and applies StringHelper.normalize only when read, so every
 * getText call normalizes the stored string afresh.
 */
package com.dralenix.android.apps.deca.xml.response;

import com.dralenix.android.apps.deca.utility.StringHelper;
import com.dralenix.android.apps.deca.xml.TextElement;

public class OfferValue extends TextElement {
    private String text;

    public String getText() {
        return StringHelper.normalize(text);
    }

    public void setText(String text) {
        this.text = text;
    }
}
