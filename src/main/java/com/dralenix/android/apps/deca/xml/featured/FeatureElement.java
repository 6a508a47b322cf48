/*
 * Carries one required value attribute as text; Offer keeps each of its fields as one of these,
 * and its getters unwrap the value.
 */
package com.dralenix.android.apps.deca.xml.featured;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class FeatureElement {
    @Attribute
    private String value;
    
    public String getValue() {
        return value;
    }
}
