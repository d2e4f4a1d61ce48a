/*
 * Exposes static wrappers around native script start, script end and generic event logging calls.
 * Each checks for an abort, calls the native function, and turns a negative result into a
 * TSSException when error detail is present. Non-negative results go back to the caller unchanged.
 */
package com.bravoria.test.tss;

public class TSSInternal extends TSSBase implements TSSConstants, TSSInternalConstants
{
    private static final native int nScriptStart(String szScriptName, TSSNamedValue[] oValue);
    private static final native int nScriptEnd(short usResultStatus, short usFailureReason, String szResult, TSSNamedValue[] oValue);
    private static final native int nGenericLogEvent(short usEventType, short usEventCategory, short usEventResult, short usFailureReason, String szEventID, TSSNamedValue[] oValue);
    
    public TSSInternal() {
        super();
    }
    
    /**
     * A negative result with no recorded error detail is returned rather than thrown, so callers
     * can still receive values below zero.
     */
    public static final int scriptStart(String szScriptName, TSSNamedValue[] oValue) throws TSSException {
        int iRet;
        
        Abort.checkAbort();
        iRet = nScriptStart(szScriptName, oValue);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }

        return iRet;
    }
    
    /**
     * Same failure rule as scriptStart: only a negative result with error detail throws.
     */
    public static final int scriptEnd(short usResultStatus, short usFailureReason, String szResult, TSSNamedValue[] oValue) throws TSSException {
        int iRet;
        
        Abort.checkAbort();
        iRet = nScriptEnd(usResultStatus, usFailureReason, szResult, oValue);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }

        return iRet;
    }
    
    /**
     * Forwards all event fields unchanged; failure handling matches scriptStart.
     */
    public static final int genericLogEvent(short usEventType, short usEventCategory, short usEventResult, short usFailureReason, String szEventID, TSSNamedValue[] oValue) throws TSSException {
        int iRet;
        
        Abort.checkAbort();
        iRet = nGenericLogEvent(usEventType, usEventCategory, usEventResult, usFailureReason, szEventID, oValue);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }

        return iRet;
    }
    
}
