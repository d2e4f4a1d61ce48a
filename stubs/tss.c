/*
 * Stand-in for the test-management product's native TSS runtime, which cannot be had here.
 * Own code, written from the Java callers; see tss.h and shared/DESIGN.md.
 *
 * tss.c: lock, error state, context, run file, text log and the JNI helpers.
 */
#include "tss.h"

#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <limits.h>
#include <errno.h>

pthread_mutex_t tss_mutex = PTHREAD_MUTEX_INITIALIZER;
int tss_run_state = 0;

/* ---- error ---- */

static __thread int err_code;
static __thread char err_text[512];

void tss_clear(void)
{
	err_code = 0;
	err_text[0] = 0;
}

int tss_error(int code, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(err_text, sizeof err_text, fmt, ap);
	va_end(ap);
	err_code = code;
	return code;
}

int tss_error_code(void) { return err_code; }
const char *tss_error_text(void) { return err_text; }

/* ---- context ---- */

static char context[CTXT_END][PATH_MAX];
static char cwd[PATH_MAX];
static long long load_time, time_zero;

long long tss_now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	load_time = time_zero = tss_now();
	if (!getcwd(cwd, sizeof cwd))
		strcpy(cwd, ".");
	return JNI_VERSION_1_8;
}

int tss_context_set(int op, const char *value)
{
	if (op < 0 || op >= CTXT_END)
		return tss_error(TSS_INVALID, "TSSSession.context: operator %d unknown", op);
	if (op == CTXT_timeZero) {
		char *end = NULL;
		long long ms = value ? strtoll(value, &end, 10) : load_time;
		if (value && (end == value || *end))
			return tss_error(TSS_INVALID, "TSSSession.context: timeZero '%s' is not milliseconds", value);
		time_zero = ms;
	}
	TSS_LOCK();
	snprintf(context[op], PATH_MAX, "%s", value ? value : "");
	TSS_UNLOCK();
	return TSS_OK;
}

const char *tss_context(int op)
{
	if (context[op][0])
		return context[op];
	switch (op) {
	case CTXT_workingDir:
	case CTXT_datapoolDir:
	case CTXT_logDir:
		return cwd;
	case CTXT_testScript:
		return "tss";
	}
	return "";
}

int tss_time(void)
{
	return (int)(tss_now() - time_zero);
}

int tss_random(void)
{
	static unsigned int seed;
	int r;
	TSS_LOCK();
	if (!seed)
		seed = (unsigned int)tss_now() ^ getpid();
	r = rand_r(&seed);
	TSS_UNLOCK();
	return r;
}

void tss_sleep(long ms)
{
	struct timespec ts = { ms / 1000, (ms % 1000) * 1000000L };
	while (ms > 0 && nanosleep(&ts, &ts) && errno == EINTR)
		;
}

/* ---- run file ---- */

struct entry { char *key, *value; struct entry *next; };
static struct entry *run_entries;
static int run_read;

static char *trim(char *s)
{
	char *e;
	while (*s == ' ' || *s == '\t')
		s++;
	e = s + strlen(s);
	while (e > s && strchr(" \t\r\n", e[-1]))
		*--e = 0;
	return s;
}

static void run_load(void)
{
	const char *path = getenv("TSS_RUN");
	char line[4096];
	FILE *f;
	struct entry **tail = &run_entries;

	run_read = 1;
	if (!path || !(f = fopen(path, "r")))
		return;
	while (fgets(line, sizeof line, f)) {
		char *key = trim(line), *eq = strchr(key, '=');
		struct entry *e;
		if (*key == '#' || !eq)
			continue;
		*eq = 0;
		e = calloc(1, sizeof *e);
		e->key = strdup(trim(key));
		e->value = strdup(trim(eq + 1));
		*tail = e;
		tail = &e->next;
	}
	fclose(f);
}

/* the run file is read when it is first needed */
static struct entry *run_first(void)
{
	TSS_LOCK();
	if (!run_read)
		run_load();
	TSS_UNLOCK();
	return run_entries;
}

const char *tss_run(const char *key)
{
	struct entry *e;
	for (e = run_first(); e; e = e->next)
		if (!strcmp(e->key, key))
			return e->value;
	return NULL;
}

void tss_run_each(const char *prefix, void (*fn)(const char *, const char *, void *), void *arg)
{
	struct entry *e;
	size_t n = strlen(prefix);
	for (e = run_first(); e; e = e->next)
		if (!strncmp(e->key, prefix, n))
			fn(e->key + n, e->value, arg);
}

/* ---- log ---- */

static const char *results[] = { "NONE", "PASS", "FAIL", "WARN", "STOPPED", "INFO", "COMPLETED",
	"UNEVALUATED", "NOT_RUN" };
static FILE *log_file;
static int seen_fail, seen_warn, seen_pass, seen_info;

const char *tss_result_word(int result)
{
	return result >= 0 && result <= 8 ? results[result] : NULL;
}

const char *tss_status_word(int status)
{
	switch (status) {
	case 0: return "FAIL";
	case 1: return "PASS";
	case 2: return "WARN";
	case 4: return "INFO";
	}
	return NULL;
}

void tss_log_path(char *path, size_t size)
{
	if (*tss_context(CTXT_logFile))
		snprintf(path, size, "%s", tss_context(CTXT_logFile));
	else
		snprintf(path, size, "%s/%s.log", tss_context(CTXT_logDir), tss_context(CTXT_testScript));
}

/* with the lock held */
static int log_open(const char *mode)
{
	char path[PATH_MAX + 8];
	if (log_file)
		return TSS_OK;
	tss_log_path(path, sizeof path);
	if (!(log_file = fopen(path, mode)))
		return tss_error(TSS_SYSERROR, "log: cannot open %s: %s", path, strerror(errno));
	return TSS_OK;
}

void tss_log_close(void)
{
	TSS_LOCK();
	if (log_file)
		fclose(log_file);
	log_file = NULL;
	TSS_UNLOCK();
}

/* writes s with tabs and line ends as spaces, so that a record stays one line */
static void put_field(const char *s)
{
	for (; s && *s; s++)
		fputc(strchr("\t\r\n", *s) ? ' ' : *s, log_file);
}

/* with the lock held; opens the log on the first record */
static int log_write(const char *kind, const char *name, const char *result, const char *text, const char *props)
{
	int rc = log_open("a");
	if (rc != TSS_OK)
		return rc;
	if (!strcmp(kind, "SCRIPT_START"))
		seen_fail = seen_warn = seen_pass = seen_info = 0;
	seen_fail |= !strcmp(result, "FAIL");
	seen_warn |= !strcmp(result, "WARN");
	seen_pass |= !strcmp(result, "PASS");
	seen_info |= !strcmp(result, "INFO");
	fprintf(log_file, "%d\t%s\t", tss_time(), kind);
	put_field(name);
	fprintf(log_file, "\t%s\t", result);
	put_field(text);
	fputc('\t', log_file);
	put_field(props);
	fputc('\n', log_file);
	fflush(log_file);
	return TSS_OK;
}

int tss_log(const char *kind, const char *name, const char *result, const char *text, const char *props)
{
	int rc;
	TSS_LOCK();
	rc = log_write(kind, name, result, text, props);
	TSS_UNLOCK();
	return rc;
}

static const char *log_combined(void)
{
	return seen_fail ? "FAIL" : seen_warn ? "WARN" : seen_pass ? "PASS" : seen_info ? "INFO" : "NONE";
}

int tss_script_end(void)
{
	int was_open;
	TSS_LOCK();
	was_open = log_file != NULL;
	if (was_open) {
		log_write("SCRIPT_END", tss_context(CTXT_testScript), log_combined(), "", "");
		fclose(log_file);
		log_file = NULL;
	}
	TSS_UNLOCK();
	return was_open;
}

int tss_script_start(const char *name, const char *props)
{
	int rc;
	tss_log_close();
	tss_context_set(CTXT_testScript, name);
	TSS_LOCK();
	rc = log_open("w");
	tss_run_state = MST_USERCODE;
	TSS_UNLOCK();
	return rc ? rc : tss_log("SCRIPT_START", name, "NONE", "", props);
}

/* ---- JNI helpers ---- */

char *tss_jstr(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;
	if (!s)
		return NULL;
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

jstring tss_jnew(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s ? s : "");
}

char *tss_field(JNIEnv *env, jobject o, const char *name)
{
	jclass c = (*env)->GetObjectClass(env, o);
	jfieldID id = (*env)->GetFieldID(env, c, name, "Ljava/lang/String;");
	return tss_jstr(env, (*env)->GetObjectField(env, o, id));
}

char *tss_props(JNIEnv *env, const char *first, jobjectArray values)
{
	jsize i, n = values ? (*env)->GetArrayLength(env, values) : 0;
	size_t len = strlen(first) + 1;
	char *out = strdup(first);
	for (i = 0; i < n; i++) {
		jobject v = (*env)->GetObjectArrayElement(env, values, i);
		char *name, *value;
		if (!v)
			continue;
		name = tss_field(env, v, "name");
		value = tss_field(env, v, "value");
		len += strlen(name ? name : "") + strlen(value ? value : "") + 2;
		out = realloc(out, len);
		sprintf(out + strlen(out), "%s%s=%s", *out ? ";" : "", name ? name : "", value ? value : "");
		free(name);
		free(value);
	}
	return out;
}

int tss_record(JNIEnv *env, const char *call, const char *kind, const char *name, int result, jstring text,
	const char *first, jobjectArray values)
{
	const char *word = tss_result_word(result);
	char *t, *p;
	int rc;
	if (!word)
		return tss_error(TSS_INVALID, "%s: result %d is outside 0..8", call, result);
	t = tss_jstr(env, text);
	p = tss_props(env, first, values);
	rc = tss_log(kind, name, word, t, p);
	free(t);
	free(p);
	return rc;
}

void tss_sb_append(JNIEnv *env, jobject sb, const char *s)
{
	jclass c;
	jmethodID append;
	if (!sb)
		return;
	c = (*env)->GetObjectClass(env, sb);
	append = (*env)->GetMethodID(env, c, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
	(*env)->CallObjectMethod(env, sb, append, tss_jnew(env, s));
}

void tss_int_set(JNIEnv *env, jobject integer, int value)
{
	jclass c;
	if (!integer)
		return;
	c = (*env)->GetObjectClass(env, integer);
	(*env)->CallVoidMethod(env, integer, (*env)->GetMethodID(env, c, "setValue", "(I)V"), value);
}

int tss_int_get(JNIEnv *env, jobject integer)
{
	jclass c;
	if (!integer)
		return 0;
	c = (*env)->GetObjectClass(env, integer);
	return (*env)->CallIntMethod(env, integer, (*env)->GetMethodID(env, c, "getValue", "()I"));
}
