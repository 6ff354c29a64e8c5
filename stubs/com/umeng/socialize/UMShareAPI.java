package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the social sign-in SDK, which no registry serves: the client's result extras are the user.
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA platform;

    private UMAuthListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The config is ignored here, whereas the real SDK applies it to later authorizations.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        this.platform = platform;
        this.listener = listener;
        listener.onStart(platform);
        try {
            // Here authorization is a single intent to the client package with request code 5650,
            // whereas the real SDK runs its own per-platform flow.
            activity.startActivityForResult(new Intent("com.umeng.socialize.AUTHORIZE").setPackage(platform.clientPackage), 5650);
        } catch (ActivityNotFoundException e) {
            release();
            listener.onError(platform, 0, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMAuthListener listener = this.listener;
        if (requestCode != 5650 || listener == null) return;
        release();
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel(platform, 0);
            return;
        }
        Map<String, String> map = new HashMap<>();
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : Bundle.EMPTY;
        for (String key : extras.keySet()) map.put(key, extras.getString(key));
        listener.onComplete(platform, 0, map);
    }

    public void release() {
        listener = null;
    }
}
