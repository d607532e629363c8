package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the speech SDK's RecognizerListener: the events of one listening session.
 */
public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
