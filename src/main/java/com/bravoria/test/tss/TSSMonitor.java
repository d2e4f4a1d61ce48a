/*
 * Provides static wrappers for native monitor calls: displaying text, setting and reading a run
 * state, setting and reading a script position, and reporting a command status. Each checks for an
 * abort, calls its private native method, and turns a negative return into a TSSException whenever
 * TSSException.exception yields one.
 */
package com.bravoria.test.tss;

public class TSSMonitor
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nDisplay(String text);
	private static final native int    nRunStateSet(int state);
	private static final native int    nRunStateGet();
	private static final native int    nPositionSet(String file, int line);
	private static final native int    nPositionGet(StringBuffer file, TSSInteger line);
	private static final native int    nReportCommandStatus(int status);
	
	public static final void display(String text) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// text goes straight to nDisplay without any Java-side checks.
		rc = nDisplay(text);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
	
		return;
	}
	
	public static final void runStateSet(int state) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nRunStateSet(state);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	/**
	 * A non-negative native result is returned as the state; a negative one comes back only when
	 * the factory produces no exception.
	 */
	public static final int runStateGet() throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nRunStateGet();
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}

	public static final void positionSet(String file, int line) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nPositionSet(file, line);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void positionSet(int line) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// Sends only a line number, with a null file, to nPositionSet.
		rc = nPositionSet(null, line);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	/**
	 * Returns the native code, which is non-negative unless the exception factory gave null for a
	 * failure.
	 */
	public static final int positionGet(StringBuffer file, TSSInteger line) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nPositionGet(file, line);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}
	
	public static final void reportCommandStatus(int status) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nReportCommandStatus(status);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}
};
