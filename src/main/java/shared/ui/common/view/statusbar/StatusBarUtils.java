/*
 * Sets the status bar's icon shade and layout through system UI flags.
 */
package shared.ui.common.view.statusbar;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    // fullScreen lays the content out under the status bar.
    public static void setStatusBarMode(Activity activity, boolean darkText, boolean fullScreen) {
        int flags = darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        if (fullScreen) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Overwrites all earlier system UI flags rather than adding to them, so flags set
        // elsewhere are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
