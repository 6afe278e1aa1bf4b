package com.sydanex.ambrish.helper;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.sydanex.ambrish.listeners.OnSpeakingFinish;

import java.util.HashMap;
import java.util.Locale;

/**
 * Reads one text aloud with its own TextToSpeech engine. speak() may be called before the engine
 * is ready; the request is then kept and carried out in onInit.
 */
public class SpeakThis {

    private static final String UTTERANCE_ID = "speak_this";

    private static OnSpeakingFinish onSpeakingFinish;

    private TextToSpeech tts;
    private String text;
    private boolean ready = false;
    private boolean pending = false;
    private volatile boolean stopped = false;

    public SpeakThis(String text, Context context) {
        this.text = text;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    onEngineReady();
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                notifyFinish();
            }

            @Override
            public void onError(String utteranceId) {
                notifyFinish();
            }
        });
    }

    /**
     * The listener is shared by all instances; each call replaces the previous one.
     */
    public static void setOnSpeakingFinish(OnSpeakingFinish listener) {
        onSpeakingFinish = listener;
    }

    public synchronized void speak() {
        if (stopped) {
            return;
        }
        if (ready) {
            speakNow();
        } else {
            pending = true;
        }
    }

    /**
     * Stops reading and releases the engine. The instance cannot speak afterwards.
     */
    public synchronized void stopSpeak() {
        stopped = true;
        pending = false;
        tts.stop();
        tts.shutdown();
    }

    private synchronized void onEngineReady() {
        if (stopped) {
            return;
        }
        ready = true;
        Locale locale = new Locale("en", "IN");
        if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
            tts.setLanguage(locale);
        }
        if (pending) {
            pending = false;
            speakNow();
        }
    }

    private void speakNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        } else {
            // The four-argument speak needs API 21; older devices pass the id in the params map.
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * A stopped instance reports nothing: the shared listener may by then belong to another text.
     */
    private void notifyFinish() {
        if (stopped) {
            return;
        }
        OnSpeakingFinish listener = onSpeakingFinish;
        if (listener != null) {
            listener.onSpeakingFinish();
        }
    }
}
