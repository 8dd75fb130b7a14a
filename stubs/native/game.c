/*
 * Stand-in for libgame, the game's native side (the Cocos2d-x engine and the game), which is not
 * rebuilt here. It implements every native method of the Java side and records each call as one
 * line, "name<TAB>arg<TAB>arg...", appended to the file that GAME_NATIVE_LOG names, or written to
 * stderr when it is unset. A string's newline and tab are written as \n and \t, a byte array as
 * its length. GetUserCoin and GetUserNetworkCoin return 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void put_string(FILE *out, JNIEnv *env, jstring s)
{
	const char *chars, *p;

	if (s == NULL) {
		fputs("null", out);
		return;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	for (p = chars; *p; p++) {
		if (*p == '\n')
			fputs("\\n", out);
		else if (*p == '\t')
			fputs("\\t", out);
		else
			fputc(*p, out);
	}
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* types: one letter an argument, i for jint, s for jstring, b for jbyteArray */
static void record(JNIEnv *env, const char *name, const char *types, ...)
{
	const char *path = getenv("GAME_NATIVE_LOG");
	FILE *out = path ? fopen(path, "a") : stderr;
	va_list ap;
	jbyteArray bytes;

	if (out == NULL)
		return;
	fputs(name, out);
	va_start(ap, types);
	for (; *types; types++) {
		fputc('\t', out);
		if (*types == 'i') {
			fprintf(out, "%d", (int) va_arg(ap, jint));
		} else if (*types == 'b') {
			bytes = va_arg(ap, jbyteArray);
			fprintf(out, "%d", bytes ? (int) (*env)->GetArrayLength(env, bytes) : -1);
		} else {
			put_string(out, env, va_arg(ap, jstring));
		}
	}
	va_end(ap);
	fputc('\n', out);
	if (out != stderr)
		fclose(out);
}

#define NATIVE(type, cls, name) JNIEXPORT type JNICALL Java_##cls##_##name
#define GAME com_sysavel_hellovegas_GameActivity
#define FACEBOOK org_cocos2dx_facebook_FacebookExport
#define IAB org_cocos2dx_google_iab_IabExport
#define PUSH org_cocos2dx_google_push_PushExport
#define HELPER org_cocos2dx_helper_HelperExport
#define NETWORK org_cocos2dx_google_network_NetworkExport
#define EXPAND(type, cls, name) NATIVE(type, cls, name)

EXPAND(void, GAME, SendKeyhash)(JNIEnv *env, jobject self, jstring keyhash) { record(env, "SendKeyhash", "s", keyhash); }
EXPAND(void, GAME, nativePathCall)(JNIEnv *env, jobject self, jstring path) { record(env, "nativePathCall", "s", path); }

EXPAND(void, FACEBOOK, OnGetFacebookData)(JNIEnv *env, jclass cls, jstring result) { record(env, "OnGetFacebookData", "s", result); }
EXPAND(void, FACEBOOK, OnFacebookLoginSuccess)(JNIEnv *env, jclass cls) { record(env, "OnFacebookLoginSuccess", ""); }
EXPAND(void, FACEBOOK, OnFacebookLoginFail)(JNIEnv *env, jclass cls) { record(env, "OnFacebookLoginFail", ""); }
EXPAND(void, FACEBOOK, OnFacebookShareSuccess)(JNIEnv *env, jclass cls) { record(env, "OnFacebookShareSuccess", ""); }
EXPAND(void, FACEBOOK, OnFacebookShareFail)(JNIEnv *env, jclass cls) { record(env, "OnFacebookShareFail", ""); }
EXPAND(void, FACEBOOK, OnFacebookShareCancel)(JNIEnv *env, jclass cls) { record(env, "OnFacebookShareCancel", ""); }
EXPAND(void, FACEBOOK, OnFacebookGameRequestSuccess)(JNIEnv *env, jclass cls) { record(env, "OnFacebookGameRequestSuccess", ""); }
EXPAND(void, FACEBOOK, OnFacebookGameRequestCancel)(JNIEnv *env, jclass cls) { record(env, "OnFacebookGameRequestCancel", ""); }
EXPAND(void, FACEBOOK, OnFacebookGameRequestFail)(JNIEnv *env, jclass cls) { record(env, "OnFacebookGameRequestFail", ""); }

EXPAND(void, IAB, onSetupCompleted)(JNIEnv *env, jclass cls, jint response) { record(env, "onSetupCompleted", "i", response); }
EXPAND(void, IAB, onGetPurchasesCompleted)(JNIEnv *env, jclass cls, jint response, jstring json) { record(env, "onGetPurchasesCompleted", "is", response, json); }
EXPAND(void, IAB, onGetSkuDetailsCompleted)(JNIEnv *env, jclass cls, jint response, jstring json) { record(env, "onGetSkuDetailsCompleted", "is", response, json); }
EXPAND(void, IAB, onPurchaseCompleted)(JNIEnv *env, jclass cls, jint response, jstring json) { record(env, "onPurchaseCompleted", "is", response, json); }
EXPAND(void, IAB, onConsumeCompleted)(JNIEnv *env, jclass cls, jint response, jstring product, jstring order, jstring receipt, jstring signature)
{
	record(env, "onConsumeCompleted", "issss", response, product, order, receipt, signature);
}
EXPAND(void, IAB, TouchCancelEvent)(JNIEnv *env, jclass cls, jint type, jstring message) { record(env, "TouchCancelEvent", "is", type, message); }

EXPAND(void, PUSH, onGcmRegistered)(JNIEnv *env, jclass cls, jstring id) { record(env, "onGcmRegistered", "s", id); }
EXPAND(void, PUSH, onAdvertiseIDRegistered)(JNIEnv *env, jclass cls, jstring id) { record(env, "onAdvertiseIDRegistered", "s", id); }

EXPAND(jlong, HELPER, GetUserCoin)(JNIEnv *env, jclass cls) { record(env, "GetUserCoin", ""); return 0; }
EXPAND(jlong, HELPER, GetUserNetworkCoin)(JNIEnv *env, jclass cls) { record(env, "GetUserNetworkCoin", ""); return 0; }
EXPAND(void, HELPER, OnReceivedImage)(JNIEnv *env, jclass cls, jbyteArray data, jint length) { record(env, "OnReceivedImage", "bi", data, length); }

EXPAND(void, NETWORK, onNetworkStatusChanged)(JNIEnv *env, jclass cls, jint status) { record(env, "onNetworkStatusChanged", "i", status); }
