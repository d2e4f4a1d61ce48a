/*
 * Stand-in for the product's native TSS runtime: the natives of TSSAdvanced.
 * Own code; see tss.h and shared/DESIGN.md.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSAdvanced.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSAdvanced_nThinkTime
	(JNIEnv *env, jclass cls, jint ms)
{
	long long wait;
	tss_clear();
	wait = ms ? ms : tss_evar_int(EVAR_Think_avg);
	tss_sleep((long)(wait * tss_evar_int(EVAR_Think_dly_scale) / 100));
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSAdvanced_nLogCommand
	(JNIEnv *env, jclass cls, jstring type, jstring name, jshort result, jstring status_text,
	jint sent, jint received, jstring comment, jobjectArray values)
{
	const char *word = tss_status_word(result);
	char *t, *n, *s, *c, *first, *props;
	int rc;

	tss_clear();
	if (!word)
		return tss_error(TSS_INVALID, "TSSAdvanced.logCommand: status %d unknown", result);
	t = tss_jstr(env, type);
	n = tss_jstr(env, name);
	s = tss_jstr(env, status_text);
	c = tss_jstr(env, comment);
	first = malloc((t ? strlen(t) : 0) + (c ? strlen(c) : 0) + 80);
	sprintf(first, "type=%s;sent=%d;received=%d;comment=%s", t ? t : "", sent, received, c ? c : "");
	props = tss_props(env, first, values);
	TSS_LOCK();
	tss_iv_ints[IV_ncxmit] = sent;
	tss_iv_ints[IV_ncrecv] = received;
	TSS_UNLOCK();
	rc = tss_log("COMMAND", n, word, s, props);
	free(t);
	free(n);
	free(s);
	free(c);
	free(first);
	free(props);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSAdvanced_nInternalVarSetInt
	(JNIEnv *env, jclass cls, jint id, jint value)
{
	tss_clear();
	if (id < 0 || id >= IV_INTS)
		return tss_error(TSS_INVALID, "TSSAdvanced.internalVarSetInt: %d is not an int variable", id);
	TSS_LOCK();
	tss_iv_ints[id] = value;
	TSS_UNLOCK();
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSAdvanced_nInternalVarSetString
	(JNIEnv *env, jclass cls, jint id, jstring value)
{
	char *old;
	tss_clear();
	if (id < IV_INTS || id >= IV_END)
		return tss_error(TSS_INVALID, "TSSAdvanced.internalVarSetString: %d is not a string variable", id);
	TSS_LOCK();
	old = tss_iv_strings[id];
	tss_iv_strings[id] = tss_jstr(env, value);
	TSS_UNLOCK();
	free(old);
	return TSS_OK;
}
