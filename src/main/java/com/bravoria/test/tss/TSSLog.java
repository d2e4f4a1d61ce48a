package com.bravoria.test.tss;

public class TSSLog extends TSSBase implements TSSConstants {
    private static final native int nEvent(String szEvent, short iCount, 
            String szScript, TSSNamedValue[] oValue);
    private static final native int nMessage(String szLogMessage, int iType, 
            String szName);
    private static final native int nTestCaseResult(String szScriptName, 
            short usResult, String szDescription, TSSNamedValue[] oValue);
    
    public static final void event(String szEvent, short iCount, String szScript, 
            TSSNamedValue[] oValue) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nEvent(szEvent, iCount, szScript, oValue);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    public static final void event(String szEvent, short iCount) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nEvent(szEvent, iCount, null, null);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
     }
    
    public static final void message(String szLogMessage, int iType, 
            String szName) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nMessage(szLogMessage, iType, szName);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
    public static final void message(String szLogMessage) throws TSSException {
        Abort.checkAbort();
        
        int iRet = nMessage(szLogMessage, 0, null);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) 
                throw exception;
        }
    }
    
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
