/*
 * Binds a list of LocaleBean items into rows of item_language_select. Each row shows the locale's
 * name and a check image that is visible only for beans whose isSelect flag is set.
 */
package com.pelrabex.android.vpnova.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.app.framework.wl.adpater.BaseListAdapter;
import com.syvitia.app.framework.wl.adpater.ViewHolder;
import com.pelrabex.android.vpnova.model.LocaleBean;
import com.vpnova.pro.android.R;

public final class LocaleAdapter extends BaseListAdapter<LocaleBean> {

    public LocaleAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is. Only a null convertView inflates a new row, with
        // attach set to false so the list adds the row itself.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.item_language_select, parent, false);
        }

        LocaleBean bean = getItem(position);

        TextView localeName = (TextView) ViewHolder.findCachedView(view, R.id.tv_locale);
        ImageView isSelect = (ImageView) ViewHolder.findCachedView(view, R.id.iv_isSelect);

        localeName.setText(bean.name);
        // Both branches set the visibility, so a recycled row never keeps the check mark from an
        // earlier locale.
        if (bean.isSelect) {
            isSelect.setVisibility(View.VISIBLE);
        } else {
            isSelect.setVisibility(View.GONE);
        }
        return view;
    }

}
