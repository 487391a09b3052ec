/*
 * EventBus subscriber that each BaseActivity creates for itself and keeps registered from onResume
 * until onDestroy; it handles RESULT_701 ResultCode events on the main thread. Only while an
 * account is loaded, and only when its activity's class matches the top of ActivityStack, does a
 * handler show a two-button dialog that cannot be cancelled. Activities of other classes show
 * nothing. Both buttons stop the local VPN service if it is running, reset the statistics
 * identity, log out and post a follow-up ResultCode. They differ only in posting RESULT_702 or
 * RESULT_703.
 */
package com.syvitia.app.framework.wl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvitia.app.framework.util.ActivityStack;
import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.libstatistics.StatAgent;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.result.ResultCode;
import com.vpnova.android.ssvpn.core.LocalVpnService;
import com.vpnova.pro.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LogoutDialogHandler {
    Activity activity;
    private Dialog dialog;

    public LogoutDialogHandler(Activity activity) {
        this.activity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ResultCode result) {
        if(result.action == ResultCode.RESULT_701) {
            String className = this.activity.getComponentName().getClassName();
            ActivityStack.getInstance();
            // Compares class names, not instances; a null from loadCurrentAccount means no account
            // and no dialog.
            if(className.equals(ActivityStack.peek().getComponentName().getClassName()) && CoreHolder.getInstance().getUserModule().loadCurrentAccount() != null) {
                // The dialog is built once per handler and reused; later events only show it again
                // when it is not already visible.
                if(this.dialog == null) {
                    this.dialog = DialogUtils.showTwoButtonDialog(this.activity, this.activity.getResources().getString(R.string.account_txt_notice), this.activity.getResources().getString(R.string.account_tiitle_notice), R.string.account_btn_again, R.string.account_btn_exit, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // These stop steps run only when LocalVpnService reports running:
                            // clear the flag, dispose the instance, then stop the service.
                            if(LocalVpnService.IsRunning) {
                                LocalVpnService.IsRunning = false;
                                LocalVpnService.Instance.dispose(false);
                                activity.stopService(new Intent(activity, LocalVpnService.class));
                                System.runFinalization();
                            }

                            // StatAgent's user id is reset to "0", and the stored app_useruid,
                            // which defaults to "0", becomes the sn id; this value is read before
                            // logout runs.
                            String userUid = ConfigManager.getInstance().getString("app_useruid", "0");
                            StatAgent.getInstance().setUserId("0");
                            StatAgent.getInstance().setSnId(userUid);
                            CoreHolder.getInstance().getUserModule().logout();
                            ResultCode event = new ResultCode();
                            event.action = ResultCode.RESULT_702;
                            // Posts RESULT_702, while the second listener posts RESULT_703, so
                            // subscribers can tell which button closed the dialog.
                            EventBus.getDefault().post(event);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if(LocalVpnService.IsRunning) {
                                LocalVpnService.IsRunning = false;
                                LocalVpnService.Instance.dispose(false);
                                activity.stopService(new Intent(activity, LocalVpnService.class));
                                System.runFinalization();
                            }

                            String userUid = ConfigManager.getInstance().getString("app_useruid", "0");
                            StatAgent.getInstance().setUserId("0");
                            StatAgent.getInstance().setSnId(userUid);
                            CoreHolder.getInstance().getUserModule().logout();
                            ResultCode event = new ResultCode();
                            event.action = ResultCode.RESULT_703;
                            EventBus.getDefault().post(event);
                        }
                    });
                    // Because the dialog is not cancelable, back and outside touches cannot close
                    // it; only the two buttons do.
                    this.dialog.setCancelable(false);
                }

                if(!this.dialog.isShowing()) {
                    this.dialog.show();
                }

            }
        }
    }
}
