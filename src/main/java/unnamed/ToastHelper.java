package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from a string or a string resource.
 */
public class ToastHelper {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
