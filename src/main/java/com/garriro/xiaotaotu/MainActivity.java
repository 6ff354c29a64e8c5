/*
 * An activity with no behavior of its own beyond the platform default.
 */
package com.garriro.xiaotaotu;

import android.app.Activity;

public class MainActivity extends Activity {
}
