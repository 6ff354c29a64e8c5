/*
 * Base screen that inflates a data-bound layout, creates its view model and hands it to the
 * binding, then runs the subclass's view setup and data setup in that order.
 */
package com.garriro.xiaotaotu.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

public abstract class BasicActivity<V extends ViewDataBinding, VM extends ViewModel> extends FragmentActivity {

    public V binding;

    public VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        viewModel = createViewModel();
        // The subclass's variable id must be one the binding accepts; for any other id setVariable
        // returns false and the view model is never set on the binding.
        binding.setVariable(getVariableId(), viewModel);
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract int getVariableId();

    public abstract VM createViewModel();

    public abstract void initView();

    public void initData() {
    }
}
