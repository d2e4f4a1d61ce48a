/*
 * Stand-in for the product's native runtime (librtTestServices.so): the natives of
 * StandAloneTestManagementConnector. Own code; see tss.h and shared/DESIGN.md.
 * The test repository sign-in is a plain stand-in that succeeds.
 */
#include "tss.h"
#include "com_bravoria_test_tss_StandAloneTestManagementConnector.h"

#include <stdlib.h>

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_tss_StandAloneTestManagementConnector_logInToTestRepository
	(JNIEnv *env, jobject self)
{
	tss_clear();
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_bravoria_test_tss_StandAloneTestManagementConnector_nativeStartTestServices
	(JNIEnv *env, jobject self, jstring script)
{
	char *name = tss_jstr(env, script);
	tss_clear();
	if (tss_script_start(name, "") != TSS_OK)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), tss_error_text());
	free(name);
}

JNIEXPORT jboolean JNICALL Java_com_bravoria_test_tss_StandAloneTestManagementConnector_nativeEndTestServices
	(JNIEnv *env, jobject self)
{
	tss_clear();
	return tss_script_end() ? JNI_TRUE : JNI_FALSE;
}
