package com.valravia.intelligent.debug.api;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the voice screen's answers through the platform's text-to-speech engine. An answer
 * given before the engine is ready is spoken once it is.
 */
public class IflytekTTSApi implements TextToSpeech.OnInitListener {

    private TextToSpeech mTts;
    private boolean mReady;
    private String mPending;

    public IflytekTTSApi(Context context) {
        mTts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        mReady = status == TextToSpeech.SUCCESS;
        if (mReady && mPending != null) {
            start(mPending);
            mPending = null;
        }
    }

    /**
     * Speaks the text, cutting off any answer still being spoken.
     */
    public void start(String text) {
        if (mReady) {
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "answer");
        } else {
            mPending = text;
        }
    }

    /**
     * Shuts the engine down when the voice screen closes.
     */
    public void destroy() {
        mTts.shutdown();
    }
}
