/*
 * Meets TestManagementConnector without doing any work: login and ending always report success,
 * and starting does nothing.
 */
package com.bravoria.test.tss;

public class TMSConnector implements TestManagementConnector {

    public boolean logInToTestRepository() {
	return true;
    }
    public void startTestServices() {
	return;
    }

    public boolean endTestServices() {
	return true;
    }
}
