/*
 * Wraps a single cloud speech recognizer created with the application context. It configures the
 * recognizer before each recognition and forwards results to the RecognizerListener most recently
 * passed to getInstance. getInstance creates the recognizer on first use and swaps the listener on
 * every call. start applies setParam and begins listening, stop and cancel end it, and destroy
 * releases the recognizer and clears the instance so the next getInstance builds a new one. upload
 * sends a fixed user-word list to the recognizer's lexicon.
 */
package com.valravia.intelligent.debug.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.utils.Constant;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 讯飞语音识别
 */
public class IflytekVoiceApi {

    private static String TAG = IflytekVoiceApi.class.getSimpleName();
    private static IflytekVoiceApi instance;
    private SpeechRecognizer mIat;
    private RecognizerListener mRecognizerListener;
    private String mEngineType = "cloud";

    private String mLanguage;

    /**
     * The listener is replaced on every call, so only the last caller's listener receives results
     * from the next start.
     */
    public static IflytekVoiceApi getInstance(RecognizerListener listener) {
        if (instance == null) {
            // The language is always "mandarin" here, so setParam takes the Chinese branch and
            // uses mandarin as the accent.
            instance = new IflytekVoiceApi(ApplicationContext.getInstance(), "mandarin");
        }
        instance.mRecognizerListener = listener;
        return instance;
    }

    private IflytekVoiceApi(Context context, String language) {
        // Initialisation reports back asynchronously through mInitListener. A non-zero code shows
        // a toast but leaves mIat set.
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mLanguage = language;
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Toast.makeText(ApplicationContext.getInstance(), "语音初始化失败，错误码：" + code,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 设置识别参数
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置语音引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置语音识别结果为json格式
        mIat.setParameter("result_type", "json");

        if (mLanguage.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", mLanguage);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path",
                Constant.Path.DEFAULT_DATE_IFLYTEK + "/wavaudio.pcm");
        mIat.setParameter("asr_dwa", "0");
    }

    /**
     * 上传自定义词库
     */
    public boolean upload() {

        // Returns true only when updateLexicon returns 0. The result later reported to
        // lexiconListener is ignored.
        boolean ret = false;

        if (mIat != null) {
            String contents = "{\"userword\":[{\"name\":\"计算机词汇\",\"words\":[\"随机存储器\",\"只读存储器\",\"扩充数据输出\",\"局部总线\",\"压缩光盘\",\"十七寸显示器\"]},{\"name\":\"我的词汇\",\"words\":[\"槐花树老街\",\"王小贰\",\"发炎\",\"公事\"]}]}";
            // 识别参数设置
            mIat.setParameter("engine_type", "cloud");
            mIat.setParameter("text_encoding", "utf-8");
            int code = mIat.updateLexicon("userword", contents, lexiconListener);

            if (code == 0) {
                ret = true;
            }
        }

        return ret;
    }

    public boolean isListening() {
        boolean ret = false;

        if (mIat != null) {
            ret = mIat.isListening();
        }

        return ret;
    }

    public void start() {
        if (mIat != null) {
            System.out.println("start");
            // Parameters are reapplied before every start because setParam first clears all
            // parameters, including those set by upload.
            setParam();
            mIat.startListening(mRecognizerListener);
        }
    }

    public void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    public void cancel() {
        if (mIat != null) {
            mIat.cancel();
        }
    }

    public void destroy() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            // Clearing instance as well as mIat makes the next getInstance build a new recognizer,
            // instead of returning one on which every call does nothing.
            mIat = null;
            instance = null;
        }
    }

    /**
     * 上传联系人/词表监听器。
     */
    private LexiconListener lexiconListener = new LexiconListener() {

        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
        }
    };
}
