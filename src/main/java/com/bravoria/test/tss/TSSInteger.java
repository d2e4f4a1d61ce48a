/*
 * Mutable holder for a single int that can be read and replaced after construction.
 */
package com.bravoria.test.tss;

public class TSSInteger {
    private int internalValue;
    
    public TSSInteger(int _internalValue) {
        super();
        internalValue = _internalValue;
    }
    
    public void setValue(int _internalValue) {
        internalValue = _internalValue;
    }
    
    public int getValue() {
        return internalValue;
    }
    
}
