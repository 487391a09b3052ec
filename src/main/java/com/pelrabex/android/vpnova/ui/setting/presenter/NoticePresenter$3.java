package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.vpnconnect.model.NoticeInfo;

public final class NoticePresenter$3 extends TypedCallback
{
	final NoticePresenter presenter;

	public NoticePresenter$3(final NoticePresenter presenter, final RequestCache cache)
	{
		super(cache);
		this.presenter = presenter;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		NoticeInfo noticeInfo = (NoticeInfo) o;
		// Notice info is delivered only on command id 0. Other codes produce no callback.
		if (this.presenter.callback != null) {
			if (n == 0)
				this.presenter.callback.onNoticeLoaded(noticeInfo);
		}
	}
}
