/*
 * mycurl: the native side of com.valravia.intelligent.curl.CurlUtils. Post sends the request
 * body to the mainframe with an HTTPS POST through libcurl and hands back libcurl's result code
 * and the reply body as a CurlResData.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>

struct reply {
    char *data;
    size_t len;
};

/* Appends each received chunk to the reply. */
static size_t on_data(char *ptr, size_t size, size_t nmemb, void *userdata)
{
    struct reply *r = userdata;
    size_t n = size * nmemb;
    char *grown = realloc(r->data, r->len + n);
    if (grown == NULL) {
        return 0;
    }
    memcpy(grown + r->len, ptr, n);
    r->data = grown;
    r->len += n;
    return n;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

JNIEXPORT jobject JNICALL Java_com_valravia_intelligent_curl_CurlUtils_Post(JNIEnv *env, jclass cls,
        jstring url, jbyteArray body, jint len)
{
    const char *curl_url = (*env)->GetStringUTFChars(env, url, NULL);
    jbyte *bytes = (*env)->GetByteArrayElements(env, body, NULL);
    struct reply r = { NULL, 0 };
    CURLcode res = CURLE_FAILED_INIT;
    CURL *curl = curl_easy_init();

    if (curl != NULL) {
        curl_easy_setopt(curl, CURLOPT_URL, curl_url);
        curl_easy_setopt(curl, CURLOPT_POSTFIELDS, (char *) bytes);
        curl_easy_setopt(curl, CURLOPT_POSTFIELDSIZE, (long) len);
        /* The mainframe is a LAN device at a typed address with a self-signed certificate. */
        curl_easy_setopt(curl, CURLOPT_SSL_VERIFYPEER, 0L);
        curl_easy_setopt(curl, CURLOPT_SSL_VERIFYHOST, 0L);
        curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 10L);
        curl_easy_setopt(curl, CURLOPT_TIMEOUT, 30L);
        curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
        curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, on_data);
        curl_easy_setopt(curl, CURLOPT_WRITEDATA, &r);
        res = curl_easy_perform(curl);
        curl_easy_cleanup(curl);
    }
    (*env)->ReleaseByteArrayElements(env, body, bytes, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, url, curl_url);

    jbyteArray data = (*env)->NewByteArray(env, (jsize) r.len);
    if (r.len > 0) {
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) r.len, (const jbyte *) r.data);
    }
    free(r.data);

    jclass resClass = (*env)->FindClass(env, "com/valravia/intelligent/curl/CurlResData");
    jmethodID ctor = (*env)->GetMethodID(env, resClass, "<init>", "(I[B)V");
    return (*env)->NewObject(env, resClass, ctor, (jint) res, data);
}
