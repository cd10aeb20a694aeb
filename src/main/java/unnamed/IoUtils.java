/*
 * Two closeQuietly overloads, one for Closeable and one for Cursor; each does nothing on null and
 * swallows any Throwable that close throws, so an error while closing never reaches the caller.
 */
package unnamed;

import android.database.Cursor;

import java.io.Closeable;

/** Closes streams and cursors, ignoring nulls and errors. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
