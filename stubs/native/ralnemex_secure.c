/*
 * Stands in for the native library ralnemex-secure. Each native String x() of the app's classes
 * answers the Java system property "ralnemex.x" (this machine's settings, stubs/settings.properties),
 * or "" when it is unset. It holds no values of its own.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

#define SETTING(cls, name) JNIEXPORT jstring JNICALL \
    Java_tv_ralnemex_android_##cls##_##name(JNIEnv *env, jobject self) { return setting(env, "ralnemex." #name); }

SETTING(ui_SplashActivity, ua) SETTING(ui_SplashActivity, ud) SETTING(ui_SplashActivity, ga)
SETTING(ui_Invalid, ua) SETTING(ui_Invalid, ud) SETTING(ui_Invalid, ga)
SETTING(ui_Main_1Menu, gu) SETTING(ui_Main_1Menu, ga)
SETTING(fragment_Mainfragment, au) SETTING(fragment_Mainfragment, ca) SETTING(fragment_Mainfragment, cu)
SETTING(fragment_Mainfragment, evu) SETTING(fragment_Mainfragment, ga) SETTING(fragment_Mainfragment, gu)
SETTING(fragment_Mainfragment, la) SETTING(fragment_Mainfragment, ms) SETTING(fragment_Mainfragment, pe)
SETTING(fragment_Mainfragment, ud)
SETTING(fragment_SearchFragment, ca) SETTING(fragment_SearchFragment, ga) SETTING(fragment_SearchFragment, gu)
SETTING(ui_Activity_1Live, ua) SETTING(ui_Activity_1Live, au) SETTING(ui_Activity_1Live, ms)
SETTING(ui_liveplayer, ca) SETTING(ui_liveplayer, cc) SETTING(ui_liveplayer, eu) SETTING(ui_liveplayer, fc)
SETTING(ui_liveplayer, la) SETTING(ui_liveplayer, lca) SETTING(ui_liveplayer, lcu) SETTING(ui_liveplayer, ms)
SETTING(ui_liveplayer, mu) SETTING(ui_liveplayer, promme) SETTING(ui_liveplayer, st) SETTING(ui_liveplayer, tt)
SETTING(ui_liveplayer, ua) SETTING(ui_liveplayer, ud) SETTING(ui_liveplayer, urla)
SETTING(ui_vodplayer, gu) SETTING(ui_vodplayer, ga) SETTING(ui_vodplayer, ua) SETTING(ui_vodplayer, ms)
SETTING(ui_player2, au) SETTING(ui_player2, ua)
SETTING(services_refresEpg, ud) SETTING(services_refresEpg, ga)
SETTING(services_generateEpg, ud)
SETTING(services_Validity, ud) SETTING(services_Validity, ga)
SETTING(services_Enlinea, ga)
SETTING(services_Viendo, ga)
