/*
 * Manages media files under the app's external files directory, in one subdirectory per MediaType,
 * which getDirectory resolves and creates on demand. Each per-file operation goes through
 * getDirectory and does nothing, or returns null, false or zero, when it yields null. A single
 * lazily created instance is shared, and many of its methods are synchronized on it. Files are
 * opened through openOutputStream for writing and through openInput, which wraps MediaFileInput,
 * for reading.
 */
package com.fennenor.befit;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MediaFileStore {

    private static final String[] videoExtensions = { ".mp4", ".webm" };
    private static final String[] imageExtensions = { ".png" };

    /**
     * The context is not kept; every method takes a context of its own.
     */
    private MediaFileStore(Context context) { }

    public static synchronized MediaFileStore getInstance(Context context) {

        if (instance == null) {
            instance = new MediaFileStore(context.getApplicationContext());
        }

        return instance;
    }

    public synchronized FileOutputStream openOutputStream(Context context, String fileName, MediaType mediaType) {

        FileOutputStream output = null;
        try {
            File directory = getDirectory(context, mediaType);

            if (fileName == null || directory == null) {
                output = null;
            } else {
                File outputFile = new File (directory, fileName);
                // FileOutputStream truncates an existing file of this name, so writing replaces
                // earlier content; a failure to open returns null instead of throwing.
                output = new FileOutputStream(outputFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            output = null;
        }

        return  output;
    }

    /**
     * Never returns null; a failed open shows up as a null descriptor inside the returned
     * MediaFileInput.
     */
    public synchronized MediaFileInput openInput(Context context, String fileName, MediaType mediaType) {
        return new MediaFileInput(this, context, fileName, mediaType);
    }

    public boolean isExternalStorageMounted() {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read-only media still counts as readable; only isExternalStorageMounted tells whether
     * writing is possible.
     */
    public boolean isStorageReadable() {

        boolean result = false;
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
           result = true;
        }

        return result;
    }

    public synchronized long getFreeSpace(Context context) {

        // Stays zero when storage is unreadable, so zero means either no space or no storage.
        long result = 0;

        if (isStorageReadable()) {
            File directory = new File(context.getExternalFilesDir(null).getAbsolutePath());

            if (directory != null) {
                result = directory.getUsableSpace();
            }
        }

        return result;
    }

    public synchronized long getTotalSize(Context context, MediaType mediaType) {

        long result = 0;
        File directory = getDirectory(context, mediaType);

        if (directory != null) {
            // Only direct entries are summed, not the contents of subdirectories; for example
            // files of 3 and 5 bytes give 8.
            File[] files  = directory.listFiles();

            for (File file : files) {
                result += file.length();
            }
        }

        return result;
    }

    public synchronized File getFile(Context context, String fileName, MediaType mediaType) {

        File file = null;

        try {
            File directory = getDirectory(context, mediaType);

            if (fileName != null && directory != null) {
                file = new File(directory, fileName);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    public synchronized File getDirectory(Context context, MediaType mediaType) {

        File directory = null;

        if (isStorageReadable()) {

            String directoryName = context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();

            // Appends the subdirectory for the type; for example VIDEO under base path B resolves
            // to B/videos.
            switch(mediaType) {
                case VIDEO:
                    directoryName += "/videos";
                    break;
                case IMAGE:
                    directoryName += "/images";
                    break;
            }

            directory = new File(directoryName);

            boolean directoryExists = directory.exists();
            boolean isDirectory = directory.isDirectory();

            // A missing directory is created only when storage is mounted writable; on read-only
            // media null is returned instead, while an existing directory is returned in both
            // cases.
            if (!directoryExists || !isDirectory) {

                if (isExternalStorageMounted())
                {
                    directory.mkdir();
                }
                else
                {
                    directory = null;
                }
            }
        }

        return directory;
    }

    public boolean exists(Context context, String fileName, MediaType mediaType) {

        boolean result = false;
        File directory = getDirectory(context, mediaType);

        if (fileName == null || directory == null) {
            return result;
        }

        // Names are compared exactly against the directory listing; a listing that cannot be read
        // leaves the result false.
        String[] files  = directory.list();

        if (files != null)
        {
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(fileName)) {
                    result = true;
                }
            }
        }

        return result;
    }

    public void deleteFile(Context context, String fileName, MediaType mediaType)  {

        try {

            File directory = getDirectory(context, mediaType);

            if (fileName != null && directory != null) {
                File file = new File(directory, fileName);
                int retry = 0;
                boolean deleted = false;

                // The counter is raised before each attempt and checked against 5, so at most six
                // deletions are tried, stopping at the first success; each attempt is logged.
                while (deleted == false && retry <= 5) {
                    retry++;
                    deleted = file.delete();
                    Log.d(getClass().getSimpleName(), "retry:" + String.valueOf(retry) + " deleted:" + String.valueOf(deleted) + " file:" + fileName);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteAll(Context context, MediaType mediaType) {

        File directory = getDirectory(context, mediaType);

        if (directory != null) {
            File[] files  = directory.listFiles();

            // Failures are not reported; a non-empty subdirectory stays in place, since
            // File.delete removes only empty directories.
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static MediaFileStore instance;
}
