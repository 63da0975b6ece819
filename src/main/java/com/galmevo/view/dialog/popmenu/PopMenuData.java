/*
 * Row data for the popup menu list, pairing one menu item with the pop menu row layout. Its nested
 * holder fills the icon and text views from that item each time the row is bound.
 */
package com.galmevo.view.dialog.popmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 弹出菜单列表中的一行
 */
public class PopMenuData extends BaseHolderData {
    /** 菜单项 */
    public PopMenuItem mItem;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_layout_pop_menu_item;
    }

    public static class PopMenuHolder extends BaseHolder<PopMenuData> {
        private ImageView mIvIcon;
        private TextView mTvText;

        public PopMenuHolder(View itemView) {
            super(itemView);
            mIvIcon = findViewById(R.id.bsvw_tv_pop_menu_item_icon);
            mTvText = findViewById(R.id.bsvw_tv_pop_menu_item_text);
        }

        @Override
        public void onBindView(PopMenuData data, int position) {
            // Calls super first so the base holder records the data and wires up click forwarding.
            super.onBindView(data, position);
            PopMenuItem item = data.mItem;
            // An icon id of 0, or a null item, hides the icon with GONE so the text takes its
            // space.
            if (item != null && item.mIconRes != 0) {
                mIvIcon.setVisibility(View.VISIBLE);
                mIvIcon.setImageResource(item.mIconRes);
            } else {
                mIvIcon.setVisibility(View.GONE);
            }
            // A null item shows empty text, so text from a row previously bound to this recycled
            // view is not left behind.
            mTvText.setText(item == null ? "" : item.mItem);
        }
    }
}
