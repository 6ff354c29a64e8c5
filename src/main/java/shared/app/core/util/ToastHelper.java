/*
 * Two toast shortcuts that differ only in duration: short for showTip, long for showMessage.
 */
package shared.app.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
