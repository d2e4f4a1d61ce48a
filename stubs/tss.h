/*
 * Stand-in for the test-management product's native TSS runtime (librttssjava.so,
 * librttssremotejava.so, librtTestServices.so), which ships with the product and cannot be
 * had here. Own code, written from the Java callers in com.bravoria.test.tss as
 * shared/DESIGN.md describes them; it does the real work in this process.
 *
 * tss.h: the state every native shares: lock, error, context, run file, log.
 */
#ifndef TSS_H
#define TSS_H

#include <jni.h>
#include <pthread.h>

/* return codes, as in TSSConstants */
#define TSS_NOOP 1
#define TSS_OK 0
#define TSS_FAIL -1
#define TSS_EOF -2
#define TSS_NOSERVER -3
#define TSS_INVALID -4
#define TSS_SYSERROR -5
#define TSS_NOTFOUND -6

/* context operators, as in TSSConstants */
enum { CTXT_workingDir, CTXT_datapoolDir, CTXT_timeZero, CTXT_todZero, CTXT_logDir, CTXT_logFile,
	CTXT_logData, CTXT_testScript, CTXT_style, CTXT_sourceUID, CTXT_testScriptSource, CTXT_END };

#define MST_USERCODE 5

/* one lock guards the shared state */
extern pthread_mutex_t tss_mutex;
#define TSS_LOCK() pthread_mutex_lock(&tss_mutex)
#define TSS_UNLOCK() pthread_mutex_unlock(&tss_mutex)

/* error of the last call: every native but nErrorDetail clears it on entry */
void tss_clear(void);
int tss_error(int code, const char *fmt, ...);	/* stores code and text, returns code */
int tss_error_code(void);
const char *tss_error_text(void);

/* context: the value set, else its default (working directory for the folders) */
int tss_context_set(int op, const char *value);
const char *tss_context(int op);
long long tss_now(void);			/* ms since the epoch */
int tss_time(void);				/* ms since timeZero */
void tss_sleep(long ms);
int tss_random(void);				/* 0..RAND_MAX, a series seeded by the time */

/* run file named by TSS_RUN: NULL when the key is missing */
const char *tss_run(const char *key);
/* calls fn for every key that starts with prefix, with the rest of the key */
void tss_run_each(const char *prefix, void (*fn)(const char *name, const char *value, void *arg), void *arg);

/* closes every open datapool (TSSDatapool.c) */
void tss_datapool_close_all(void);

/* TSSMeasure.c: forgets every timer; the int value of environment setting EVAR_* id */
void tss_timers_forget(void);
int tss_evar_int(int id);
#define EVAR_Think_avg 0
#define EVAR_Think_dly_scale 5
#define EVAR_Delay_dly_scale 9

/* internal variables IV_* (TSSMeasure.c): ints 0..IV_INTS-1, strings IV_INTS..IV_END-1 */
#define IV_INTS 46
#define IV_END 61
#define IV_cmdcnt 5
#define IV_ncxmit 7
#define IV_ncrecv 8
#define IV_script 56
#define IV_host 59
extern int tss_iv_ints[IV_INTS];
extern char *tss_iv_strings[IV_END];

/* run state of the monitor */
extern int tss_run_state;

/* log */
const char *tss_result_word(int result);	/* log result 0..8, NULL outside */
const char *tss_status_word(int status);	/* TSS_CMD_STAT_*, NULL outside */
void tss_log_path(char *path, size_t size);
void tss_log_close(void);
int tss_log(const char *kind, const char *name, const char *result, const char *text, const char *props);
/* writes a record with log result 0..8 (else TSS_INVALID), text, and first before the values */
int tss_record(JNIEnv *env, const char *call, const char *kind, const char *name, int result, jstring text,
	const char *first, jobjectArray values);
int tss_script_start(const char *name, const char *props);
int tss_script_end(void);			/* writes SCRIPT_END, closes the log; 0 when none was open */

/* JNI helpers */
char *tss_jstr(JNIEnv *env, jstring s);		/* malloc'd copy, NULL for null */
jstring tss_jnew(JNIEnv *env, const char *s);
char *tss_field(JNIEnv *env, jobject o, const char *name);	/* String field of o, malloc'd */
/* malloc'd "first;name=value;..." of the TSSNamedValues, first alone for null */
char *tss_props(JNIEnv *env, const char *first, jobjectArray values);
void tss_sb_append(JNIEnv *env, jobject sb, const char *s);
void tss_int_set(JNIEnv *env, jobject integer, int value);
int tss_int_get(JNIEnv *env, jobject integer);

#endif
