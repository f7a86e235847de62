/*
 * Stand-in for the app's native "util" library behind com.app.util.NUtil (the real one can't be had).
 * It signs nothing: init hands out a nonzero handle, getData returns the url it gets,
 * getData1 leaves the parameter list as it is.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_app_util_NUtil_init(JNIEnv *env, jclass cls, jobject context, jstring id)
{
	return 1;
}

JNIEXPORT jstring JNICALL Java_com_app_util_NUtil_getData(JNIEnv *env, jclass cls, jobject context, jint handle, jstring data)
{
	return data;
}

JNIEXPORT void JNICALL Java_com_app_util_NUtil_getData1(JNIEnv *env, jclass cls, jobject context, jint handle, jobject list)
{
}
