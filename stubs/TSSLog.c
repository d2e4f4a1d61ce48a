/*
 * Stand-in for the product's native TSS runtime: the natives of TSSLog.
 * Own code; see tss.h and shared/DESIGN.md. Each call writes one record to the text log.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSLog.h"

#include <stdlib.h>

/* writes a record of kind; result is a log result 0..8 */
static int record(JNIEnv *env, const char *call, const char *kind, jstring name, int result,
	jstring text, jobjectArray values)
{
	const char *word = tss_result_word(result);
	char *n, *t, *p;
	int rc;

	tss_clear();
	if (!word)
		return tss_error(TSS_INVALID, "TSSLog.%s: result %d is outside 0..8", call, result);
	n = tss_jstr(env, name);
	t = tss_jstr(env, text);
	p = tss_props(env, values);
	rc = tss_log(kind, n, word, t, p);
	free(n);
	free(t);
	free(p);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nEvent
	(JNIEnv *env, jclass cls, jstring event, jshort result, jstring description, jobjectArray values)
{
	return record(env, "event", "EVENT", event, result, description, values);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nMessage
	(JNIEnv *env, jclass cls, jstring message, jint result, jstring name)
{
	return record(env, "message", "MESSAGE", name, result, message, NULL);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSLog_nTestCaseResult
	(JNIEnv *env, jclass cls, jstring name, jshort result, jstring description, jobjectArray values)
{
	return record(env, "testCaseResult", "TESTCASE", name, result, description, values);
}
