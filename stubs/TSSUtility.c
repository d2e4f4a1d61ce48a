/*
 * Stand-in for the product's native TSS runtime: the natives of TSSUtility.
 * Own code; see tss.h and shared/DESIGN.md. What the test manager would hand a script
 * comes from the run file (TSS_RUN); programs are started with /bin/sh.
 */
#define _GNU_SOURCE
#include "tss.h"
#include "com_bravoria_test_tss_TSSUtility.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <limits.h>
#include <libgen.h>
#include <math.h>
#include <spawn.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;

/* the only native that keeps the last error: appends its text, returns its code */
JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nErrorDetail
	(JNIEnv *env, jclass cls, jobject details)
{
	tss_sb_append(env, details, tss_error_text());
	return tss_error_code();
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetPath
	(JNIEnv *env, jclass cls, jlong id)
{
	char path[PATH_MAX + 8];
	tss_clear();
	if (id == 1)	/* TSS_SOURCE_PATH */
		return tss_jnew(env, *tss_context(CTXT_testScriptSource) ? tss_context(CTXT_testScriptSource)
			: tss_context(CTXT_workingDir));
	if (id == 2) {	/* TSS_ATTACHED_LOG_FILE_PATH */
		tss_log_path(path, sizeof path);
		return tss_jnew(env, dirname(path));
	}
	tss_error(TSS_INVALID, "TSSUtility.getPath: path id %lld unknown", (long long)id);
	return tss_jnew(env, "");
}

/* ---- values from the run file ---- */

/* the run file's value of prefix + name; NULL with TSS_NOTFOUND when missing */
static jstring run_value(JNIEnv *env, const char *call, const char *prefix, jstring name)
{
	char *n = tss_jstr(env, name), key[1024];
	const char *value;
	snprintf(key, sizeof key, "%s%s", prefix, n ? n : "");
	free(n);
	if (!(value = tss_run(key))) {
		tss_error(TSS_NOTFOUND, "TSSUtility.%s: no %s in the run file", call, key);
		return NULL;
	}
	return tss_jnew(env, value);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetScriptOption
	(JNIEnv *env, jclass cls, jstring name)
{
	tss_clear();
	return run_value(env, "getScriptOption", "scriptOption.", name);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetTestCaseConfigurationName
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return run_value(env, "getTestCaseConfigurationName", "testCaseConfiguration", NULL);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetTestCaseName
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return run_value(env, "getTestCaseName", "testCase", NULL);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetTestToolOption
	(JNIEnv *env, jclass cls, jstring name)
{
	jstring value;
	tss_clear();
	value = run_value(env, "getTestToolOption", "testToolOption.", name);
	return value ? value : tss_jnew(env, "");
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetComputerConfigurationAttributeValue
	(JNIEnv *env, jclass cls, jstring name)
{
	tss_clear();
	return run_value(env, "getComputerConfigurationAttributeValue", "computerConfigurationAttribute.", name);
}

static void set_field(JNIEnv *env, jobject o, const char *name, const char *value)
{
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, "Ljava/lang/String;"), tss_jnew(env, value));
}

/* makes an attribute object of each run file key of a prefix (or of the one name asked for) */
struct attributes {
	JNIEnv *env;
	jclass cls;
	int named;		/* TSSNamedValue, else TSSTestCaseConfigurationAttribute */
	const char *only;	/* NULL: every name */
	jobjectArray out;	/* NULL: count them only, unless only is given */
	jobject last;
	int n;
};

static void attribute(const char *name, const char *value, void *arg)
{
	struct attributes *a = arg;
	JNIEnv *env = a->env;
	const char *space = strchr(value, ' ');
	char *op;

	if (a->only && strcmp(a->only, name))
		return;
	if (a->out || a->only) {
		a->last = (*env)->AllocObject(env, a->cls);
		set_field(env, a->last, "name", name);
		if (a->named)
			set_field(env, a->last, "value", value);
		else {	/* "<op> <value>" */
			op = strndup(value, space ? (size_t)(space - value) : strlen(value));
			set_field(env, a->last, "op", op);
			set_field(env, a->last, "value", space ? space + 1 : "");
			free(op);
		}
		if (a->out)
			(*env)->SetObjectArrayElement(env, a->out, a->n, a->last);
	}
	a->n++;
}

static jobjectArray attribute_list(JNIEnv *env, const char *prefix, const char *class_name, int named)
{
	struct attributes a = { env, (*env)->FindClass(env, class_name), named };
	tss_clear();
	tss_run_each(prefix, attribute, &a);
	a.out = (*env)->NewObjectArray(env, a.n, a.cls, NULL);
	a.n = 0;
	tss_run_each(prefix, attribute, &a);
	return a.out;
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetTestCaseConfigurationAttributeList
	(JNIEnv *env, jclass cls)
{
	return attribute_list(env, "testCaseConfigurationAttribute.",
		"com/bravoria/test/tss/TSSTestCaseConfigurationAttribute", 0);
}

JNIEXPORT jobjectArray JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetComputerConfigurationAttributeList
	(JNIEnv *env, jclass cls)
{
	return attribute_list(env, "computerConfigurationAttribute.", "com/bravoria/test/tss/TSSNamedValue", 1);
}

JNIEXPORT jobject JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetTestCaseConfigurationAttribute
	(JNIEnv *env, jclass cls, jstring name)
{
	struct attributes a = { env, (*env)->FindClass(env, "com/bravoria/test/tss/TSSTestCaseConfigurationAttribute"), 0 };
	char *n = tss_jstr(env, name);
	tss_clear();
	a.only = n ? n : "";
	tss_run_each("testCaseConfigurationAttribute.", attribute, &a);
	if (!a.last)
		tss_error(TSS_NOTFOUND, "TSSUtility.getTestCaseConfigurationAttribute: no attribute %s in the run file", a.only);
	free(n);
	return a.last;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nDownload
	(JNIEnv *env, jclass cls, jobjectArray files)
{
	const char *from = tss_run("downloadDir");
	jsize i, n = files ? (*env)->GetArrayLength(env, files) : 0;
	char src[PATH_MAX * 2], dst[PATH_MAX * 2], buf[8192];
	int rc = TSS_OK;

	tss_clear();
	if (!from)
		return tss_error(TSS_NOTFOUND, "TSSUtility.download: no downloadDir in the run file");
	for (i = 0; i < n && rc == TSS_OK; i++) {
		char *file = tss_jstr(env, (*env)->GetObjectArrayElement(env, files, i));
		FILE *in, *out = NULL;
		size_t len;
		snprintf(src, sizeof src, "%s/%s", from, file ? file : "");
		snprintf(dst, sizeof dst, "%s/%s", tss_context(CTXT_workingDir), file ? file : "");
		if (!file || !(in = fopen(src, "rb")))
			rc = tss_error(TSS_NOTFOUND, "TSSUtility.download: no file %s", src);
		else {
			if (!(out = fopen(dst, "wb")))
				rc = tss_error(TSS_SYSERROR, "TSSUtility.download: cannot write %s: %s", dst, strerror(errno));
			while (out && (len = fread(buf, 1, sizeof buf, in)) > 0)
				fwrite(buf, 1, len, out);
			if (out && fclose(out))
				rc = tss_error(TSS_SYSERROR, "TSSUtility.download: cannot write %s: %s", dst, strerror(errno));
			fclose(in);
		}
		free(file);
	}
	return rc;
}

/* ---- time, random numbers, strings, output, environment ---- */

static unsigned long long rand_state = 1;

/* the next of the series that seedRand starts: 0..32767 */
static int next_rand(void)
{
	int r;
	TSS_LOCK();
	rand_state = rand_state * 6364136223846793005ULL + 1442695040888963407ULL;
	r = (int)(rand_state >> 49);
	TSS_UNLOCK();
	return r;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nDelay
	(JNIEnv *env, jclass cls, jint ms)
{
	tss_clear();
	tss_sleep((long)((long long)ms * tss_evar_int(EVAR_Delay_dly_scale) / 100));
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nSeedRand
	(JNIEnv *env, jclass cls, jint seed)
{
	tss_clear();
	TSS_LOCK();
	rand_state = (unsigned int)seed;
	TSS_UNLOCK();
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nRand
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return next_rand();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nUniform
	(JNIEnv *env, jclass cls, jint low, jint high)
{
	long long r;
	tss_clear();
	if (low > high) {
		tss_error(TSS_INVALID, "TSSUtility.uniform: low %d is above high %d", low, high);
		return -1;
	}
	r = ((long long)next_rand() << 30) | ((long long)next_rand() << 15) | next_rand();
	return (jint)(low + r % ((long long)high - low + 1));
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nNegExp
	(JNIEnv *env, jclass cls, jint mean)
{
	double u;
	tss_clear();
	u = ((((long long)next_rand() << 15) | next_rand()) + 1.0) / (1 << 30);	/* in (0, 1] */
	return (jint)lround(-mean * log(u));
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nUniqueString
	(JNIEnv *env, jclass cls)
{
	static unsigned int count;
	char s[64];
	tss_clear();
	TSS_LOCK();
	snprintf(s, sizeof s, "%d_%llx_%u", (int)getpid(), tss_now(), ++count);
	TSS_UNLOCK();
	return tss_jnew(env, s);
}

static int print(JNIEnv *env, jstring text, FILE *f)
{
	char *s = tss_jstr(env, text);
	tss_clear();
	fprintf(f, "%s\n", s ? s : "");
	fflush(f);
	free(s);
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nPrint
	(JNIEnv *env, jclass cls, jstring text)
{
	return print(env, text, stdout);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nePrint
	(JNIEnv *env, jclass cls, jstring text)
{
	return print(env, text, stderr);
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSUtility_nGetEnv
	(JNIEnv *env, jclass cls, jstring name)
{
	char *n = tss_jstr(env, name);
	const char *value = n ? getenv(n) : NULL;
	tss_clear();
	free(n);
	return tss_jnew(env, value);
}

/* ---- programs ---- */

static pid_t *started;
static int nstarted;

/* runs /bin/sh -c command in dir (NULL: workingDir); the pid, or 0 with TSS_SYSERROR */
static int start(const char *call, const char *command, const char *dir)
{
	posix_spawn_file_actions_t actions;
	char *argv[] = { "sh", "-c", (char *)command, NULL };
	pid_t pid;
	int err;

	if (!command) {
		tss_error(TSS_SYSERROR, "TSSUtility.%s: no command", call);
		return 0;
	}
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_addchdir_np(&actions, dir ? dir : tss_context(CTXT_workingDir));
	err = posix_spawn(&pid, "/bin/sh", &actions, NULL, argv, environ);
	posix_spawn_file_actions_destroy(&actions);
	if (err) {
		tss_error(TSS_SYSERROR, "TSSUtility.%s: cannot start '%s': %s", call, command, strerror(err));
		return 0;
	}
	TSS_LOCK();
	started = realloc(started, (nstarted + 1) * sizeof *started);
	started[nstarted++] = pid;
	TSS_UNLOCK();
	return pid;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nApplicationStart1
	(JNIEnv *env, jclass cls, jstring command)
{
	return Java_com_bravoria_test_tss_TSSUtility_nApplicationStart3(env, cls, command, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nApplicationStart3
	(JNIEnv *env, jclass cls, jstring command, jstring dir, jint style)
{
	char *c = tss_jstr(env, command), *d = tss_jstr(env, dir);
	int pid;
	tss_clear();
	pid = start("applicationStart", c, d);
	free(c);
	free(d);
	return pid;
}

/* appends s to out in single quotes, for the shell */
static void quoted(char *out, const char *s)
{
	out += strlen(out);
	*out++ = '\'';
	for (; *s; s++)
		out += *s == '\'' ? sprintf(out, "'\\''") : sprintf(out, "%c", *s);
	strcpy(out, "' ");
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nJavaApplicationStart5
	(JNIEnv *env, jclass cls, jstring class_name, jstring class_path, jstring vm_options, jstring args, jstring dir)
{
	char *name = tss_jstr(env, class_name), *cp = tss_jstr(env, class_path), *vm = tss_jstr(env, vm_options);
	char *a = tss_jstr(env, args), *d = tss_jstr(env, dir), *home = getenv("JAVA_HOME"), *command;
	char java[PATH_MAX + 16] = "java";
	int pid;

	tss_clear();
	if (home && *home) {
		snprintf(java, sizeof java, "%s/bin/java", home);
		if (access(java, X_OK))
			strcpy(java, "java");
	}
	command = calloc(1, 4 * (strlen(java) + (cp ? strlen(cp) : 0) + (name ? strlen(name) : 0)) +
		(vm ? strlen(vm) : 0) + (a ? strlen(a) : 0) + 32);
	quoted(command, java);
	if (vm)
		sprintf(command + strlen(command), "%s ", vm);
	if (cp) {
		strcat(command, "-cp ");
		quoted(command, cp);
	}
	quoted(command, name ? name : "");
	if (a)
		strcat(command, a);
	pid = start("javaApplicationStart", command, d);
	free(name);
	free(cp);
	free(vm);
	free(a);
	free(d);
	free(command);
	return pid;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nJavaApplicationStart1
	(JNIEnv *env, jclass cls, jstring class_name)
{
	return Java_com_bravoria_test_tss_TSSUtility_nJavaApplicationStart5(env, cls, class_name, NULL, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nJavaApplicationStart2
	(JNIEnv *env, jclass cls, jstring class_name, jstring class_path)
{
	return Java_com_bravoria_test_tss_TSSUtility_nJavaApplicationStart5(env, cls, class_name, class_path, NULL, NULL, NULL);
}

/* waits up to ms (-1: no limit) for pid; its exit code, TSS_FAIL when the time passed first */
static int wait_for(int pid, int ms)
{
	long long until = tss_now() + ms;
	int status, r;
	while ((r = waitpid(pid, &status, ms < 0 ? 0 : WNOHANG)) == 0 && tss_now() < until)
		tss_sleep(10);
	if (r < 0)
		return tss_error(TSS_INVALID, "TSSUtility.applicationWait: %d is no started application: %s", pid, strerror(errno));
	if (r == 0)
		return tss_error(TSS_FAIL, "TSSUtility.applicationWait: %d still runs after %d ms", pid, ms);
	return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nApplicationWait1
	(JNIEnv *env, jclass cls, jint pid)
{
	tss_clear();
	wait_for(pid, -1);
	return tss_error_code();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nApplicationWait3
	(JNIEnv *env, jclass cls, jint pid, jobject status, jint ms)
{
	int code;
	tss_clear();
	code = wait_for(pid, ms);
	if (!tss_error_code())
		tss_int_set(env, status, code);
	return tss_error_code();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nApplicationPid
	(JNIEnv *env, jclass cls, jint handle)
{
	int i, found = 0;
	tss_clear();
	TSS_LOCK();
	for (i = 0; i < nstarted; i++)
		found |= started[i] == handle;
	TSS_UNLOCK();
	return found ? handle : tss_error(TSS_INVALID, "TSSUtility.applicationPid: no application %d was started", handle);
}
