/*
 * Loads a Roboto font from assets and sets it on every non-null TextView passed in. A new Typeface
 * is created from assets on each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceHelper {
    public static void applyBlackFont(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Black.ttf");
        applyTypeface(typeface, textViews);
    }

    public static void applyTypeface(Typeface typeface, TextView[] textViews) {
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];

            // Null entries are skipped, so callers can pass views that may be missing.
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void applyBoldCondensedFont(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed.ttf");
        applyTypeface(typeface, textViews);
    }
}
