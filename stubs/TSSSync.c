/*
 * Stand-in for the product's native TSS runtime: the natives of TSSSync.
 * Own code; see tss.h and shared/DESIGN.md. This process is the only virtual tester, so a
 * sync point passes at once; shared variables live in this process, shared by its threads.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSSync.h"

#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <time.h>

/* SHVADJ_* */
#define PRE_INC 'P'
#define POST_INC 'p'
#define PRE_DEC 'M'
#define POST_DEC 'm'

struct shared { char *name; int value; unsigned int changes; struct shared *next; };
static struct shared *shared;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

/* with the lock held: the variable, created at 0 on first use */
static struct shared *variable(const char *name)
{
	struct shared *v;
	for (v = shared; v; v = v->next)
		if (!strcmp(v->name, name))
			return v;
	v = calloc(1, sizeof *v);
	v->name = strdup(name);
	v->next = shared;
	return shared = v;
}

/* with the lock held */
static void set(struct shared *v, int value)
{
	v->value = value;
	v->changes++;
	pthread_cond_broadcast(&changed);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSync_nSyncPoint
	(JNIEnv *env, jclass cls, jstring sync_point)
{
	char *name = tss_jstr(env, sync_point);
	int rc;
	tss_clear();
	if (!name || !*name)
		rc = tss_error(TSS_INVALID, "TSSSync.syncPoint: no sync point name");
	else
		rc = tss_log("SYNC_POINT", name, "NONE", "", "");
	free(name);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSync_nSharedVarAssign
	(JNIEnv *env, jclass cls, jstring var_name, jint value, jint op, jobject previous)
{
	char *name = tss_jstr(env, var_name);
	struct shared *v;
	int old = 0, rc = TSS_OK;
	long long r = 0;

	tss_clear();
	if (!name)
		return tss_error(TSS_INVALID, "TSSSync.sharedVarAssign: no variable name");
	TSS_LOCK();
	v = variable(name);
	old = v->value;
	switch (op) {
	case 0: case '=': r = value; break;
	case '+': r = (long long)old + value; break;
	case '-': r = (long long)old - value; break;
	case '*': r = (long long)old * value; break;
	case '/': case '%':
		if (!value)
			rc = tss_error(TSS_INVALID, "TSSSync.sharedVarAssign: %s %c 0", name, op);
		else
			r = op == '/' ? (long long)old / value : (long long)old % value;
		break;
	case '&': r = old & value; break;
	case '|': r = old | value; break;
	case '^': r = old ^ value; break;
	case '<': r = (unsigned int)old << (value & 31); break;
	case '>': r = old >> (value & 31); break;
	default:
		rc = tss_error(TSS_INVALID, "TSSSync.sharedVarAssign: operator %d unknown", op);
	}
	if (rc == TSS_OK)
		set(v, (int)r);
	TSS_UNLOCK();
	free(name);
	if (rc == TSS_OK)
		tss_int_set(env, previous, old);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSync_nSharedVarEval
	(JNIEnv *env, jclass cls, jstring var_name, jobject result, jint adjust)
{
	char *name = tss_jstr(env, var_name);
	struct shared *v;
	int out = 0, rc = TSS_OK;

	tss_clear();
	if (!name)
		return tss_error(TSS_INVALID, "TSSSync.sharedVarEval: no variable name");
	TSS_LOCK();
	v = variable(name);
	out = v->value;
	switch (adjust) {
	case 0: break;
	case PRE_INC: set(v, out = v->value + 1); break;
	case POST_INC: set(v, v->value + 1); break;
	case PRE_DEC: set(v, out = v->value - 1); break;
	case POST_DEC: set(v, v->value - 1); break;
	default:
		rc = tss_error(TSS_INVALID, "TSSSync.sharedVarEval: adjust %d unknown", adjust);
	}
	TSS_UNLOCK();
	free(name);
	if (rc == TSS_OK)
		tss_int_set(env, result, out);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSync_nSharedVarWait
	(JNIEnv *env, jclass cls, jstring var_name, jint low, jint high, jint timeout, jint iterations,
	jobject value_set)
{
	char *name = tss_jstr(env, var_name);
	struct shared *v;
	struct timespec until;
	unsigned int start;
	int met, value;

	tss_clear();
	if (!name)
		return tss_error(TSS_INVALID, "TSSSync.sharedVarWait: no variable name");
	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_sec += timeout / 1000 + (until.tv_nsec + (timeout % 1000) * 1000000L) / 1000000000L;
	until.tv_nsec = (until.tv_nsec + (timeout % 1000) * 1000000L) % 1000000000L;
	TSS_LOCK();
	v = variable(name);
	start = v->changes;
	while (!(met = low <= v->value && v->value <= high)
			&& (iterations < 0 || v->changes - start < (unsigned int)iterations)) {
		if (timeout <= 0)
			pthread_cond_wait(&changed, &tss_mutex);
		else if (pthread_cond_timedwait(&changed, &tss_mutex, &until) == ETIMEDOUT) {
			met = low <= v->value && v->value <= high;
			break;
		}
	}
	value = v->value;
	TSS_UNLOCK();
	free(name);
	tss_int_set(env, value_set, value);
	return met;
}
