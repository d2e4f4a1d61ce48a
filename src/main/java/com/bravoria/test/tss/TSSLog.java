/*
 * Static logging calls that forward events, messages and test case results to native code after an
 * abort check. A failing result becomes a TSSException only when the error detail holds a nonzero
 * code; otherwise the call returns silently. The short overloads pass null for the description and
 * named values, and the one-argument message sends TSS_LOG_RESULT_NONE with no name.
 */
package com.bravoria.test.tss;

public class TSSLog extends TSSBase implements TSSConstants {
    private static final native int nEvent(String szEvent, short usResult, 
            String szDescription, TSSNamedValue[] oValue);
    private static final native int nMessage(String szLogMessage, int iResult, 
            String szName);
    private static final native int nTestCaseResult(String szScriptName, 
            short usResult, String szDescription, TSSNamedValue[] oValue);
    
    /**
     * Only negative native results count as failures here; zero and positive results return
     * normally.
     */
    public static final void event(String szEvent, short usResult, String szDescription, 
            TSSNamedValue[] oValue) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nEvent(szEvent, usResult, szDescription, oValue);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Shorter form that omits the description and named values by passing null for both.
     */
    public static final void event(String szEvent, short usResult) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nEvent(szEvent, usResult, null, null);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
     }
    
    /**
     * As with event, any non-negative native result is taken as success.
     */
    public static final void message(String szLogMessage, int iResult, 
            String szName) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nMessage(szLogMessage, iResult, szName);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Logs plain text with TSS_LOG_RESULT_NONE as the result and no name.
     */
    public static final void message(String szLogMessage) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nMessage(szLogMessage, TSS_LOG_RESULT_NONE, null);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Unlike event and message, any nonzero result, positive or negative, is checked against the
     * error detail and may throw.
     */
    public static final void testCaseResult(String szScriptName, 
            short usResult, String szDescription, 
            TSSNamedValue[] oValue) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nTestCaseResult(szScriptName, usResult, szDescription, oValue);
        if (iRet != 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Passes null description and named values, with the same nonzero failure rule as the
     * four-argument form.
     */
    public static final void testCaseResult(String szScriptName, 
            short usResult) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nTestCaseResult(szScriptName, usResult, null, null);
        if (iRet != 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
}
