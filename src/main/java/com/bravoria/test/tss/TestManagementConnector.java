package com.bravoria.test.tss;

/**
 * Used for test management connectors to start and stop test services and log in to the test repository
 * @see com.bravoria.test.tss.TMSConnector
 */
public interface TestManagementConnector {
	/** A method to start the test services */
	public void startTestServices()
		throws java.lang.Exception;
	/** A method to stop the test services */
	public boolean endTestServices();
	/** A method to log in to the test repository */
	public boolean logInToTestRepository()
		throws java.lang.Exception;
}
