/*
 * Exception that carries the native return value which failed, together with the error code and
 * message read from the shared error detail.
 */
package com.bravoria.test.tss;

public class TSSException extends Exception {
	private int iErrRet;
	private int iErrorCode;
	
	private TSSException(int _iErrRet, int _iErrorCode, String msg) {
		super(msg);
		iErrRet = _iErrRet;
		iErrorCode = _iErrorCode;
	}
	
	public int getErrorCode() {
		return iErrorCode;	
	}
	
	public int getReturnCode() {
		return iErrRet;
	}
	
	/**
	 * Returns null when errorDetail reports code 0, which is why every caller tests for null
	 * before throwing; otherwise the text errorDetail wrote into the buffer becomes the message.
	 */
	public static TSSException exception(int _iErrRet) {
		TSSException exception = null;
		StringBuffer buffer = new StringBuffer("");
		int iErrorCode;
		
		iErrorCode = TSSUtility.errorDetail(buffer);
		if (iErrorCode != 0)
			exception = new TSSException(_iErrRet, iErrorCode, buffer.toString());
		
		return exception;
	}
	
	/**
	 * Uses the caller's message and stores the return value as the error code too.
	 */
	public static TSSException exception(int _iErrRet, String msg) {
		return new TSSException(_iErrRet, _iErrRet, msg);
	}
	
}
