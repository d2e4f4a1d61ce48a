package com.bravoria.test.tss;

/** 
 * Implemented by test classes; <b>testMain</b> is the entry point of the test.
 */
public interface LoadTest {
	 /**
	  * Declares no checked exceptions, so implementations must catch any checked exception
	  * themselves.
	  */
	 public void testMain(String[] args);
}
