/*
 * View model with no state; it is the variable handed to ActivityLoginBinding.
 */
package com.garriro.xiaotaotu.viewmodel;

import androidx.lifecycle.ViewModel;

public class LoginViewModel extends ViewModel {
}
