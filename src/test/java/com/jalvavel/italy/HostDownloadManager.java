/*
 * Rebuilds the rows of Robolectric's download query as an in-memory MatrixCursor, so callers get a
 * cursor they can move through freely.
 */
package com.jalvavel.italy;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Host behaviour of DownloadManager.query as Android has it: a full cursor (isAfterLast and the
 * rest), where Robolectric's default cursor supports only moving forward. Named in
 * robolectric.properties.
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    /**
     * Only these four columns are carried over, and their order fixes the order of each row's
     * values.
     */
    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI};

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor rows = super.query(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Steps the source cursor forward only: moveToFirst for the first row, then moveToNext for
        // each later one.
        for (int i = 0; i < rows.getCount(); i++) {
            if (i == 0) {
                rows.moveToFirst();
            } else {
                rows.moveToNext();
            }
            // Each value is read by column name, so where a column sits in the source cursor
            // doesn't matter.
            cursor.addRow(new Object[]{rows.getLong(rows.getColumnIndex(COLUMNS[0])),
                    rows.getInt(rows.getColumnIndex(COLUMNS[1])), rows.getString(rows.getColumnIndex(COLUMNS[2])),
                    rows.getString(rows.getColumnIndex(COLUMNS[3]))});
        }
        // With no matching downloads the cursor is empty but still has the four columns.
        return cursor;
    }
}
