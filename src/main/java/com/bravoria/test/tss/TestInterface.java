package com.bravoria.test.tss;

/**
 * This interface defines the main method to start execution of the test script, the default method name for the test script
 * @see com.bravoria.test.tss.TestScript
 */
public interface TestInterface {
	/** The method to start test script execution */
	public void testMain(String args[]);
}
