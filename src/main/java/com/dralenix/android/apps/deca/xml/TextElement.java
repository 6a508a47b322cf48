package com.dralenix.android.apps.deca.xml;

/**
 * Holds the text of one parsed element. Each element type of the offer, customer and store
 * documents extends it, so StringHelper.clean reads them all alike.
 */
public class TextElement {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
