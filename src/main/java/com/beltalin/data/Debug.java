/*
 * onDebug() returns immediately because the ACTIVE constant is false.
 */
package com.beltalin.data;

public class Debug {

    public static final boolean ACTIVE = false;

    public static void onDebug(){
        if(!ACTIVE)
            return;


    }
}
