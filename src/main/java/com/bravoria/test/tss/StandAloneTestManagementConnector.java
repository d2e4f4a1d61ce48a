package com.bravoria.test.tss;

/**
 * Native methods for logging into the test repository and starting test services
 */
public class StandAloneTestManagementConnector
implements TestManagementConnector {

    private String scriptClassName;

    static {
	// Runs once, when the class initializes; if the library cannot be found, no instance can be
	// created.
	System.loadLibrary("rtTestServices");
    }
    /**
     * Logs into the test repository.
     */
    public native boolean logInToTestRepository() throws Exception;

    public StandAloneTestManagementConnector(String scriptClassName) throws Exception {
	// The returned boolean is not checked; only an exception stops construction.
	logInToTestRepository();
	this.scriptClassName=scriptClassName;
    }
    public StandAloneTestManagementConnector(String scriptClassName,boolean logInNeeded) throws Exception {
	// Passing false skips the repository login entirely.
	if (logInNeeded) {
	    logInToTestRepository();
	}
	this.scriptClassName=scriptClassName;
    }

    /**
     * Starts a testing session.
     */
    public void startTestServices()  throws Exception{
	try {
	    nativeStartTestServices(scriptClassName);
	} catch(Exception e) {
	    throw(e);
	}
    }
    /**
     * Called when a testing session is complete.
     */
    public boolean endTestServices() {
	// Failure to end the session is only printed; the method returns true regardless.
	if(!nativeEndTestServices()) {
	    System.out.println("Log file could not be closed. Test log was not generated");
	}
	return true;
    }

    private native void nativeStartTestServices(String scriptClassName)  throws Exception;
    private native boolean nativeEndTestServices();

}
