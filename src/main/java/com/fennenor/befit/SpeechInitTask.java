/*
 * Prepares text-to-speech off the calling thread: reads the stored speech language, sets the
 * shared locale, pitch and speech rate on SpeechManager, then creates the engine, whose init
 * result reaches speechManager.onInit.
 */
package com.fennenor.befit;

import android.content.Context;
import android.speech.tts.TextToSpeech;

class SpeechInitTask implements Runnable {

    SpeechInitTask(SpeechManager owner_, Context context_, SpeechManager speechManager_) {
        owner = owner_;
        context = context_;
        speechManager = speechManager_;
    }

    @Override
    public void run() {

        String appLanguage = PreferenceStore.getInstance(context).getString(AppSettings.getInstance().speechLanguageSetting);

        SpeechManager.locale = owner.toLocale(appLanguage);
        // Set before the engine is created, because onInit applies these values.
        SpeechManager.pitch = 1f;
        SpeechManager.speechRate = 1f;

        SpeechManager.tts = new TextToSpeech(context, speechManager);
    }

    final SpeechManager owner;
    final Context context;
    final SpeechManager speechManager;
}
