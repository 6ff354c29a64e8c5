/*
 * Shared singleton that keeps one progress dialog for the whole process.
 */
package shared.app.core.loading;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();

    private ProgressDialog dialog;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Closes any earlier dialog first, so it is not left open and unreachable.
        dismiss();
        dialog = ProgressDialog.show(activity, null, "加载中…");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
