/*
 * Immutable pair of a spoken text and a string value attached to it.
 */
package com.fennenor.befit.workout;

public class SpeechEntry {
	public final String text;
	public final String value;
	
	public SpeechEntry(String text, String value) {
		this.text = text;
		this.value = value;
	}
}
