/*
 * Builds a view with four radio buttons that set the integer stored under key_curr_ip_status in
 * ConfigManager to 11, 22, 33 or 44. The constructor inflates the layout and reads the stored
 * code. It pre-checks the matching button and only then registers itself as the change listener.
 * When the stored code is 0, the buttons stay enabled and an OK button forwards to the callback
 * once a choice is made. Any other stored code disables all four buttons. Each change that differs
 * from the stored code writes it and calls AppInitializer.initServices.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrabex.android.vpnova.AppInitializer;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.vpnova.pro.android.R;

public final class ServerSelector implements RadioGroup.OnCheckedChangeListener {

    private View mView;
    private Context mContext;
    private RadioGroup ipGroup;
    private Button okButton;
    private ServerSelectorCallback listener;
    /**
     * Code of the last button checked through the listener; it stays 0 until the user changes the
     * selection, which keeps the OK button inert.
     */
    private int type = 0;

    private ServerSelector(Context context, ServerSelectorCallback callback) {
        listener = callback;
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_server_selector, null);
        ipGroup = mView.findViewById(R.id.layout_ip_select);
        okButton = mView.findViewById(R.id.btn_ok);
        int value = ConfigManager.getInstance().getInt("key_curr_ip_status", 0);
        if (value == 0) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK does nothing until a button has been checked since this view was built,
                    // because the pre-check below runs before the listener exists and leaves type
                    // at 0.
                    if (type == 0) return;
                    listener.onConfirm();
                }
            });
        } else {
            ((RadioButton) mView.findViewById(R.id.chk_ip_qa)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_dev)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_out)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_sim)).setEnabled(false);
        }

        // Pre-checks the button for the stored code; 0 or any code outside 11/22/33/44 leaves
        // every button unchecked.
        switch (value) {
            case 11: {
                ((RadioButton) mView.findViewById(R.id.chk_ip_out)).setChecked(true);
                break;
            }
            case 22: {
                ((RadioButton) mView.findViewById(R.id.chk_ip_dev)).setChecked(true);
                break;
            }
            case 33: {
                ((RadioButton) mView.findViewById(R.id.chk_ip_qa)).setChecked(true);
                break;
            }
            case 44: {
                ((RadioButton) mView.findViewById(R.id.chk_ip_sim)).setChecked(true);
                break;
            }
            default: {
                break;
            }
        }
        // Registered after the pre-check, so restoring the stored choice neither writes the config
        // nor restarts services.
        ipGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Only the view is returned; the selector stays alive through the listeners attached to its
     * widgets.
     */
    public static View create(Context mContext, ServerSelectorCallback callback) {
        return new ServerSelector(mContext, callback).mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.chk_ip_out:
                type = 11;
                break;
            case R.id.chk_ip_dev:
                type = 22;
                break;
            case R.id.chk_ip_qa:
                type = 33;
                break;
            case R.id.chk_ip_sim:
                type = 44;
                break;
            // An unknown id leaves type at its previous value.
            default:
                break;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        int value = configManager.getInt("key_curr_ip_status", 0);
        // Writes and restarts services only on a real change; for example, with 22 stored,
        // checking chk_ip_dev gives type 22 and nothing happens.
        if (value != type) {
            configManager.putInt("key_curr_ip_status", type);
            configManager.commitEdits();
            AppInitializer.initServices(mContext);
        }
    }

    /**
     * Implemented by the host to react when OK is pressed after a selection.
     */
    public interface ServerSelectorCallback {

        void onConfirm();

    }

}
