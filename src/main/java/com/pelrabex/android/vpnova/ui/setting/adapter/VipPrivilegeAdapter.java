/*
 * Shows privilege entries as RecyclerView rows of a fixed width. Each row has an image loaded
 * through ImageShow and a memo text, both taken from a VipPrivilegeBean. Rows are inflated from
 * item_vip_privilege_list and bound by position from the public items list. A tapped row's bean
 * goes to the listener if one is set.
 */
package com.pelrabex.android.vpnova.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.imageshow.ImageShow;
import com.pelrabex.android.vpnova.model.VipPrivilegeBean;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.BaseServerViewHolder;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.List;

public final class VipPrivilegeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    public List<VipPrivilegeBean> items;
    public PrivilegeClickListener listener;
    /**
     * Width in pixels applied to each row's main layout on bind. It stays zero if the caller never
     * sets it.
     */
    public int itemWidth;

    public VipPrivilegeAdapter(final Context context) {
        mContext = context;
        items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipPrivilegeViewHolder vipPrivilegeViewHolder = (VipPrivilegeViewHolder) holder;
        final VipPrivilegeBean bean = items.get(position);

        // The main layout must sit inside a LinearLayout for this cast to succeed. Writing the
        // width back gives every row the same width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipPrivilegeViewHolder.mainLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        vipPrivilegeViewHolder.mainLayout.setLayoutParams(layoutParams);

        // Loads the bean's image into the row's image view through the ImageShow singleton, using
        // the holder's context.
        ImageShow.getInstance().displayImage(vipPrivilegeViewHolder.mContext, bean.getShowImg(), vipPrivilegeViewHolder.showImage, -1);
        vipPrivilegeViewHolder.memoText.setText(bean.getShowMemo());

        // The listener is checked at tap time, so a listener set after binding still receives
        // taps.
        vipPrivilegeViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPrivilegeClick(bean);
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_privilege_list, parent, false);
        return new VipPrivilegeViewHolder(view, mContext);
    }

    /**
     * Finds the row's main layout, image and memo views once, at creation. The id_main view must
     * be present, because every bind reads its layout params.
     */
    final class VipPrivilegeViewHolder extends BaseServerViewHolder {
        Context mContext;
        View mainLayout;
        ImageView showImage;
        TextView memoText;

        public VipPrivilegeViewHolder(View view, Context context) {
            super(view);

            mContext = context;
            mainLayout = view.findViewById(R.id.id_main);
            showImage = (ImageView) view.findViewById(R.id.iv_showimg);
            memoText = (TextView) view.findViewById(R.id.tv_showmemo);
        }
    }

    public interface PrivilegeClickListener {
        void onPrivilegeClick(final VipPrivilegeBean bean);
    }
}
