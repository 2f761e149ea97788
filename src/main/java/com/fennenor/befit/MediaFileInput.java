/*
 * Opens a named file in MediaFileStore's directory for the given media type and exposes its file
 * descriptor. Every failure is absorbed in the constructor: stream and descriptor then both stay
 * null, so callers must check getFileDescriptor for null before using it.
 */
package com.fennenor.befit;

import android.content.Context;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaFileInput {

    public MediaFileInput(MediaFileStore owner_, Context context, String fileName, MediaType mediaType) {

        owner = owner_;

        try {
            File directory = owner.getDirectory(context, mediaType);

            // A null name, or a directory that MediaFileStore could not supply because storage is
            // unreadable, yields no stream.
            if (fileName != null && directory != null) {

                File file = new File(directory, fileName);
                stream = new FileInputStream(file);
                // The descriptor belongs to the stream and stays valid only until close is called.
                descriptor = stream.getFD();
            } else {
                stream = null;
                descriptor = null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
            descriptor = null;
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
            descriptor = null;
        }
    }

    public FileDescriptor getFileDescriptor() {
        return descriptor;
    }

    /**
     * Closes the stream, which invalidates the descriptor. A failed open leaves nothing to close.
     */
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    final MediaFileStore owner;
    private FileInputStream stream;
    private FileDescriptor descriptor;
}
