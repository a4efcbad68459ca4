/*
 * Stand-in for the book engine's native library "game" (the cocos2d-x C++ core and its renderer).
 * It takes BookEngine's calls and draws nothing; getOrientation answers 0 (SCREEN_UNDEFINED), so
 * BookEngine follows the intent's "orientation" extra.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_neusoft_bookengine_engine_BookEngine_setBookRootPath(JNIEnv *env, jclass cls, jstring path) {
}

JNIEXPORT void JNICALL Java_com_neusoft_bookengine_engine_BookEngine_setAppDBPath(JNIEnv *env, jclass cls, jstring path) {
}

JNIEXPORT void JNICALL Java_com_neusoft_bookengine_engine_BookEngine_setPageInfo(JNIEnv *env, jclass cls,
        jint chapterIndex, jint pageIndex, jboolean reset, jstring bookId, jstring key, jboolean probation,
        jstring probationUrl, jstring userId, jstring userName, jboolean changeCopyrightPage,
        jstring copyrightPath, jboolean autoTurn, jboolean recordForUser) {
}

JNIEXPORT jint JNICALL Java_com_neusoft_bookengine_engine_BookEngine_quitBook(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_neusoft_bookengine_engine_BookEngine_getOrientation(JNIEnv *env, jclass cls) {
    return 0;
}
