/*
 * Presenter for the main screen; its constructor keeps the given view, and it adds no behavior
 * beyond BasePresenter.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import com.syvitia.app.framework.wl.b.BasePresenter;
import com.pelrabex.android.vpnova.ui.main.contract.MainContract;

public class MainPresenter extends BasePresenter implements MainContract {
    private final String TAG = MainPresenter.class.getSimpleName();
    private MainContract.MainContractView view;

    public MainPresenter(MainContract.MainContractView view) {
        this.view = view;
    }
}
