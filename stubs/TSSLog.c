/*
 * Stand-in for the product's native TSS runtime: the natives of TSSLog.
 * Own code; see tss.h and shared/DESIGN.md. Each call writes one record to the text log.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSLog.h"

#include <stdlib.h>

static int record(JNIEnv *env, const char *call, const char *kind, jstring name, int result,
	jstring text, jobjectArray values)
{
	char *n = tss_jstr(env, name);
	int rc;
	tss_clear();
	rc = tss_record(env, call, kind, n, result, text, "", values);
	free(n);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nEvent
	(JNIEnv *env, jclass cls, jstring event, jshort result, jstring description, jobjectArray values)
{
	return record(env, "TSSLog.event", "EVENT", event, result, description, values);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nMessage
	(JNIEnv *env, jclass cls, jstring message, jint result, jstring name)
{
	return record(env, "TSSLog.message", "MESSAGE", name, result, message, NULL);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nTestCaseResult
	(JNIEnv *env, jclass cls, jstring name, jshort result, jstring description, jobjectArray values)
{
	return record(env, "TSSLog.testCaseResult", "TESTCASE", name, result, description, values);
}
