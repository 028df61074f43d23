/*
 * The shadow replaces DownloadManager.query. It copies every row of the shadow's own cursor into a
 * MatrixCursor with fixed column types, so the app can read the size columns with getInt.
 */
package com.evdavia.main.cards;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The download manager's rows as a real cursor: Robolectric's own cursor reads the size columns
 * only through getLong, and the app's pollers read them with getInt as Android allows.
 */
@Implements(DownloadManager.class)
public class CardsDownloadManagerShadow extends ShadowDownloadManager {

    /**
     * The column order fixes each value's type: ID and the two sizes (0, 2, 3) are longs, status
     * and reason (1, 8) are ints, and the rest are strings.
     */
    static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
            DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_URI,
            DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_REASON};

    @Override
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // Every column in COLUMNS is looked up by name in this cursor, so each must be present in
        // it.
        Cursor rows = super.query(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (rows.moveToFirst()) {
            do {
                Object[] row = new Object[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    int index = rows.getColumnIndex(COLUMNS[i]);
                    // For example, the total size (i=2) is read with getLong and stored as a Long,
                    // which the MatrixCursor also returns through getInt.
                    row[i] = i == 0 || i == 2 || i == 3 ? (Object) rows.getLong(index)
                            : i == 1 || i == 8 ? (Object) rows.getInt(index) : rows.getString(index);
                }
                cursor.addRow(row);
            } while (rows.moveToNext());
        }
        // The source cursor is closed once copied; the caller owns and closes the returned one.
        rows.close();
        return cursor;
    }
}
