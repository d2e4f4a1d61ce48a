/*
 * Stand-in for the product's native TSS runtime: the natives of TSSMeasure, with the
 * timers, the environment settings EVAR_* and the internal variables IV_* they keep.
 * Own code; see tss.h and shared/DESIGN.md.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSMeasure.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <unistd.h>

/* ---- timers and the command being timed ---- */

struct timer { char *name; long long start; struct timer *next; };
static struct timer *timers;
static char *command_name, *command_params;
static long long command_start;

static struct timer **timer_find(const char *name)
{
	struct timer **t = &timers;
	while (*t && strcmp((*t)->name, name))
		t = &(*t)->next;
	return t;
}

void tss_timers_forget(void)
{
	TSS_LOCK();
	while (timers) {
		struct timer *t = timers;
		timers = t->next;
		free(t->name);
		free(t);
	}
	TSS_UNLOCK();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nTimerStart
	(JNIEnv *env, jclass cls, jstring timer_name, jint flags)
{
	char *name = tss_jstr(env, timer_name);
	struct timer **t;
	tss_clear();
	TSS_LOCK();
	t = timer_find(name ? name : "");
	if (!*t) {
		*t = calloc(1, sizeof **t);
		(*t)->name = strdup(name ? name : "");
	}
	(*t)->start = tss_now();
	TSS_UNLOCK();
	free(name);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nTimerStop
	(JNIEnv *env, jclass cls, jstring timer_name, jint flags, jboolean notify)
{
	char *name = tss_jstr(env, timer_name), elapsed[32];
	struct timer **t, *found;
	tss_clear();
	TSS_LOCK();
	t = timer_find(name ? name : "");
	found = *t;
	if (found) {
		snprintf(elapsed, sizeof elapsed, "elapsed=%lld", tss_now() - found->start);
		if (flags == 1) {	/* TSS_TIMER_REMOVE */
			*t = found->next;
			free(found->name);
			free(found);
		}
	}
	TSS_UNLOCK();
	if (found)
		tss_log("TIMER", name, "NONE", "", elapsed);
	else
		tss_error(TSS_INVALID, "TSSMeasure.timerStop: timer %s was not started", name ? name : "(unnamed)");
	free(name);
	return tss_error_code() < 0 ? tss_error_code() : TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nCommandStart
	(JNIEnv *env, jclass cls, jstring name, jstring params, jint timestamp)
{
	tss_clear();
	TSS_LOCK();
	free(command_name);
	free(command_params);
	command_name = tss_jstr(env, name);
	command_params = tss_jstr(env, params);
	command_start = tss_now();
	if (!command_name)
		command_name = strdup("");
	TSS_UNLOCK();
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nCommandEnd
	(JNIEnv *env, jclass cls, jshort status, jstring exec_id, jint server_id, jint telemetry,
	jstring server_params, jobjectArray values)
{
	const char *word = tss_status_word(status);
	char *id = tss_jstr(env, exec_id), *sp = tss_jstr(env, server_params);
	char *first, *props, *name = NULL, *params = NULL;
	long long elapsed = 0;

	tss_clear();
	if (!word)
		tss_error(TSS_INVALID, "TSSMeasure.commandEnd: status %d unknown", status);
	else {
		TSS_LOCK();
		name = command_name;
		params = command_params;
		elapsed = tss_now() - command_start;
		command_name = command_params = NULL;
		if (name)
			tss_iv_ints[IV_cmdcnt]++;
		TSS_UNLOCK();
	}
	if (word && !name)
		tss_error(TSS_INVALID, "TSSMeasure.commandEnd: no command was started");
	else if (name) {
		first = malloc((id ? strlen(id) : 0) + (sp ? strlen(sp) : 0) + 128);
		sprintf(first, "elapsed=%lld;execId=%s;serverId=%d;telemetry=%d;serverParams=%s", elapsed,
			id ? id : "", server_id, telemetry, sp ? sp : "");
		props = tss_props(env, first, values);
		tss_log("COMMAND", name, word, params, props);
		free(first);
		free(props);
	}
	free(name);
	free(params);
	free(id);
	free(sp);
	return tss_error_code() < 0 ? tss_error_code() : TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nGetTime
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return tss_time();
}

/* ---- environment settings EVAR_* ---- */

#define EVARS 16
#define EVAR_Think_sd 1
#define EVAR_Think_dist 2
#define EVAR_Think_max 4
#define EVOP_eval 0
#define EVOP_pop 1
#define EVOP_push 2
#define EVOP_reset 3
#define EVOP_restore 4
#define EVOP_save 5
#define EVOP_set 6

struct value { int i; char s[256]; };
struct evar {
	int is_string;
	struct value now, def, saved;
	struct value *stack;
	int depth;
};

static struct evar evars[EVARS];
static int evars_ready;

static void evars_init(void)
{
	static const int ints[EVARS] = { 5000, 0, 0, 0, 2147483647, 100, 0, 100, 0, 100 };
	static const char *strings[EVARS] = { [2] = "CONSTANT", [3] = "LR", [10] = "TIMEOUT",
		[11] = "MINIMAL", [12] = "ON", [13] = "", [14] = "", [15] = "" };
	int i;
	if (evars_ready++)
		return;
	for (i = 0; i < EVARS; i++) {
		evars[i].is_string = strings[i] != NULL;
		evars[i].def.i = ints[i];
		snprintf(evars[i].def.s, sizeof evars[i].def.s, "%s", strings[i] ? strings[i] : "");
		evars[i].now = evars[i].saved = evars[i].def;
	}
}

/*
 * Applies op to setting id of the type asked for (-1: either); in (NULL: no value) is the
 * value that set and push store; out gets the value after the operation.
 */
static int evar_op(const char *call, int id, int op, int is_string, const struct value *in, struct value *out)
{
	struct evar *v;
	int rc = TSS_OK;

	if (id < 0 || id >= EVARS)
		return tss_error(TSS_INVALID, "TSSMeasure.%s: setting %d unknown", call, id);
	TSS_LOCK();
	evars_init();
	v = &evars[id];
	if (is_string >= 0 && v->is_string != is_string)
		rc = tss_error(TSS_INVALID, "TSSMeasure.%s: setting %d is not %s", call, id, is_string ? "a string" : "an int");
	else if ((op == EVOP_set || op == EVOP_push) != (in != NULL))
		rc = tss_error(TSS_INVALID, "TSSMeasure.%s: operation %d %s", call, op,
			in ? "stores no value: only set or push do" : "needs a value");
	else
		switch (op) {
		case EVOP_eval:
			break;
		case EVOP_pop:
			if (!v->depth)
				rc = tss_error(TSS_INVALID, "TSSMeasure.%s: nothing pushed on setting %d", call, id);
			else
				v->now = v->stack[--v->depth];
			break;
		case EVOP_push:
			v->stack = realloc(v->stack, (v->depth + 1) * sizeof *v->stack);
			v->stack[v->depth++] = v->now;
			v->now = *in;
			break;
		case EVOP_reset:
			v->now = v->def;
			break;
		case EVOP_restore:
			v->now = v->saved;
			break;
		case EVOP_save:
			v->saved = v->now;
			break;
		case EVOP_set:
			v->now = *in;
			break;
		default:
			rc = tss_error(TSS_INVALID, "TSSMeasure.%s: operation %d unknown", call, op);
		}
	if (out)
		*out = v->now;
	TSS_UNLOCK();
	return rc;
}

int tss_evar_int(int id)
{
	struct value v;
	evar_op("evar", id, EVOP_eval, 0, NULL, &v);
	return v.i;
}

/* the text of a StringBuffer, malloc'd */
static char *sb_text(JNIEnv *env, jobject sb)
{
	jclass c;
	if (!sb)
		return NULL;
	c = (*env)->GetObjectClass(env, sb);
	return tss_jstr(env, (*env)->CallObjectMethod(env, sb,
		(*env)->GetMethodID(env, c, "toString", "()Ljava/lang/String;")));
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nEnvironmentOpGetIntValue
	(JNIEnv *env, jclass cls, jint id, jint op, jobject out)
{
	struct value v;
	int rc;
	tss_clear();
	if ((rc = evar_op("environmentOpGetIntValue", id, op, 0, NULL, &v)) == TSS_OK)
		tss_int_set(env, out, v.i);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nEnvironmentOpGetStringValue
	(JNIEnv *env, jclass cls, jint id, jint op, jobject out)
{
	struct value v;
	int rc;
	tss_clear();
	if ((rc = evar_op("environmentOpGetStringValue", id, op, 1, NULL, &v)) == TSS_OK)
		tss_sb_append(env, out, v.s);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nEnvironmentOpSetStringValue
	(JNIEnv *env, jclass cls, jint id, jint op, jobject value)
{
	struct value v = { 0 };
	char *s = sb_text(env, value);
	int rc;
	tss_clear();
	if (s)
		snprintf(v.s, sizeof v.s, "%s", s);
	rc = evar_op("environmentOpSetStringValue", id, op, 1, s ? &v : NULL, NULL);
	free(s);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nEnvironmentOp
	(JNIEnv *env, jclass cls, jint id, jint op)
{
	tss_clear();
	return evar_op("environmentOp", id, op, -1, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nEnvironmentOpSetIntValue
	(JNIEnv *env, jclass cls, jint id, jint op, jint value)
{
	struct value v = { value, "" };
	tss_clear();
	return evar_op("environmentOpSetIntValue", id, op, 0, &v, NULL);
}

/* ---- think time ---- */

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nThink
	(JNIEnv *env, jclass cls, jint average)
{
	struct value dist;
	double ms, u;
	int sd;

	tss_clear();
	sd = tss_evar_int(EVAR_Think_sd);
	evar_op("think", EVAR_Think_dist, EVOP_eval, 1, NULL, &dist);
	ms = average ? average : tss_evar_int(EVAR_Think_avg);
	u = (tss_random() + 1.0) / (RAND_MAX + 2.0);	/* in (0, 1) */
	if (!strcmp(dist.s, "UNIFORM"))
		ms += sd * (2 * u - 1);
	else if (!strcmp(dist.s, "NEGEXP"))
		ms *= -log(u);
	else if (strcmp(dist.s, "CONSTANT"))
		return tss_error(TSS_INVALID, "TSSMeasure.think: distribution %s unknown", dist.s);
	if (ms > tss_evar_int(EVAR_Think_max))
		ms = tss_evar_int(EVAR_Think_max);
	tss_sleep((long)(ms * tss_evar_int(EVAR_Think_dly_scale) / 100));
	return TSS_OK;
}

/* ---- internal variables IV_* ---- */

int tss_iv_ints[IV_INTS];
char *tss_iv_strings[IV_END];

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nInternalVarGetInt
	(JNIEnv *env, jclass cls, jint id, jobject out)
{
	tss_clear();
	if (id < 0 || id >= IV_INTS)
		return tss_error(TSS_INVALID, "TSSMeasure.internalVarGetInt: %d is not an int variable", id);
	tss_int_set(env, out, tss_iv_ints[id]);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSMeasure_nInternalVarGetString
	(JNIEnv *env, jclass cls, jint id, jobject out)
{
	char value[1024] = "";
	tss_clear();
	if (id < IV_INTS || id >= IV_END)
		return tss_error(TSS_INVALID, "TSSMeasure.internalVarGetString: %d is not a string variable", id);
	TSS_LOCK();
	if (tss_iv_strings[id])
		snprintf(value, sizeof value, "%s", tss_iv_strings[id]);
	else if (id == IV_script)
		snprintf(value, sizeof value, "%s", tss_context(CTXT_testScript));
	else if (id == IV_host)
		gethostname(value, sizeof value - 1);
	TSS_UNLOCK();
	tss_sb_append(env, out, value);
	return TSS_OK;
}
