package com.dralenix.android.apps.deca.utility;

import com.dralenix.android.apps.deca.xml.TextElement;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?|\\.\\d+");

    /**
     * Trimmed text, or "" for null.
     */
    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The element's trimmed text, or "" when the element or its text is missing.
     */
    public static String clean(TextElement element) {
        return element == null ? "" : clean(element.getText());
    }

    /**
     * Numeric text becomes a price such as "$1.50"; any other text, and null, is returned as it is.
     */
    public static String normalize(String text) {
        if (text != null && NUMBER.matcher(text.trim()).matches()) {
            return formatPrice(Double.parseDouble(text.trim()));
        }
        return text;
    }

    /**
     * The number in a price such as "$1.50", or 0 when it holds none.
     */
    public static double parsePrice(String price) {
        if (price != null) {
            Matcher matcher = NUMBER.matcher(price);
            if (matcher.find()) {
                return Double.parseDouble(matcher.group());
            }
        }
        return 0;
    }

    public static String formatPrice(double price) {
        return String.format(Locale.US, "$%.2f", price);
    }
}
