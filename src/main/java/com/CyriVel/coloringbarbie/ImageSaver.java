/*
 * Writes one bitmap as a PNG file to a directory private to the app, and reads it back. The
 * setters return this so calls can chain. The path is built from directoryName and fileName on
 * every save or load, so both must be set before either call.
 */
package com.CyriVel.coloringbarbie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps bitmaps as PNG files in a private directory of the app (Context.getDir).
 */
public class ImageSaver {
    private final Context context;
    private String fileName;
    private String directoryName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    private File getFile() {
        // getDir creates the named directory if it does not exist yet.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }

    public void save(Bitmap bitmap) {
        try {
            FileOutputStream fOut = new FileOutputStream(getFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            // A failure is only printed here and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Gives null when nothing was saved under this name.
     */
    public Bitmap load() {
        File file = getFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
