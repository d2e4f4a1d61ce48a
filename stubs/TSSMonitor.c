/*
 * Stand-in for the product's native TSS runtime: the natives of TSSMonitor.
 * Own code; see tss.h and shared/DESIGN.md. The monitor is the test manager's screen,
 * so what it would show is printed to stdout and kept here.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSMonitor.h"

#include <stdio.h>
#include <stdlib.h>
#include <limits.h>

#define N_MST_INCL 45

static char shown[1024], position_file[PATH_MAX];
static int command_status = -1, position_line;

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nDisplay
	(JNIEnv *env, jclass cls, jstring text)
{
	char *s = tss_jstr(env, text);
	tss_clear();
	TSS_LOCK();
	snprintf(shown, sizeof shown, "%s", s ? s : "");
	printf("%s\n", shown);
	fflush(stdout);
	TSS_UNLOCK();
	free(s);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nReportCommandStatus
	(JNIEnv *env, jclass cls, jint status)
{
	const char *word = tss_status_word(status);
	tss_clear();
	if (!word)
		return tss_error(TSS_INVALID, "TSSMonitor.reportCommandStatus: status %d unknown", status);
	command_status = status;
	printf("command status: %s\n", word);
	fflush(stdout);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nRunStateSet
	(JNIEnv *env, jclass cls, jint state)
{
	tss_clear();
	if (state < 0 || state >= N_MST_INCL)
		return tss_error(TSS_INVALID, "TSSMonitor.runStateSet: state %d is outside 0..%d", state, N_MST_INCL - 1);
	tss_run_state = state;
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nRunStateGet
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return tss_run_state;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nPositionSet
	(JNIEnv *env, jclass cls, jstring file, jint line)
{
	char *f = tss_jstr(env, file);
	tss_clear();
	TSS_LOCK();
	if (f)
		snprintf(position_file, sizeof position_file, "%s", f);
	position_line = line;
	TSS_UNLOCK();
	free(f);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMonitor_nPositionGet
	(JNIEnv *env, jclass cls, jobject file, jobject line)
{
	char f[PATH_MAX];
	int l;
	tss_clear();
	TSS_LOCK();
	snprintf(f, sizeof f, "%s", position_file);
	l = position_line;
	TSS_UNLOCK();
	tss_sb_append(env, file, f);
	tss_int_set(env, line, l);
	return TSS_OK;
}
