package com.bravoria.test.tss;

/**
 * Methods to support functions such as random number generation and application control.
 */
public class TSSUtility extends TSSBase implements TSSConstants {
	/**
	 * Return error details
	 * @param	details		empty string buffer for error details
	 * @return	the error code of the last call, 0 if it succeeded
	 */
	private static final native int nErrorDetail(StringBuffer details);

	/**
	 * Return the full path for the given Datastore tree identifier
	 * @param	id		a Datastore identifier
	 * @return	the path for the Datastore identifier
	 * @see com.bravoria.test.tss.Datastore
	 */
	private static final native java.lang.String nGetPath(long id);

	/**
	 * Return the script options set on the Test Manager command line for UI mode or in the execution schedule definition for nonUI mode
	 * @param	name		the name of the option
	 * @return	the value of the named option
	 */
	private static final native java.lang.String nGetScriptOption(String name);
	/**
	 * Returns the test case configuration name. getTestCaseConfigurationName treats null and empty
	 * alike as failure.
	 */
	private static final native String nGetTestCaseConfigurationName();
	/**
	 * Returns the test case name, checked by getTestCaseName with the same empty-to-null rule.
	 */
	private static final native java.lang.String nGetTestCaseName();
	/**
	 * Block the calling test script for the number of milliseconds specified
	 * @param	milliseconds		the number of milliseconds to delay
	 * @return	0 if successful, non-zero otherwise
	 */
	private static final native int nDelay(int milliseconds);

	/**
	 * Seeds the generator. seedRand treats only a negative result as an error.
	 */
	private static final native int nSeedRand(int i);
	/**
	 * The rand, uniform and negExp wrappers reserve -1 as the failure marker. -1 reaches the
	 * caller only when TSSException.exception(-1) yields null.
	 */
	private static final native int nRand();
	private static final native String nUniqueString();
	/**
	 * low and high are passed through unchecked; their order is not verified before the native
	 * call.
	 */
	private static final native int nUniform(int low, int high);
	/**
	 * mean is passed through unchecked.
	 */
	private static final native int nNegExp(int mean);

	/**
	 * Display a message in the TSS Messages View
	 * @param	s		the string to display
	 * @return	0 is successful, non-zero otherwise
	 */
	private static final native int nPrint(java.lang.String s);

	/**
	 * Display an error message in the TSS Messages View
	 * @param	s		the string to display
	 * @return	0 if successful, non-zero otherwise
	 */
	private static final native int nePrint(java.lang.String s);

	/**
	 * Get the value of the environment variable
	 * @param	envName		name of the environment variable
	 * @return	the value of the environment variable
	 */
	private static final native java.lang.String nGetEnv(java.lang.String envName);

	/**
	 * Start the application using the command string
	 * @param	commandstring		the command line
	 * @return	process identifier (pid) of the application
	 */
	private static final native int nApplicationStart1(java.lang.String commandstring);

	/**
	 * Start the application using the command string, working directory and specified options
	 * @param	commandstring		the command line
	 * @param	workingdir		the working directory
	 * @param	winstyle		the window style
	 * @return	process identifier (pid) of the application
	 */
	private static final native int nApplicationStart3(java.lang.String commandstring, java.lang.String workingdir, int winstyle);

	/**
	 * Start the java application just by specifying class name of the java application
	 * @param	classname		class name of the java application
	 * @return	non-zero if successful, 0 otherwise
	 */
	private static final native int nJavaApplicationStart1(java.lang.String classname);

	/**
	 * Start the java application using specified class name and classpath of the java application
	 * @param	classname		class name of the java application
	 * @param	classpath		classpath of the java application
	 * @return	non-zero if successful, 0 otherwise
	 */
	private static final native int nJavaApplicationStart2(java.lang.String classname, java.lang.String classpath);

	/**
	 * Start the java application using specified class name, classpath, VM options and working directory of the java application
	 * @param	classname		class name of the java application
	 * @param	classpath		classpath of the java application
	 * @param	vmOptions		VM options for the java application
	 * @param	application_args		commandArgs for the java application
	 * @param	working_dir		working directory from where you are executing java application
	 * @return	non-zero if successful, 0 otherwise
	 */
	private static final native int nJavaApplicationStart5(java.lang.String classname, java.lang.String classpath, java.lang.String vmOptions,  java.lang.String application_args,  java.lang.String working_dir );

	/**
	 * Wait for the application specified by the process identifier to terminate
	 * @param	pid		the process identifier
	 * @return	0 if successful, non-zero otherwise
	 */
	private static final native int nApplicationWait1(int pid);

	/**
	 * Wait for the application specified by the process identifier to terminate
	 * @param	pid		process id
	 * @param	status		the returned status code of the application
	 * @param	timeout	the number of milliseconds to wait for the application to terminate
	 * @return	0 if successful, non-zero otherwise
	 */
	private static final native int nApplicationWait3(int pid, TSSInteger status, int timeout);

	/**
	 * Return the process identifier (pid) of the application for the handle
	 * @param	pid		the process identifier (pid) or a handle
	 * @return	the process identifier (pid) of the pid if it is a handle
	 */
	private static final native int nApplicationPid(int pid);

	/**
	 * Get the test case configuration names
	 * @return 	the list of test case configuration names
	 * @see com.bravoria.test.tss.TSSTestCaseConfigurationAttribute
	 */
	private static final native TSSTestCaseConfigurationAttribute nGetTestCaseConfigurationAttributeList()[];

	/**
	 * Get the value of the test case configuration name
	 * @param	name	test case configuration dataset name whose value has to be fetched
	 * @return 	the value of the test case configuration name
	 */
	private static final native TSSTestCaseConfigurationAttribute nGetTestCaseConfigurationAttribute(String name);

	/**
	 * Get the computer configuration attributes
	 * @return 	the list of computer configuration attributes
	 * @see com.bravoria.test.tss.TSSNamedValue
	 */
	private static final native TSSNamedValue nGetComputerConfigurationAttributeList()[];

	/**
	 * Get the value of the computer configuration attribute
	 * @param	name 	name of the computer configuration attribute
	 * @return 	the value of the computer configuration attribute
	 */
	private static final native String nGetComputerConfigurationAttributeValue(String name);

	/**
	 * Download the files using TSSDownloadService
	 * @param	fileList	list of files to be downloaded. For example, crtdmd.exe
	 * @return	0 if download succeeds, non-zero otherwise
	 */
	private static final native int nDownload(java.lang.String[] fileList);

	/**
	 * Returns a string value of test tool option name.
	 * @param key Specifies the test tool option name.
	 * @return 	the value of test tool option
	 */
	private static final native java.lang.String nGetTestToolOption(java.lang.String key);

	/**
	 * Return error details
	 * @param	details		empty string buffer for error details
	 * @return	the error code of the last call, 0 if it succeeded
	 */
	public static final int errorDetail(StringBuffer details) {
		// The abort check runs before the native call, as in every public method here. No result
		// check follows: the error code is returned as is, and details is filled by the native
		// side.
		Abort.checkAbort();
		return nErrorDetail(details);
	}

	/**
	 * Return the full path for the given Datastore tree identifier
	 * @param	id		a Datastore identifier
	 * @return	the path for the Datastore identifier
	 * @see com.bravoria.test.tss.Datastore
	 */
	public static final String getPath(long id)
		throws TSSException {
		Abort.checkAbort();
		java.lang.String stmp = nGetPath(id);
		// Null and empty are one case here. Code 0 goes to TSSException.exception; when that
		// returns null nothing is thrown and null is returned, so callers must allow a null path.
		if(stmp == null || stmp.length() == 0) {
    		stmp = null;
    		TSSException exception = TSSException.exception(0);
    		if(exception != null)
    			throw exception;
		}
		return stmp;
	}

	/**
	 * Generate a unique element name.
	 * @return	a unique string
	 */
	public static final String uniqueString()
		throws TSSException {
		Abort.checkAbort();
		java.lang.String stmp = nUniqueString();
		// Same rule as getPath: an empty name never reaches the caller, only null or an exception.
		if(stmp == null || stmp.length() == 0) {
    		stmp = null;
    		TSSException exception = TSSException.exception(0);
    		if(exception != null)
    			throw exception;
		}
		return stmp;
	}

	/**
	 * Return the script options set on the Test Manager command line for UI mode or in the execution schedule definition for nonUI mode
	 * @param	name		the name of the option
	 * @return	the value of the named option
	 */
	public static final String getScriptOption(String name)
		throws TSSException {
		Abort.checkAbort();
		java.lang.String stmp = nGetScriptOption(name);
		// An unset option and one set to an empty string both become null or an exception, so the
		// two cases cannot be told apart here.
		if(stmp == null || stmp.length() == 0) {
    		stmp = null;
    		TSSException exception = TSSException.exception(0);
    		if(exception != null)
    			throw exception;
		}
		return stmp;
	}

	/**
	 * Returns the test case configuration name, or null when the native side yields nothing and no
	 * exception is produced for code 0.
	 */
	public static final String getTestCaseConfigurationName() throws TSSException {
		Abort.checkAbort();
		java.lang.String stmp = nGetTestCaseConfigurationName();
		if (stmp == null || stmp.length() == 0) {
			stmp = null;
			TSSException exception = TSSException.exception(0);
			if (exception != null)
				throw exception;
		}
		return stmp;
	}

	/**
	 * Returns the test case name under the same rule as getTestCaseConfigurationName: null or
	 * empty becomes null or an exception.
	 */
	public static final String getTestCaseName()
		throws TSSException
	{
		Abort.checkAbort();
		java.lang.String stmp = nGetTestCaseName();
		if((stmp == null) || (stmp.length() == 0))
		{
		    stmp = null;
		    TSSException exception = TSSException.exception(0);
		    if(exception != null)
		        throw exception;
		}
		return stmp;
	}

	/**
	 * Blocks the script for the given milliseconds. Only a negative native result raises an
	 * exception, so a positive non-zero result passes silently.
	 */
	public static final void delay(int milliseconds)
		throws TSSException
	{
		Abort.checkAbort();
		int r = nDelay(milliseconds);
		if(r < 0)
		{
		    TSSException exception = TSSException.exception(r);
		    if(exception != null)
		        throw exception;
		}
	}

	/**
	 * Seed the random number generator
	 * @param	i		the seed value
	 */
	public static final void seedRand(int i)
		throws TSSException {
		Abort.checkAbort();
		int r = nSeedRand(i);
		// Only negative codes are errors, matching delay and the print methods.
		if(r < 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
	}

	/**
	 * Return a random number
	 * @return	the random number
	 */
	public static final int rand()
		throws TSSException {
		Abort.checkAbort();
		int r = nRand();
		// Only exactly -1 counts as failure; any other negative value is returned as an ordinary
		// number.
		if(r == -1) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Return a uniformly distributed random number
	 * @return	the random number
	 */
	public static final int uniform(int low, int high)
		throws TSSException {
		Abort.checkAbort();
		int r = nUniform(low, high);
		// Same -1 rule as rand, so a range that includes -1 cannot tell a drawn -1 apart from
		// failure.
		if(r == -1) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Return a negative exponentially distributed random number
	 * @return	the random number
	 */
	public static final int negExp(int mean)
		throws TSSException {
		Abort.checkAbort();
		int r = nNegExp(mean);
		// Same -1 rule as rand.
		if(r == -1) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}


	/**
	 * Display a message in the TSS Messages View
	 * @param	s		the string to display
	 */
	public static final void stdOutPrint(String s)
		throws TSSException {
		Abort.checkAbort();
		int r = nPrint(s);
		// Only a negative result from nPrint raises an exception.
		if(r < 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
	}

	/**
	 * Display an error message in the TSS Messages View
	 * @param	s		the string to display
	 */
	public static final void stdErrPrint(String s)
		throws TSSException {
		Abort.checkAbort();
		int r = nePrint(s);
		// Only a negative result from nePrint raises an exception.
		if(r < 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
	}

	/**
	 * Get the value of the environment variable
	 * @param	s		name of the environment variable
	 * @return	the value of the environment variable
	 */
	public static final String getEnv(String s) {
		// Unlike the other string getters, this never consults TSSException: an unset variable and
		// an empty one both return null.
		Abort.checkAbort();
		java.lang.String stmp = nGetEnv(s);
		if(stmp == null || stmp.length() == 0) {
    		stmp = null;
		}
		return stmp;
	}

	/**
	 * Start the application using the command string
	 * @param	cmdline		the command line
	 * @return	process identifier (pid) of the application
	 */
	public static final int applicationStart(String cmdline)
		throws TSSException {
		Abort.checkAbort();
		int r = nApplicationStart1(cmdline);
		// A pid of 0 marks failure, so 0 goes to TSSException.exception. If that yields null, the
		// caller receives 0 and must check for it.
		if(r == 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Start the application using the command string, working directory and specified options
	 * @param	cmdline		the command line
	 * @param	workdir		the working directory
	 * @param	winstyle		the window style
	 * @return	process identifier (pid) of the application
	 */
  public static final int applicationStart(String cmdline, java.lang.String workdir, int winstyle)
    throws TSSException {
    Abort.checkAbort();
    int r = nApplicationStart3(cmdline, workdir, winstyle);
    // Same rule as the single-argument form: 0 means the application did not start.
    if(r == 0) {
      TSSException exception = TSSException.exception(r);
      if(exception != null)
        throw exception;
    }
    return r;
  }

	/**
	 * Start the java application just by specifying class name of the java application
	 * @param	classname		class name of the java application
	 * @return	non-zero if successful
	 */
	public static final int javaApplicationStart(String classname)
		throws TSSException {
		Abort.checkAbort();
		int r = nJavaApplicationStart1(classname);
		// For every javaApplicationStart form, 0 means failure and any non-zero value is returned
		// unchanged.
		if(r == 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Start the java application using specified class name and classpath of the java application
	 * @param	classname		class name of the java application
	 * @param	classpath		classpath of the java application
	 * @return	non-zero if successful
	 */
	public static final int javaApplicationStart(String classname, String classpath)
		throws TSSException {
		Abort.checkAbort();
		int r = nJavaApplicationStart2(classname, classpath);
		if(r == 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Start the java application using specified class name, classpath, VM options and working directory of the java application
	 * @param	classname		class name of the java application
	 * @param	classpath		classpath of the java application
	 * @param	vmOptions		VM options for the java application
	 * @param	application_args		commandArgs for the java application
	 * @param	working_dir		working directory from where you are executing java application
	 * @return	non-zero if successful
	 */
	public static final int javaApplicationStart (String classname, String classpath, String vmOptions, String application_args, String working_dir)
		throws TSSException 
	{
		Abort.checkAbort ();
		int r = nJavaApplicationStart5 (classname, classpath, vmOptions, application_args, working_dir);
		if (r == 0) 
		{
			TSSException exception = TSSException.exception (r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Wait for the application specified by the process identifier to terminate
	 * @param	pid		the process identifier
	 * @return	0 if successful, non-zero otherwise
	 */
	public static final int applicationWait(int pid)
		throws TSSException {
		Abort.checkAbort();
		int r = nApplicationWait1(pid);
		// Any non-zero result is an error. A normal return is therefore 0, unless
		// TSSException.exception yields null for that code.
		if(r != 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Wait for the application specified by the process identifier to terminate
	 * @param	pid		process id
	 * @param	status		the returned status code of the application
	 * @param	milliseconds	the number of milliseconds to wait for the application to terminate
	 * @return	0 if successful, non-zero otherwise
	 */
	public static final int applicationWait(int pid, TSSInteger status, int milliseconds)
		throws TSSException {
		Abort.checkAbort();
		// status receives the application's status code from the native side. As in the
		// one-argument form, any non-zero result is treated as an error.
		int r = nApplicationWait3(pid, status, milliseconds);
		if(r != 0) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Return the process identifier (pid) of the application for the handle
	 * @param	pid		the process identifier (pid) or a handle
	 * @return	the process identifier (pid) of the pid if it is a handle
	 */
	public static final int applicationPid(int pid)
		throws TSSException {
		Abort.checkAbort();
		int r = nApplicationPid(pid);
		// Only TSS_INVALID from TSSConstants counts as failure; every other value is returned as
		// the pid.
		if(r == TSS_INVALID) {
			TSSException exception = TSSException.exception(r);
			if(exception != null)
				throw exception;
		}
		return r;
	}

	/**
	 * Get the test case configuration names
	 * @return 	the list of test case configuration names
	 * @see com.bravoria.test.tss.TSSTestCaseConfigurationAttribute
	 */
	public static final TSSTestCaseConfigurationAttribute[] getTestCaseConfigurationAttributeList()
	{
		// No result check and no exception: the native array reaches the caller unchanged.
		Abort.checkAbort();
		return (nGetTestCaseConfigurationAttributeList());
	}

	/**
	 * Get the value of the test case configuration name
	 * @param	tccDatasetName	test case configuration dataset name whose value has to be fetched
	 * @return 	the value of the test case configuration name
	 */
	public static final TSSTestCaseConfigurationAttribute getTestCaseConfigurationAttribute(String tccDatasetName)
	{
		// No result check: the native return value reaches the caller unchanged.
		Abort.checkAbort();
		return (nGetTestCaseConfigurationAttribute(tccDatasetName));
	}

	/**
	 * Get the computer configuration attributes
	 * @return 	the list of computer configuration attributes
	 * @see com.bravoria.test.tss.TSSNamedValue
	 */
	public static final TSSNamedValue[] getComputerConfigurationAttributeList()
	{
		// No result check: the native array reaches the caller unchanged.
		Abort.checkAbort();
		return (nGetComputerConfigurationAttributeList());
	}

	/**
	 * Get the value of the computer configuration attribute
	 * @param	cmpCfgAttrName 	name of the computer configuration attribute
	 * @return 	the value of the computer configuration attribute
	 */
	public static final String getComputerConfigurationAttributeValue(String cmpCfgAttrName)
	{
		// No result check: the native string reaches the caller unchanged.
		Abort.checkAbort();
		return (nGetComputerConfigurationAttributeValue(cmpCfgAttrName));
	}

	/**
	 * Download the files using TSSDownloadService
	 * @param	fileList	list of files to be downloaded. For example, crtdmd.exe
	 * @return	0 if download succeeds, non-zero otherwise
	 */
	public static final int download(java.lang.String[ ] fileList)
		throws TSSException 
	{
		Abort.checkAbort();
		int rc = nDownload(fileList);

		// Any non-zero code from the download is an error. A normal return is 0, unless
		// TSSException.exception yields null for that code.
		if(rc != 0)
		{
			TSSException exception = TSSException.exception(rc);
			if (exception != null)
				throw exception;
		}
		return rc;
	}

	/**
	 * Returns a string value of test tool option name.
	 * @param test_tool_option_name Specifies the test tool option name.
	 * @return 	the value of test tool option
	 */
	public static final java.lang.String getTestToolOption (java.lang.String test_tool_option_name)
		throws TSSException 
	{
		Abort.checkAbort();

		java.lang.String stmp = nGetTestToolOption(test_tool_option_name);
		// An empty value becomes null. Unlike the other string getters, no TSSException lookup is
		// made here.
		if (stmp.length() == 0)
			stmp = null;

		return (stmp);
	}
}
