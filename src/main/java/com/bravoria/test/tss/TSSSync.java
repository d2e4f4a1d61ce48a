/*
 * Provides static wrappers for native synchronization calls: a named sync point, and evaluating,
 * assigning and waiting on named shared variables. Each checks for an abort, calls its native
 * method and maps negative codes to a TSSException. The exception is the two-argument
 * sharedVarWait, which throws only on TSS_INVALID.
 */
package com.bravoria.test.tss;

public class TSSSync
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nSyncPoint(String syncPoint);
	private static final native int    nSharedVarEval(String varName, TSSInteger result, int adjust);
	private static final native int	   nSharedVarAssign(String varName, int varValue, int op, TSSInteger previousValue);
	private static final native int    nSharedVarWait(String varName, int varValueLow, int varValueHigh, int timeout, int iterationsCount, TSSInteger valueSet);
	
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

	public static final void sharedVarEval(String varName, TSSInteger result, int adjust) throws TSSException 
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarEval(varName, result, adjust);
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
		int op, 
		TSSInteger previousValue) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarAssign(varName, varValue, op, previousValue);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}
	
	/**
	 * Returns the non-negative native code to the caller.
	 */
	public static final int sharedVarWait(String varName, 
		int varValueLow, 
		int varValueHigh, 
		int timeout, 
		int iterationsCount, 
		TSSInteger valueSet) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nSharedVarWait(varName, varValueLow,varValueHigh,timeout,iterationsCount,valueSet);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}

	/**
	 * Waits for one exact value by passing it as both the low and the high bound, with timeout 0,
	 * iteration count -1 and a throwaway TSSInteger.
	 */
	public static final int sharedVarWait(String varName, int varValue) throws TSSException
	{
		int rc = 0;
		TSSInteger ignore = new TSSInteger(0);
		
		Abort.checkAbort();

		rc = nSharedVarWait(varName, varValue,varValue, 0, -1, ignore);
		// Only TSS_INVALID is turned into an exception; other negative codes are returned, so the
		// caller must check them.
		if (rc == TSS_INVALID) 
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return rc;
	}
};
