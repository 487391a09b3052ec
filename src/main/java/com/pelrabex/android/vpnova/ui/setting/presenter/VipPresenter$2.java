package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;

import java.util.List;

public final class VipPresenter$2 extends TypedCallback
{
	final VipPresenter presenter;

	public VipPresenter$2(final VipPresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		// Runs only on command id 0. A null or empty list is passed through unchanged.
		List list = (List) o;
		if (this.presenter.callback != null) {
		    if (n == 0) {
				// prepend a free entry that carries the first plan's privilege
				if (list != null && list.size() > 0) {
					SVipPayInfo vipPayInfo = new SVipPayInfo();
					vipPayInfo.setType(0);
					vipPayInfo.setAfter_price(0.0f);
					vipPayInfo.setPrivilege(((SVipPayInfo) list.get(0)).getPrivilege());
					vipPayInfo.setOwn_privilege(2);
					// Inserting at index 0 shifts the server plans by one and changes the received
					// list in place.
					list.add(0, vipPayInfo);
				}

				this.presenter.callback.onPayInfoLoaded(list);
			}
		}
	}
}
