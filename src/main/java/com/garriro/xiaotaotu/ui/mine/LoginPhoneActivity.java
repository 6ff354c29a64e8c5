/*
 * Empty activity; the login screen's phone button opens it.
 */
package com.garriro.xiaotaotu.ui.mine;

import android.app.Activity;

public class LoginPhoneActivity extends Activity {
}
