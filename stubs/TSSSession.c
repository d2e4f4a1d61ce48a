/*
 * Stand-in for the product's native TSS runtime: the natives of TSSSession.
 * Own code; see tss.h and shared/DESIGN.md. The server listens on 127.0.0.1 and the
 * connection is a real TCP connection; the services themselves stay in this process.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSSession.h"

#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <unistd.h>
#include <netdb.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <sys/socket.h>
#include <sys/time.h>

static int server = -1, connection = -1;

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nServerStart
	(JNIEnv *env, jclass cls, jobject port)
{
	struct sockaddr_in addr = { 0 };
	socklen_t len = sizeof addr;
	int s;

	tss_clear();
	if (server >= 0)
		return tss_error(TSS_NOOP, "TSSSession.serverStart: the server is running already");
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	addr.sin_port = htons(tss_int_get(env, port));
	s = socket(AF_INET, SOCK_STREAM, 0);
	if (s < 0 || bind(s, (struct sockaddr *)&addr, sizeof addr) || listen(s, 16)
			|| getsockname(s, (struct sockaddr *)&addr, &len)) {
		tss_error(TSS_SYSERROR, "TSSSession.serverStart: %s", strerror(errno));
		if (s >= 0)
			close(s);
		return TSS_SYSERROR;
	}
	server = s;
	tss_int_set(env, port, ntohs(addr.sin_port));
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nServerStop
	(JNIEnv *env, jclass cls, jint timeout)
{
	tss_clear();
	if (server < 0)
		return tss_error(TSS_NOOP, "TSSSession.serverStop: no server is running");
	close(server);
	server = -1;
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nConnect
	(JNIEnv *env, jclass cls, jstring session, jint timeout, jint flags)
{
	char *address = tss_jstr(env, session), *colon = address ? strrchr(address, ':') : NULL;
	struct addrinfo hints = { 0 }, *ai = NULL;
	struct timeval tv = { timeout / 1000, (timeout % 1000) * 1000 };
	int rc = TSS_OK, s = -1;

	tss_clear();
	if (connection >= 0)
		rc = tss_error(TSS_NOOP, "TSSSession.connect: connected already");
	else if (!colon)
		rc = tss_error(TSS_INVALID, "TSSSession.connect: '%s' is not host:port", address ? address : "null");
	else {
		*colon = 0;
		hints.ai_family = AF_INET;
		hints.ai_socktype = SOCK_STREAM;
		if (getaddrinfo(address, colon + 1, &hints, &ai) || (s = socket(AF_INET, SOCK_STREAM, 0)) < 0)
			rc = tss_error(TSS_NOSERVER, "TSSSession.connect: no server at %s:%s", address, colon + 1);
		else {
			if (timeout > 0)
				setsockopt(s, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
			if (connect(s, ai->ai_addr, ai->ai_addrlen)) {
				rc = tss_error(TSS_NOSERVER, "TSSSession.connect: no server at %s:%s: %s",
					address, colon + 1, strerror(errno));
				close(s);
			} else
				connection = s;
		}
		if (ai)
			freeaddrinfo(ai);
	}
	free(address);
	return rc;
}

static int disconnect(void)
{
	if (connection < 0)
		return tss_error(TSS_NOOP, "TSSSession.disconnect: not connected");
	close(connection);
	connection = -1;
	return TSS_OK;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nDisconnect
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	return disconnect();
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nContext
	(JNIEnv *env, jclass cls, jint op, jstring value)
{
	char *s = tss_jstr(env, value);
	int rc;
	tss_clear();
	rc = tss_context_set(op, s);
	free(s);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSSession_nShutdown
	(JNIEnv *env, jclass cls)
{
	tss_clear();
	tss_log_close();
	tss_datapool_close_all();
	tss_timers_forget();
	if (connection >= 0)
		disconnect();
	return TSS_OK;
}
