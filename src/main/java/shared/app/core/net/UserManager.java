/*
 * Process-wide holder of the signed-in user's id, name and new-user flag in public fields, plus a
 * writer that persists a login's tokens to the "user" shared preferences.
 */
package shared.app.core.net;

import android.content.Context;

import com.garriro.xiaotaotu.bean.LoginBean;
import com.google.gson.Gson;

public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public String userId;

    public String userName;

    public boolean newUser;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void saveLoginInfo(Context context, String tokenType, String accessToken, LoginBean.DataBean loginBean,
                              String loginType, int userId) {
        // apply writes to disk in the background, but reads in this process see the new values at
        // once. The id is stored here as an int, apart from the userId string field.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("token_type", tokenType)
                .putString("access_token", accessToken)
                .putString("login", new Gson().toJson(loginBean))
                .putString("login_type", loginType)
                .putInt("user_id", userId)
                .apply();
    }
}
