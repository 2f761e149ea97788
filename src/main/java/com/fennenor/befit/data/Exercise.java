/*
 * Immutable record of one exercise: eleven text values kept exactly as given, with no number or
 * date parsing, plus a screenshot pair, a gallery pair and the list of video sets.
 */
package com.fennenor.befit.data;

/**
 * One parsed exercise item. The constructor takes the XML children in ExerciseParser's order and
 * stores them by position; PrepareDataTask hands the fields on in the same order to the exercise
 * table.
 */
public class Exercise {
    public final String id;
    public final String vid;
    public final String title;
    public final String shortTitle;
    public final String created;
    public final String modified;
    public final String category;
    public final String type;
    /**
     * position and weight are strings, so a caller that sorts or adds them must parse them itself.
     */
    public final String position;
    public final String weight;
    public final String description;
    public final StringPair uiScreenshot;
    public final DataPair gallery;
    public final ExerciseList videoSets;

    /**
     * Parameter names differ from the fields they fill: screenshot goes to uiScreenshot,
     * beforeExerciseStarts to gallery and exerciseVideos to videoSets, so only the argument order
     * decides where a value lands.
     */
    public Exercise(String id, String vid, String title, String shortTitle, String created,
                    String modified, String category, String type, String position, String weight,
                    String description, StringPair screenshot, DataPair beforeExerciseStarts,
                    ExerciseList exerciseVideos) {
        this.id = id;
        this.vid = vid;
        this.title = title;
        this.shortTitle = shortTitle;
        this.created = created;
        this.modified = modified;
        this.category = category;
        this.type = type;
        this.position = position;
        this.weight = weight;
        this.description = description;
        this.uiScreenshot = screenshot;
        this.gallery = beforeExerciseStarts;
        this.videoSets = exerciseVideos;
    }
}
