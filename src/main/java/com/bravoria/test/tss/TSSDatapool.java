/*
 * Wraps a native datapool handle so test code can open a named pool, move between its rows, and
 * read column values and metadata. The handle lives in dpid: 0 means closed, a positive value is
 * an open pool, and every native call receives it. Call open first, then fetch, seek, search or
 * rewind before value reads a column; close resets the handle so open can run again. Negative
 * native results become TSSException through the shared error detail, and each public method
 * except columnName first checks for an abort.
 */
package com.bravoria.test.tss;

public class TSSDatapool extends TSSBase implements TSSConstants {
    /**
     * Native handle of the open pool; 0 means no pool is open, and open refuses to run while it is
     * positive.
     */
    private int dpid = 0;
    
    private static final native int nOpen(String szPoolName, int iFlags, TSSNamedValue[] oValue);
    private static final native int nClose(int iDpId);
    
    private static final native int nFetch(int iDpId);
    private static final native String nValue(int iDpId, String szColName);
    private static final native int nRewind(int iDpId);
    private static final native int nSearch(int iDpId, TSSNamedValue[] oColCond);
    private static final native int nSeek(int iDpId, int iRow);
    
    private static final native int nColumnCount(int iDpId);
    private static final native int nRowCount(int iDpId);
    private static final native String nColumnName(int iDpId, int iColIndex);
    
    
    /**
     * Throws with an internal message if a pool is already open. On a negative result, say -3, the
     * exception is built from the error detail before dpid is reset to 0, so a failed open leaves
     * the object closed; if no detail is recorded, the method returns quietly with the pool still
     * closed.
     */
    public void open(String szPoolName, int iFlags, TSSNamedValue[] oValue) throws TSSException {
        Abort.checkAbort();
        
        if (dpid > 0) {
            throw TSSException.exception(dpid, InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(1)));
        }
        
        dpid = nOpen(szPoolName, iFlags, oValue);
        
        if (dpid < 0) {
            TSSException exception = TSSException.exception(dpid);
            dpid = 0;
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Same steps as the three-argument open, but passes flags 0 and no named values.
     */
    public void open(String szPoolName) throws TSSException {
        Abort.checkAbort();
        
        if (dpid > 0) {
            throw TSSException.exception(dpid, InternalErrorMessage.getMessageText(InternalErrorMessage.msgKey(1)));
        }
        
        dpid = nOpen(szPoolName, 0, null);
        
        if (dpid < 0) {
            TSSException exception = TSSException.exception(dpid);
            dpid = 0;
            if (exception != null) 
                throw exception;
        }
    }
    
    /**
     * Returns the native close code unchanged and clears dpid whatever that code is, so a failed
     * close still leaves the object ready to open again.
     */
    public int close() {
        Abort.checkAbort();
        
        int rc = nClose(dpid);
        dpid = 0;
        return rc;
    }
    
    /**
     * Returns true when the native fetch succeeds and false at TSS_EOF; any other negative result
     * throws if error detail exists, and otherwise also yields false.
     */
    public boolean fetch() throws TSSException {
        Abort.checkAbort();
        int iRet;
        
        iRet = nFetch(dpid);
        // TSS_EOF marks the end of the datapool and is not an error
        if (iRet < 0 && iRet != TSS_EOF) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }
        
        return iRet >= 0;
    }
    
    /**
     * An empty string is a valid value; it counts as a failure only when the error detail reports
     * a negative code, and the exception then carries return code 0.
     */
    public DatapoolValue value(String szColName) throws TSSException {
        Abort.checkAbort();
        String szValue = nValue(dpid, szColName);
        
        if (szValue.length() == 0 && TSSUtility.errorDetail(new StringBuffer("")) < 0)
        {
            TSSException exception = TSSException.exception(0);
            if (exception != null) throw exception;
        }
        
        return new DatapoolValue(szValue);
    }
    
    /**
     * A negative native result throws only when error detail is recorded; otherwise the call
     * returns normally.
     */
    public void rewind() throws TSSException {
        Abort.checkAbort();
        int iRet;
        
        iRet = nRewind(dpid);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }
    }
    
    /**
     * Passes the column conditions straight to the native search; failures follow the same rule as
     * rewind.
     */
    public void search(TSSNamedValue[] oColCond) throws TSSException {
        Abort.checkAbort();
        int iRet;
        
        iRet = nSearch(dpid, oColCond);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }
    }
    
    /**
     * A negative result for iRow throws only when error detail exists, so a quiet failure leaves
     * no sign to the caller.
     */
    public void seek(int iRow) throws TSSException {
        Abort.checkAbort();
        int iRet;
        
        iRet = nSeek(dpid, iRow);
        if (iRet < 0) {
            TSSException exception = TSSException.exception(iRet);
            if (exception != null) throw exception;
        }
    }
    
    /**
     * A negative count with no error detail is returned as is rather than thrown, so callers may
     * still see values below zero.
     */
    public int columnCount() throws TSSException {
        Abort.checkAbort();
        int iColCount;
        
        iColCount = nColumnCount(dpid);
        if (iColCount < 0) {
            TSSException exception = TSSException.exception(iColCount);
            if (exception != null) throw exception;
        }
        
        return iColCount;
    }
    
    /**
     * Same failure handling as columnCount: a negative row count without error detail is returned
     * unchanged.
     */
    public int rowCount() throws TSSException {
        Abort.checkAbort();
        int iRows;
        
        iRows = nRowCount(dpid);
        if (iRows < 0) {
            TSSException exception = TSSException.exception(iRows);
            if (exception != null) throw exception;
        }
        
        return iRows;
    }
    
    /**
     * Unlike value, any nonzero error detail, not only a negative one, turns an empty name into an
     * exception; this method also skips the abort check.
     */
    public String columnName(int iColIndex) throws TSSException {
        String szName;
        
        szName = nColumnName(dpid, iColIndex);
        if (szName.length() == 0 && TSSUtility.errorDetail(new StringBuffer("")) != 0)
        {
            TSSException exception = TSSException.exception(0);
            if (exception != null) throw exception;
        }
        
        return szName;
    }
}
