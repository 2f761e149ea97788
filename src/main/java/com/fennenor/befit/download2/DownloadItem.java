package com.fennenor.befit.download2;

import com.fennenor.befit.MediaType;

/**
 * One file to fetch. id holds the exercise id it was queued for, and size is in bytes.
 */
public class DownloadItem
{
    public final long id;
    public final String url;
    public final String fileName;
    public final long size;
    public final MediaType type;

    public DownloadItem(final long id, final String url, final String filename, final long size, final MediaType type)
    {
        this.id = id;
        this.url = url;
        this.fileName = filename;
        this.size = size;
        this.type = type;
    }
}
