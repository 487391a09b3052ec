/*
 * Shows a flat list of VPN server rows built from a tree of VpnServerItemInfo. Each item's type
 * picks one of three row layouts: -1 for the default row, 0 for a parent row and 1 for a
 * second-level row. Parent-row clicks reach the inner actionListener through
 * ParentServerClickListener. On expand it splices the parent's children into items right after it,
 * and on collapse it removes the visible descendants, each time notifying the RecyclerView of the
 * range. Selections go out through onItemClickListener, while callers set selectedId and userLevel
 * to control highlighting and the default row's icon.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.support.layout.LayoutCompat;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.BaseServerViewHolder;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.DefaultServerClickListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.DefaultServerViewHolder;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.ParentServerClickListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.ParentServerViewHolder;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.SecondLevelClickListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder.SecondLevelViewHolder;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ItemChangeListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener.ServerItemActionListener;
import com.pelrabex.android.vpnova.ui.vpnconnect.model.VpnServerItemInfo;
import com.vpnova.pro.android.R;

import java.util.ArrayList;
import java.util.List;

public final class ServerListAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate every row layout and handed to each holder.
     */
    private Context mContext;
    /**
     * Flat list of the rows currently shown, in screen order, where a parent's visible children
     * sit directly after it; it starts empty and only insertItems adds rows.
     */
    private List<VpnServerItemInfo> items;
    /**
     * Receives clicks that select a server; when it is null such clicks are dropped.
     */
    public OnServerItemClickListener onItemClickListener;
    /**
     * Id of the highlighted server: 0 highlights the default row, any other value highlights the
     * parent or second-level row with that id.
     */
    public int selectedId;
    /**
     * Optional hook told a row position after each expand or collapse.
     */
    public ItemChangeListener itemChangeListener;
    /**
     * Read only when a default-row holder is created, so a later change reaches just the holders
     * made afterwards.
     */
    public int userLevel;
    /**
     * Bridge between the row click listeners and the adapter: expand and collapse edit items in
     * place, while clicks are forwarded outward.
     */
    private ServerItemActionListener actionListener = new ServerItemActionListener() {
        @Override
        public final void onItemExpand(VpnServerItemInfo item) {
            // Position of the parent in the flat list, found by a linear scan on id rather than
            // taken from the bound position.
            int parentIndex = ServerListAdapter.this.findPositionById(item.getId());
            List<VpnServerItemInfo> children = item.getChildren();
            if (children == null) {
                return;
            }
            // Only direct children are inserted, right after the parent; e.g. a parent at 2 with 3
            // children fills positions 3 to 5 and shifts later rows down by 3.
            ServerListAdapter.this.insertItems(children, parentIndex + 1);
            item.setChildren(children);
            if (ServerListAdapter.this.itemChangeListener != null) {
                // Notifies the position just below the parent, which now holds its first child.
                ServerListAdapter.this.itemChangeListener.notifyItemChanged(parentIndex + 1);
            }
        }

        @Override
        public final void onItemCollapse(VpnServerItemInfo item) {
            int parentIndex = ServerListAdapter.this.findPositionById(item.getId());
            List<VpnServerItemInfo> children = item.getChildren();
            if (children == null) {
                return;
            }
            // Must run while item is still marked expanded, since flattenTree only descends into
            // expanded items; ParentServerClickListener clears the flag after this call.
            List<VpnServerItemInfo> flattened = new ArrayList<>();
            // A parent with two children, one of which has one child that was never expanded,
            // flattens to 3 items, so the 2 rows below the parent are removed.
            ServerListAdapter.this.flattenTree(item, flattened);
            // the flattened list contains the parent itself, so only the rows below it are removed
            ServerListAdapter.this.removeRange(parentIndex + 1, flattened.size() - 1);
            if (ServerListAdapter.this.itemChangeListener != null) {
                // The parent row itself is re-notified so its arrow and background are rebound.
                ServerListAdapter.this.itemChangeListener.notifyItemChanged(parentIndex);
            }
        }

        @Override
        public final void onItemClick(VpnServerItemInfo item) {
            // Selections from every row type end here.
            if (ServerListAdapter.this.onItemClickListener != null) {
                ServerListAdapter.this.onItemClickListener.onItemClick(item);
            }
        }
    };

    /**
     * Outside callback for a chosen server row.
     */
    public interface OnServerItemClickListener {
        void onItemClick(VpnServerItemInfo vpnServerItemInfo);
    }

    public ServerListAdapter(Context context) {
        this.mContext = context;
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Removes at the same index each time because the list shifts left after every removal; e.g.
     * start 3 and count 2 drops the old items 3 and 4. A count of 0 removes nothing but still
     * notifies an empty range.
     */
    protected final void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            this.items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Returns the first position whose item has this id, or -1 when none does.
     */
    protected final int findPositionById(int id) {
        for (int i = 0; i < this.items.size(); i++) {
            if (id == this.items.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The item's own type doubles as the view type, so onCreateViewHolder and onBindViewHolder
     * switch on the same values.
     */
    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    /**
     * Adds at pos, shifting existing rows down, and notifies exactly that range; pos must lie
     * between 0 and the current size.
     */
    public final void insertItems(List<VpnServerItemInfo> addItems, int pos) {
        this.items.addAll(pos, addItems);
        notifyItemRangeInserted(pos, addItems.size());
    }

    // collects the item and the descendants that its expanded rows show, depth first
    final void flattenTree(VpnServerItemInfo item, List<VpnServerItemInfo> list) {
        // The item itself is added first, so the result has at least one entry.
        list.add(item);
        // Collapsed children are not descended into, because their own children are not in items.
        if (item.isExpand() && item.getChildren() != null) {
            for (int i = 0; i < item.getChildren().size(); i++) {
                flattenTree(item.getChildren().get(i), list);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each case inflates its layout with the parent for layout params but without attaching,
        // as RecyclerView attaches rows itself.
        switch (type) {
            // Default row; the holder captures userLevel now for its icon choice.
            case -1:
                return new DefaultServerViewHolder(this.userLevel, LayoutInflater.from(this.mContext).inflate(R.layout.item_vpn_server_def_list, viewGroup, false), this.mContext);
            case 0:
                return new ParentServerViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_vpn_server_list, viewGroup, false), this.mContext);
            case 1:
                return new SecondLevelViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_vpn_server_second_list, viewGroup, false), this.mContext);
            // Any other type yields no holder.
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder built in onCreateViewHolder extends BaseServerViewHolder, so the cast holds
        // for the three known types.
        BaseServerViewHolder itemHolder = (BaseServerViewHolder) viewHolder;
        // Binding switches on the same type that chose the holder, so each downcast below matches.
        switch (getItemViewType(position)) {
            case 0:
                ParentServerViewHolder parentViewHolder = (ParentServerViewHolder) itemHolder;
                VpnServerItemInfo parent = this.items.get(position);
                Drawable background;
                parentViewHolder.nameText.setText(parent.getName());
                ImageShow.getInstance().displayImageByRound(parentViewHolder.mContext, parent.getImg(), parentViewHolder.flagIcon, 18, R.drawable.ic_def_country);
                // The arrow is shown only for parents with at least one child; childless parents
                // act as plain servers when clicked.
                if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
                    parentViewHolder.arrowIcon.setVisibility(View.GONE);
                } else {
                    parentViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                }
                // Highlight matches by id, so it follows the row when siblings expand or collapse
                // and positions shift.
                if (this.selectedId == parent.getId()) {
                    background = parentViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click_sel);
                } else {
                    background = parentViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click);
                }
                parentViewHolder.container.setBackground(background);
                // Re-applies the arrow state on every bind because holders are reused across rows:
                // expanded rows get no top margin and turn to 45 degrees, collapsed rows get a 3
                // dp top margin and rotation 0.
                if (parent.isExpand()) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) parentViewHolder.arrowIcon.getLayoutParams();
                    param.setMargins(DisplayUtil.dp2px(6.0f), 0, 0, 0);
                    parentViewHolder.arrowIcon.setLayoutParams(param);
                    LayoutCompat.setMarginStartCompat(param, DisplayUtil.dp2px(6.0f));
                    // This replays the 150 ms turn each time an expanded row is bound.
                    parentViewHolder.animateArrow(0.0f, 45.0f);
                } else {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) parentViewHolder.arrowIcon.getLayoutParams();
                    param.setMargins(DisplayUtil.dp2px(6.0f), DisplayUtil.dp2px(3.0f), 0, 0);
                    parentViewHolder.arrowIcon.setLayoutParams(param);
                    parentViewHolder.arrowIcon.setRotation(0.0f);
                }
                // A fresh listener captures this position's item, replacing whatever the reused
                // holder carried before.
                parentViewHolder.container.setOnClickListener(new ParentServerClickListener(parentViewHolder, this.actionListener, parent));
                return;
            case 1:
                SecondLevelViewHolder secondLevelViewHolder = (SecondLevelViewHolder) itemHolder;
                VpnServerItemInfo childItem = this.items.get(position);
                secondLevelViewHolder.nameText.setText(childItem.getName());
                Drawable background1;
                if (this.selectedId == childItem.getId()) {
                    background1 = secondLevelViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click_sel);
                } else {
                    background1 = secondLevelViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click);
                }
                secondLevelViewHolder.container.setBackground(background1);
                // Second-level rows only select; they never expand.
                secondLevelViewHolder.container.setOnClickListener(new SecondLevelClickListener(secondLevelViewHolder, this.actionListener, childItem));
                return;
            case -1:
                DefaultServerViewHolder defaultServerViewHolder = (DefaultServerViewHolder) itemHolder;
                VpnServerItemInfo itemChild = this.items.get(position);
                int iconRes;
                // The default row is highlighted by selectedId 0 rather than by its own id.
                if (this.selectedId == 0) {
                    defaultServerViewHolder.container.setBackground(defaultServerViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click_sel));
                } else {
                    defaultServerViewHolder.container.setBackground(defaultServerViewHolder.mContext.getResources().getDrawable(R.drawable.item_vpn_server_click));
                }
                // Icon depends on the level captured when the holder was made: 2 gives the vip
                // icon, 4 the svip icon, anything else the free one.
                if (defaultServerViewHolder.vipLevel == 2) {
                    iconRes = R.drawable.ic_vpn_vip_optimal;
                } else if (defaultServerViewHolder.vipLevel == 4) {
                    iconRes = R.drawable.ic_vpn_svip_optimal;
                } else {
                    iconRes = R.drawable.ic_vpn_free_optimal_list;
                }
                defaultServerViewHolder.iconView.setImageResource(iconRes);
                defaultServerViewHolder.container.setOnClickListener(new DefaultServerClickListener(defaultServerViewHolder, this.actionListener, itemChild));
                return;
            // Unknown types are left unbound.
            default:
                return;
        }
    }
}
