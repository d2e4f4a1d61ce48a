/*
 * Stand-in for the product's native TSS runtime: the natives of TSSUtility.
 * Own code; see tss.h and shared/DESIGN.md.
 */
#include "tss.h"
#include "com_bravoria_test_tss_TSSUtility.h"

/* the only native that keeps the last error: appends its text, returns its code */
JNIEXPORT jint JNICALL Java_com_bravoria_test_tss_TSSUtility_nErrorDetail
	(JNIEnv *env, jclass cls, jobject details)
{
	tss_sb_append(env, details, tss_error_text());
	return tss_error_code();
}
