package com.bravoria.test.tss;

/** 
 * Throwable signalling that a test run was aborted.
 * @see com.bravoria.test.tss.Abort#checkAbort
 */

public class AbortException extends Throwable {}
