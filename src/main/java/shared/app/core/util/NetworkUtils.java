package shared.app.core.util;

import android.content.Context;
import android.text.TextUtils;

public class NetworkUtils {

    // True while an HTTP proxy is set for the network in use.
    public static boolean isWifiProxyOpen(Context context) {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
