/*
 * Shows pay plans as RecyclerView rows. onCreateViewHolder inflates item_svip_pay_sublist and
 * wraps it in a VipPayViewHolder, and onBindViewHolder fills that holder from the SVipPayInfo at
 * the same index in items. The title and price text are chosen by plan type: 6 for the half-year
 * plan, 12 for the one-year plan, and any other value for the monthly plan. A tap on a row's main
 * layout passes its bean to the listener, if one is set. Callers fill items and set listener
 * directly, because both are public.
 */
package com.pelrabex.android.vpnova.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.BaseServerViewHolder;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VipPayAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Public backing list, empty after construction. getItemCount returns its size, and each bind
     * reads the bean at its position.
     */
    public List<SVipPayInfo> items;
    public PayClickListener listener;

    public VipPayAdapter(final Context context) {
        mContext = context;
        items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipPayViewHolder vipPayViewHolder = (VipPayViewHolder) holder;
        final SVipPayInfo bean = items.get(position);

        vipPayViewHolder.price.setText(String.valueOf(bean.getAfter_price()));
        // The total price view is hidden with GONE on every bind. Only the monthly branch changes
        // it, to INVISIBLE, which keeps its space in the layout.
        vipPayViewHolder.price.setVisibility(View.GONE);
        vipPayViewHolder.monthPrice.setText(String.valueOf(bean.getA_month_price()));
        vipPayViewHolder.monthPriceUnit.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_txt_month)); //每月

        if (bean.getType() == 6) {
            //半年VIP
            vipPayViewHolder.titlePlan.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_title_plan3));
            // The after price is turned into text with "%s" and passed as the argument of the
            // plan's price string resource.
            vipPayViewHolder.priceUnit.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_txt_price3, String.format(Locale.US, "%s", bean.getAfter_price())));
        } else if (bean.getType() == 12) {
            //一年VIP
            vipPayViewHolder.titlePlan.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_title_plan2));
            vipPayViewHolder.priceUnit.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_txt_price2, String.format(Locale.US, "%s", bean.getAfter_price())));
        } else {
            //月VIP
            vipPayViewHolder.price.setVisibility(View.INVISIBLE);
            vipPayViewHolder.priceUnit.setVisibility(View.INVISIBLE);
            vipPayViewHolder.titlePlan.setText(vipPayViewHolder.mContext.getResources().getString(R.string.svip_title_plan1));
        }

        // A new click listener is set on each bind, so a tap reports the bean of the current
        // binding. With no listener set, a tap does nothing.
        vipPayViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPayClick(bean);
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_svip_pay_sublist, parent, false);
        return new VipPayViewHolder(view, mContext);
    }

    /**
     * Looks up the row's views once, at creation. It keeps the context that binding uses to load
     * string resources.
     */
    final class VipPayViewHolder extends BaseServerViewHolder {
        Context mContext;
        View mainLayout;
        TextView titlePlan;
        TextView price;
        TextView priceUnit;
        TextView monthPrice;
        TextView monthPriceUnit;

        public VipPayViewHolder(View view, Context context) {
            super(view);

            mContext = context;
            mainLayout = view.findViewById(R.id.ll_main);
            titlePlan = (TextView) view.findViewById(R.id.tv_title_plan);
            price = (TextView) view.findViewById(R.id.tv_price);
            priceUnit = (TextView) view.findViewById(R.id.tv_price_unit);
            monthPrice = (TextView) view.findViewById(R.id.tv_month_price);
            monthPriceUnit = (TextView) view.findViewById(R.id.tv_month_price_unit);
        }
    }

    /**
     * Callback for a tapped plan row. It receives the SVipPayInfo bound to that row.
     */
    public interface PayClickListener {
        void onPayClick(final SVipPayInfo bean);
    }
}
