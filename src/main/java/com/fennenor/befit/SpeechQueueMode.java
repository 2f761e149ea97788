/*
 * Tells SpeechManager.speak whether new text replaces pending speech (FLUSH) or waits behind it
 * (ADD).
 */
package com.fennenor.befit;

public enum SpeechQueueMode {
    FLUSH,
    ADD,
    ;
}
