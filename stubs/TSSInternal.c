/*
 * Stand-in for the product's native TSS runtime: the natives of TSSInternal.
 * Own code; see tss.h and shared/DESIGN.md.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSInternal.h"

#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nScriptStart
	(JNIEnv *env, jclass cls, jstring script, jobjectArray values)
{
	char *name = tss_jstr(env, script), *props = tss_props(env, "", values);
	int rc;
	tss_clear();
	rc = tss_script_start(name, props);
	free(name);
	free(props);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nScriptEnd
	(JNIEnv *env, jclass cls, jshort status, jshort reason, jstring result, jobjectArray values)
{
	char numbers[32];
	tss_clear();
	snprintf(numbers, sizeof numbers, "reason=%d", reason);
	return tss_record(env, "TSSInternal.scriptEnd", "SCRIPT_END", tss_context(CTXT_testScript), status, result,
		numbers, values);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nGenericLogEvent
	(JNIEnv *env, jclass cls, jshort type, jshort category, jshort result, jshort reason,
	jstring id, jobjectArray values)
{
	char numbers[80], *name = tss_jstr(env, id);
	int rc;
	tss_clear();
	snprintf(numbers, sizeof numbers, "type=%d;category=%d;reason=%d", type, category, reason);
	rc = tss_record(env, "TSSInternal.genericLogEvent", "EVENT", name, result, NULL, numbers, values);
	free(name);
	return rc;
}
