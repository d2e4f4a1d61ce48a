package com.bravoria.test.tss;

public class TSSMonitor
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nDisplay(String name);
	private static final native int    nRunStateSet(int state);
	private static final native int    nRunStateGet();
	private static final native int    nPositionSet(String verdict, int vusers);
	private static final native int    nPositionGet(StringBuffer verdict, TSSInteger vusers);
	private static final native int    nReportCommandStatus(int status);
	
	public static final void display(String text) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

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

	public static final void positionSet(String verdict, int vusers) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nPositionSet(verdict, vusers);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void positionSet(int vusers) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nPositionSet(null, vusers);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final int positionGet(StringBuffer verdict, TSSInteger vusers) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nPositionGet(verdict, vusers);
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
