/*
 * Holds one static flag that is true until setStandalone changes it and is read back by
 * getStandalone.
 */
package com.bravoria.test.tss;

public class TSSStandalone {

    static private boolean standalone_ = true;
    
    public static void setStandalone(boolean isStandalone){
        standalone_ = isStandalone;
    }
    
    public static boolean getStandalone(){
        return standalone_;
    }

}
