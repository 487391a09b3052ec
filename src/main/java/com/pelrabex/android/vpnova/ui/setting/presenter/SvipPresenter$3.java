package com.pelrabex.android.vpnova.ui.setting.presenter;

import com.syvitia.support.http.request.cache.RequestCache;
import com.pelrabex.vpn.core.httprequest.TypedCallback;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.PayResponse;
import com.pelrabex.vpn.core.module.vpnconnect.model.Receipt;

public final class SvipPresenter$3 extends TypedCallback
{
	final Receipt receipt;
	final int payType;
	final SvipPresenter presenter;

	public SvipPresenter$3(final SvipPresenter presenter, final RequestCache cache, final Receipt receipt, final int payType)
	{
		super(cache);
		this.presenter = presenter;
		this.receipt = receipt;
		this.payType = payType;
	}

	@Override
	public final void onResult(final int n, final String s, final Object o) {
		PayResponse payResponse = (PayResponse) o;
	    // A non-zero command id is reported as is. On command id 0, a non-zero pay status is
	    // reported instead.
	    if (this.presenter.view != null) {
			if (n == 0) {
				if (payResponse.getStatus() == 0) {
					// Order id, SKU and pay type use user-prefixed keys with no separator. For
					// example, user 42 gives "42key_pay_sub_orderid".
					ConfigManager.getInstance().putString2(SvipPresenter.getAccount().getUserId() + "key_pay_sub_orderid", receipt.getOrderId());
					ConfigManager.getInstance().putString2(SvipPresenter.getAccount().getUserId() + "key_pay_sub_ordersku", receipt.getProductId());
					ConfigManager.getInstance().putInt2(SvipPresenter.getAccount().getUserId() + "key_pay_sub_type", payType);
					ConfigManager.getInstance().commitEdits();

					this.presenter.view.onPaySuccess();
				} else {
					this.presenter.view.onPayFailed(payResponse.getStatus());
				}
			} else {
			    this.presenter.view.onPayFailed(n);
			}
		}
	}
}
