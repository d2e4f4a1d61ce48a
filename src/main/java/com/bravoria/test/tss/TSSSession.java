/*
 * Provides static wrappers for session-level native calls: starting and stopping a server,
 * connecting to and disconnecting from a named session, applying a context operator, and shutting
 * down. Each method checks for an abort, calls its native counterpart, and turns a negative code
 * into a TSSException. Every method but shutdown returns the native code, so callers see any
 * non-negative result.
 */
package com.bravoria.test.tss;

/**
 * 
 * TSSSession is a collection of static methods that provide top level operations of Test 
 * Services.
 */

public class TSSSession
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nServerStart(TSSInteger portNumber);
	private static final native int    nServerStop(int timeout);
	private static final native int    nConnect(String sessionName, int timeout, int flags);
	private static final native int    nDisconnect();
	private static final native int    nContext(int contextOperator, String contextValue);
	private static final native int    nShutdown();

	public static final int serverStart(TSSInteger portNumber) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nServerStart(portNumber);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return rc;
	}
	
	public static final int serverStop(int timeout) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nServerStop(timeout);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return rc;
	}

	/**
	 * sessionName, timeout and flags pass through unchanged, with no Java-side validation.
	 */
	public static final int connect(String sessionName, int timeout, int flags) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nConnect(sessionName, timeout, flags);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return rc;
	}

	public static final int disconnect() throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nDisconnect();
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return rc;
	}

	/**
	 * contextOperator and contextValue are forwarded as given; a negative result comes back only
	 * when no exception is built.
	 */
	public static final int context(int contextOperator, String contextValue) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nContext(contextOperator, contextValue);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return rc;
	}

	/**
	 * Unlike the other methods here, this one discards the native code on success.
	 */
	public static final void shutdown() throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nShutdown();
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}
};
