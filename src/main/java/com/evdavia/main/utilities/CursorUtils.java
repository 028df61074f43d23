/*
 * Null-tolerant cursor helpers meant to be used in order: callers test isCursorUsable before
 * reading, read the current row by column name, then release the cursor through closeCursor, which
 * accepts null or already-closed cursors.
 */
package com.evdavia.main.utilities;

import android.database.Cursor;

/**
 * Small null-safe helpers for reading cursors by column name.
 */
public class CursorUtils {

    /** False for a null, closed or empty cursor. */
    public static boolean isCursorUsable(Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    /** The named column of the current row; a column missing from the cursor throws. */
    public static String getString(Cursor cursor, String column) {
        // The cursor must already sit on a row (after moveToFirst or moveToNext); no positioning
        // happens here.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
