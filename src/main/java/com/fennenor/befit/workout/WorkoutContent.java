/*
 * Loads one exercise's media from ExerciseDatabaseHelper into three lists: videos with their
 * voice-over entries, preview screenshots, and preview speech texts. load fills these lists in
 * that order. Screenshots become Drawables only when requested, with their files resolved through
 * MediaFileStore. load only appends, so calling clear first keeps the indexes of the new exercise
 * starting at 0.
 */
package com.fennenor.befit.workout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.model.Description;
import com.fennenor.befit.model.ExerciseRecord;
import com.fennenor.befit.model.KeyValue;
import com.fennenor.befit.model.VersionedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkoutContent {
	
	/**
	 * Stays -1 until load runs; clear does not reset it.
	 */
	private long exerciseId = -1;
	private String title = null;
	/**
	 * Raw Lists: videos and screenshots hold MediaItem and speeches holds SpeechEntry, and readers
	 * cast on access.
	 */
	private final List videos = new ArrayList(); 
	private final List screenshots = new ArrayList(); 
	private final List speeches = new ArrayList();
	
	/**
	 * An out-of-range index gives null instead of an exception.
	 */
	private MediaItem screenshotAt(int index) {
		return ((index >= 0) && (index < screenshots.size())) ? (MediaItem)screenshots.get(index) : null;
	}
	
	public Drawable loadScreenshot(Context context, int index) {
		Drawable result = null;
		// An empty list and an out-of-range index both give null.
		if(screenshots.size() > 0) {
			MediaItem screen = screenshotAt(index);
			if(screen != null) {
				result = Drawable.createFromPath(MediaFileStore.getInstance(context).getFile(context, screen.path, MediaType.IMAGE).getPath());
			}
		}
		return result;
	}
	
	public MediaItem videoAt(int index) {
		return ((index >= 0) && (index < videos.size())) ? (MediaItem)videos.get(index) : null;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void load(Context context, int quality, long exerciseId) {
		this.exerciseId = exerciseId;
		// The later queries are keyed by name.exerciseId, whereas the field stores the id that was
		// passed in.
		VersionedName name = ExerciseDatabaseHelper.getInstance(context).getExerciseTitle(exerciseId);
		title = name.title;
		final List videoList = ExerciseDatabaseHelper.getInstance(context).getWorkoutVideoBreakpoints(name.exerciseId, quality);
		int videoNum = 0;
		for(Iterator i = videoList.iterator(); i.hasNext(); ) {
			ExerciseRecord rec = (ExerciseRecord)i.next();
			addVideo(rec.text, rec.subtitle, rec.path);
			// videoNum counts from 0, so videoAt(videoNum) finds the video just appended only if
			// the list was empty before load.
			MediaItem video = videoAt(videoNum);
			if(video != null) {
			    // Voice-overs are looked up by video position, not by quality.
			    final List voiceList = ExerciseDatabaseHelper.getInstance(context).getWorkoutVideoVoiceOvers(name.exerciseId, videoNum);
			    for(Iterator j = voiceList.iterator(); j.hasNext(); ) {
			        KeyValue pair = (KeyValue)j.next();
			        video.addEntry(pair.key, pair.value);
			    }
			    voiceList.clear();
			}
			videoNum++;
		}
		videoList.clear();
		final List imageList = ExerciseDatabaseHelper.getInstance(context).getWorkoutScreenshotFilesByNumber(name.exerciseId, quality);
		for(Iterator i = imageList.iterator(); i.hasNext(); ) {
		    // Each row is a model Tag holding the screenshot's path.
		    com.fennenor.befit.model.Tag screenshot = (com.fennenor.befit.model.Tag)i.next();
		    addScreenshot(screenshot.value);
		}
		imageList.clear();
		// Preview speeches depend only on the exercise id, not on the quality.
		final List speechList = ExerciseDatabaseHelper.getInstance(context).getWorkoutScreenshotVoiceOvers(name.exerciseId);
		for(Iterator i = speechList.iterator(); i.hasNext(); ) {
		    Description desc = (Description)i.next();
		    addSpeech(desc.value);
		}
		speechList.clear();
	}
		
	public void addScreenshot(String path)	{	
	    // Screenshots are created without an entry list, so addEntry on them does nothing.
	    screenshots.add(new MediaItem(null,null,path,false));
	}
	
	public void addVideo(String text, String subtitle, String path)	{	
	    videos.add(new MediaItem(text,subtitle,path,true));
	}
	
	public Drawable[] loadScreenshots(Context context)	{
		Drawable[] result = new Drawable[0];
		if(screenshots.size() > 0) {
			result = new Drawable[screenshots.size()];
			int i = 0;
			for(Iterator idx = screenshots.iterator(); idx.hasNext(); ) {
				MediaItem screen = (MediaItem)idx.next();
				// The result keeps list order, so index i matches screenshotAt(i).
				result[i] = Drawable.createFromPath(MediaFileStore.getInstance(context).getFile(context, screen.path, MediaType.IMAGE).getPath());
				i++;
			}
		}
		return result;
	}
	
	public void addSpeech(String speech)	{	
	    // Preview speech has no value; getSpeechTexts reads back only the text.
	    speeches.add(new SpeechEntry(speech, null));
	}
	
	public SpeechEntry[] getVideoSpeeches(int index) {
		// Empty for an unknown index or for a video without entries.
		SpeechEntry[] result = new SpeechEntry[0];
		MediaItem video = videoAt(index);
		if(video != null) {
			result = video.getEntries();
		}
		return result;
	}
	
	public String[] getSpeechTexts() {
		String[] result = new String[0];
		if(speeches.size() > 0) {
			result = new String[speeches.size()];
			int i = 0;
			for(Iterator idx = speeches.iterator(); idx.hasNext(); ) {
				SpeechEntry speech = (SpeechEntry)idx.next();
				result[i] = speech.text;
				i++;
			}
		}
		return result;
	}
	
	public int getVideoCount() {
		return videos.size();
	}
	
	/**
	 * Clears each item's entries before the lists themselves; title and exerciseId keep their
	 * values.
	 */
	public void clear() {
		for (Iterator i = videos.iterator(); i.hasNext(); ) {
			MediaItem video = (MediaItem) i.next();
			video.clearEntries();
		}
		videos.clear();
		for (Iterator i = screenshots.iterator(); i.hasNext(); ) {
			MediaItem screen = (MediaItem) i.next();
			screen.clearEntries();
		}
		screenshots.clear();
		speeches.clear();
	}

}
