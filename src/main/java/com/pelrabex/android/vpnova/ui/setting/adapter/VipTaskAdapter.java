/*
 * Shows task rows from a list of Config entries. Each row has a title, a value and an action
 * button whose text and style depend on the task's state. onBindViewHolder picks one of three
 * states: a positive click value shown as a bonus, a task not yet clicked, or a clicked task
 * showing its click name. It also stores the buttons of the rows keyed "click" and "view" in
 * public fields. A tapped row's Config goes to the listener.
 */
package com.pelrabex.android.vpnova.ui.setting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.BaseServerViewHolder;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.Config;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.List;

public final class VipTaskAdapter extends RecyclerView.Adapter {
    private Context mContext;
    public List<Config> items;
    public TaskClickListener listener;
    /**
     * Action button of the last bound row whose key is "click". It is null until such a row binds,
     * and viewButton works the same way for "view".
     */
    public TextView clickButton;
    public TextView viewButton;
    /**
     * Chooses the style of a task not yet clicked. True gives the enabled background and text
     * color, false gives the plain ones.
     */
    public boolean taskEnabled;
    ColorStateList enabledTextColor;
    ColorStateList disabledTextColor;

    public VipTaskAdapter(final Context context) {
        mContext = context;
        items = new ArrayList<>();
        // Both text colors are loaded once here and reused by every bind.
        enabledTextColor = mContext.getResources().getColorStateList(R.color.btn_vip_task_font_enabled_sel);
        disabledTextColor = mContext.getResources().getColorStateList(R.color.btn_vip_task_font_sel);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipTaskViewHolder vipTaskViewHolder = (VipTaskViewHolder) holder;
        final Config bean = items.get(position);
        vipTaskViewHolder.titleName.setText(bean.getShowname()); //显示标题
        vipTaskViewHolder.keyValue.setText(bean.getShowvalue()); //显示值

        // Every bind sets the button enabled, so a recycled holder always starts from the same
        // state.
        vipTaskViewHolder.actionButton.setEnabled(true);
        // The empty check runs first, so an empty click value never reaches parseNumber. A value
        // such as "5" shows as "+5", or as "5+" when the system language is "arb".
        if (!TextUtils.isEmpty(bean.getClickvalue())
                && NumberUtils.parseNumber(bean.getClickvalue()) > 0) {
            //阿拉伯语时加号放在数值后面
            if (ConfigManager.getSystemLanguage().equals("arb")) {
                vipTaskViewHolder.actionButton.setText(bean.getClickvalue() + "+");
            } else {
                vipTaskViewHolder.actionButton.setText("+" + bean.getClickvalue());
            }
            vipTaskViewHolder.actionButton.setBackground(vipTaskViewHolder.mContext.getResources().getDrawable(R.drawable.btn_vip_task_enabled_sel));
            if (null != enabledTextColor) {
                vipTaskViewHolder.actionButton.setTextColor(enabledTextColor);
            }
        } else if (!bean.getIsclick()) {
            //立即点击
            vipTaskViewHolder.actionButton.setText(vipTaskViewHolder.mContext.getResources().getString(R.string.offer_btn_click));
            // Only this branch reads taskEnabled. The other two branches style the button the same
            // way whatever its value.
            if (taskEnabled) {
                vipTaskViewHolder.actionButton.setBackground(vipTaskViewHolder.mContext.getResources().getDrawable(R.drawable.btn_vip_task_enabled_sel));
                if (null != enabledTextColor) {
                    vipTaskViewHolder.actionButton.setTextColor(enabledTextColor);
                }
            } else {
                vipTaskViewHolder.actionButton.setBackground(vipTaskViewHolder.mContext.getResources().getDrawable(R.drawable.btn_vip_task_sel));
                if (null != disabledTextColor) {
                    vipTaskViewHolder.actionButton.setTextColor(disabledTextColor);
                }
            }
        } else {
            // A task already clicked shows its click name with the plain background and text
            // color.
            vipTaskViewHolder.actionButton.setText(bean.getClickname());
            vipTaskViewHolder.actionButton.setBackground(vipTaskViewHolder.mContext.getResources().getDrawable(R.drawable.btn_vip_task_sel));
            final ColorStateList disabledFont = vipTaskViewHolder.mContext.getResources().getColorStateList(R.color.btn_vip_task_font_sel);
            if (null != disabledFont) {
                vipTaskViewHolder.actionButton.setTextColor(disabledFont);
            }
        }

        // The literal is compared first, so a null key matches neither case and stores no button.
        if ("click".equals(bean.getKey())) {
            clickButton = vipTaskViewHolder.actionButton;
        } else if ("view".equals(bean.getKey())) {
            viewButton = vipTaskViewHolder.actionButton;
        }

        // The listener is checked at tap time. With none set, a tap does nothing.
        vipTaskViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTaskClick(bean);
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_task_list, parent, false);
        return new VipTaskViewHolder(view, mContext);
    }

    /**
     * Finds the title, value and action button views once, at creation, and keeps the context used
     * for resources during binding.
     */
    final class VipTaskViewHolder extends BaseServerViewHolder {
        Context mContext;
        TextView titleName;
        TextView keyValue;
        TextView actionButton;

        public VipTaskViewHolder(View view, Context context) {
            super(view);

            mContext = context;
            titleName = (TextView) view.findViewById(R.id.tv_title_name);
            keyValue = (TextView) view.findViewById(R.id.tv_key_value);
            actionButton = (TextView) view.findViewById(R.id.tv_action);
        }
    }

    /**
     * Callback for a tapped action button. It receives the Config bound to that row.
     */
    public interface TaskClickListener {
        void onTaskClick(final Config bean);
    }
}
