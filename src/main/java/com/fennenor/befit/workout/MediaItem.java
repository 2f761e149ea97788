/*
 * Holds one media file path with its display text and subtitle, plus an optional list of speech
 * entries. Whether entries are kept is fixed in the constructor: without a list, addEntry and
 * clearEntries do nothing and getEntries returns an empty array.
 */
package com.fennenor.befit.workout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaItem {
    
	public final String text;
	public final String subtitle;
	public final String path;
	private final List entries;
	
	public MediaItem(String text, String subtitle, String path, boolean hasEntries) {
		this.text = text;
		this.subtitle = subtitle;
		this.path = path;
		if(hasEntries) {
			entries = new ArrayList();
		} else {
			entries = null;
		}
	}
	
	public void addEntry(String text, String value) {
		if(entries != null) {
			entries.add(new SpeechEntry(text, value));
		}
	}
	
	public SpeechEntry[] getEntries() {
		// Returns an empty array, never null, when entries are absent or none were added;
		// otherwise returns a new array in insertion order.
		SpeechEntry[] result = new SpeechEntry[0];
		if((entries != null) && (entries.size() > 0)) {
			result = new SpeechEntry[entries.size()];
			int i = 0;
			for(Iterator idx = entries.iterator(); idx.hasNext(); ) {
				result[i] = (SpeechEntry)idx.next();
				i++;
			}
		}
		return result;
	}
	
	public void clearEntries() {
		if(entries != null) {
			entries.clear();
		}
	}
}
