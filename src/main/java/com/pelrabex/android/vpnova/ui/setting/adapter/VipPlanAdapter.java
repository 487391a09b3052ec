/*
 * Shows VIP plans as RecyclerView rows of equal width. Each row is titled by plan type and marked
 * selected when it is the row last tapped. onBindViewHolder sets the row width from itemWidth and
 * picks the title for type 1, type 2 or any other type. It shows a free label for type 0 and the
 * after price per month for every other type. A tap stores the row's position in selectedPosition,
 * reports the bean to the listener and rebinds all rows, so only one row stays selected.
 */
package com.pelrabex.android.vpnova.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.BaseServerViewHolder;
import com.pelrabex.vpn.core.module.vpnconnect.model.SVipPayInfo;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.List;

public final class VipPlanAdapter extends RecyclerView.Adapter {
    private Context mContext;
    public List<SVipPayInfo> items;
    public PlanClickListener listener;
    /**
     * Width in pixels given to every row's main layout. It is zero until a caller sets it, and
     * rows bound while it is zero get a width of zero.
     */
    public int itemWidth;
    /**
     * Index of the selected row. -1 means none, so no row shows as selected until one is tapped.
     */
    public int selectedPosition = -1;

    public VipPlanAdapter(final Context context) {
        mContext = context;
        items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipPlanViewHolder vipPlanViewHolder = (VipPlanViewHolder) holder;
        final SVipPayInfo bean = items.get(position);

        // The cast requires the main layout to sit inside a LinearLayout. The width is written
        // back through setLayoutParams so the view is laid out again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipPlanViewHolder.mainLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        vipPlanViewHolder.mainLayout.setLayoutParams(layoutParams);

        if (bean.getType() == 1) {
            vipPlanViewHolder.titlePlan.setText(vipPlanViewHolder.mContext.getResources().getString(R.string.vip_txt_vip1));
        } else if (bean.getType() == 2) {
            vipPlanViewHolder.titlePlan.setText(vipPlanViewHolder.mContext.getResources().getString(R.string.vip_txt_vip2));
        } else {
            vipPlanViewHolder.titlePlan.setText(vipPlanViewHolder.mContext.getResources().getString(R.string.vip_txt_vip));
        }

        // Type 0 is shown as free: the unit text is cleared and the price unit is hidden. Any
        // other type shows its after price, for example "9.99", followed by "/" and the month
        // string.
        if (bean.getType() == 0) {
            vipPlanViewHolder.privilege.setText(vipPlanViewHolder.mContext.getResources().getString(R.string.vip_txt_free));
            vipPlanViewHolder.unit.setText("");
            vipPlanViewHolder.priceUnit.setVisibility(View.GONE);
        } else {
            vipPlanViewHolder.privilege.setText(String.valueOf(bean.getAfter_price()));
            vipPlanViewHolder.unit.setText("/" + vipPlanViewHolder.mContext.getResources().getString(R.string.svip_txt_month));
            vipPlanViewHolder.priceUnit.setVisibility(View.VISIBLE);
        }

        // Selection is shown through the selected state of the main layout, so a state-based
        // background can change with it.
        if (selectedPosition == position) {
            vipPlanViewHolder.mainLayout.setSelected(true);
        } else {
            vipPlanViewHolder.mainLayout.setSelected(false);
        }

        vipPlanViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when a listener is set. notifyDataSetChanged then
                // rebinds every row, which clears the mark on the previously selected one.
                if (null != listener) {
                    selectedPosition = position;
                    listener.onPlanClick(bean);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_pay_sublist, parent, false);
        return new VipPlanViewHolder(view, mContext);
    }

    /**
     * Finds the row's views once, at creation, and keeps the context used for string lookups
     * during binding.
     */
    final class VipPlanViewHolder extends BaseServerViewHolder {
        Context mContext;
        View mainLayout;
        TextView titlePlan;
        TextView privilege;
        TextView unit;
        TextView priceUnit;

        public VipPlanViewHolder(View view, Context context) {
            super(view);

            mContext = context;
            mainLayout = view.findViewById(R.id.ll_main);
            titlePlan = (TextView) view.findViewById(R.id.tv_title_plan);
            privilege = (TextView) view.findViewById(R.id.tv_privilege);
            unit = (TextView) view.findViewById(R.id.tv_unit);
            priceUnit = (TextView) view.findViewById(R.id.tv_price_unit);
        }
    }

    /**
     * Callback for a tapped plan row. It is called after selectedPosition is updated and before
     * the rows are rebound.
     */
    public interface PlanClickListener {
        void onPlanClick(final SVipPayInfo bean);
    }
}
