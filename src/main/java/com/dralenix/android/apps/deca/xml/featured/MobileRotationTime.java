/*
 * Keeps the element's one required value attribute as raw, unparsed text.
 */
package com.dralenix.android.apps.deca.xml.featured;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class MobileRotationTime {
    @Attribute
    private String value;
}
