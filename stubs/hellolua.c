/*
 * Stand-in for the game's native library libhellolua: no game runs here. Each callback logs what
 * it received through android.util.Log (tag hellolua); the game answers 1 to Back and 0 to Menu,
 * and nativeDecryptionFile returns the named file's bytes as they are, decoding nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LINE 1024
#define RENDERER(name) Java_com_albemex_jsqj_a4399_LuaCocos2dxRenderer_##name

static void say(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "hellolua"), (*env)->NewStringUTF(env, line));
}

/* Appends a space and s, or "null", to line. */
static void put(JNIEnv *env, char *line, jstring s) {
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	snprintf(line + strlen(line), LINE - strlen(line), " %s", c ? c : "null");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void say1(JNIEnv *env, const char *name, jstring s) {
	char line[LINE];
	snprintf(line, LINE, "%s", name);
	put(env, line, s);
	say(env, line);
}

JNIEXPORT void JNICALL RENDERER(nativeOnShareCallback)(JNIEnv *env, jclass c, jint code) {
	char line[LINE];
	snprintf(line, LINE, "nativeOnShareCallback %d", code);
	say(env, line);
}

JNIEXPORT void JNICALL RENDERER(nativeLoginToWeChatCallback)(JNIEnv *env, jclass c, jstring openId, jstring nickname, jstring headimgurl) {
	char line[LINE] = "nativeLoginToWeChatCallback";
	put(env, line, openId);
	put(env, line, nickname);
	put(env, line, headimgurl);
	say(env, line);
}

JNIEXPORT void JNICALL RENDERER(nativeOnGetLocationCallback)(JNIEnv *env, jclass c, jstring address) {
	say1(env, "nativeOnGetLocationCallback", address);
}

JNIEXPORT void JNICALL RENDERER(nativeBuyTheDiamondCallback)(JNIEnv *env, jclass c, jint statusCode, jstring payCode) {
	char line[LINE];
	snprintf(line, LINE, "nativeBuyTheDiamondCallback %d", statusCode);
	put(env, line, payCode);
	say(env, line);
}

JNIEXPORT void JNICALL RENDERER(nativeHandlePushData)(JNIEnv *env, jclass c, jstring json) {
	say1(env, "nativeHandlePushData", json);
}

JNIEXPORT void JNICALL RENDERER(nativeHandlePushId)(JNIEnv *env, jclass c, jstring pushId) {
	say1(env, "nativeHandlePushId", pushId);
}

JNIEXPORT void JNICALL RENDERER(nativeKeyboardEvent)(JNIEnv *env, jclass c, jint heightDifference, jint newScreenHeight) {
	char line[LINE];
	snprintf(line, LINE, "nativeKeyboardEvent %d %d", heightDifference, newScreenHeight);
	say(env, line);
}

JNIEXPORT void JNICALL RENDERER(nativeOnExit)(JNIEnv *env, jclass c, jstring s) {
	say1(env, "nativeOnExit", s);
}

JNIEXPORT jint JNICALL RENDERER(nativeOnKeyCodeBack)(JNIEnv *env, jclass c, jstring s) {
	say1(env, "nativeOnKeyCodeBack", s);
	return 1;
}

JNIEXPORT jint JNICALL RENDERER(nativeOnKeyCodeMenu)(JNIEnv *env, jclass c, jstring s) {
	say1(env, "nativeOnKeyCodeMenu", s);
	return 0;
}

/* The named file's bytes, as they are; null when it can't be read. */
JNIEXPORT jbyteArray JNICALL Java_com_albemex_jsqj_a4399_HelloLua_nativeDecryptionFile(JNIEnv *env, jclass c, jstring filename, jint decryption) {
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	FILE *f = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, filename, name);
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	rewind(f);
	char *bytes = malloc(size);
	size = fread(bytes, 1, size, f);
	fclose(f);
	jbyteArray result = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, result, 0, size, (jbyte *) bytes);
	free(bytes);
	return result;
}
