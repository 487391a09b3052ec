/*
 * Maps numeric error codes to localized message strings through the static appContext, which must
 * be set before getErrorText can return any text. While appContext is null, every branch returns
 * an empty string. Codes -101 to -105 map to registration tips, -106 and -107 to login tips, -108
 * to the password tip, -202 to the offer tip, and -203/-204 to invite code tips.
 */
package com.syvitia.app.framework.wl.a;

import android.content.Context;

import com.syvitia.util.LogConfig;
import com.vpnova.pro.android.R;

/**
 * 错误码对应的提示信息
 */
public final class ErrorMessages {
    /**
     * Assigned from outside this class; getString is only called when this is non-null.
     */
    public static Context appContext;

    public static String getErrorText(int errorCode) {
        switch (errorCode) {

            // -2 and -4 share the argument error text, and -1 and -999 share the system error
            // text.
            case -2:
                return appContext == null ? "" : appContext.getString(R.string.err_txt_arg);
            case -1:
                return appContext == null ? "" : appContext.getString(R.string.err_txt_sys);

            case -4:
                return appContext == null ? "" : appContext.getString(R.string.err_txt_arg);
            case -999:
                return appContext == null ? "" : appContext.getString(R.string.err_txt_sys);

            case -101:
                return appContext == null ? "" : appContext.getString(R.string.register_txt_tips1);
            case -102:
                return appContext == null ? "" : appContext.getString(R.string.register_txt_tips2);
            case -103:
                return appContext == null ? "" : appContext.getString(R.string.register_txt_tips3);
            case -104:
                return appContext == null ? "" : appContext.getString(R.string.register_txt_tips4);
            case -105:
                return appContext == null ? "" : appContext.getString(R.string.register_txt_tips5);

            case -106:
                return appContext == null ? "" : appContext.getString(R.string.login_txt_tips1);
            case -107:
                return appContext == null ? "" : appContext.getString(R.string.login_txt_tips2);

            case -108:
                return appContext == null ? "" : appContext.getString(R.string.password_txt_tips);

            case -202:
                return appContext == null ? "" : appContext.getString(R.string.offer_txt_tips);

            case -204:
                return appContext == null ? "" : appContext.getString(R.string.invitecode_txt_tips1);
            case -203:
                return appContext == null ? "" : appContext.getString(R.string.invitecode_txt_tips2);

            // Unknown codes get text only when LogConfig.enabled: for example -500 becomes
            // error_unified_server_txt formatted with "-500". Otherwise the caller gets an empty
            // string.
            default:
                if (LogConfig.enabled) {
                    return appContext == null ? "" : appContext.getString(R.string.error_unified_server_txt, String.valueOf(errorCode));
                }
                return "";
        }
    }
}
