package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.VipInvite;

public final class InviteResultPresenter$1 extends TypedCallback
{
	final InviteResultPresenter presenter;

	public InviteResultPresenter$1(final InviteResultPresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		VipInvite vipInvite = (VipInvite) o;
	    // Command id 0 passes the invite on, and any other id is reported as a failure code.
	    if (this.presenter.callback != null) {
			if (n == 0) {
		        this.presenter.callback.onInviteAccepted(vipInvite);
		    } else {
		        this.presenter.callback.onInviteAcceptFailed(n);
		    }
		}
	}
}
