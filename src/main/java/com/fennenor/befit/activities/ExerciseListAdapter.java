/*
 * Backs the workout's exercise list. On construction it creates and initializes the activity's
 * download manager with itself as the listener, then adds one ExerciseItem for each exercise id
 * that has database details. Rows build their own views through the ExerciseRow interface. When
 * downloads finish the list is redrawn so rows can load newly stored images, and stopDownloading
 * stops the manager and clears the activity's reference to it.
 */
package com.fennenor.befit.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.download.DownloadListener;
import com.fennenor.befit.download.DownloadManager;
import com.fennenor.befit.model.Asset;

/** Adapter to list the exercises of a workout. */
class ExerciseListAdapter extends ArrayAdapter implements DownloadListener {
    /** inflater for use with the adapter */
    private LayoutInflater inflater;
    final WorkoutActivity activity;
    /** Creates a new ExerciseListAdapter. */
    public ExerciseListAdapter(final WorkoutActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // The manager is created before any row is drawn so the image loader can queue missing
        // images; while this field is null the loader queues nothing.
        activity.downloadManager = new DownloadManager(this, context);
        activity.downloadManager.initialize();
        // add the file items to the list. each file item is an ExerciseItem.
        long[] ids = activity.dataFragment.getExerciseIds();
        // Numbers count only exercises found in the database: ids 7, 9 and 12 with no detail for 9
        // give rows numbered 1 and 2.
        int position = 1;
        for (long id: ids) {
            Asset item = ExerciseDatabaseHelper.getInstance(activity.getApplicationContext()).getExerciseDetail(id);
            if (item != null) {
                add(new ExerciseItem(this, id, String.valueOf(position++), item.title));
            }
        }
    }

    /** Stop (cancel) downloading. */
    public void stopDownloading() {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().workoutActivity, "stopDownloadingIfRunning");
        if (activity.downloadManager != null) {
            activity.downloadManager.stop();
        }
        // With the reference null, later image loads skip queuing.
        activity.downloadManager = null;
    }

    @Override
    public void onDownloadsFinished(String[] completed) {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().workoutActivity, "oneDone");
        if (activity.exercisesAdapter != null) {
            activity.exercisesAdapter.notifyDataSetChanged(); // update the list adapter
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((ExerciseRow) getItem(position)).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ((ExerciseRow) getItem(position)).getView(inflater, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return ExerciseViewType.values().length;
    }
}
