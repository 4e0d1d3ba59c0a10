/*
 * Static helpers that answer cursor position questions and perform moves on a DownloadCursor using
 * only its position and count; every move goes through moveToPosition.
 */
package app.download2;

import com.google.android.exoplayer2.offline.DownloadCursor;

public final class CursorNavigation {

    public static boolean isAfterLast(DownloadCursor cursor) {
        final int count = cursor.getCount();
        // An empty cursor reports both before-first and after-last, so callers see no valid row
        // either way.
        if (count == 0) {
            return true;
        }
        return cursor.getPosition() == cursor.getCount();
    }

    public static boolean isBeforeFirst(DownloadCursor cursor) {
        final int count = cursor.getCount();
        if (count == 0) {
            return true;
        }
        return cursor.getPosition() == -1;
    }

    public static boolean isLast(DownloadCursor cursor) {
        final int count = cursor.getCount();
        // The count check stops an empty cursor, where count - 1 is -1, from matching a position
        // of -1.
        return cursor.getPosition() == count - 1 && count != 0;
    }

    public static boolean isFirst(DownloadCursor cursor) {
        return cursor.getPosition() == 0 && cursor.getCount() != 0;
    }

    public static boolean moveToFirst(DownloadCursor cursor) {
        return cursor.moveToPosition(0);
    }

    public static boolean moveToLast(DownloadCursor cursor) {
        return cursor.moveToPosition(cursor.getCount() - 1);
    }

    public static boolean moveToNext(DownloadCursor cursor) {
        return cursor.moveToPosition(cursor.getPosition() + 1);
    }

    public static boolean moveToPrevious(DownloadCursor cursor) {
        return cursor.moveToPosition(cursor.getPosition() - 1);
    }
}
