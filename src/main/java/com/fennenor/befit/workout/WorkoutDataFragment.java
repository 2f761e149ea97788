/*
 * Retained fragment that receives a workout's exercise ids, total duration, exercise count and
 * per-exercise remaining times through its arguments bundle, and builds a WorkoutData loader from
 * them in onCreate, passing itself along. Most queries forward to the loader and return a default
 * (false, 0, null, an empty string or an empty array) when no loader exists, as before onCreate or
 * after onDestroy. It requires its host activity to implement DataCallbacks.
 */
package com.fennenor.befit.workout;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

public class WorkoutDataFragment extends Fragment implements WorkoutCallbacks {

	private static final String TAG = "Debug_DataFragment";
	private int duration;
	private int exerciseCount;
	private int[] remainingTimes;

	private DataCallbacks callbacks = null;
	private WorkoutData loader = null;
	private long[] exerciseIds;

	private boolean loading = false;

	public static WorkoutDataFragment newInstance(long[] ids, final int duration,
			final int count, final int[] times) {
		Log.d(TAG, "newInstance");
		final WorkoutDataFragment instance = new WorkoutDataFragment();
		final Bundle bundle = new Bundle();
		// onCreate reads the keys a to d back, so both places must use the same keys.
		bundle.putLongArray("a", ids);
		bundle.putInt("b", duration);
		bundle.putInt("c", count);
		bundle.putIntArray("d", times);
		instance.setArguments(bundle);
		return instance;
	}

	public WorkoutDataFragment() {
		super();
		Log.d(TAG, "DataFragment");
	}

	public void loadNow(boolean justCurrent, boolean next) {
		Log.d(TAG, "loadNow");
		// loading is true only during the synchronous loadDataNow call, and nothing in this class
		// reads it.
		loading = true;
		if (loader != null)
			loader.loadDataNow(getActivity(), justCurrent, next);
		loading = false;
	}

	public boolean isNextReady() {
		Log.d(TAG, "isNextReady");
		boolean result = false;
		if (loader != null)
			result = loader.isNextReady();
		return result;
	}

	public SpeechEntry[] getVideoPlaySpeech(int index) {
		Log.d(TAG, "getVideoPlaySpeech");
		SpeechEntry[] result = new SpeechEntry[0];
		if (loader != null) {
			result = loader.getVideoPlaySpeech(index);
		}
		return result;
	}

	public String getVideoFileName(int index) {
		String result = null;
		Log.d(TAG, "getVideoFileName");
		if (loader != null) {
			result = loader.getVideoFileName(index);
		}
		return result;
	}

	public boolean isFirstExercise() {
		Log.d(TAG, "isFirstExercise");
		boolean result = false;
		if (loader != null) {
			result = loader
					.isFirstExercise();
		}
		return result;
	}

	public boolean isSecondExercise() {
		Log.d(TAG, "isSecondExercise");
		boolean result = false;
		if (loader != null) {
			result = loader
					.isSecondExercise();
		}
		return result;
	}

	public boolean isLastExercise() {
		Log.d(TAG, "isLastExercise");
		boolean result = false;
		if (loader != null) {
			result = loader
					.isLastExercise();
		}
		return result;
	}

	public boolean isLastIndex() {
		boolean result = false;
		if (loader != null) {
			result = loader.isLastIndex();
		}
		return result;
	}

	public boolean isFirstIndex() {
		boolean result = false;
		if (loader != null) {
			result = loader.isFirstIndex();
		}
		return result;
	}

	public int getTimeLeftAtExercise() {
		int result = 0;
		if (loader != null) {
			// Indexed by the loader's current exercise index, so remainingTimes needs an entry for
			// every exercise; a shorter array throws ArrayIndexOutOfBoundsException.
			result = remainingTimes[loader.getIndex()];
		}
		return result;
	}
	
	public String[] getPreviewSpeech() {
		Log.d(TAG, "getPreviewSpeech");
		String[] result = new String[0];
		if (loader != null) {
			result = loader.getPreviewSpeech();
		}
		return result;
	}

	public String getFullTitle() {
		Log.d(TAG, "getFullTitle");
		String result = "";
		if (loader != null) {
			result = loader.getFullTitle();
		}
		return result;
	}

	public String getDurationText() {
		// A duration of 30 gives "T 30 min".
		return "T" + " " + String.valueOf(duration) + " " + "min";
	}

	public int getExerciseCount() {
		return exerciseCount;
	}

	public Drawable getFirstScreenshot() {
		Log.d(TAG, "getFirstScreenshot");
		Drawable result = null;
		if (loader != null) {
			result = loader
					.getFirstPreviewScreenshot(getActivity());
		}
		return result;
	}

	public Drawable[] getScreenshots() {
		Log.d(TAG, "getScreenshots");
		Drawable[] result = new Drawable[0];
		if (loader != null) {
			result = loader.getPreviewScreenshots(getActivity());
		}
		return result;
	}

	public int getVideosSize() {
		Log.d(TAG, "getVideosSize");
		int result = 0;
		if (loader != null) {
			result = loader.getVideosSize();
		}
		return result;
	}

	public int getCurrentIndex() {
		Log.d(TAG, "getCurrentIndex");
		int result = 0;
		if (loader != null) {
			result = loader.getIndex();
		}
		return result;
	}

	@Override
	public void onAttach(final Activity activity) {
		Log.d(TAG, "onAttach");
		super.onAttach(activity);
		try {
			// A host activity that does not implement DataCallbacks makes the attach fail with a
			// ClassCastException.
			callbacks = (DataCallbacks) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(
					"Parent must implement Callbacks of child.");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		exerciseIds = getArguments().getLongArray("a");
		duration = getArguments().getInt("b");
		exerciseCount = getArguments().getInt("c");
		remainingTimes = getArguments().getIntArray("d");

		// Built after the arguments are read, because it needs exerciseIds.
		loader = new WorkoutData(getActivity(), this, exerciseIds);

		// Retained, so onCreate runs once and the loader and its data survive configuration
		// changes.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (loader != null) {
			// unload runs before the reference is dropped; after that, every forwarding query
			// returns its default.
			loader.unload();
		}
		loader = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");
		callbacks = null;
		super.onDetach();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}

	public long[] getExerciseIds() {
		return exerciseIds;
	}

}
