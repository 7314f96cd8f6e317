/* Stand-in for libtuzi_core, the natives of com.prirofen.tuzi.util.PlayerParseUrl: no licence key, so no parse results. */
#include <jni.h>

/* The first key (k1) names the channel the library is started for; the parse keys come from the vendor's key service, which grants none to this stand-in. */
JNIEXPORT jstring JNICALL Java_com_prirofen_tuzi_util_PlayerParseUrl_InitOne(JNIEnv *env, jobject self, jobject context, jstring webName)
{
	return webName;
}

/* Without a key no page can be parsed: no quality types. */
JNIEXPORT jobjectArray JNICALL Java_com_prirofen_tuzi_util_PlayerParseUrl_getType(JNIEnv *env, jobject self, jstring url, jstring webName, jint debug)
{
	return NULL;
}

/* Without a key no quality key resolves: no video addresses. */
JNIEXPORT jobjectArray JNICALL Java_com_prirofen_tuzi_util_PlayerParseUrl_getVidoeUrl(JNIEnv *env, jobject self, jobject context, jstring url)
{
	return NULL;
}

/* The speed-test address is the one the site list gives. */
JNIEXPORT jstring JNICALL Java_com_prirofen_tuzi_util_PlayerParseUrl_getNetTestUrl(JNIEnv *env, jobject self, jstring url, jint num)
{
	return url;
}

JNIEXPORT jstring JNICALL Java_com_prirofen_tuzi_util_PlayerParseUrl_getLibVersion(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "tuzi_core stand-in 1.0");
}
