/*
 * Holds a redeemed date as yyyy-MM-dd text and compares two such values by calendar day.
 */
package com.dralenix.android.apps.deca.xml.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OfferRedeemedDate {
    private String text;

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Returns true when this day is on or after the other, so equal days give true. A failed parse
     * is printed and ends the try, leaving that date and any unparsed one at the instant it was
     * created.
     */
    public boolean greaterThanEqualTo(OfferRedeemedDate date) {
        Date date1 = new Date();

        Date date2 = new Date();

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date1 = sdf1.parse(text);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date2 = sdf2.parse(date.getText());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date1.compareTo(date2) >= 0) {
            return true;
        }

        return false;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText(String text) {
        this.text = text;
    }
}
