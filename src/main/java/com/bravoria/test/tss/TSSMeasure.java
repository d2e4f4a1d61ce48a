package com.bravoria.test.tss;

/**
 * TSSMeasure is a collection of static methods that provide time measurement on command level
 * of performance tests.
 */
public class TSSMeasure
	extends TSSBase 
	implements TSSConstants
{
	private static final native int    nTimerStart(String timerName, int flags);
	private static final native int    nTimerStop(String timerName, int flags, boolean getNotify);
	private static final native int    nCommandStart(String commandName, String params, int timestampOpt);
	private static final native int    nCommandEnd(short commandStatus, String execId, int serverId,  int telemetry, String serverParams, TSSNamedValue[] namedValues);
	private static final native int    nThink(int thinkMethod);
	private static final native int    nGetTime();
	private static final native int    nEnvironmentOpGetIntValue(int op, int timester, TSSInteger value);
	private static final native int    nEnvironmentOpGetStringValue(int op, int timester, StringBuffer value);
	private static final native int    nEnvironmentOpSetStringValue(int op, int timester, StringBuffer value);
	private static final native int    nEnvironmentOp(int op, int timester);
	private static final native int	   nEnvironmentOpSetIntValue(int op, int timester, int value);
	private static final native int    nInternalVarGetInt(int var, TSSInteger out);
	private static final native int    nInternalVarGetString(int var, StringBuffer out);
	
	public static final void timerStart(String timerName, int flags) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nTimerStart(timerName, flags);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}

	public static final void timerStart(String timerName) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nTimerStart(timerName, 0);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}

	public static final void timerStart() throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nTimerStart(null, 0);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}

	public static final void timerStop(String timerName, int flags, boolean getNotify) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nTimerStop(timerName, flags, getNotify);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}
	
	public static final void timerStop(String timerName) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nTimerStop(timerName, 0, false);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}
	
	public static final void commandStart(String commandName, String params, int timestampOpt) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nCommandStart(commandName, params, timestampOpt);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}
	
	public static final void commandEnd(short commandStatus, String execId, int serverId,  int telemetry, String serverParams, TSSNamedValue[] namedValues) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nCommandEnd(commandStatus, execId, serverId, telemetry, serverParams, namedValues);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	public static final void commandEnd(short commandStatus) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nCommandEnd(commandStatus, null, 0, 0, null, null);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	public static final void think(int thinkMethod) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nThink(thinkMethod);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	public static final void think() throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nThink(0);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	public static final int getTime()
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nGetTime();

		return rc;
	}
	
	public static final void environmentOpGetIntValue(int op, int timester, TSSInteger value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// only options with an integer value are accepted here
		switch (op)
		{
			case 0:
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			{
				rc = nEnvironmentOpGetIntValue(op, timester, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(op,
					InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(2)));
				if (ex != null)
					throw ex;
			}
		}
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void environmentOpGetStringValue(int op, int timester, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		if ((timester == 6) || (timester == 2))
		{
			TSSException ex= TSSException.exception(op,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(4)));
			if (ex != null)
				throw ex;
		}
		
		// only options with a string value are accepted here
		switch (op)
		{
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			{
				rc = nEnvironmentOpGetStringValue(op, timester, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(op,
					InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(3)));
				if (ex != null)
					throw ex;
			}
		}
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void environmentOpGetStringValue(int op, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();
		
		switch (op)
		{
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			{
				rc = nEnvironmentOpGetStringValue(op, 0, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(op,
					InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(3)));
				if (ex != null)
					throw ex;
			}
		}
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void environmentOpSetStringValue(int op, int timester, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		if ((timester != 2) && (timester != 6))
		{
			TSSException ex= TSSException.exception(op,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(5)));
			if (ex != null)
				throw ex;
		}

		switch (op)
		{
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			{
				rc = nEnvironmentOpSetStringValue(op, timester, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(op,
					InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(3)));
				if (ex != null)
					throw ex;
			}
		}
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}
	
	public static final void environmentOp(int op, int timester) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		if ((timester == 0) || (timester == 2) || (timester == 6))
		{
			TSSException ex= TSSException.exception(op,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(6)));
			if (ex != null)
				throw ex;
		}

		rc = nEnvironmentOp(op, timester);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	public static final void environmentOpSetIntValue(int op, int timester, int value) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nEnvironmentOpSetIntValue(op, timester, value);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}
	
	public static final void internalVarGetInt(int var, TSSInteger out ) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nInternalVarGetInt(var,out);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}
	
	public static final void internalVarGetString(int var, StringBuffer out ) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		rc = nInternalVarGetString(var,out);
		if (rc < 0)
		{

			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

};
