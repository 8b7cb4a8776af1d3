/*
 * Writes bitmaps to files on external storage and hands a saved file to other apps. Both save
 * methods go through write, which creates the parent folders, compresses the bitmap, stores the
 * file's absolute path in the shared imagePath field and can recycle the bitmap.
 * saveTemporaryImage writes to a fixed path, so each call overwrites the last one.
 * saveInGalleryImage picks an unused name under Pictures and then has the media scanner index
 * imagePath, so the scan must come after the write. shareImage sends any path as an image/jpeg
 * stream.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps to external storage and shares saved images.
 */
public class SaveImage {
    /** Path of the last saved image. */
    public static String imagePath;

    public static String getFilePath(Context ctx, String name, String extension, String folder) {
        // Example: folder "tmp", name "crop", extension "bin" gives <external
        // storage>/tmp/crop.bin; callers rebuild the same path from the same arguments to read
        // back what saveTemporaryImage wrote.
        return Environment.getExternalStorageDirectory() + "/" + folder + "/" + name + "." + extension;
    }

    /**
     * Writes the bitmap to getFilePath(ctx, name, extension, folder), replacing any earlier file.
     */
    public static void saveTemporaryImage(Context ctx, Bitmap bmp, String name, String folder, String extension,
                                          Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
        write(bmp, new File(getFilePath(ctx, name, extension, folder)), format, quality, recycle);
    }

    /**
     * Writes the bitmap under Pictures/folder with a new file name and adds it to the gallery.
     */
    public static void saveInGalleryImage(Context ctx, Bitmap bmp, String name, String folder, String extension,
                                          Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // The millisecond timestamp keeps names apart; if a file still exists the loop adds a
        // counter, e.g. base "img_500" tries img_500.png, then img_500_1.png, img_500_2.png, until
        // one is free.
        String base = name + "_" + System.currentTimeMillis();
        File file = new File(dir, base + "." + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + "." + extension);
        }
        write(bmp, file, format, quality, recycle);
        // imagePath was just set by write to this file's absolute path; scanning before the write
        // would index the previous file instead.
        MediaScannerConnection.scanFile(ctx, new String[]{imagePath}, null, null);
    }

    /**
     * Shares the image file as a jpeg through the chooser.
     */
    public static void shareImage(Context ctx, String path, String subject) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent chooser = Intent.createChooser(share, "Share Image");
        // A non-Activity Context can only start an activity in a new task; an Activity starts the
        // chooser in its own task.
        if (!(ctx instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(chooser);
    }

    private static void write(Bitmap bmp, File file, Bitmap.CompressFormat format, int quality,
                              boolean recycle) throws IOException {
        // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream below
        // throws the IOException instead.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // close runs in finally, so the file is released even when compress or flush throws, and
        // imagePath is then left unchanged.
        try {
            bmp.compress(format, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        imagePath = file.getAbsolutePath();
        // Recycling comes only after the pixels are written; with recycle true, the caller must
        // not use bmp afterwards.
        if (recycle) {
            bmp.recycle();
        }
    }
}
