/*
 * Row data for one sub-controller in the list; CbenZkHolder binds it to the cbgw_item_zk layout.
 * The owner fills the public fields and the two listeners. On each bind the holder copies the
 * icon, colour, texts and home-page state into its views and sets fresh click handlers that
 * forward to those listeners.
 */
package com.galmevo.mcbgw.cben.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;

/**
 * 子控制器列表（旧界面）的一行：图标、名字、在线状态，右边的“首页显示”开关，可侧滑编辑
 */
public class CbenZkHolderData extends BaseHolderData {
    /** 行点击和右边文字点击 */
    public interface ItemClickListener<T extends BaseHolderData> {
        /**
         * position is the adapter position captured when the row was last bound.
         */
        void onItemClick(View view, int position, T holderData);
    }

    public String title;
    public String desc;
    /** 子控 id */
    public byte id_2;
    /** 是否在首页显示 */
    public boolean showHome;
    /**
     * A drawable resource id; 0 leaves the icon unchanged.
     */
    public int icon;
    /**
     * Passed to ThemeManager.getColor as the tint; 0 means no tint is set.
     */
    public int iconColor;
    public ItemClickListener<CbenZkHolderData> itemClickListener;
    public ItemClickListener<CbenZkHolderData> rightTextClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.cbgw_item_zk;
    }

    @Override
    public String toString() {
        return "zk id=" + id_2 + ", title=" + title + ", showHome=" + showHome;
    }

    public static class CbenZkHolder extends BaseSwipeHolder<CbenZkHolderData> {
        private ImageView mImgIcon;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private TextView mTxtRight;

        public CbenZkHolder(View itemView) {
            super(itemView);
            mImgIcon = (ImageView) findViewById(R.id.imgv_cbgw_zk_icon);
            mTxtTitle = (TextView) findViewById(R.id.txt_cbgw_zk_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_cbgw_zk_desc);
            mTxtRight = (TextView) findViewById(R.id.txt_cbgw_zk_home);
        }

        @Override
        public void onBindView(final CbenZkHolderData data, final int position) {
            super.onBindView(data, position);
            // A zero icon or colour skips the call, so the view keeps whatever image or filter it
            // had before.
            if (data.icon != 0) {
                mImgIcon.setImageResource(data.icon);
            }
            if (data.iconColor != 0) {
                mImgIcon.setColorFilter(ThemeManager.getColor(data.iconColor));
            }
            mTxtTitle.setText(data.title);
            mTxtDesc.setText(data.desc);
            // The right-hand text follows showHome: one string when the row is shown on the home
            // page, the other when it is hidden.
            mTxtRight.setText(data.showHome ? R.string.cbgw_show_dev_in_home : R.string.cbgw_hide_dev_in_home);
            // Handlers are replaced on every bind so they hold the current data and position; a
            // null listener makes the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.itemClickListener != null) {
                        data.itemClickListener.onItemClick(v, position, data);
                    }
                }
            });
            mTxtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.rightTextClickListener != null) {
                        data.rightTextClickListener.onItemClick(v, position, data);
                    }
                }
            });
        }
    }
}
