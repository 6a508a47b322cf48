/*
 * An empty TextElement subtype; only its distinct class sets it apart.
 */
package com.dralenix.android.apps.deca.xml.stores;

import com.dralenix.android.apps.deca.xml.TextElement;

public class Phone2 extends TextElement {
}
