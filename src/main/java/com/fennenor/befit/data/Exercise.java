package com.fennenor.befit.data;

/**
 * One parsed exercise item. The constructor takes the XML children in ExerciseParser's order and
 * stores them by position; PrepareDataTask hands the fields on in the same order to the exercise
 * table.
 */
public class Exercise {
    public final String id;
    public final String categoryId;
    public final String name;
    public final String description;
    public final String level;
    public final String duration;
    public final String equipment;
    public final String focus;
    public final String language;
    public final String version;
    public final String notes;
    public final StringPair uiScreenshot;
    public final DataPair gallery;
    public final ExerciseList videoSets;

    public Exercise(String id, String vid, String title, String shortTitle, String created,
                    String modified, String category, String type, String position, String weight,
                    String description, StringPair screenshot, DataPair beforeExerciseStarts,
                    ExerciseList exerciseVideos) {
        this.id = id;
        this.categoryId = vid;
        this.name = title;
        this.description = shortTitle;
        this.level = created;
        this.duration = modified;
        this.equipment = category;
        this.focus = type;
        this.language = position;
        this.version = weight;
        this.notes = description;
        this.uiScreenshot = screenshot;
        this.gallery = beforeExerciseStarts;
        this.videoSets = exerciseVideos;
    }
}
