/*
 * Holds download progress for the Service: a step, a size text, a percent and four flags. All
 * values live in static fields, so every instance reads and writes the same state. Constructing an
 * instance resets all of it to the start values.
 */
package com.fennenor.befit.download2;

public class DownloadState {

    /**
     * Bounds for setStep and setPercent: steps 0 to 8 and percents 0 to 100 are accepted.
     */
    private final int stageMin;
    private final int stageMax;
    private final int percentMin;
    private final int percentMax;

    private static int step;
    private static String sizeText;
    private static int percent;
    private static boolean connectionLost;
    private static boolean externalUnmounted;
    private static boolean imagesFinished;
    private static boolean videosFinished;

    public DownloadState() {
        stageMin = 0;
        stageMax = 9;
        percentMin = 0;
        percentMax = 100;
        setStep(0);
        setSizeText(null);
        setPercent(0);
        setConnectionLost(false);
        setExternalUnmounted(false);
        setImagesFinished(false);
        setVideosFinished(false);
    }

    public int getStep() {
        return step;
    }

    /**
     * Out-of-range values are ignored and the old step stays; for example, setStep(9) or
     * setStep(-1) changes nothing.
     */
    public synchronized void setStep(int step) {
        if (step < stageMin) {
            return;
        }
        if (step >= stageMax) {
            return;
        }
        this.step = step;
    }

    /**
     * null is stored as "0B", so getSizeText returns non-null once the constructor has run.
     */
    public synchronized void setSizeText(String sizeText) {
        if (null == sizeText) {
            this.sizeText = "0B";
        } else {
            this.sizeText = sizeText;
        }
    }

    public void setConnectionLost(boolean connectionLost) {
        this.connectionLost = connectionLost;
    }

    public String getSizeText() {
        return sizeText;
    }

    public synchronized void setPercent(int percent) {
        if (percent < percentMin) {
            return;
        }
        // percentMax + 1 makes 100 the last accepted value; 101 is dropped.
        if (percent >= (percentMax + 1)) {
            return;
        }
        this.percent = percent;
    }

    public void setExternalUnmounted(boolean externalUnmounted) {
        this.externalUnmounted = externalUnmounted;
    }

    public int getPercent() {
        return percent;
    }

    public void setImagesFinished(boolean imagesFinished) {
        this.imagesFinished = imagesFinished;
    }

    public void setVideosFinished(boolean videosFinished) {
        this.videosFinished = videosFinished;
    }

    public boolean isConnectionLost() {
        return connectionLost;
    }

    public boolean isExternalUnmounted() {
        return externalUnmounted;
    }

    public boolean isImagesFinished() {
        return imagesFinished;
    }

    public boolean isVideosFinished() {
        return videosFinished;
    }
}
