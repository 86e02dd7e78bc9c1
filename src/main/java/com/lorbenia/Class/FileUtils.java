/*
 * One static lookup: a file Uri is answered from the Uri itself with no query, and any other Uri
 * by a ContentResolver query for the DATA column.
 */
package com.lorbenia.Class;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path.
 */
public class FileUtils {

    /**
     * A file: Uri gives its path, a content: Uri its MediaStore DATA column; null when neither
     * is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Try-with-resources closes the cursor on every return path; a null cursor is allowed and
        // leads to null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider has no such column, which also leads
                // to null.
                if (index != -1) {
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }
}
