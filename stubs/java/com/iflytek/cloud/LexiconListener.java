package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's LexiconListener: told when a user word list has been taken
 * (error null on success).
 */
public interface LexiconListener {

    void onLexiconUpdated(String lexiconId, SpeechError error);
}
