package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the speech SDK's cloud SpeechRecognizer. There is no microphone or speech service
 * here: what it hears is the UTF-8 text file named by the system property {@value #MIC_PROPERTY}
 * (no property, no file or no words = silence). Each line of the file is one sentence, its
 * words (each with the blanks after it) the word slots of its result; a session reports the begin of speech, the end of speech, then one
 * JSON result per sentence (the last with isLast). Silence ends the session after the "vad_bos"
 * milliseconds with error 10118. Callbacks come on the main thread.
 */
public class SpeechRecognizer {

    public static final String MIC_PROPERTY = "iflytek.mic";

    /** "You said nothing": no speech before the front silence timeout. */
    public static final int ERROR_NO_SPEECH = 10118;

    /** A word with the blanks after it, so that the words joined give the line back. */
    private static final Pattern WORD = Pattern.compile("\\S+\\s*");

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable ending;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /**
     * "params" with null clears every parameter; a null value removes one.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * The words are taken as they are (the stand-in hears text, so it needs no hints) and the
     * listener is told so on the main thread.
     */
    public int updateLexicon(final String lexiconId, String contents, final LexiconListener lexiconListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lexiconListener != null) {
                    lexiconListener.onLexiconUpdated(lexiconId, null);
                }
            }
        });
        return 0;
    }

    public boolean isListening() {
        return ending != null;
    }

    public int startListening(final RecognizerListener l) {
        cancel();
        final List<List<String>> sentences = hear();
        ending = new Runnable() {
            @Override
            public void run() {
                ending = null;
                if (sentences.isEmpty()) {
                    l.onError(new SpeechError(ERROR_NO_SPEECH));
                    return;
                }
                l.onEndOfSpeech();
                for (int i = 0; i < sentences.size(); i++) {
                    boolean last = i == sentences.size() - 1;
                    l.onResult(new RecognizerResult(toJson(i + 1, last, sentences.get(i))), last);
                }
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
                if (!sentences.isEmpty()) {
                    l.onVolumeChanged(10, new byte[0]);
                }
            }
        });
        if (sentences.isEmpty()) {
            handler.postDelayed(ending, parseLong(params.get("vad_bos"), 5000));
        } else {
            handler.post(ending);
        }
        return 0;
    }

    /**
     * Stops hearing: what was heard so far is recognised now.
     */
    public void stopListening() {
        if (ending != null) {
            handler.removeCallbacks(ending);
            handler.post(ending);
        }
    }

    /**
     * Drops the session without a result.
     */
    public void cancel() {
        if (ending != null) {
            handler.removeCallbacks(ending);
            ending = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static List<List<String>> hear() {
        List<List<String>> sentences = new ArrayList<List<String>>();
        String file = System.getProperty(MIC_PROPERTY);
        if (file == null) {
            return sentences;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                List<String> words = new ArrayList<String>();
                Matcher m = WORD.matcher(line.trim());
                while (m.find()) {
                    words.add(m.group());
                }
                if (!words.isEmpty()) {
                    sentences.add(words);
                }
            }
        } catch (IOException e) {
            // no file: nothing was said
        }
        return sentences;
    }

    private static String toJson(int sn, boolean last, List<String> words) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : words) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", w));
                ws.put(new JSONObject().put("cw", cw));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
