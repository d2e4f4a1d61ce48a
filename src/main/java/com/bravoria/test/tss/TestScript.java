package com.bravoria.test.tss;

/**
 * An abstract class for implement a test script
 * @see com.bravoria.test.tss.TestInterface
 */
public abstract class TestScript implements TestInterface, TSSConstants {
	/** A test-management connector used to login, logout, and start the TestServices object */
	protected TestManagementConnector tms = null;

	/** The default test script constructor connects to a test-management connector */
	public TestScript() {
		// In standalone mode a connector failure is fatal. Otherwise it is only printed and tms
		// stays null, so subclasses must check it before use.
		if(com.bravoria.test.tss.TSSStandalone.getStandalone()){
			try {			
				tms = new StandAloneTestManagementConnector(this.getClass().getName());
			} catch (java.lang.Throwable exception) {
				throw new RuntimeException("Unable to connect to project", exception);
			}
		}
		else{
			try {
				tms = new TMSConnector();
			} catch (java.lang.Throwable exception) {
				System.out.println("Unable to connect to project");
			}
		}
	}
}
