/*
 * Runs the login screen. The agreement checkbox gates three social login buttons. Each button
 * tells UMShareAPI to authorize when fetching user info, then calls getPlatformInfo with the
 * shared authListener. That listener's onComplete reads the profile fields from the returned map,
 * records the platform in loginType and sends everything to LoginRequest.otherLogin; on a payload
 * with data it stores the user id, name, new-user flag and tokens through UserManager and closes
 * the screen. The same logins can be started by strings posted on RxBus, subscribed in initData
 * and disposed in onDestroy, while onActivityResult hands platform results back to UMShareAPI.
 */
package com.garriro.xiaotaotu.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garriro.xiaotaotu.MainActivity;
import com.garriro.xiaotaotu.R;
import com.garriro.xiaotaotu.base.BasicActivity;
import com.garriro.xiaotaotu.bean.BaseData;
import com.garriro.xiaotaotu.bean.LoginBean;
import com.garriro.xiaotaotu.bean.OtherLoginBean;
import com.garriro.xiaotaotu.databinding.ActivityLoginBinding;
import com.garriro.xiaotaotu.ui.gift.H5Activity;
import com.garriro.xiaotaotu.viewmodel.LoginViewModel;

import shared.ui.common.view.statusbar.StatusBarUtils;
import shared.app.core.channel.ChannelUtil;
import shared.app.core.net.ResponseCallback;
import shared.app.core.net.UrlConstants;
import shared.app.core.net.LoginRequest;
import shared.app.core.net.UserManager;
import shared.app.core.loading.LoadingManager;
import shared.app.core.stats.event.StatisticsManager;
import shared.app.core.bus.rx.RxBus;
import shared.app.core.util.NetworkUtils;
import shared.app.core.util.ToastHelper;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class LoginActivity extends BasicActivity<ActivityLoginBinding, LoginViewModel> {

    /**
     * Subscription to String events on RxBus made in initData, held so onDestroy can dispose it
     * and the lambda stops referencing this activity.
     */
    public Disposable rxSubscription;

    /**
     * Profile name from the last completed authorization, or an empty string when the map lacks
     * "name"; kept as a field because the otherLogin success callback reads it later to store
     * through UserManager.
     */
    public String userName;

    /**
     * Avatar URL from the authorization map, or an empty string when absent; passed to otherLogin.
     */
    public String iconUrl;

    /**
     * Set in onComplete to "qq", "weibo" or "wechat" by platform and saved with the login info;
     * for any other SHARE_MEDIA it keeps its previous value, which is null before the first login.
     */
    public String loginType;

    /**
     * Opens H5Activity with the privacy policy URL under the extra key "money" plus a page title;
     * showUserAgreement below uses the same two keys.
     */
    private void showPrivacyPolicy() {
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("money", UrlConstants.PRIVACY_POLICY_URL);
        intent.putExtra("title", "小桃兔隐私政策");
        startActivity(intent);
    }

    private void showUserAgreement() {
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("money", UrlConstants.USER_AGREEMENT_URL);
        intent.putExtra("title", "小桃兔用户协议");
        startActivity(intent);
    }


    private void openPhoneLogin() {
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * qq登录
     */
    private void initQqLogin() {
        // Returns early with a tip toast while the agreement box is unchecked, so no authorization
        // starts until the user agrees.
        binding.qqLogin.setOnClickListener(view -> {

            if (!binding.agreementCheck.isChecked()) {
                ToastHelper.showTip(this, "需先同意小桃兔用户协议和隐私政策");
                return;
            }

            trackEvent("Login_qq");

            // Asks the SDK to authorize on each user-info request instead of reusing an earlier
            // authorization.
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(LoginActivity.this).setShareConfig(config);

            // Requests platform info only when the QQ client is installed. The loading dialog
            // shown here is dismissed by every authListener outcome except onStart, or by
            // onDestroy.
            if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                LoadingManager.getInstance().show(LoginActivity.this);
            } else {
                Toast.makeText(LoginActivity.this, "您的设备未安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微博登录
     */
    private void initWeiboLogin() {
        // Same flow as the QQ button but with SHARE_MEDIA.SINA and its own statistics id.
        binding.weiboLogin.setOnClickListener(view -> {

            if (!binding.agreementCheck.isChecked()) {
                ToastHelper.showTip(this, "需先同意小桃兔用户协议和隐私政策");
                return;
            }

            trackEvent("Login_blog");

            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(LoginActivity.this).setShareConfig(config);

            if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.SINA)) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                LoadingManager.getInstance().show(LoginActivity.this);
            } else {
                Toast.makeText(LoginActivity.this, "您的设备未安装微博客户端", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信登录
     */
    private void initWechatLogin() {
        binding.wechatLogin.setOnClickListener(view -> {

            if (!binding.agreementCheck.isChecked()) {
                ToastHelper.showTip(this, "需先同意小桃兔用户协议和隐私政策");
                return;
            }

            // Refuses the WeChat login while NetworkUtils reports a Wi-Fi proxy, and logs a
            // statistics event labelled with the login screen.
            if (NetworkUtils.isWifiProxyOpen(this)) {
                ToastHelper.showTip(this, "网络异常，请稍后再试!");
                StatisticsManager.getInstance().onEventWithLabel("wifi_proxy_open", "登录");
                return;
            }

            if (!TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
                trackEvent("Login_wechat");

                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(config);

                // Unlike QQ and Weibo, no loading dialog is shown here; onComplete shows it for
                // WEIXIN, and only if the activity is still active.
                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "请使用手机号码登录!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 友盟登录回调
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {//这里是统一获取登录后的数据

            // Missing keys become empty strings so otherLogin never gets null fields; for example,
            // a map without "city" sends city as "".
            String openid = map.get("uid");
            if (openid == null) {
                openid = "";
            }

            userName = map.get("name");
            if (userName == null) {
                userName = "";
            }

            iconUrl = map.get("iconurl");
            if (iconUrl == null) {
                iconUrl = "";
            }

            String sex = map.get("gender");
            if (sex == null) {
                sex = "";
            }

            String city = map.get("city");
            if (city == null) {
                city = "";
            }

            // Maps the platform to the loginType string sent to the server. For WEIXIN the openid
            // is read from "openid" rather than "uid", replacing the value read above, and
            // isActive keeps the dialog from being shown over a finishing activity.
            if (SHARE_MEDIA.QQ == share_media) {
                loginType = "qq";
            } else if (SHARE_MEDIA.SINA == share_media) {
                loginType = "weibo";
            } else if (SHARE_MEDIA.WEIXIN == share_media) {
                if (isActive())
                    LoadingManager.getInstance().show(LoginActivity.this);
                loginType = "wechat";
                openid = map.get("openid");
                if (openid == null) {
                    openid = "";
                }
            }

            // The four trailing otherLogin arguments are passed as empty strings.
            LoginRequest.getInstance().otherLogin(loginType, openid, userName, iconUrl, sex, city, "", "", "", "", new ResponseCallback<BaseData<OtherLoginBean>>() {
                @Override
                public void onError(int i, String s) {/*登录失败*/
                    // A failed request only clears the dialog and shows a retry toast; the screen
                    // stays open so the user can try again.
                    LoadingManager.getInstance().dismiss();
                    ToastHelper.showMessage(LoginActivity.this, "登录失败,请重试");
                }

                @Override
                public void onSuccess(BaseData<OtherLoginBean> data) {
                    LoadingManager.getInstance().dismiss();
                    // Counts as success only when the payload data is non-null. It then builds a
                    // LoginBean.DataBean holding just the new-user flag and the optional alert,
                    // fills UserManager, saves the token type, access token and login type, and
                    // closes the screen. Otherwise the server message is shown if there is one,
                    // else a generic failure toast, and the screen stays open.
                    if (data != null && data.getData() != null) {/*登录成功*/
                        OtherLoginBean otherLogin = data.getData();

                        LoginBean.DataBean loginBean = new LoginBean.DataBean();
                        loginBean.setIs_new_user(otherLogin.isIs_new_user());
                        if (otherLogin.getAlert() != null) loginBean.setAlert(otherLogin.getAlert());

                        // Concatenating with "" turns the server's user id into the string form
                        // setUserId takes.
                        UserManager.getInstance().setUserId("" + data.getData().getLogin_user_id());
                        UserManager.getInstance().setUserName(userName);
                        UserManager.getInstance().setNewUser(otherLogin.isIs_new_user());

                        UserManager.getInstance().saveLoginInfo(LoginActivity.this, data.getData().getToken_type(), data.getData().getAccess_token(),
                                loginBean, loginType, data.getData().getLogin_user_id());
                        finish();

                    } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                        ToastHelper.showMessage(LoginActivity.this, data.getMessage());
                    } else {
                        ToastHelper.showMessage(LoginActivity.this, "登录失败,请重试");
                    }
                }

                @Override
                public void onFailure(BaseData<OtherLoginBean> data) {
                    // Dismisses the dialog before handing the failure to ResponseCallback's
                    // default handling.
                    LoadingManager.getInstance().dismiss();
                    super.onFailure(data);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Shows the SDK error message in a long toast after clearing the dialog.
            LoadingManager.getInstance().dismiss();
            Toast.makeText(LoginActivity.this, "登录失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // A cancelled authorization clears the dialog and tells the user the login was
            // cancelled.
            LoadingManager.getInstance().dismiss();
            Toast.makeText(LoginActivity.this, "登录取消了", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    public void initView() {
        StatusBarUtils.setStatusBarMode(this, true, false);
        binding.back.setOnClickListener(view -> {
            trackEvent("Login_return");
            finish();
        });
        binding.userAgreement.setOnClickListener(view -> showUserAgreement());
        binding.privacyPolicy.setOnClickListener(view -> showPrivacyPolicy());
        binding.phoneLogin.setOnClickListener(view -> openPhoneLogin());
        binding.wechatLoginText.setText(ChannelUtil.isReviewMode() ? "微信登录" : "微信登录领88元");
        initWechatLogin();
        initWeiboLogin();
        initQqLogin();

        // The agreement tip shows only while the box is unchecked; INVISIBLE keeps its layout
        // space, so nothing shifts when it toggles.
        binding.agreementCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                binding.agreementTip.setVisibility(View.INVISIBLE);
            } else {
                binding.agreementTip.setVisibility(View.VISIBLE);
            }
        });

        // This line only ever makes the otherLogin container visible; in all other cases it keeps
        // the visibility set by the layout.
        if (ChannelUtil.isReviewMode() || TextUtils.isEmpty("YOUR_WECHAT_APP_ID"))
            binding.otherLogin.setVisibility(View.VISIBLE);
    }

    /**
     * True while the activity is neither destroyed nor finishing; checked before showing the
     * loading dialog from an asynchronous callback.
     */
    public boolean isActive() {
        return !isDestroyed() && !isFinishing();
    }


    @Override
    public void initData() {
        super.initData();
        String action = getIntent().getStringExtra("action");
        if ("logout".equals(action)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        // Strings posted on RxBus start the matching platform login. These paths repeat the button
        // logic but skip the agreement and proxy checks. Strings other than "qq_login",
        // "weibo_login" and "weixin_login" are ignored.
        rxSubscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(loginType -> {

                    if (loginType != null) {
                        switch (loginType) {
                            case "qq_login":
                                trackEvent("Login_qq");

                                UMShareConfig config = new UMShareConfig();
                                config.isNeedAuthOnGetUserInfo(true);
                                UMShareAPI.get(LoginActivity.this).setShareConfig(config);

                                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                                    LoadingManager.getInstance().show(LoginActivity.this);
                                } else {
                                    Toast.makeText(LoginActivity.this, "您的设备未安装QQ客户端", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "weibo_login":
                                trackEvent("Login_blog");

                                UMShareConfig config1 = new UMShareConfig();
                                config1.isNeedAuthOnGetUserInfo(true);
                                UMShareAPI.get(LoginActivity.this).setShareConfig(config1);

                                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.SINA)) {
                                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                                    LoadingManager.getInstance().show(LoginActivity.this);
                                } else {
                                    Toast.makeText(LoginActivity.this, "您的设备未安装微博客户端", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "weixin_login":
                                trackEvent("Login_wechat");

                                UMShareConfig config2 = new UMShareConfig();
                                config2.isNeedAuthOnGetUserInfo(true);
                                UMShareAPI.get(LoginActivity.this).setShareConfig(config2);

                                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                } else {
                                    Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
    }


    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public LoginViewModel createViewModel() {
        return ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (rxSubscription != null && !rxSubscription.isDisposed())
            rxSubscription.dispose();
        LoadingManager.getInstance().dismiss();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    /**
     * Sends screen analytics events by id, such as "Login_qq" or "Login_return".
     */
    private void trackEvent(String eventId) {
        StatisticsManager.getInstance().onEvent(eventId);
    }

    /**
     * 关联手机号
     */
    private void openBindPhone(String type, String name, String iconUrl, String openId) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("openid", openId);
        startActivity(intent);
    }

}
