/*
 * Declares the permission name C2D_MESSAGE as a string constant under Manifest.permission.
 */
package com.CyriVel.coloringbarbie;

public final class Manifest { 
    public static final class permission 
    { 
        public static final String C2D_MESSAGE = "com.janedoe.coloringbarbie.permission.C2D_MESSAGE"; 
    } 
}
