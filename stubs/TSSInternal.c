/*
 * Stand-in for the product's native TSS runtime: the natives of TSSInternal.
 * Own code; see tss.h and shared/DESIGN.md.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSInternal.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nScriptStart
	(JNIEnv *env, jclass cls, jstring script, jobjectArray values)
{
	char *name = tss_jstr(env, script), *props = tss_props(env, values);
	int rc;
	tss_clear();
	rc = tss_script_start(name, props);
	free(name);
	free(props);
	return rc;
}

/* writes kind with the numbers put before the given properties */
static int numbered(JNIEnv *env, const char *call, const char *kind, const char *name, int result,
	jstring text, const char *numbers, jobjectArray values)
{
	const char *word = tss_result_word(result);
	char *t, *p, *all;
	int rc;

	if (!word)
		return tss_error(TSS_INVALID, "TSSInternal.%s: result %d is outside 0..8", call, result);
	t = tss_jstr(env, text);
	p = tss_props(env, values);
	all = malloc(strlen(numbers) + strlen(p) + 2);
	sprintf(all, "%s%s%s", numbers, *p ? ";" : "", p);
	rc = tss_log(kind, name, word, t, all);
	free(t);
	free(p);
	free(all);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nScriptEnd
	(JNIEnv *env, jclass cls, jshort status, jshort reason, jstring result, jobjectArray values)
{
	char numbers[32];
	tss_clear();
	snprintf(numbers, sizeof numbers, "reason=%d", reason);
	return numbered(env, "scriptEnd", "SCRIPT_END", tss_context(CTXT_testScript), status, result, numbers, values);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSInternal_nGenericLogEvent
	(JNIEnv *env, jclass cls, jshort type, jshort category, jshort result, jshort reason,
	jstring id, jobjectArray values)
{
	char numbers[80], *name = tss_jstr(env, id);
	int rc;
	tss_clear();
	snprintf(numbers, sizeof numbers, "type=%d;category=%d;reason=%d", type, category, reason);
	rc = numbered(env, "genericLogEvent", "EVENT", name, result, NULL, numbers, values);
	free(name);
	return rc;
}
