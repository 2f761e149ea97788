package com.fennenor.befit.data;

import android.content.Context;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.model.CategoryExercise;
import com.fennenor.befit.model.PathList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Workout planning algorithm.
 *
 * <p>Builds an exercise schedule by filtering the exercises of the given
 * categories and filling slots until the selected duration is used up.
 *
 * <p>Runs synchronously in the constructor and reports progress to the
 * listener. Results are provided in the output fields:
 * <ul>
 *   <li>{@link #resultIds} – the selected exercise ids</li>
 *   <li>{@link #resultValues} – the remaining span when each exercise was added</li>
 *   <li>{@link #filledSeconds} – the filled time in seconds</li>
 * </ul>
 */
public class WorkoutPlanner {

    private final String callbackError = "Class must implement Callbacks.";
    private ProgressListener listener;    // external progress callback

    // Exercise quality
    private final String quality;               // the quality of the exercises to be selected

    private final String[] categoryIds;         // the category ids to plan with
    private final String intensityId;           // id looked up in the intensity list
    private final String durationId;            // selected duration id
    /**
     * Parallel to candidateLists and slotLists: index i of each refers to the same category, and
     * only categories with at least one candidate are kept.
     */
    private final List selectedKeys;            // selected category keys
    private final List candidateLists;          // candidate exercises per category
    /**
     * Index into the matching candidate list where filling starts; it is 0 when the stored start
     * id is not in that list.
     */
    private final int[] startIndices;           // start index per category

    // Exercise total time
    public final int firstBlockSpan;            // block span in seconds
    public final int secondBlockMinutes;        // selected duration in minutes
    private final float secondBlockSpan;        // selected duration in seconds
    private final float totalSpan;              // total available span

    // Slots filled per category
    private final SlotList[] slotLists;         // all categories (slots)

    // Primary and secondary preparatory and final exercises
    private final List primaryKeys;             // the selected primary keys
    private final List secondaryKeys;           // the selected secondary keys

    public final IdList resultIds;              // the result selected exercise ids
    public final int[] resultValues;            // the remaining span when each exercise was added
    public final int filledSeconds;             // the filled time in seconds


    // Builds the plan in several steps
    public WorkoutPlanner(ProgressListener listener, Context context,
                          String[] categoryIds, String intensityId,
                          String durationId) {
        try {
            this.listener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(callbackError);
        }
        this.quality = PreferenceStore.getInstance(context).getString(AppSettings.getInstance().qualitySetting);
        this.categoryIds = categoryIds;
        this.intensityId = intensityId;
        this.durationId = durationId;
        if (this.listener != null) {
            // Progress rises 0, 20, 30, 40, 60, 80, 100 across the steps, with finer reports
            // inside filtering and filling.
            this.listener.onProgress(0);
        }
        // Filter exercises per category key
        selectedKeys = new ArrayList<>();
        candidateLists = new ArrayList<>();
        final int filterCount = 20;
        // Must run first, because it fills selectedKeys and candidateLists, which every later step
        // indexes.
        filterCandidates(context, filterCount);
        if (this.listener != null) {
            this.listener.onProgress(filterCount);
        }
        // Update the stored start parameters of each category
        assignSchedule(context);
        // Sized after filtering, so it has one entry per category that still has candidates.
        startIndices = new int[selectedKeys.size()];
        // Must follow assignSchedule, since it parses the first stored parameter that step writes
        // or keeps.
        computeStartIndices(context);
        if (this.listener != null) {
            this.listener.onProgress(30);
        }
        // Compute the block spans in seconds
        int intensityPercent = IntensityList.getInstance(context).findIntensity(this.intensityId).percent;
        // The intensity percent is scaled by 60 / 100 in integer math, e.g. 50 gives 3000 / 100 = 30
        // seconds, while 1 gives 0.
        this.firstBlockSpan = intensityPercent * 60 / 100;
        // findById returns null for an unknown id, so the selected duration id must exist in the
        // catalog.
        this.secondBlockMinutes = DurationCatalog.getInstance(context).findById(this.durationId).minutes;
        this.secondBlockSpan = this.secondBlockMinutes * 60;
        // The total allows one first-block span beyond the selected duration, e.g. 20 minutes and
        // 30 gives 1200 + 30 = 1230 seconds.
        this.totalSpan = this.secondBlockSpan + this.firstBlockSpan;
        // Collect prep and end exercise category keys
        this.primaryKeys = new ArrayList();      // standingIds prim
        this.secondaryKeys = new ArrayList();    // floorIds second
        // Needs the final selectedKeys, because only keys that are both selected and listed as
        // standing or floor ids are kept.
        collectKeys(context);
        if (this.listener != null) {
            this.listener.onProgress(40);
        }
        // Go through all category slots and fill with the exercises
        this.slotLists = new SlotList[candidateLists.size()];
        // One slot list per candidate list, sharing its index; progress inside filling runs from
        // 40 up to about 60.
        int[] fillResult = fillSlots(context, 40);
        this.filledSeconds = fillResult[0];
        if (this.listener != null) {
            this.listener.onProgress(60);
        }
        // Add the selected exercises to the result lists
        this.resultIds = new IdList();
        // Sized by the number of added exercises; the two result passes only take entries already
        // counted there.
        this.resultValues = new int[fillResult[1]];
        // Primary results count down from the filled seconds and the secondary pass continues from
        // what is left, so this order sets resultValues.
        int afterPrimarySpan = assignPrimaryResults(context, this.filledSeconds);
        if (this.listener != null) {
            this.listener.onProgress(80);
        }
        assignSecondaryResults(context, afterPrimarySpan);
        if (this.listener != null) {
            this.listener.onProgress(100);
        }
        // Dropped after the final report so the planner keeps no reference to the caller.
        this.listener = null;
    }

    // Updates the stored parameters of each category, randomizing them where none are set.
    private void assignSchedule(Context context) {
        // Each category's parameters live under "PP" plus its category id. Only stored sets whose
        // first value is "-1" get new random values, other stored sets are rewritten from their
        // own values, and categories with no stored set are left alone. Unseeded, so results
        // differ between runs.
        Random random = new Random();
        int updateResult = -1;
        int catIndex = 0;
        for (Iterator exIt = candidateLists.iterator(); exIt.hasNext(); ) {
            List catExercises = (List) exIt.next();
            CategoryList catList = CategoryList.getInstance(context);
            // The index moves with the iterator so selectedKeys.get(catIndex++) names the category
            // of the current candidate list.
            CategoryItem catItem = catList.findCategory((String) selectedKeys.get(catIndex++));
            String catKey = "PP" + catItem.id;
            PathList existing = ExerciseDatabaseHelper.getInstance(context).getParameters(catKey);
            String existingStartId = "-1";
            if (existing != null) {
                existingStartId = existing.paths[0];
            }
            if (existing != null && existing.paths[0].equals("-1")) {
                int poolSize;
                // Guards nextInt, which requires a positive bound.
                if (catExercises.size() == 0) {
                    poolSize = 1;
                } else {
                    poolSize = catExercises.size();
                }
                int half = random.nextInt(poolSize);
                // Forces half to at least 1 because nextInt(half) below needs a positive bound. As an
                // index it is taken modulo the pool, so a single candidate is picked as index 0.
                if (half == 0) {
                    half = 1;
                }
                String starterId = String.valueOf(((CategoryExercise) catExercises.get(random.nextInt(poolSize))).id);
                // Stored values at positions 1 to 4 must parse as ints, or parseInt throws
                // NumberFormatException.
                String starterParam = String.valueOf(Integer.parseInt(existing.paths[1]) + random.nextInt(half));
                String starterDuration = String.valueOf(Integer.parseInt(existing.paths[2]) + ((CategoryExercise) catExercises.get(half % poolSize)).id);
                String plainId = new StringBuilder().append(random.nextInt(half)).append(String.valueOf(((CategoryExercise) catExercises.get(half % poolSize)).id)).toString();
                String finisherDuration = Integer.parseInt(existing.paths[4]) + Integer.parseInt(existing.paths[3]) + String.valueOf(((CategoryExercise) catExercises.get(half % poolSize)).id);
                ExerciseDatabaseHelper.getInstance(context).updateApplication(catKey, new String[]{starterId, starterParam, starterDuration, plainId, finisherDuration});
            }
            if (ExerciseDatabaseHelper.getInstance(context).getParameters(catKey) != null && existing != null && !existing.paths[0].equals("-1")) {
                if (!existingStartId.equals("-1")) {
                    // Shifts the stored values one place: old first, first, second, third, then
                    // the first again.
                    updateResult = ExerciseDatabaseHelper.getInstance(context).updateApplication(catKey, new String[]{existingStartId, existing.paths[0], existing.paths[1], existing.paths[2], existingStartId});
                } else {
                    updateResult = ExerciseDatabaseHelper.getInstance(context).updateApplication(catKey, new String[]{existingStartId, existing.paths[3], existing.paths[4], String.valueOf(updateResult), existingStartId});
                }
            }
        }
    }

    // Adds all existing exercise in the categories to the lists.
    private void filterCandidates(Context context, int progressMax) {
        // In network mode every exercise of a category is kept; otherwise only those whose media
        // is complete for the current quality. Categories that end up empty are dropped.
        List allExercises = new ArrayList();
        int qualityNumber = 4;
        int keyIndex = 0;
        boolean networkMode = PreferenceStore.getInstance(context).getBoolean(AppSettings.getInstance().networkModeSetting);
        if (networkMode) {
            int step = 0;
            for (String categoryId : this.categoryIds) {
                allExercises.add(ExerciseDatabaseHelper.getInstance(context).getExercisesByCategory(categoryId));
                if (this.listener != null) {
                    // Reports step * progressMax / count, rising from 0 toward progressMax without
                    // reaching it, e.g. 4 categories give 0, 5, 10, 15.
                    this.listener.onProgress((step * progressMax) / this.categoryIds.length);
                    step++;
                }
            }
        } else {
            int step = 0;
            for (String categoryId : this.categoryIds) {
                if (this.quality.equals(AppSettings.getInstance().qualityOption1)) {
                    qualityNumber = 1;
                } else {
                    if (this.quality.equals(AppSettings.getInstance().qualityOption2)) {
                        qualityNumber = 2;
                    } else {
                        if (this.quality.equals(AppSettings.getInstance().qualityOption3)) {
                            qualityNumber = 3;
                        } else {
                            if (this.quality.equals(AppSettings.getInstance().qualityOption4)) {
                                qualityNumber = 4;
                            }
                        }
                    }
                }
                List unfiltered = ExerciseDatabaseHelper.getInstance(context).getExercisesByCategory(categoryId);
                List filtered = new ArrayList();
                for (Iterator exIt = unfiltered.iterator(); exIt.hasNext(); ) {
                    CategoryExercise ex = (CategoryExercise) exIt.next();
                    if (MediaAvailability.isMediaComplete(context, ex.id, qualityNumber)) {
                        // Copies each kept exercise into a new CategoryExercise with the same four
                        // fields.
                        filtered.add(new CategoryExercise(ex.id, ex.categoryKey, ex.typeKey, ex.positionKey));
                    }
                }
                unfiltered.clear();
                allExercises.add(filtered);
                if (this.listener != null) {
                    this.listener.onProgress((step * progressMax) / this.categoryIds.length);
                    step++;
                }
            }
        }
        for (Iterator catIt = allExercises.iterator(); catIt.hasNext(); ) {
            List catExercises = (List) catIt.next();
            // keyIndex advances for every category, so each kept key stays matched to the list it
            // came from.
            if (catExercises.size() != 0) {
                selectedKeys.add(this.categoryIds[keyIndex]);
                candidateLists.add(catExercises);
            }
            keyIndex++;
        }
    }

    // Finds the stored start exercise index for each category.
    private void computeStartIndices(Context context) {
        int catIndex = 0;
        for (Iterator exIt = candidateLists.iterator(); exIt.hasNext(); ) {
            List catExercises = (List) exIt.next();
            CategoryList catList = CategoryList.getInstance(context);
            String catKey = "PP" + catList.findCategory((String) selectedKeys.get(catIndex)).id;
            // getParameters must return a set for every kept category and its first value must
            // parse as a long, or this throws.
            long starterId = Long.parseLong(ExerciseDatabaseHelper.getInstance(context).getParameters(catKey).paths[0]);
            int starterIndex = 0;
            int exIndex = 0;
            // Without a match the start stays 0; with duplicate ids the last match wins.
            for (Iterator exIt2 = catExercises.iterator(); exIt2.hasNext(); ) {
                if (((CategoryExercise) exIt2.next()).id == starterId) {
                    exIndex = starterIndex;
                }
                starterIndex++;
            }
            this.startIndices[catIndex] = exIndex;
            catIndex++;
        }
    }

    // Fill all slots depending on the set duration.
    private int[] fillSlots(Context context, int progressOffset) {
        // Takes exercises round-robin across categories, each from its own running index, until
        // the filled time reaches the selected duration or the next exercise would pass totalSpan.
        // Returns filled seconds and exercise count.
        for (int i = 0; i < this.slotLists.length; i++) {
            this.slotLists[i] = new SlotList();
        }
        int[] lastIndices = new int[this.startIndices.length];
        // Works on a copy so startIndices keeps the starting positions.
        System.arraycopy(this.startIndices, 0, lastIndices, 0, this.startIndices.length);
        float totalTime = 0.0f;
        int exerciseCount = 0;
        // Starts at -1 so the first pass begins with category 0.
        int catIndex = -1;
        int qualityNumber = 4;
        if (this.quality.equals(AppSettings.getInstance().qualityOption1)) {
            qualityNumber = 1;
        } else {
            if (this.quality.equals(AppSettings.getInstance().qualityOption2)) {
                qualityNumber = 2;
            } else {
                if (this.quality.equals(AppSettings.getInstance().qualityOption3)) {
                    qualityNumber = 3;
                } else {
                    if (this.quality.equals(AppSettings.getInstance().qualityOption4)) {
                        qualityNumber = 4;
                    }
                }
            }
        }
        // With no category left after filtering there is nothing to fill.
        while (totalTime < this.secondBlockSpan && this.slotLists.length > 0) {
            catIndex++;
            if (catIndex >= this.slotLists.length) {
                catIndex = 0;
            }
            CategoryExercise selected = (CategoryExercise) ((List) candidateLists.get(catIndex)).get(lastIndices[catIndex]);
            lastIndices[catIndex] = lastIndices[catIndex] + 1;
            CategoryItem catItem = CategoryList.getInstance(context).findCategory(selected.categoryKey);
            int videoCount = ExerciseDatabaseHelper.getInstance(context).countWorkoutVideos(selected.id, qualityNumber);
            // One video costs a first-block span plus the single span; other counts are sized with
            // two first-block spans plus the double span. E.g. first 30, filled 1000, single 45
            // gives 1075, which must not exceed totalSpan.
            float blockSize = this.firstBlockSpan + totalTime + catItem.singleSpan;
            if (videoCount != 1) {
                blockSize = this.firstBlockSpan + totalTime + this.firstBlockSpan + catItem.doubleSpan;
            }
            if (this.totalSpan < blockSize) {
                break;
            }
            // Any count but 1 or 2 videos adds an entry with span 0 and leaves totalTime unchanged.
            float rawAdded = 0.0f;
            if (videoCount == 1) {
                rawAdded = 0.0f + (this.firstBlockSpan + catItem.singleSpan);
                totalTime += rawAdded;
            } else if (videoCount == 2) {
                rawAdded = 0.0f + (this.firstBlockSpan + this.firstBlockSpan + catItem.doubleSpan);
                totalTime += rawAdded;
            }
            this.slotLists[catIndex].addEntry(selected, rawAdded);
            exerciseCount++;
            // Wraps after use, so each category cycles through its candidates.
            if (lastIndices[catIndex] >= ((List) candidateLists.get(catIndex)).size()) {
                lastIndices[catIndex] = 0;
            }
            // Filled minutes map onto 20 progress points, e.g. 10 of 20 minutes gives 10 * 20 / 20
            // + 40 = 50.
            int progress = (int) (totalTime / 60.0f);
            if (this.listener != null) {
                this.listener.onProgress((progress * 20) / this.secondBlockMinutes + progressOffset);
            }
        }
        // Stores where each category starts next time. On break the index has already moved past
        // the exercise that did not fit and may equal the list size; the range check then stores
        // 0. The last value is the last category index visited.
        int listIdx = 0;
        for (Iterator exIt = candidateLists.iterator(); exIt.hasNext(); ) {
            List exList = (List) exIt.next();
            CategoryItem catItem2 = CategoryList.getInstance(context).findCategory((String) this.selectedKeys.get(listIdx));
            long nextStartId = lastIndices[listIdx] >= 0 && lastIndices[listIdx] < exList.size() ? ((CategoryExercise) exList.get(lastIndices[listIdx])).id : 0;
            ExerciseDatabaseHelper.getInstance(context).updateApplication("PP" + catItem2.id, new String[]{String.valueOf(nextStartId), "-1", "-1", "-1", String.valueOf(catIndex)});
            listIdx++;
        }
        // Filled seconds are truncated to int.
        return new int[]{(int) totalTime, exerciseCount};
    }

    // Collect the prep exercises.
    private int assignPrimaryResults(Context context, int remainingSpan) {
        // For each primary key, appends the slot entries in position 0 of its category. Each
        // result value is the span left before that entry, e.g. 1200 with spans 75 and 90 stores
        // 1200 and 1125 and returns 1035.
        String primaryPositionId = PositionCatalog.getInstance(context).getPosition(0).positionId;
        for (Iterator keyIt = this.primaryKeys.iterator(); keyIt.hasNext(); ) {
            String prepKey = (String) keyIt.next();
            // collectKeys keeps only selected keys, so a match is always found here.
            int catStartIndex = -1;
            int idx = 0;
            for (Iterator selIt = this.selectedKeys.iterator(); selIt.hasNext(); ) {
                if (prepKey.equals((String) selIt.next())) {
                    catStartIndex = idx;
                }
                idx++;
            }
            for (int i = 0; i < this.slotLists[catStartIndex].getSize(); i++) {
                if (this.slotLists[catStartIndex].getEntry(i).positionKey.equals(primaryPositionId)) {
                    this.resultValues[this.resultIds.getSize()] = remainingSpan;
                    // Subtracting the float span truncates the result to int.
                    remainingSpan = (int) (remainingSpan - this.slotLists[catStartIndex].getEntry(i).span);
                    this.resultIds.addId(this.slotLists[catStartIndex].getEntry(i).id);
                }
            }
        }
        return remainingSpan;
    }

    // Collect the end exercises.
    private void assignSecondaryResults(Context context, int remainingSpan) {
        // Same as the primary pass but for position 1, continuing from the span the primary pass
        // left.
        String floorPositionId = PositionCatalog.getInstance(context).getPosition(1).positionId;
        for (Iterator keyIt = this.secondaryKeys.iterator(); keyIt.hasNext(); ) {
            String endKey = (String) keyIt.next();
            int catStartIndex = -1;
            int idx = 0;
            for (Iterator selIt = this.selectedKeys.iterator(); selIt.hasNext(); ) {
                if (endKey.equals((String) selIt.next())) {
                    catStartIndex = idx;
                }
                idx++;
            }
            for (int i = 0; i < this.slotLists[catStartIndex].getSize(); i++) {
                if (this.slotLists[catStartIndex].getEntry(i).positionKey.equals(floorPositionId)) {
                    this.resultValues[this.resultIds.getSize()] = remainingSpan;
                    remainingSpan = (int) (remainingSpan - this.slotLists[catStartIndex].getEntry(i).span);
                    this.resultIds.addId(this.slotLists[catStartIndex].getEntry(i).id);
                }
            }
        }
    }

    /**
     * Ids come in insertion order: primary results first, then secondary.
     */
    public long[] getResultIds() {
        long[] ids = new long[this.resultIds.items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((IdItem) this.resultIds.items.get(i)).id;
        }
        return ids;
    }

    // Collect the selected primary and secondary exercise keys.
    private void collectKeys(Context context) {
        // Keeps the order of standingIds and floorIds, not the selection order; a key in both
        // lists lands in both.
        for (String prepKey : CategoryList.getInstance(context).standingIds) {
            boolean matched = false;
            for (String selKey : (List<String>) this.selectedKeys) {
                if (prepKey.equals(selKey)) {
                    matched = true;
                }
            }
            if (matched) {
                this.primaryKeys.add(prepKey);
            }
        }
        for (String endKey : CategoryList.getInstance(context).floorIds) {
            boolean matched = false;
            for (String selKey : (List<String>) this.selectedKeys) {
                if (endKey.equals(selKey)) {
                    matched = true;
                }
            }
            if (matched) {
                this.secondaryKeys.add(endKey);
            }
        }
    }
}
