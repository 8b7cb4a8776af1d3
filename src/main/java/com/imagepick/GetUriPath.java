package com.imagepick;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file path behind an image URI.
 */
public class GetUriPath {

    /**
     * Returns the path of a file:// or media content:// URI. Throws IllegalArgumentException when
     * the URI gives no usable path, so callers can read the content stream instead.
     */
    public static String getRealPathFromURI(Context ctx, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        if (path == null) {
            throw new IllegalArgumentException("No file path for " + uri);
        }
        return path;
    }
}
