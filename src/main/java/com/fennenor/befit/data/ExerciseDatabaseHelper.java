/*
 * Stores and reads an exercise catalogue in a local SQLite file through Android's
 * SQLiteOpenHelper. onCreate builds seven tables on first open: exercises, workout videos, video
 * voice-overs, UI screenshots, workout screenshots, screenshot voice-overs, and an application
 * table of key plus five string parameters. saveWorkoutData writes batches into the first six
 * tables with INSERT OR REPLACE, using the unique indexes as conflict keys, and
 * markExercisesObsolete flags exercises that the exercise readers then skip. The readers filter by
 * exercise id, quality, side or category, copy the selected columns by index into small model
 * objects and return them, while every public method opens the database through the overridden
 * getters and closes it before returning.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fennenor.befit.model.Asset;
import com.fennenor.befit.model.Category;
import com.fennenor.befit.model.WorkoutScreenshotFile;
import com.fennenor.befit.model.CategoryExercise;
import com.fennenor.befit.model.Description;
import com.fennenor.befit.model.ElapsedTime;
import com.fennenor.befit.model.ExerciseEntity;
import com.fennenor.befit.model.ExerciseRecord;
import com.fennenor.befit.model.FileEntry;
import com.fennenor.befit.model.Genre;
import com.fennenor.befit.model.WorkoutVideoEntity;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.IntensityEntry;
import com.fennenor.befit.model.KeyValue;
import com.fennenor.befit.model.Label;
import com.fennenor.befit.model.WorkoutImageFile;
import com.fennenor.befit.model.WorkoutActionName;
import com.fennenor.befit.model.PathList;
import com.fennenor.befit.model.Range;
import com.fennenor.befit.model.WorkoutPlayItem;
import com.fennenor.befit.model.Tag;
import com.fennenor.befit.model.Title;
import com.fennenor.befit.model.UiScreenshotSummary;
import com.fennenor.befit.model.VersionedName;
import com.fennenor.befit.model.VideoEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * One helper serves the whole process: the constructor is private and getInstance hands out a
 * single object. Each public reader and writer gets the database, does its work and calls close()
 * before returning. Getting the database takes a reference that close() gives back, so one call's
 * close() never closes the database under another thread's call.
 */
public class ExerciseDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The helper creates the file under this name in the app's database directory.
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file to decide
     * whether onUpgrade runs.
     */
    private static final String DATABASE_NAME = "Database.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Set once by getInstance under the class lock. Every public method reaches the database
     * through this field rather than this, which is the same object once getInstance has run.
     */
    private static ExerciseDatabaseHelper instance;

    /**
     * Projection for getExercises. The readers fetch columns by position, so index 0 must stay
     * exercise_id (read as long), then title, timestamp and workedout in the order the FileEntry
     * constructor takes them.
     */
    private static final String[] exerciseListColumns = {"exercise_id", "title", "timestamp", "workedout"};
    /**
     * Projection for getUiScreenshot: url, file and size at indexes 0 to 2, passed in that order
     * to IntensityEntry.
     */
    private static final String[] uiScreenshotColumns = {"url", "file", "size"};

    /**
     * Projection for getExerciseDetail. Index order feeds the Asset constructor: title, short
     * title, category id, position id.
     */
    private static final String[] exerciseDetailColumns = {"title", "short_title" , "category_id", "position_id"};
    /**
     * Projection for getUiScreenshotSummary, same three columns as uiScreenshotColumns in the same
     * order.
     */
    private static final String[] uiScreenshotSummaryColumns = {"url", "file", "size"};
    /**
     * Projection for getExerciseStatuses. Both columns are read with getLong, giving the id and
     * the 0 or 1 obsolete flag.
     */
    private static final String[] exerciseStatusColumns = {"exercise_id", "obsolete"};
    /**
     * Single-column projections used by the three list-of-ids readers: getUiScreenshotFiles,
     * getWorkoutVideoFileList and getWorkoutScreenshotFileList.
     */
    private static final String[] uiScreenshotFileColumns = {"file"};
    private static final String[] workoutVideoFileListColumns = {"file"};
    private static final String[] workoutScreenshotFileListColumns = {"file"};

    /**
     * hasApplication only counts matching rows, so one column is enough.
     */
    private static final String[] applicationIdColumns = {"parameter_id"};
    /**
     * Projections for getWorkoutVideos and getWorkoutScreenshots. Both read url, file and size by
     * index 0 to 2.
     */
    private static final String[] workoutVideoColumns = {"url", "file", "size"};
    private static final String[] workoutScreenshotColumns = {"url", "file", "size"};
    /**
     * Projection for getExercisesByCategory: id as long at index 0, then category, type and
     * position as strings.
     */
    private static final String[] exerciseCategoryColumns = {"exercise_id", "category_id", "type_id", "position_id"};

    /**
     * Projection for getExerciseIdsByCategory, read with getLong into ElapsedTime.
     */
    private static final String[] exerciseIdColumns = {"exercise_id"};
    private static final String[] fileColumns = {"file"};
    /**
     * File projections for getWorkoutScreenshotFiles and getWorkoutVideoFiles.
     */
    private static final String[] workoutScreenshotFileByQualityColumns = {"file"};
    private static final String[] workoutVideoFileColumns = {"file"};
    /**
     * Projection for getParameters. The five columns go into a five-element array at matching
     * indexes, so parameter_1 lands at index 0.
     */
    private static final String[] applicationParameterColumns = {"parameter_1", "parameter_2", "parameter_3", "parameter_4", "parameter_5"};
    /**
     * countWorkoutVideos only walks the rows, so one column is enough.
     */
    private static final String[] workoutVideoIdColumns = {"exercise_id"};
    /**
     * Projection for getExerciseTitle: id as long, then title.
     */
    private static final String[] exerciseTitleColumns = {"exercise_id", "title"};
    /**
     * Projection for getWorkoutVideoBreakpoints, in the argument order of ExerciseRecord.
     */
    private static final String[] workoutVideoBreakpointColumns = {"time_breakpoint_1", "time_breakpoint_2", "file"};
    /**
     * Projection for getWorkoutVideoVoiceOvers. tts becomes the first and start_time the second
     * argument of KeyValue.
     */
    private static final String[] voiceOverColumns = {"tts" , "start_time"};
    /**
     * File projection for getWorkoutScreenshotFilesByNumber.
     */
    private static final String[] workoutScreenshotFileByNumberColumns = {"file"};

    /**
     * Projection for getWorkoutScreenshotVoiceOvers, read into Description.
     */
    private static final String[] screenshotVoiceOverColumns = {"tts"};

    /**
     * The null factory argument makes queries return the platform's default cursors. Passing
     * DATABASE_VERSION here is what makes SQLiteOpenHelper call onCreate or onUpgrade when the
     * database is opened.
     */
    private ExerciseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized makes two threads that call it first still share one helper. Keeping the
     * application context instead of the caller's keeps the long-lived singleton from holding an
     * Activity alive.
     */
    public static synchronized ExerciseDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExerciseDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The first call opens or creates the file, and when the file is new SQLiteOpenHelper runs
        // onCreate before this returns. Later calls get the same open SQLiteDatabase object back.
        SQLiteDatabase database = super.getReadableDatabase();
        database.acquireReference();
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same reference handling as getReadableDatabase. The writers call this one because they
        // begin transactions and execute statements.
        SQLiteDatabase database = super.getWritableDatabase();
        database.acquireReference();
        return database;
    }

    /**
     * Runs the compiled 14-parameter exercise INSERT once per ExerciseEntity, with positions
     * following the column list in saveWorkoutData. Position 3 is always bound to 0, so saving an
     * exercise clears any obsolete flag set earlier by markExercisesObsolete. bindString throws
     * IllegalArgumentException for a null value, so every string field of each entity must be
     * non-null.
     */
    private void bindExercises(SQLiteStatement statement, List list) {
        ExerciseEntity entity;
        @SuppressWarnings("unchecked")
        ListIterator<ExerciseEntity> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            statement.bindLong(2, entity.vid);
            statement.bindLong(3, 0);
            statement.bindString(4, entity.title);
            statement.bindString(5, entity.shortTitle);
            statement.bindString(6, entity.created);
            statement.bindString(7, entity.modified);
            statement.bindString(8, entity.categoryId);
            statement.bindString(9, entity.typeId);
            statement.bindString(10, entity.positionId);
            statement.bindLong(11, entity.weight);
            statement.bindString(12, entity.description);
            statement.bindString(13, entity.timestamp);
            statement.bindString(14, entity.workedOut);
            statement.execute();
            // Clearing after each execute means the next row starts with no values left over from
            // this one.
            statement.clearBindings();
        }
    }

    /**
     * Sets obsolete = 1 for each exercise id in the list, which must hold Long values. Ids with no
     * row update nothing and raise no error. Returns 0 on success and 1 when a caught
     * IllegalStateException or SQLException rolled back every update in the batch. An empty list
     * returns 0 without opening the database. Flagged exercises drop out of getExercises,
     * getExercisesByCategory and getExerciseIdsByCategory, but getExerciseDetail, getExerciseTitle
     * and getExerciseStatuses still see them.
     */
    public int markExercisesObsolete(List list) {
        int result = 0;
        if (list.size() > 0) {
            SQLiteDatabase database = instance.getWritableDatabase();
            // All updates share one transaction. endTransaction in the finally block commits only
            // if setTransactionSuccessful was reached, so an exception partway through undoes the
            // updates already run.
            database.beginTransactionNonExclusive();
            try {
                SQLiteStatement statement = database.compileStatement("UPDATE exercise SET obsolete = ? WHERE exercise_id = ?;");
                ListIterator<Long> iterator = list.listIterator();
                long id;
                while (iterator.hasNext()) {
                    id = iterator.next();
                    // The flag value is rebound on every pass because clearBindings at the end of
                    // the loop wipes both parameters.
                    statement.bindLong(1, 1);
                    statement.bindLong(2, id);
                    statement.execute();
                    statement.clearBindings();
                }
                database.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                result = 1;
            } catch (SQLException e) {
                e.printStackTrace();
                result = 1;
            } finally {
                database.endTransaction();
            }
            // Runs after endTransaction so the transaction is finished before this call gives back
            // its reference.
            database.close();
        }
        return result;
    }

    /**
     * Stores one batch in a single transaction, in this order: exercises (ExerciseEntity), workout
     * videos (WorkoutVideoEntity), video voice-overs (WorkoutPlayItem), UI screenshots
     * (WorkoutScreenshotFile), workout screenshots (WorkoutImageFile) and screenshot voice-overs
     * (WorkoutActionName). Either all six tables change or none do. An empty
     * list just runs its bind loop zero times. Returns 0 on success and 1 when a caught
     * IllegalStateException or SQLException rolled the whole batch back.
     */
    public int saveWorkoutData(List exercises, List videos, List videoVoiceOvers,
                               List uiScreenshots, List screenshots, List screenshotVoiceOvers) {
        // Holds 0 unless a catch block sets it to 1.
        int result = 0;
        SQLiteDatabase database = instance.getWritableDatabase();
        database.beginTransactionNonExclusive();
        try {
            // The unique index on exercise_id is the conflict key. An existing row for the same id
            // is deleted and the new one inserted, and since _id is not in the column list SQLite
            // assigns the new row's _id.
            String sql1 = "INSERT OR REPLACE INTO " +
                    "exercise " +
                    "(exercise_id, vid, obsolete, title, short_title, created, modified, " +
                    "category_id, type_id, position_id, weight, description, timestamp, " +
                    "workedout " +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );";
            // A fresh statement is compiled for each table and assigned to the same variable, and
            // each bind helper runs it row by row.
            SQLiteStatement statement = database.compileStatement(sql1);
            bindExercises(statement, exercises);
            // Conflicts on (exercise_id, side, quality), so each exercise keeps one video per side
            // and quality.
            String sql2 = "INSERT OR REPLACE INTO workout_video (" +
                    "exercise_id, side, quality, time_breakpoint_1, time_breakpoint_2, url, file, size " +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ? );";
            statement = database.compileStatement(sql2);
            bindWorkoutVideos(statement, videos);
            // Conflicts on (exercise_id, side, number), one voice-over per numbered slot of each
            // side.
            String sql3 = "INSERT OR REPLACE INTO workout_video_voice_over " +
                    "(exercise_id, side, number, audio, tts, start_time " +
                    ") VALUES (?, ?, ?, ?, ?, ? );";
            statement = database.compileStatement(sql3);
            bindWorkoutVideoVoiceOvers(statement, videoVoiceOvers);
            // Conflicts on (exercise_id, quality), so a second ui screenshot at the same quality
            // replaces the first.
            String sql4 = "INSERT OR REPLACE INTO ui_screenshot " +
                    "(exercise_id, quality, url, file, size " +
                    ") VALUES (?, ?, ?, ?, ? );";
            statement = database.compileStatement(sql4);
            bindUiScreenshots(statement, uiScreenshots);
            // Conflicts on (exercise_id, number, quality), one image per number and quality.
            String sql5 = "INSERT OR REPLACE INTO workout_screenshot " +
                    "(exercise_id, number, quality, url, file, size " +
                    ") VALUES (?, ?, ?, ?, ?, ? );";
            statement = database.compileStatement(sql5);
            bindWorkoutScreenshots(statement, screenshots);
            // Conflicts on (exercise_id, number), with no quality column.
            String sql6 = "INSERT OR REPLACE INTO workout_screenshot_voice_over (" +
                    "exercise_id, number, audio, tts " +
                    ") VALUES (?, ?, ?, ? );";
            statement = database.compileStatement(sql6);
            bindWorkoutScreenshotVoiceOvers(statement, screenshotVoiceOvers);
            // Reached only after all six bind loops finish without an exception. Any exception
            // skips this line and the whole batch rolls back in endTransaction.
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = 1;
        } catch (SQLException e) {
            e.printStackTrace();
            result = 1;
        } finally {
            database.endTransaction();
        }
        database.close();
        return result;
    }

    /**
     * Returns the first ui_screenshot row for the exercise as IntensityEntry(url, file, size), or
     * null when the exercise has none. The unique index allows one row per quality, and the query
     * does not filter by quality.
     */
    public IntensityEntry getUiScreenshot(long id) {
        IntensityEntry entry = null;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "ui_screenshot";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = database.query(table, uiScreenshotColumns,
                "exercise_id = ?", selectionArgs, null, null, "exercise_id ASC", null);
        if (cursor != null) {
            // moveToFirst is false on an empty cursor, which leaves entry null.
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    entry = new IntensityEntry(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2));
                }
            }
            cursor.close();
        }
        database.close();
        return entry;
    }

    /**
     * Returns every non-obsolete exercise, sorted by exercise_id, as FileEntry(id, title,
     * timestamp, workedout). With no matching rows it returns an empty list, never null.
     */
    public List getExercises() {
        List items;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "exercise";
        String selection = "obsolete = ?";
        // The argument is bound as the text "0". Comparing it with the INTEGER-affinity obsolete
        // column converts it to the number 0, so rows flagged 1 by markExercisesObsolete are
        // excluded.
        String[] selectionArgs = new String[]{String.valueOf(0)};
        Cursor cursor = database.query(table, exerciseListColumns,
                selection, selectionArgs, null, null, "exercise_id ASC", null);
        items = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    items.add(new FileEntry(cursor.getLong(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return items;
    }

    /**
     * Returns the file of each workout_screenshot row for the exercise at the given quality,
     * wrapped as Category. getWorkoutScreenshotFilesByNumber runs the same filter but sorts by
     * number and wraps results as Tag.
     */
    public List getWorkoutScreenshotFiles(long id, int quality) {
        List list = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_screenshot";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(id), String.valueOf(quality)};
        Cursor cursor = database.query(table, workoutScreenshotFileByQualityColumns,
                selection, selectionArgs, null, null, "exercise_id ASC", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(new Category(cursor.getString(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return list;
    }

    /**
     * Returns one VideoEntry(url, file, size) per stored side for the exercise at the given quality,
     * sorted by side. Index 0 holds the lowest side value.
     */
    public List getWorkoutVideos(long exerciseId, long quality) {
        List items;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_video";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId), String.valueOf(quality)};
        // The unique index on (exercise_id, side, quality) means each side appears at most once in
        // this result.
        Cursor cursor = database.query(table, workoutVideoColumns,
                selection, selectionArgs, null, null, "side ASC", null);
        items = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    items.add(new VideoEntry(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return items;
    }

    /**
     * Binds WorkoutVideoEntity rows for the workout_video statement in saveWorkoutData; positions 1 to 8
     * follow its column list.
     */
    public void bindWorkoutVideos(SQLiteStatement statement, List list) {
        WorkoutVideoEntity entity;
        @SuppressWarnings("unchecked")
        ListIterator<WorkoutVideoEntity> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            statement.bindLong(2, entity.side);
            statement.bindLong(3, entity.quality);
            // Breakpoints, url, file and size are stored as text. getWorkoutVideoBreakpoints reads
            // both breakpoints back as strings.
            statement.bindString(4, entity.timeBreakpoint1);
            statement.bindString(5, entity.timeBreakpoint2);
            statement.bindString(6, entity.url);
            statement.bindString(7, entity.file);
            statement.bindString(8, entity.size);
            statement.execute();
            statement.clearBindings();
        }
    }

    /**
     * Inserts one application row keyed by key, holding values[0] to values[4] in parameter_1 to
     * parameter_5. values must have at least five entries, and entries beyond index 4 are ignored.
     * parameter_id has no unique index, so inserting the same key twice stores two rows. Callers
     * can check hasApplication first and use updateApplication for an existing key.
     */
    public void insertApplication(String key, String[] values) {
        SQLiteDatabase database = instance.getWritableDatabase();
        database.beginTransactionNonExclusive();
        try {
            String sql = "INSERT INTO " +
                    "application " +
                    "(parameter_id, parameter_1, parameter_2, parameter_3, parameter_4, parameter_5 " +
                    ") VALUES (?, ?, ?, ?, ?, ? );";
            SQLiteStatement statement = database.compileStatement(sql);
            // A shorter values array throws ArrayIndexOutOfBoundsException before execute. That
            // exception is not one of those caught here, so it leaves the method, and
            // endTransaction in finally rolls back.
            statement.bindString(1, key);
            statement.bindString(2, values[0]);
            statement.bindString(3, values[1]);
            statement.bindString(4, values[2]);
            statement.bindString(5, values[3]);
            statement.bindString(6, values[4]);
            statement.execute();
            statement.clearBindings();
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * True when at least one application row has this key. The count, not the content, decides the
     * result, so a duplicate key still gives true.
     */
    public boolean hasApplication(String key) {
        int appCount;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "application";
        String selection = "parameter_id = ?";
        String[] selectionArgs = new String[]{key};
        Cursor cursor = database.query(table, applicationIdColumns,
                selection, selectionArgs, null, null, "parameter_id ASC", null);
        // getCount is read without a null check on the cursor.
        appCount = cursor.getCount();
        cursor.close();
        database.close();
        return appCount > 0;
    }

    /**
     * Overwrites the five parameters of every application row whose parameter_id equals key. A key
     * with no row changes nothing. values follows the same five-entry rule as insertApplication.
     */
    public int updateApplication(String key, String[] values) {
        int result = 1;
        SQLiteDatabase database = instance.getWritableDatabase();
        database.beginTransactionNonExclusive();
        try {
            String sql = "UPDATE application SET " +
                    "parameter_1 = ?, parameter_2 = ?, " +
                    "parameter_3 = ?, parameter_4 = ?, " +
                    "parameter_5 = ? " +
                    "WHERE parameter_id = ?;";
            SQLiteStatement statement = database.compileStatement(sql);
            statement.bindString(1, values[0]);
            statement.bindString(2, values[1]);
            statement.bindString(3, values[2]);
            statement.bindString(4, values[3]);
            statement.bindString(5, values[4]);
            // The key is the sixth placeholder because the WHERE clause comes after the five SET
            // columns.
            statement.bindString(6, key);
            statement.execute();
            statement.clearBindings();
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        database.close();
        return result;
    }

    /**
     * Returns title, short title, category id and position id of the exercise as Asset, or null
     * when no row has that id. Obsolete exercises are not filtered out.
     */
    public Asset getExerciseDetail(long id) {
        Asset asset = null;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "exercise";
        String selection = "exercise_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = database.query(table, exerciseDetailColumns, selection, selectionArgs, null, null, "exercise_id ASC", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    asset = new Asset(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3));
                }
            }
            cursor.close();
        }
        database.close();
        return asset;
    }

    /**
     * Returns every exercise, obsolete or not, as Range(exercise_id, obsolete). There is no ORDER
     * BY, so the order is whatever SQLite returns. An exercise saved by saveWorkoutData and later
     * marked yields a second value of 1, otherwise 0.
     */
    public List getExerciseStatuses() {
        SQLiteDatabase database = instance.getReadableDatabase();
        Cursor cursor = database.query("exercise", exerciseStatusColumns, null, null, null, null, null, null);
        List statuses = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    statuses.add(new Range(cursor.getLong(0), cursor.getLong(1)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return statuses;
    }

    /**
     * Returns the video file for each side stored at this quality, wrapped as Genre. For an
     * exercise with sides 1 and 2 that gives two entries.
     */
    public List getWorkoutVideoFiles(long id, int quality) {
        List list;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_video";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(id), String.valueOf(quality)};
        Cursor cursor = database.query(table, workoutVideoFileColumns, selection, selectionArgs, null, null, "exercise_id ASC", null);
        list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(new Genre(cursor.getString(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return list;
    }

    /**
     * Returns ImageEntry(url, file, size) for each screenshot of the exercise at this quality.
     * Sorting by number puts them in sequence, and the unique index allows at most one per number.
     */
    public List getWorkoutScreenshots(long id, long quality) {
        List items;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_screenshot";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(id), String.valueOf(quality)};
        String orderBy = "number ASC";
        Cursor cursor = database.query(table, workoutScreenshotColumns, selection, selectionArgs, null, null, orderBy, null);
        items = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    items.add(new ImageEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return items;
    }

    /**
     * Returns the non-obsolete exercises of a category, lightest weight first, as
     * CategoryExercise(id, category, type, position). categoryId is compared as text against the
     * TEXT category_id column. With weights 5, 1 and 3, the order is 1, 3, 5.
     */
    public List getExercisesByCategory(String categoryId) {
        List categoryExercises = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "exercise";
        String selection = "category_id = ? AND obsolete = ?";
        String[] selectionArgs = new String[]{categoryId, String.valueOf(0)};
        String orderBy = "weight ASC";
        Cursor cursor = database.query(table, exerciseCategoryColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    categoryExercises.add(new CategoryExercise(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return categoryExercises;
    }

    /**
     * Takes a list of Long exercise ids and runs one query per id, adding the first ui_screenshot
     * file found as a Tag. An id with no screenshot adds nothing, so the result can be shorter
     * than the input and its positions need not match it. A repeated id adds its file again. An
     * empty input returns an empty list without opening the database.
     */
    public List getUiScreenshotFiles(List list) {
        List result = new ArrayList();
        if (list.size() > 0) {
            SQLiteDatabase database = instance.getReadableDatabase();
            ListIterator<Long> iterator = list.listIterator();
            long id;
            while (iterator.hasNext()) {
                id = iterator.next();
                String table = "ui_screenshot";
                String selection = "exercise_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                String orderBy = "exercise_id ASC";
                Cursor cursor = database.query(table, uiScreenshotFileColumns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor != null) {
                    // Only the first row is used, so at most one file is taken per id even when
                    // several qualities are stored.
                    if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                        result.add(new Tag(cursor.getString(0)));
                    }
                    cursor.close();
                }
            }
            // One database reference serves all the queries in the loop and is given back once,
            // after the last id.
            database.close();
        }
        return result;
    }

    /**
     * Binds WorkoutPlayItem rows for the workout_video_voice_over statement in saveWorkoutData.
     */
    public void bindWorkoutVideoVoiceOvers(SQLiteStatement statement, List list) {
        WorkoutPlayItem entity;
        @SuppressWarnings("unchecked")
        ListIterator<WorkoutPlayItem> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            statement.bindLong(2, entity.side);
            statement.bindLong(3, entity.number);
            statement.bindString(4, entity.audio);
            statement.bindString(5, entity.tts);
            // start_time is stored as text. getWorkoutVideoVoiceOvers returns it alongside tts.
            statement.bindString(6, entity.startTime);
            statement.execute();
            statement.clearBindings();
        }
    }

    /**
     * Counts the workout_video rows for the exercise at the given quality, which is how many sides
     * are stored. With sides 1 and 2 present the result is 2.
     */
    public int countWorkoutVideos(long exerciseId, long quality) {
        int count = 0;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_video";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId), String.valueOf(quality)};
        String orderBy = "side ASC";
        // Only the number of rows matters here, so the side ordering has no effect on the result.
        Cursor cursor = database.query(table, workoutVideoIdColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    count++;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return count;
    }

    /**
     * Runs the same query as getUiScreenshot but wraps the first row's url, file and size as
     * UiScreenshotSummary, or returns null when the exercise has no ui screenshot.
     */
    public UiScreenshotSummary getUiScreenshotSummary(long id) {
        UiScreenshotSummary summary = null;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "ui_screenshot";
        String selection = "exercise_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        String orderBy = "exercise_id ASC";
        Cursor cursor = database.query(table, uiScreenshotSummaryColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    summary = new UiScreenshotSummary(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                }
            }
            cursor.close();
        }
        database.close();
        return summary;
    }

    /**
     * Uses the same category and obsolete = 0 filter and the same weight ordering as
     * getExercisesByCategory, but returns only the ids, each wrapped as ElapsedTime.
     */
    public List getExerciseIdsByCategory(String categoryId) {
        List exercises = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "exercise";
        String selection = "category_id = ? AND obsolete = ?";
        String[] selectionArgs = new String[]{categoryId, String.valueOf(0)};
        String orderBy = "weight ASC";
        Cursor cursor = database.query(table, exerciseIdColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    exercises.add(new ElapsedTime(cursor.getLong(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return exercises;
    }

    /**
     * For each Long id in the list, adds the file of every workout_video row of that exercise
     * across all sides and qualities, wrapped as Label. With ids 7 and 9, where 7 has two videos
     * and 9 has none, the result has two entries. An empty input returns an empty list without
     * opening the database.
     */
    public List getWorkoutVideoFileList(List list) {
        List files = new ArrayList();
        if (list.size() > 0) {
            SQLiteDatabase database = instance.getReadableDatabase();
            ListIterator<Long> iterator = list.listIterator();
            long id;
            while (iterator.hasNext()) {
                id = iterator.next();
                String table = "workout_video";
                String selection = "exercise_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                String orderBy = "exercise_id ASC";
                Cursor cursor = database.query(table, workoutVideoFileListColumns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            files.add(new Label(cursor.getString(0)));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
            }
            database.close();
        }
        return files;
    }


    /**
     * Binds WorkoutScreenshotFile rows for the ui_screenshot statement.
     */
    public void bindUiScreenshots(SQLiteStatement statement, List list) {
        WorkoutScreenshotFile entity;
        @SuppressWarnings("unchecked")
        ListIterator<WorkoutScreenshotFile> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            statement.bindLong(2, entity.quality);
            statement.bindString(3, entity.url);
            statement.bindString(4, entity.file);
            statement.bindString(5, entity.size);
            statement.execute();
            statement.clearBindings();
        }
    }

    /**
     * Returns the five parameters of the first row with this key as a PathList built from a
     * five-element array, or null when the key is absent. A NULL column becomes a null array
     * element, because getString returns null for NULL.
     */
    public PathList getParameters(String key) {
        PathList parameters = null;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "application";
        String selection = "parameter_id = ?";
        String[] selectionArgs = new String[]{key};
        String orderBy = "parameter_id ASC";
        Cursor cursor = database.query(table, applicationParameterColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    parameters = new PathList(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)});
                }
            }
            cursor.close();
        }
        database.close();
        return parameters;
    }

    /**
     * Returns VersionedName(exercise_id, title) for the id, or null when there is no such row.
     * Obsolete exercises are included.
     */
    public VersionedName getExerciseTitle(long id) {
        VersionedName newName = null;
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "exercise";
        String selection = "exercise_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        String orderBy = "exercise_id ASC";
        Cursor cursor = database.query(table, exerciseTitleColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    newName = new VersionedName(cursor.getLong(0), cursor.getString(1));
                }
            }
            cursor.close();
        }
        database.close();
        return newName;
    }

    /**
     * Returns ExerciseRecord(breakpoint 1, breakpoint 2, file) for each side at this quality,
     * sorted by side. getWorkoutVideos uses the same filter and the same side ordering, and the
     * unique index allows one row per side, so index i of both lists refers to the same video.
     */
    public List getWorkoutVideoBreakpoints(long exerciseId, long quality) {
        List timeBreakpoints = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_video";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId), String.valueOf(quality)};
        String orderBy = "side ASC";
        Cursor cursor = database.query(table, workoutVideoBreakpointColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    timeBreakpoints.add(new ExerciseRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return timeBreakpoints;
    }

    /**
     * For each Long id in the list, adds the file of every workout_screenshot row of that exercise
     * across all numbers and qualities, wrapped as Title. Ids with no screenshots add nothing. An
     * empty input returns an empty list without opening the database.
     */
    public List getWorkoutScreenshotFileList(List list) {
        List files = new ArrayList();
        if (list.size() > 0) {
            SQLiteDatabase database = instance.getReadableDatabase();
            ListIterator<Long> iterator = list.listIterator();
            long id;
            while (iterator.hasNext()) {
                id = iterator.next();
                String table = "workout_screenshot";
                String selection = "exercise_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                String orderBy = "exercise_id ASC";
                Cursor cursor = database.query(table, workoutScreenshotFileListColumns, selection, selectionArgs, null, null, orderBy, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            files.add(new Title(cursor.getString(0)));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
            }
            database.close();
        }
        return files;
    }

    /**
     * Binds WorkoutImageFile rows for workout_screenshot. number comes before quality here, matching
     * that statement's column list.
     */
    public void bindWorkoutScreenshots(SQLiteStatement statement, List list) {
        WorkoutImageFile entity;
        @SuppressWarnings("unchecked")
        ListIterator<WorkoutImageFile> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            // Position 2 is number and position 3 is quality, following the column list of that
            // INSERT.
            statement.bindLong(2, entity.number);
            statement.bindLong(3, entity.quality);
            statement.bindString(4, entity.url);
            statement.bindString(5, entity.file);
            statement.bindString(6, entity.size);
            statement.execute();
            statement.clearBindings();
        }
    }

    /**
     * Returns the tts text of each screenshot voice-over of the exercise, sorted by number,
     * wrapped as Description. The unique (exercise_id, number) index allows at most one per
     * number.
     */
    public List getWorkoutScreenshotVoiceOvers(long exerciseId) {
        List voiceOvers = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_screenshot_voice_over";
        String selection = "exercise_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId)};
        String orderBy = "number ASC";
        Cursor cursor = database.query(table, screenshotVoiceOverColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    voiceOvers.add(new Description(cursor.getString(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return voiceOvers;
    }

    /**
     * Returns KeyValue(tts, start_time) for each voice-over of one side of the exercise, sorted by
     * number. start_time is not used for ordering.
     */
    public List getWorkoutVideoVoiceOvers(long exerciseId, long side) {
        List voiceOvers = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_video_voice_over";
        String selection = "exercise_id = ? AND side = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId), String.valueOf(side)};
        String orderBy = "number ASC";
        Cursor cursor = database.query(table, voiceOverColumns, selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    voiceOvers.add(new KeyValue(cursor.getString(0), cursor.getString(1)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return voiceOvers;
    }

    /**
     * Binds WorkoutActionName rows for the workout_screenshot_voice_over statement.
     */
    public void bindWorkoutScreenshotVoiceOvers(SQLiteStatement statement, List list) {
        WorkoutActionName entity;
        @SuppressWarnings("unchecked")
        ListIterator<WorkoutActionName> iterator = list.listIterator();
        while (iterator.hasNext()) {
            entity = iterator.next();
            statement.bindLong(1, entity.exerciseId);
            // The (exercise_id, number) pair bound here is the conflict key of this table, so
            // saving the same pair again replaces the earlier audio and tts.
            statement.bindLong(2, entity.number);
            statement.bindString(3, entity.audio);
            statement.bindString(4, entity.tts);
            statement.execute();
            statement.clearBindings();
        }
    }

    /**
     * Returns the screenshot files for the exercise at the given quality, sorted by number, wrapped
     * as Tag.
     */
    public List getWorkoutScreenshotFilesByNumber(long exerciseId, long quality) {
        List list = new ArrayList();
        SQLiteDatabase database = instance.getReadableDatabase();
        String table = "workout_screenshot";
        String selection = "exercise_id = ? AND quality = ?";
        String[] selectionArgs = new String[]{String.valueOf(exerciseId), String.valueOf(quality)};
        String orderBy = "number ASC";
        // Because quality is also filtered, the unique (exercise_id, number, quality) index leaves
        // at most one file per number in this list.
        Cursor cursor = database.query(table, workoutScreenshotFileByNumberColumns,
                selection, selectionArgs, null, null, orderBy, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(new Tag(cursor.getString(0)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        database.close();
        return list;
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created. Each table gets
     * an _id INTEGER PRIMARY KEY, which SQLite fills from the rowid because no insert supplies it.
     * The tables are created first and their unique indexes afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String sqlCommand = "CREATE TABLE exercise (" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, vid INTEGER, obsolete INTEGER, " +
                "title TEXT, short_title TEXT, created TEXT, modified TEXT, " +
                "category_id TEXT, type_id TEXT, position_id TEXT, weight INTEGER, description TEXT, " +
                "timestamp TEXT, workedout TEXT );";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE TABLE workout_video (" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, side INTEGER, quality INTEGER, " +
                "time_breakpoint_1 TEXT, time_breakpoint_2 TEXT, url TEXT, file TEXT, " +
                "size TEXT );";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE TABLE workout_video_voice_over " +
                "(" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, side INTEGER, number INTEGER, audio TEXT, tts TEXT, " +
                "start_time TEXT " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE TABLE ui_screenshot " +
                "(" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, quality INTEGER, url TEXT, file TEXT, " +
                "size TEXT " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE TABLE workout_screenshot " +
                "(" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, number INTEGER, quality INTEGER, " +
                "url TEXT, file TEXT, size TEXT " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE TABLE workout_screenshot_voice_over " +
                "(" +
                "_id INTEGER PRIMARY KEY, exercise_id INTEGER, number INTEGER, audio TEXT, tts TEXT " +
                ");";
        database.execSQL(sqlCommand);
        // No unique index is created on parameter_id, so the application table can hold several
        // rows with the same key.
        sqlCommand = "CREATE TABLE application (" +
                "_id INTEGER PRIMARY KEY, parameter_id TEXT, parameter_1 TEXT, parameter_2 TEXT, " +
                "parameter_3 TEXT, parameter_4 TEXT, parameter_5 TEXT " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE UNIQUE INDEX secondary_exercise ON exercise (" +
                "exercise_id " +
                ");";

        // unique indexes act as the conflict keys for INSERT OR REPLACE

        database.execSQL(sqlCommand);
        // Together with the exercise_id index above, these five indexes define which rows
        // saveWorkoutData replaces. Changing a column list here changes which rows count as the
        // same item on the next save.
        sqlCommand = "CREATE UNIQUE INDEX secondary_workout_video ON workout_video (" +
                "exercise_id, side, quality " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE UNIQUE INDEX secondary_workout_video_voice_over ON workout_video_voice_over (" +
                "exercise_id, side, number " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE UNIQUE INDEX secondary_ui_screenshot ON ui_screenshot (" +
                "exercise_id, quality " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE UNIQUE INDEX secondary_workout_screenshot ON workout_screenshot (" +
                "exercise_id, number, quality " +
                ");";
        database.execSQL(sqlCommand);
        sqlCommand = "CREATE UNIQUE INDEX secondary_workout_screenshot_voice_over ON workout_screenshot_voice_over (" +
                "exercise_id, number " +
                ");";
        database.execSQL(sqlCommand);
    }

    /**
     * SQLiteOpenHelper calls this when DATABASE_VERSION is higher than the version stored in an
     * existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }


}
