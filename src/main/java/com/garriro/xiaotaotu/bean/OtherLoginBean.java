/*
 * Read-only payload of the third-party login reply, filled by Gson from matching snake_case keys:
 * user id, token type, access token, new-user flag and alert.
 */
package com.garriro.xiaotaotu.bean;

public class OtherLoginBean {

    private int login_user_id;

    private String token_type;

    private String access_token;

    private boolean is_new_user;

    private String alert;

    public int getLogin_user_id() {
        return login_user_id;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public String getAlert() {
        return alert;
    }
}
