package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public final class InvitePresenter$1 extends TypedCallback
{
	final InvitePresenter presenter;

	public InvitePresenter$1(final InvitePresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		VipInvite vipInvite = (VipInvite) o;
	    if (this.presenter.callback != null) {
			// On success the per-user flag, for example "42is_invite_friend", is set only when an
			// account exists. The view is notified either way.
			if (n == 0) {
				AccountInfo info = CoreHolder.getInstance().getAccountInfo();
				if (info != null) {
					ConfigManager.getInstance().putBoolean2(info.getUserId() + "is_invite_friend", true);
					ConfigManager.getInstance().commitEdits();
				}
				this.presenter.callback.onInviteLoaded(vipInvite);
			} else {
			    this.presenter.callback.onInviteFailed(n);
			}
		}
	}
}
