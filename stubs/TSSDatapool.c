/*
 * Stand-in for the product's native TSS runtime: the natives of TSSDatapool.
 * Own code; see tss.h and shared/DESIGN.md. A datapool is the CSV file
 * <datapoolDir>/<name>.csv: the first line names the columns, then one row a line,
 * commas between values, a double-quoted value may hold commas ("" is a quote).
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSDatapool.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <limits.h>

/* access flags, as in TSSConstants */
#define DP_RANDOM 0x1
#define DP_WRAP 0x2
#define DP_PERSIST 0x8
#define DP_SEQUENTIAL 0x10
#define DP_SHUFFLE 0x100
#define DP_REWIND 0x8000
#define MAX_POOLS 256

struct pool {
	char *name;
	int flags, ncols, nrows, nover;
	int current;		/* row of the last fetch, -1 when none */
	int pos;		/* next place in order */
	char **cols;
	char ***rows;
	int *order;		/* the rows in the order of fetching */
	char **over;		/* override name, value pairs */
};

/* the row reached by a PERSIST datapool, kept across close and open by name */
struct reached { char *name; int pos; struct reached *next; };

static struct pool *pools[MAX_POOLS];
static struct reached *persisted;

/* splits a CSV line in place; fields[0] is the line itself */
static char **split(char *s, int *count)
{
	char **f = NULL;
	int n = 0;
	for (;;) {
		char *w = s, c;
		f = realloc(f, (n + 1) * sizeof *f);
		f[n++] = w;
		if (*s == '"') {
			for (s++; *s; s++) {
				if (*s == '"' && s[1] != '"') {
					s++;
					break;
				}
				if (*s == '"')
					s++;
				*w++ = *s;
			}
		}
		while (*s && *s != ',')
			*w++ = *s++;
		c = *s;
		*w = 0;
		if (!c)
			break;
		s++;
	}
	*count = n;
	return f;
}

static void shuffle(struct pool *p)
{
	int i;
	for (i = p->nrows - 1; i > 0; i--) {
		int j = tss_random() % (i + 1), t = p->order[i];
		p->order[i] = p->order[j];
		p->order[j] = t;
	}
}

static void pool_free(struct pool *p)
{
	int i;
	for (i = 0; i < p->nrows; i++) {
		free(p->rows[i][0]);
		free(p->rows[i]);
	}
	if (p->cols)
		free(p->cols[0]);
	for (i = 0; i < 2 * p->nover; i++)
		free(p->over[i]);
	free(p->cols);
	free(p->rows);
	free(p->order);
	free(p->over);
	free(p->name);
	free(p);
}

/* reads the CSV file into p */
static int pool_read(struct pool *p, const char *path)
{
	FILE *f = fopen(path, "r");
	char *line = NULL;
	size_t size = 0;
	ssize_t len;
	int n, lineno = 0, rc = TSS_OK;

	if (!f)
		return tss_error(TSS_NOTFOUND, "TSSDatapool.open: no datapool file %s", path);
	while (rc == TSS_OK && (len = getline(&line, &size, f)) >= 0) {
		lineno++;
		while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r'))
			line[--len] = 0;
		if (!len)
			continue;
		if (!p->cols) {
			p->cols = split(strdup(line), &p->ncols);
			continue;
		}
		p->rows = realloc(p->rows, (p->nrows + 1) * sizeof *p->rows);
		p->rows[p->nrows++] = split(strdup(line), &n);
		if (n != p->ncols)
			rc = tss_error(TSS_FAIL, "TSSDatapool.open: %s line %d has %d values, not %d",
				path, lineno, n, p->ncols);
	}
	free(line);
	fclose(f);
	if (rc == TSS_OK && !p->nrows)
		rc = tss_error(TSS_FAIL, "TSSDatapool.open: %s has no rows", path);
	return rc;
}

static struct pool *pool_get(int dpid, const char *call)
{
	if (dpid < 1 || dpid > MAX_POOLS || !pools[dpid - 1]) {
		tss_error(TSS_INVALID, "TSSDatapool.%s: no open datapool %d", call, dpid);
		return NULL;
	}
	return pools[dpid - 1];
}

static int column(struct pool *p, const char *name)
{
	int i;
	for (i = 0; name && i < p->ncols; i++)
		if (!strcmp(p->cols[i], name))
			return i;
	return -1;
}

static int fetch(struct pool *p)
{
	if (p->flags & DP_RANDOM) {
		p->current = tss_random() % p->nrows;
		return TSS_OK;
	}
	if (p->pos >= p->nrows) {
		if (!(p->flags & DP_WRAP)) {
			p->current = -1;
			return tss_error(TSS_EOF, "TSSDatapool.fetch: end of datapool %s", p->name);
		}
		p->pos = 0;
		if (p->flags & DP_SHUFFLE)
			shuffle(p);
	}
	p->current = p->order[p->pos++];
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nOpen
	(JNIEnv *env, jclass cls, jstring name, jint flags, jobjectArray overrides)
{
	char path[PATH_MAX * 2];
	struct pool *p;
	struct reached *r;
	int i, dpid = 0, order = flags & (DP_RANDOM | DP_SEQUENTIAL | DP_SHUFFLE);

	tss_clear();
	if (!name)
		return tss_error(TSS_INVALID, "TSSDatapool.open: no datapool name");
	if (order & (order - 1))
		return tss_error(TSS_INVALID, "TSSDatapool.open: flags 0x%x ask for two access orders", flags);
	p = calloc(1, sizeof *p);
	p->name = tss_jstr(env, name);
	p->flags = flags;
	p->current = -1;
	snprintf(path, sizeof path, "%s/%s.csv", tss_context(CTXT_datapoolDir), p->name);
	if (pool_read(p, path) != TSS_OK) {
		pool_free(p);
		return tss_error_code();
	}
	p->order = malloc(p->nrows * sizeof *p->order);
	for (i = 0; i < p->nrows; i++)
		p->order[i] = i;
	p->nover = overrides ? (*env)->GetArrayLength(env, overrides) : 0;
	p->over = calloc(2 * p->nover + 1, sizeof *p->over);
	for (i = 0; i < p->nover; i++) {
		jobject v = (*env)->GetObjectArrayElement(env, overrides, i);
		p->over[2 * i] = v ? tss_field(env, v, "name") : NULL;
		p->over[2 * i + 1] = v ? tss_field(env, v, "value") : NULL;
	}

	if (flags & DP_SHUFFLE)
		shuffle(p);
	TSS_LOCK();
	if ((flags & DP_PERSIST) && !(flags & DP_REWIND))
		for (r = persisted; r; r = r->next)
			if (!strcmp(r->name, p->name))
				p->pos = r->pos;
	for (i = 0; i < MAX_POOLS && !dpid; i++)
		if (!pools[i]) {
			pools[i] = p;
			dpid = i + 1;
		}
	TSS_UNLOCK();
	if (!dpid) {
		pool_free(p);
		return tss_error(TSS_SYSERROR, "TSSDatapool.open: %d datapools are open already", MAX_POOLS);
	}
	return dpid;
}

/* with the lock held */
static void pool_close(int i)
{
	struct pool *p = pools[i];
	struct reached *r;
	if (p->flags & DP_PERSIST) {
		for (r = persisted; r && strcmp(r->name, p->name); r = r->next)
			;
		if (!r) {
			r = calloc(1, sizeof *r);
			r->name = strdup(p->name);
			r->next = persisted;
			persisted = r;
		}
		r->pos = p->pos;
	}
	pools[i] = NULL;
	pool_free(p);
}

void tss_datapool_close_all(void)
{
	int i;
	TSS_LOCK();
	for (i = 0; i < MAX_POOLS; i++)
		if (pools[i])
			pool_close(i);
	TSS_UNLOCK();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nClose
	(JNIEnv *env, jclass cls, jint dpid)
{
	int rc = TSS_OK;
	tss_clear();
	TSS_LOCK();
	if (pool_get(dpid, "close"))
		pool_close(dpid - 1);
	else
		rc = TSS_INVALID;
	TSS_UNLOCK();
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nFetch
	(JNIEnv *env, jclass cls, jint dpid)
{
	struct pool *p;
	tss_clear();
	p = pool_get(dpid, "fetch");
	return p ? fetch(p) : TSS_INVALID;
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSDatapool_nValue
	(JNIEnv *env, jclass cls, jint dpid, jstring column_name)
{
	char *name = tss_jstr(env, column_name);
	const char *value = "";
	struct pool *p;
	int i, col;

	tss_clear();
	if ((p = pool_get(dpid, "value"))) {
		for (i = 0; i < p->nover; i++)
			if (name && p->over[2 * i] && !strcmp(p->over[2 * i], name))
				break;
		col = column(p, name);
		if (i < p->nover)
			value = p->over[2 * i + 1] ? p->over[2 * i + 1] : "";
		else if (col < 0)
			tss_error(TSS_NOTFOUND, "TSSDatapool.value: no column %s in %s", name ? name : "null", p->name);
		else if (p->current < 0)
			tss_error(TSS_INVALID, "TSSDatapool.value: no current row in %s", p->name);
		else
			value = p->rows[p->current][col];
	}
	free(name);
	return tss_jnew(env, value);
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nRewind
	(JNIEnv *env, jclass cls, jint dpid)
{
	struct pool *p;
	tss_clear();
	if (!(p = pool_get(dpid, "rewind")))
		return TSS_INVALID;
	p->pos = 0;
	p->current = -1;
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nSearch
	(JNIEnv *env, jclass cls, jint dpid, jobjectArray conditions)
{
	jsize i, n = conditions ? (*env)->GetArrayLength(env, conditions) : 0;
	int *cols = calloc(n + 1, sizeof *cols), row, k, rc = TSS_OK;
	char **values = calloc(n + 1, sizeof *values);
	struct pool *p;

	tss_clear();
	if (!(p = pool_get(dpid, "search")))
		rc = TSS_INVALID;
	for (i = 0; i < n && rc == TSS_OK; i++) {
		jobject c = (*env)->GetObjectArrayElement(env, conditions, i);
		char *name = c ? tss_field(env, c, "name") : NULL;
		values[i] = c ? tss_field(env, c, "value") : NULL;
		if ((cols[i] = column(p, name)) < 0 || !values[i])
			rc = tss_error(TSS_NOTFOUND, "TSSDatapool.search: no column %s in %s", name ? name : "null", p->name);
		free(name);
	}
	for (row = 0; rc == TSS_OK && row < p->nrows; row++) {
		for (i = 0; i < n && !strcmp(p->rows[row][cols[i]], values[i]); i++)
			;
		if (i == n)
			break;
	}
	if (rc == TSS_OK && row == p->nrows)
		rc = tss_error(TSS_NOTFOUND, "TSSDatapool.search: no row of %s meets the conditions", p->name);
	if (rc == TSS_OK) {
		/* the next fetch goes on after the row found */
		p->current = row;
		for (k = 0; k < p->nrows; k++)
			if (p->order[k] == row)
				p->pos = k + 1;
	}
	for (i = 0; i < n; i++)
		free(values[i]);
	free(values);
	free(cols);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nSeek
	(JNIEnv *env, jclass cls, jint dpid, jint rows)
{
	struct pool *p;
	int rc = TSS_OK;
	tss_clear();
	if (!(p = pool_get(dpid, "seek")))
		return TSS_INVALID;
	while (rows-- > 0 && rc == TSS_OK)
		rc = fetch(p);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nColumnCount
	(JNIEnv *env, jclass cls, jint dpid)
{
	struct pool *p;
	tss_clear();
	return (p = pool_get(dpid, "columnCount")) ? p->ncols : TSS_INVALID;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSDatapool_nRowCount
	(JNIEnv *env, jclass cls, jint dpid)
{
	struct pool *p;
	tss_clear();
	return (p = pool_get(dpid, "rowCount")) ? p->nrows : TSS_INVALID;
}

JNIEXPORT jstring JNICALL Java_com_bravoria_test_tss_TSSDatapool_nColumnName
	(JNIEnv *env, jclass cls, jint dpid, jint index)
{
	struct pool *p;
	tss_clear();
	if (!(p = pool_get(dpid, "columnName")))
		return tss_jnew(env, "");
	if (index < 1 || index > p->ncols) {
		tss_error(TSS_INVALID, "TSSDatapool.columnName: %d is outside 1..%d", index, p->ncols);
		return tss_jnew(env, "");
	}
	return tss_jnew(env, p->cols[index - 1]);
}
