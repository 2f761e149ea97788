/*
 * Holds one item's download percentage; setPercent ignores values outside 0 to 100, and only
 * exactly 100 counts as complete.
 */
package com.fennenor.befit.download2;

public class DownloadProgress
{
    public int percent = 0;

    public DownloadProgress(final int percent)
    {
        setPercent(percent);
    }

    public void setPercent(final int percent)
    {
        if (percent > -1 && percent < 101)
            this.percent = percent;
    }

    public boolean isComplete()
    {
        return percent == 100;
    }
}
