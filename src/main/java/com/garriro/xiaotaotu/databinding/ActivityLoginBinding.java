/*
 * Holds the login screen's views, each looked up once by id from the inflated root, plus the view
 * model passed in through setVariable. DataBindingUtil finds this class by the layout's name and
 * builds it through the static bind method.
 */
package com.garriro.xiaotaotu.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.garriro.xiaotaotu.R;
import com.garriro.xiaotaotu.viewmodel.LoginViewModel;

// What data binding would generate from activity_login.
public class ActivityLoginBinding extends ViewDataBinding {

    public final TextView back, wechatLoginText, phoneLogin, qqLogin, weiboLogin, agreementTip, userAgreement, privacyPolicy;

    public final LinearLayout wechatLogin, otherLogin;

    public final CheckBox agreementCheck;

    public LoginViewModel viewModel;

    /**
     * Each field is whatever findViewById returns, so an id missing from the layout leaves that
     * field null until something uses it.
     */
    private ActivityLoginBinding(View root) {
        back = root.findViewById(R.id.back);
        wechatLogin = root.findViewById(R.id.wechat_login);
        wechatLoginText = root.findViewById(R.id.wechat_login_text);
        phoneLogin = root.findViewById(R.id.phone_login);
        otherLogin = root.findViewById(R.id.other_login);
        qqLogin = root.findViewById(R.id.qq_login);
        weiboLogin = root.findViewById(R.id.weibo_login);
        agreementCheck = root.findViewById(R.id.agreement_check);
        agreementTip = root.findViewById(R.id.agreement_tip);
        userAgreement = root.findViewById(R.id.user_agreement);
        privacyPolicy = root.findViewById(R.id.privacy_policy);
    }

    public static ActivityLoginBinding bind(View root) {
        return new ActivityLoginBinding(root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only variable id 1 is accepted, so BasicActivity's getVariableId must return 1 for the
        // view model to land here; any other id returns false and sets nothing.
        if (variableId != 1) return false;
        viewModel = (LoginViewModel) value;
        return true;
    }
}
