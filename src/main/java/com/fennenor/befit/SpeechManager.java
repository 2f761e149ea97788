/*
 * Speaks text through one shared TextToSpeech engine and reads or sets the volume of the music
 * stream it plays on. Creating the single instance starts a background SpeechInitTask, which fills
 * the static locale, pitch and rate and builds the engine; the engine's onInit callback applies
 * them and sets ready. Until ready is true, speak does nothing and isSpeaking returns false, so
 * text passed in that window is dropped. Volume is exchanged as a percentage of the stream
 * maximum.
 */
package com.fennenor.befit;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager implements TextToSpeech.OnInitListener {

    private SpeechManager(Context context) {

        // Returns at once; the engine is built on the new thread, so calls right after getInstance
        // may find ready still false.
        new Thread(new SpeechInitTask(this, context, this)).start();

    }

    public static synchronized SpeechManager getInstance(Context context) {

        if (instance == null) {
            instance = new SpeechManager(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onInit(int status) {

        // On failure ready stays false, leaving speak and isSpeaking inert for as long as this
        // instance lives.
        if (status != TextToSpeech.SUCCESS) {
            return;
        }

        tts.setLanguage(locale);
        tts.setPitch(pitch);
        tts.setSpeechRate(speechRate);

        ready = true;
    }

    public synchronized void speak(String text, SpeechQueueMode speechQueueMode) {

        if (ready) {

            // FLUSH keeps the default, which drops pending speech; ADD queues behind it.
            int queueMode = TextToSpeech.QUEUE_FLUSH;
            switch (speechQueueMode) {
                case FLUSH:
                    break;
                case ADD:
                    queueMode = TextToSpeech.QUEUE_ADD;
                    break;
            }

            // From Lollipop the speak overload takes a Bundle; older levels take a HashMap holding
            // the stream as a string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle params = new Bundle();
                params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, getAudioStream());
                tts.speak(text, queueMode, params, null);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(getAudioStream()));
                tts.speak(text, queueMode, params);
            }
        }
    }

    public boolean isSpeaking() {

        boolean value = false;

        if (ready) {
            value = tts.isSpeaking();
        }

        return value;
    }

    public int getAudioStream() {
        return AudioManager.STREAM_MUSIC;
    }

    public int getVolume(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(getAudioStream());
        int currentVolume = audioManager.getStreamVolume(getAudioStream());
        int result = 0;

        if (currentVolume != 0) {
            // Truncates; for example volume 7 of maximum 15 gives 700 / 15 = 46.67, returned as
            // 46.
            result = (int)(((double)(100 * currentVolume) / (double)maxVolume));
        }

        return result;
    }

    public void setVolume(Context context, int volumePercent) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(getAudioStream());

        if (volumePercent > 0) {
            // Integer division rounds down; for example 50 percent of a maximum of 15 sets 7. The
            // last argument 0 passes no flags, so no volume UI is shown.
            audioManager.setStreamVolume(getAudioStream(), maxVolume * volumePercent / 100, 0);
        } else {
            audioManager.setStreamVolume(getAudioStream(), 0, 0);
        }
    }

    public void setVolumePercent(Context context, int volumePercent) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(getAudioStream());
        int aimedVolume = 0;

        if (volumePercent > 0) {
            aimedVolume = maxVolume * volumePercent / 100;
        }

        audioManager.setStreamVolume(getAudioStream(), aimedVolume, 0);
    }

    /**
     * Returns the previous volume as a percentage, then mutes. The percentage is rounded up, so
     * that setVolumePercent, which rounds down, restores the same level.
     */
    public int muteAndGetVolume(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(getAudioStream());
        int currentVolume = audioManager.getStreamVolume(getAudioStream());
        int result = 0;

        if (currentVolume > 0) {
            // With 7 of 15 this gives ceil(46.67) = 47, and setVolumePercent computes 15 * 47 /
            // 100 = 7; the truncated 46 would give 6.
            result = (int)Math.ceil((double)(100 * currentVolume) / (double)maxVolume);
        }

        audioManager.setStreamVolume(getAudioStream(), 0, 0);
        return result;
    }

    Locale toLocale(String appLanguage) {

        Locale locale;

        // Every value, including unknown ones, maps to Locale.US.
        switch(appLanguage) {
            case "en_US":
                locale = Locale.US;
                break;
            default:
                locale = Locale.US;
        }

        return locale;
    }

    /**
     * Set by SpeechInitTask on its own thread; volatile, as it and ready are read on others.
     */
    static volatile TextToSpeech tts;

    /**
     * Written by SpeechInitTask before it creates the engine, and read in onInit.
     */
    static Locale locale;
    static float pitch;
    static float speechRate;

    private static SpeechManager instance;
    /**
     * Set only by a successful onInit and never reset; it gates every use of tts in speak and
     * isSpeaking.
     */
    private static volatile boolean ready;
}
