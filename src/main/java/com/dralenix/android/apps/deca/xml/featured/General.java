/*
 * Holds the featured feed's general block as three required children, each reduced to a single
 * value attribute kept as text.
 */
package com.dralenix.android.apps.deca.xml.featured;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "general")
public class General {
    
    @Element(name="mobileRotationTime")
    private MobileRotationTime mobileRotationTime;
    
    @Element(name="rotationTime")
    private RotationTime rotationTime;
    
    @Element(name="rotationType")
    private RotationType rotationType;
}
