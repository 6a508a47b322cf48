package com.dralenix.android.apps.deca.xml;

/**
 * Known return code values
 */
public final class ReturnCode {

    /** 
     * Successful 
     */
    public static final String SUCCESSFUL = "Successful";
    
}
