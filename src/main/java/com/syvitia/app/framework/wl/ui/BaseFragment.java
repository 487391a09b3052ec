/*
 * Fragment counterpart of BaseActivity. onCreate attaches a lazily created presenter to the host
 * activity. onDestroy hides the waiting dialog, destroys the presenter and drops it, so a
 * getPresenter call after that builds a new one. Progress dialogs go through a BaseActivity host
 * so the fragment and activity share one dialog; other hosts get a dialog owned by the fragment.
 */
package com.syvitia.app.framework.wl.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syvitia.app.framework.util.permission.PermissionManager;
import com.syvitia.app.framework.wl.b.BasePresenter;
import com.syvitia.app.framework.wl.b.Presenter;
import com.vpnova.pro.android.R;

public abstract class BaseFragment<T extends Presenter> extends Fragment {

    private ProgressDialog progressDialog;
    private Presenter presenter;
    private boolean firstCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firstCreate = savedInstanceState == null;
        // The host activity is passed to attach, so the presenter's getAppContext starts from it.
        this.getPresenter().attach(this.getActivity(), savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the host is a BaseActivity, this also dismisses the host's shared dialog.
        this.showWaiting(R.string.msg_waiting, false);
        this.progressDialog = null;
        this.getPresenter().onDestroy();
        this.presenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.getPresenter();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.getPresenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed only to PermissionManager, which takes no request code.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * 获取presenter
     * @return
     */
    public final T getPresenter() {
        if (this.presenter == null) {
            synchronized (this) {
                if (this.presenter == null) {
                    this.presenter = this.createPresenter();
                    if (this.presenter == null) {
                        this.presenter = new BasePresenter();
                    }
                }
            }
        }
        return (T) this.presenter;
    }

    protected T createPresenter() {
        return null;
    }


    /**
     * 展示进度条
     * @param msg
     * @param bShowIt
     */
    public final void showProgressDialog(String msg, boolean bShowIt) {
        FragmentActivity activity = this.getActivity();
        // A BaseActivity host handles both showing and hiding. Otherwise a dialog is shown only
        // while attached, and hiding dismisses the fragment's own dialog if one was made.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog(msg, bShowIt);
        } else if (bShowIt && activity != null) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(activity);
            }

            this.progressDialog.setMessage(msg);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        } else if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * 展示进度条
     * @param hintText 资源id
     * @param show
     */
    public final void showWaiting(final int hintText, boolean show) {
        String message = show ? this.getString(hintText) : null;
        this.showProgressDialog(message, show);
    }

    /**
     * 获取未结束的宿主Activity，已结束时返回null
     */
    public final FragmentActivity getActiveActivity() {
        // Returns null both when detached and when the host is finishing, so callers need only one
        // null check.
        FragmentActivity activity = super.getActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }

}
