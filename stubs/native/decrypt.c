/*
 * Stand-in for the vendor's licensed mainframe cipher (libdecrypt), the native side of
 * com.valravia.intelligent.decrypt.DecryptUtil. Encrypt and Decrypt pass the bytes through
 * unchanged, the cipher the mainframe stand-in also speaks; Register always refuses the licence
 * key.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_valravia_intelligent_decrypt_DecryptUtil_Encrypt(JNIEnv *env, jclass cls,
        jbyteArray in, jint len)
{
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    return out;
}

/* The plain text is UTF-8 (the app sends and reads JSON), so it is decoded as such. */
JNIEXPORT jstring JNICALL Java_com_valravia_intelligent_decrypt_DecryptUtil_Decrypt(JNIEnv *env, jclass cls,
        jbyteArray in, jint len)
{
    jbyteArray plain = Java_com_valravia_intelligent_decrypt_DecryptUtil_Encrypt(env, cls, in, len);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, stringClass, ctor, plain, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_decrypt_DecryptUtil_Register(JNIEnv *env, jclass cls,
        jstring key)
{
    return 1;
}
