/*
 * One static flag, false until set and shared process-wide; tests reset it after each case.
 */
package shared.app.core.channel;

public class ChannelUtil {

    private static boolean reviewMode;

    public static boolean isReviewMode() {
        return reviewMode;
    }

    public static void setReviewMode(boolean reviewMode) {
        ChannelUtil.reviewMode = reviewMode;
    }
}
