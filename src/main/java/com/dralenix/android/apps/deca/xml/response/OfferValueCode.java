/*
 * Declares no members of its own, so TextElement supplies everything here.
 */
package com.dralenix.android.apps.deca.xml.response;

import com.dralenix.android.apps.deca.xml.TextElement;

public class OfferValueCode extends TextElement {
}
