package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.httprequest.TypedCallback;

import java.util.List;

public final class SvipPresenter$1 extends TypedCallback
{
	final SvipPresenter presenter;

	public SvipPresenter$1(final SvipPresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		// The pay info list reaches the view unchanged and only on command id 0. Other codes
		// produce no callback.
		List list = (List) o;
		if (this.presenter.view != null) {
		    if (n == 0)
			this.presenter.view.onPayInfoLoaded(list);
		}
	}
}
