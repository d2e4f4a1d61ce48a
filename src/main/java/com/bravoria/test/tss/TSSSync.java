package com.bravoria.test.tss;

public class TSSSync
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nSyncPoint(String syncPoint);
	private static final native int    nSharedVarEval(String silent, TSSInteger result, int waitMode);
	private static final native int	   nSharedVarAssign(String varName, int varValue, int silent, TSSInteger PreviousValue);
	private static final native int    nSharedVarWait(String varName, int varValueLow, int varValueHigh, int timeoutFlag, int iterationsCount, TSSInteger valueSet);
	
	public static final void syncPoint(String syncPoint) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSyncPoint(syncPoint);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
	
		return;
	}

	public static final void sharedVarEval(String silent, TSSInteger result, int waitMode) throws TSSException 
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarEval(silent, result, waitMode);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
			
		return;
	}

	public static final void sharedVarAssign(String varName, 
		int varValue, 
		int silent, 
		TSSInteger PreviousValue) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarAssign(varName, varValue, silent, PreviousValue);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}
	
	public static final int sharedVarWait(String varName, 
		int varValueLow, 
		int varValueHigh, 
		int timeoutFlag, 
		int iterationsCount, 
		TSSInteger ValueSet) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarWait(varName, varValueLow,varValueHigh,timeoutFlag,iterationsCount,ValueSet);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}

	public static final int sharedVarWait(String varName, int varValue) throws TSSException
	{
		int rc = 0;
		TSSInteger ignore = new TSSInteger(0);
		
		Abort.checkAbort();

		rc = nSharedVarWait(varName, varValue,varValue, 0, -1, ignore);
		if (rc == -4) 
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}
};
