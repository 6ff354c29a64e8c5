package com.umeng.socialize;

// Stand-in for the social sign-in SDK, which no registry serves.
public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
