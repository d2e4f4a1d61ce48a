package com.bravoria.test.tss;

/**
 * Provides a set of TSS advanced control routines. 
 */
public class TSSAdvanced extends TSSBase implements TSSConstants{

    /**
     * Resolved from the library that the TSSBase static block loads. Superclass initialization
     * runs first, so that library is loaded before these are used.
     */
    private static final native int nThinkTime(int millisecs);

    private static final native int nLogCommand(String type, String name, short result, String status_text, int bytes_sent, int bytes_received, String comment, TSSNamedValue[] tss_named_variables);

    private static final native int nInternalVarSetInt(int ivar_id, int ival);

    private static final native int nInternalVarSetString(int ivar_id, String ivar_val);

    /**
     * Performs a think time of the given length.
     * @param millisecs Length of delay in milliseconds
     * @return The non-negative result of the native call. TSSException in case of failure.
     */
    public static final int thinkTime(int millisecs)  throws TSSException{
	int ret=0;
	// A pending abort ends the thread with ThreadDeath before any delay starts, and clears the
	// flag.
	Abort.checkAbort();	
	ret = nThinkTime(millisecs);
	// Negative results are failures. If TSSException.exception gives null for a code, the negative
	// value is returned to the caller unchanged.
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
	return ret;
    }

    /**
     * Performs a think time using the default think time setting.
     * @return The non-negative result of the native call. TSSException in case of failure.
     */
    public static final int thinkTime()  throws TSSException{
	int ret=0;
	Abort.checkAbort();	
	// 0 selects the default think-time setting, so thinkTime(0) behaves the same as this overload.
	ret = nThinkTime(0);
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
	return ret;
    }

    /**
     * Logs an event into the log.
     *
     * @param type Event type.
     * @param name Short description to which numbers and text may be appended.
     * @param result Logged result.
     * @param status_text Status text to append to command name
     * @param bytes_sent Number of bytes sent
     * @param bytes_received Number of bytes received
     * @param comment Optional character string
     * @param tss_named_variables Optional array of type TSSNamedValue, these variables will also be logged. 
     * @throws TSSException in case of failure.
     */
    public static final void logCommand(String type, String name, short result, String status_text, int bytes_sent, int bytes_received,String comment, TSSNamedValue[] tss_named_variables) throws TSSException {
	int ret=0;
	Abort.checkAbort();
	ret = nLogCommand( type, name, result, status_text, bytes_sent, bytes_received,comment,tss_named_variables);
	// If no exception is mapped for a negative code, the failure is not reported to the caller.
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
    }
    /**
     * Logs an event into the log with status text, bytes sent,
     * received, comment, and TSS variables set to default values.
     *
     * @param type Type of event.
     * @param name Short description to which numbers and text may be appended.
     * @param result Logged result.
     * @throws TSSException in case of failure.
     */
    public static final void logCommand(String type, String name, short result) throws TSSException {
	int ret=0;
	Abort.checkAbort();
	// Nulls and zeros take the place of status text, byte counts, comment and named variables.
	ret = nLogCommand( type, name, result, null, 0, 0,null, null);
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
    }
    /**
     * Sets an integer value into an internal var.
     * @param ivar_id TSS internal var id
     * @param ival Integer value
     * @throws TSSException in case of failure.
     */
    public static final void internalVarSetInt(int ivar_id, int ival)  throws TSSException {
	int ret=0;
	Abort.checkAbort();
	// ivar_id is expected to be one of the IV_ indices in TSSConstants, 0 through IV_END - 1.
	ret = nInternalVarSetInt(ivar_id,ival);
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
    }

    /**
     * Sets a string value into an internal var.
     * @param ivar_id TSS internal var id
     * @param ival String value
     * @throws TSSException in case of failure.
     */
    public static final void internalVarSetString(int ivar_id, String ival)  throws TSSException{
	int ret=0;
	Abort.checkAbort();
	ret = nInternalVarSetString( ivar_id,  ival);
	if (ret < 0) {
	    TSSException e = TSSException.exception(ret);
	    if (e!= null) {
		throw e;
	    }
	}
    }

}
