/*
 * ffmpeg: the native side of com.valravia.intelligent.ffmpeg.FFmpegUtils, on FFmpeg's libraries.
 * DecodeInit opens a stream (an NVR's RTSP URL or a file), decodes its video and hands each frame
 * to FFmpegUtils.callback as RGB565 until DecodeRelease (which may be called from inside the
 * callback) or the end of the stream. StartSaveAvi/StopSaveAvi copy the stream's packets into an
 * AVI file meanwhile; Pause holds the decoding; ChangeVideo copies one file into another container.
 */
#include <jni.h>
#include <pthread.h>
#include <unistd.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

static volatile int stopping;
static volatile int paused;

/* The open stream and the recording, shared with StartSaveAvi/StopSaveAvi under rec_lock. */
static pthread_mutex_t rec_lock = PTHREAD_MUTEX_INITIALIZER;
static AVStream *in_stream;
static AVFormatContext *rec;
static int rec_started;
static int64_t rec_frames;

static int interrupted(void *opaque)
{
    return stopping;
}

/* The stream's frame rate, as the recording's time base counts frames. */
static AVRational frame_rate(AVStream *st)
{
    AVRational r = st->avg_frame_rate.num ? st->avg_frame_rate : st->r_frame_rate;
    return r.num ? r : (AVRational){25, 1};
}

/* Opens a file of the format its name gives, with one stream copied from src; NULL on failure. */
static AVFormatContext *open_copy(const char *name, AVStream *src, AVRational tb)
{
    AVFormatContext *out = NULL;
    if (avformat_alloc_output_context2(&out, NULL, NULL, name) < 0) {
        return NULL;
    }
    AVStream *st = avformat_new_stream(out, NULL);
    avcodec_parameters_copy(st->codecpar, src->codecpar);
    st->codecpar->codec_tag = 0;
    st->time_base = tb;
    if (avio_open(&out->pb, name, AVIO_FLAG_WRITE) < 0 || avformat_write_header(out, NULL) < 0) {
        avio_closep(&out->pb);
        avformat_free_context(out);
        return NULL;
    }
    return out;
}

static void close_copy(AVFormatContext *out)
{
    av_write_trailer(out);
    avio_closep(&out->pb);
    avformat_free_context(out);
}

/* Writes a video packet into the recording, from its first key frame on. */
static void record(AVPacket *pkt)
{
    pthread_mutex_lock(&rec_lock);
    if (rec != NULL && (rec_started || (pkt->flags & AV_PKT_FLAG_KEY))) {
        rec_started = 1;
        AVPacket *copy = av_packet_clone(pkt);
        copy->stream_index = 0;
        copy->pts = copy->dts = rec_frames++;
        copy->duration = 1;
        av_packet_rescale_ts(copy, av_inv_q(frame_rate(in_stream)), rec->streams[0]->time_base);
        av_interleaved_write_frame(rec, copy);
        av_packet_free(&copy);
    }
    pthread_mutex_unlock(&rec_lock);
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_DecodeInit(JNIEnv *env,
        jclass cls, jstring jurl)
{
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jmethodID callback = (*env)->GetMethodID(env, cls, "callback", "([BII)V");
    jobject receiver = (*env)->NewObject(env, cls, ctor);
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    AVFormatContext *fmt = avformat_alloc_context();
    AVCodecContext *dec = NULL;
    int vi = -1;
    stopping = 0;
    paused = 0;
    fmt->interrupt_callback.callback = interrupted;
    int ok = avformat_open_input(&fmt, url, NULL, NULL) == 0;
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    if (ok && avformat_find_stream_info(fmt, NULL) >= 0) {
        const AVCodec *codec = NULL;
        vi = av_find_best_stream(fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0);
        if (vi >= 0) {
            dec = avcodec_alloc_context3(codec);
            avcodec_parameters_to_context(dec, fmt->streams[vi]->codecpar);
            if (avcodec_open2(dec, codec, NULL) < 0) {
                avcodec_free_context(&dec);
            }
        }
    }
    if (dec == NULL) {
        if (ok) {
            avformat_close_input(&fmt);
        } else {
            avformat_free_context(fmt);
        }
        return -1;
    }
    pthread_mutex_lock(&rec_lock);
    in_stream = fmt->streams[vi];
    pthread_mutex_unlock(&rec_lock);

    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    struct SwsContext *sws = NULL;
    uint8_t *rgb = NULL;
    int rgb_size = 0;
    while (!stopping && av_read_frame(fmt, pkt) >= 0) {
        while (paused && !stopping) {
            usleep(10000);
        }
        if (pkt->stream_index == vi) {
            record(pkt);
            if (avcodec_send_packet(dec, pkt) >= 0) {
                while (!stopping && avcodec_receive_frame(dec, frame) == 0) {
                    int w = frame->width, h = frame->height;
                    sws = sws_getCachedContext(sws, w, h, frame->format, w, h, AV_PIX_FMT_RGB565LE,
                            SWS_BILINEAR, NULL, NULL, NULL);
                    if (rgb_size != w * h * 2) {
                        rgb_size = w * h * 2;
                        rgb = av_realloc(rgb, rgb_size);
                    }
                    uint8_t *planes[1] = {rgb};
                    int strides[1] = {w * 2};
                    sws_scale(sws, (const uint8_t *const *)frame->data, frame->linesize, 0, h, planes, strides);
                    jbyteArray out = (*env)->NewByteArray(env, rgb_size);
                    (*env)->SetByteArrayRegion(env, out, 0, rgb_size, (const jbyte *)rgb);
                    (*env)->CallVoidMethod(env, receiver, callback, out, w, h);
                    if ((*env)->ExceptionCheck(env)) {
                        (*env)->ExceptionDescribe(env);
                        (*env)->ExceptionClear(env);
                    }
                    (*env)->DeleteLocalRef(env, out);
                }
            }
        }
        av_packet_unref(pkt);
    }

    pthread_mutex_lock(&rec_lock);
    if (rec != NULL) {
        close_copy(rec);
        rec = NULL;
    }
    in_stream = NULL;
    pthread_mutex_unlock(&rec_lock);
    av_free(rgb);
    sws_freeContext(sws);
    av_frame_free(&frame);
    av_packet_free(&pkt);
    avcodec_free_context(&dec);
    avformat_close_input(&fmt);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_DecodeRelease(JNIEnv *env,
        jclass cls)
{
    stopping = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_Pause(JNIEnv *env, jclass cls,
        jint m)
{
    paused = m;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_StartSaveAvi(JNIEnv *env,
        jclass cls, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    int result = -1;
    pthread_mutex_lock(&rec_lock);
    if (in_stream != NULL && rec == NULL) {
        rec = open_copy(name, in_stream, av_inv_q(frame_rate(in_stream)));
        rec_started = 0;
        rec_frames = 0;
        result = rec != NULL ? 0 : -1;
    }
    pthread_mutex_unlock(&rec_lock);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_StopSaveAvi(JNIEnv *env,
        jclass cls)
{
    pthread_mutex_lock(&rec_lock);
    int result = rec != NULL ? 0 : -1;
    if (rec != NULL) {
        close_copy(rec);
        rec = NULL;
    }
    pthread_mutex_unlock(&rec_lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_valravia_intelligent_ffmpeg_FFmpegUtils_ChangeVideo(JNIEnv *env,
        jclass cls, jstring jold, jstring jnew)
{
    const char *old_name = (*env)->GetStringUTFChars(env, jold, NULL);
    const char *new_name = (*env)->GetStringUTFChars(env, jnew, NULL);
    AVFormatContext *in = NULL, *out = NULL;
    int vi = -1;
    if (avformat_open_input(&in, old_name, NULL, NULL) == 0) {
        if (avformat_find_stream_info(in, NULL) >= 0
                && (vi = av_find_best_stream(in, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0)) >= 0) {
            out = open_copy(new_name, in->streams[vi], in->streams[vi]->time_base);
        }
        if (out != NULL) {
            AVPacket *pkt = av_packet_alloc();
            while (av_read_frame(in, pkt) >= 0) {
                if (pkt->stream_index == vi) {
                    pkt->stream_index = 0;
                    if (pkt->pts == AV_NOPTS_VALUE) {
                        pkt->pts = pkt->dts;
                    }
                    av_packet_rescale_ts(pkt, in->streams[vi]->time_base, out->streams[0]->time_base);
                    av_interleaved_write_frame(out, pkt);
                }
                av_packet_unref(pkt);
            }
            av_packet_free(&pkt);
            close_copy(out);
        }
        avformat_close_input(&in);
    }
    (*env)->ReleaseStringUTFChars(env, jold, old_name);
    (*env)->ReleaseStringUTFChars(env, jnew, new_name);
    return out != NULL ? 0 : -1;
}
