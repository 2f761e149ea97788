/*
 * Holds the text, intent, icon and progress-bar settings of the service's single notification, so
 * different threads can change them through update and setProgress and later turn them into a
 * Notification with build. These three methods are synchronized on the instance, so a build sees
 * one complete set of values. build only configures the given builder and returns the result; it
 * does not post anything.
 */
package com.fennenor.befit.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

public class ServiceNotification
{
    private final int id;
    private boolean ongoing;
    private PendingIntent contentIntent;
    private String contentTitle;
    private String contentText;
    private String ticker;
    private int icon;
    private boolean progressActive;
    private int maxProgress;
    private int progress;
    private boolean indeterminate;

    public ServiceNotification(final int id, final boolean ongoing, final PendingIntent contentIntent, final int icon, final String contentTitle, final String contentText, final String ticker)
    {
        this.id = id;
        this.ongoing = ongoing;
        this.contentIntent = contentIntent;
        this.icon = icon;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.ticker = ticker;

        this.progressActive = false;
        this.maxProgress = 100;
        this.progress = 0;
        this.indeterminate = false;
    }

    public int getId() { return id; }

    /**
     * A null title or text and a zero icon leave whatever the builder already held. Any exception
     * is printed and null is returned.
     */
    public synchronized Notification build(final NotificationCompat.Builder builder)
    {
        Notification result = null;

        try
        {
            builder.setOngoing(ongoing);
            builder.setContentIntent(contentIntent);

            if (contentTitle != null)
                builder.setContentTitle(contentTitle);

            if (contentText != null)
                builder.setContentText(contentText);

            // The ticker is shown only once
            if (ticker != null)
            {
                builder.setTicker(ticker);
                // Clearing the field means the next build skips setTicker unless update has
                // supplied a new ticker.
                ticker = null;
            }

            if (icon != 0)
                builder.setSmallIcon(icon);

            // Inactive progress sets max 0, progress 0 and not indeterminate, which
            // NotificationCompat treats as no progress bar.
            if (progressActive)
                builder.setProgress(maxProgress, progress, indeterminate);
            else
                builder.setProgress(0, 0, false);

            result = builder.build();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The values are only stored and take effect at the next build.
     */
    public synchronized void setProgress(final boolean active, final int maxProgress, final int progress, final boolean indeterminate)
    {
        this.progressActive = active;
        this.maxProgress = maxProgress;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    /**
     * Replaces every text field, even with null; callers pass the current ongoing flag, intent and
     * icon back in to keep them.
     */
    public synchronized void update(final boolean ongoing, final PendingIntent contentIntent, final String contentTitle, final String contentText, final String ticker, final int icon)
    {
        this.ongoing = ongoing;
        this.contentIntent = contentIntent;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.ticker = ticker;
        this.icon = icon;
    }

    public boolean isOngoing()
    {
        return this.ongoing;
    }

    public PendingIntent getContentIntent()
    {
        return this.contentIntent;
    }

    public String getContentTitle()
    {
        return this.contentTitle;
    }

    public String getTicker()
    {
        return this.ticker;
    }

    public int getIcon()
    {
        return this.icon;
    }

    public boolean isProgressActive()
    {
        return this.progressActive;
    }

    public int getMaxProgress()
    {
        return this.maxProgress;
    }

    public boolean isIndeterminate()
    {
        return this.indeterminate;
    }
}
