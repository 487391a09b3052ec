package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.libstatistics.StatAgent;
import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;

public final class NoticePresenter$1 extends TypedCallback
{
	final NoticePresenter presenter;

	public NoticePresenter$1(final NoticePresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		// Logout result. Success and code -5 both reset the stats ids and log out locally, but -5
		// still reports onLogoutFailed.
		if (this.presenter.callback != null) {
			if (n == 0) {
			    // The stored uid, defaulting to "0", becomes the stats SN id, while the stats user
			    // id is reset to "0".
			    String userId = ConfigManager.getInstance().getString("app_useruid", "0");
			    StatAgent.getInstance().setUserId("0");
			    StatAgent.getInstance().setSnId(userId);

				CoreHolder.getInstance().getUserModule().logout();
				this.presenter.callback.onLogoutSuccess();
			} else {
			    if (-5 == n) {
			        String userId = ConfigManager.getInstance().getString("app_useruid", "0");
			        StatAgent.getInstance().setUserId("0");
			        StatAgent.getInstance().setSnId(userId);

					CoreHolder.getInstance().getUserModule().logout();
				}
			    this.presenter.callback.onLogoutFailed(n);

			}
		}
	}
}
