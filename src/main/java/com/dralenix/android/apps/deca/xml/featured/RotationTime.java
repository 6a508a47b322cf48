/*
 * Keeps the rotation time element's single required value attribute as raw text.
 */
package com.dralenix.android.apps.deca.xml.featured;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class RotationTime {
    @Attribute
    private String value;
}
