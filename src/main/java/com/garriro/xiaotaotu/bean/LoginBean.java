/*
 * Nested bean holding a login's new-user flag and alert text; UserManager stores it as JSON.
 */
package com.garriro.xiaotaotu.bean;

public class LoginBean {

    public static class DataBean {

        private boolean is_new_user;

        private String alert;

        public void setIs_new_user(boolean is_new_user) {
            this.is_new_user = is_new_user;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }
    }
}
