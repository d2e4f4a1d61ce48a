/*
 * Wraps native calls for timers, command timing, think delays, environment options and internal
 * variables in static Java methods. Each wrapper first calls Abort.checkAbort and then passes its
 * arguments to the matching private native method. Every wrapper except getTime treats a negative
 * return code as failure and turns it into a TSSException through TSSException.exception; if that
 * factory returns null, the call ends quietly. Most environment-option methods also screen the
 * option or operator in Java before any native call, and raise an exception built from
 * InternalErrorMessage text when a check fails.
 */
package com.bravoria.test.tss;

/**
 * TSSMeasure is a collection of static methods that provide time measurement on command level
 * of performance tests.
 */
public class TSSMeasure
	extends TSSBase 
	implements TSSConstants
{
	/**
	 * Each native entry point returns an int status, and the public wrappers read any value below
	 * zero as an error code.
	 */
	private static final native int    nTimerStart(String timerName, int flags);
	private static final native int    nTimerStop(String timerName, int flags, boolean getNotify);
	private static final native int    nCommandStart(String commandName, String params, int timestampOpt);
	private static final native int    nCommandEnd(short commandStatus, String execId, int serverId,  int telemetry, String serverParams, TSSNamedValue[] namedValues);
	private static final native int    nThink(int thinkAverage);
	private static final native int    nGetTime();
	private static final native int    nEnvironmentOpGetIntValue(int envVar, int op, TSSInteger value);
	private static final native int    nEnvironmentOpGetStringValue(int envVar, int op, StringBuffer value);
	private static final native int    nEnvironmentOpSetStringValue(int envVar, int op, StringBuffer value);
	private static final native int    nEnvironmentOp(int envVar, int op);
	private static final native int	   nEnvironmentOpSetIntValue(int envVar, int op, int value);
	private static final native int    nInternalVarGetInt(int var, TSSInteger out);
	private static final native int    nInternalVarGetString(int var, StringBuffer out);
	
	public static final void timerStart(String timerName, int flags) throws TSSException
	{
		int rc = 0;

		// Runs before the native call, so anything checkAbort throws leaves the timer untouched.
		Abort.checkAbort();

		rc = nTimerStart(timerName, flags);
		// Only negative codes count as failure; zero and positive results are discarded.
		if (rc < 0)
		{
			// The factory may return null for a code, in which case the error is dropped and the
			// method returns normally.
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}	
	
		return;
	}

	/**
	 * Same as timerStart(timerName, flags) with flags set to 0.
	 */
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

	/**
	 * Passes a null timer name with flags 0, and leaves the handling of null to the native side.
	 */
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

	/**
	 * getNotify is passed straight through, and the caller gets nothing back except a possible
	 * exception.
	 */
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

		// Fixed defaults make timerStop("t") equal to timerStop("t", TSS_TIMER_KEEP, false).
		rc = nTimerStop(timerName, TSS_TIMER_KEEP, false);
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

		// commandName, params and timestampOpt go to the native layer unchanged, with no Java-side
		// validation.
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

		// Sends only the status, with null execId, serverParams and namedValues and a zero
		// serverId and telemetry.
		rc = nCommandEnd(commandStatus, null, 0, 0, null, null);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	public static final void think(int thinkAverage) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nThink(thinkAverage);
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

		// think() is think(0): the average is passed as zero.
		rc = nThink(0);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}

		return;
	}

	/**
	 * Unlike the other wrappers, this returns the native result as is with no negative-code check,
	 * so a caller can receive a negative value without an exception.
	 */
	public static final int getTime()
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nGetTime();

		return rc;
	}
	
	/**
	 * Only envVar is screened here, never op; for example, EVAR_Think_avg reaches
	 * nEnvironmentOpGetIntValue with any op.
	 */
	public static final void environmentOpGetIntValue(int envVar, int op, TSSInteger value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// only options with an integer value are accepted here
		switch (envVar)
		{
			case EVAR_Think_avg:
			case EVAR_Think_sd:
			case EVAR_Think_max:
			case EVAR_Think_dly_scale:
			case EVAR_Think_cpu_threshold:
			case EVAR_Think_cpu_dly_scale:
			case EVAR_Delay_dly_scale:
			{
				rc = nEnvironmentOpGetIntValue(envVar, op, value);
			}
			break;
			// Any other option raises an exception carrying envVar and message key 2 before the
			// native call; if the factory returns null, rc stays 0 and the method returns without
			// filling value.
			default:
			{
				TSSException ex= TSSException.exception(envVar,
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

	public static final void environmentOpGetStringValue(int envVar, int op, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// Set and push are refused before the option is checked, so a bad option combined with
		// EVOP_set reports message key 4 rather than 3.
		if ((op == EVOP_set) || (op == EVOP_push))
		{
			TSSException ex= TSSException.exception(envVar,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(4)));
			if (ex != null)
				throw ex;
		}
		
		// only options with a string value are accepted here
		switch (envVar)
		{
			case EVAR_Think_dist:
			case EVAR_Think_def:
			case EVAR_Log_level:
			case EVAR_Record_level:
			case EVAR_Suspend_check:
			{
				rc = nEnvironmentOpGetStringValue(envVar, op, value);
			}
			break;
			// The same five string options are accepted by every string method; anything else gets
			// message key 3.
			default:
			{
				TSSException ex= TSSException.exception(envVar,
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

	/**
	 * The two-argument form always uses EVOP_eval, so it skips the operator check done by the
	 * three-argument form.
	 */
	public static final void environmentOpGetStringValue(int envVar, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();
		
		switch (envVar)
		{
			case EVAR_Think_dist:
			case EVAR_Think_def:
			case EVAR_Log_level:
			case EVAR_Record_level:
			case EVAR_Suspend_check:
			{
				rc = nEnvironmentOpGetStringValue(envVar, EVOP_eval, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(envVar,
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

	public static final void environmentOpSetStringValue(int envVar, int op, StringBuffer value) throws TSSException
	{
		int rc = 0;
		
		Abort.checkAbort();

		// Only push and set are allowed, the reverse of the read method's rule; EVOP_eval, for
		// example, is refused with message key 5.
		if ((op != EVOP_push) && (op != EVOP_set))
		{
			TSSException ex= TSSException.exception(envVar,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(5)));
			if (ex != null)
				throw ex;
		}

		switch (envVar)
		{
			case EVAR_Think_dist:
			case EVAR_Think_def:
			case EVAR_Log_level:
			case EVAR_Record_level:
			case EVAR_Suspend_check:
			{
				rc = nEnvironmentOpSetStringValue(envVar, op, value);
			}
			break;
			default:
			{
				TSSException ex= TSSException.exception(envVar,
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
	
	public static final void environmentOp(int envVar, int op) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		// Rejects eval, push and set with message key 6; any other operator goes to nEnvironmentOp
		// for any envVar, since no option check is made here.
		if ((op == EVOP_eval) || (op == EVOP_push) || (op == EVOP_set))
		{
			TSSException ex= TSSException.exception(envVar,
				InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(6)));
			if (ex != null)
				throw ex;
		}

		rc = nEnvironmentOp(envVar, op);
		if (rc < 0)
		{
			TSSException ex = TSSException.exception(rc);
			if (ex != null)
				throw ex;
		}
		
		return;
	}

	/**
	 * No Java-side check of envVar or op is made here, unlike most environment methods; every
	 * combination reaches the native layer.
	 */
	public static final void environmentOpSetIntValue(int envVar, int op, int value) throws TSSException
	{
		int rc = 0;

		Abort.checkAbort();

		rc = nEnvironmentOpSetIntValue(envVar, op, value);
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

		// var is forwarded unchecked, and the result travels only through out and the status code.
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
