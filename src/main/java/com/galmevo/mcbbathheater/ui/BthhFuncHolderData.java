/*
 * One function item for the bath heater control list, together with its view holder. The data
 * class names the row layout. The holder binds the icon, an open/closed background, a label built
 * from the name and an optional description, and a text color chosen by isOpen.
 */
package com.galmevo.mcbbathheater.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbathheater.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 浴霸控制页的一个功能条目：名称、图标、开关状态
 */
public class BthhFuncHolderData extends BaseHolderData {
    /** 名称，控制页按名称匹配功能 */
    public String mItemName;
    /** 附加说明（如加热档位），可为空 */
    public String mItemDesc;
    /**
     * Drawable resource id for the item's icon.
     */
    public int mIconRid;
    /** 功能是否打开 */
    public boolean isOpen;

    @Override
    public int getLayoutId() {
        return R.layout.bthh_item_func;
    }

    static class BthhFuncHolder extends BaseHolder<BthhFuncHolderData> {
        private final ImageView mIcon;
        private final TextView mName;

        public BthhFuncHolder(View itemView) {
            super(itemView);
            mIcon = findViewById(R.id.bthh_item_func_icon);
            mName = findViewById(R.id.bthh_item_func_name);
        }

        @Override
        public void onBindView(BthhFuncHolderData data, int position) {
            super.onBindView(data, position);
            mIcon.setImageResource(data.mIconRid);
            // An open item gets the highlight background; a closed one always gets the white off
            // background, whatever the theme.
            mIcon.setBackgroundResource(data.isOpen ? R.drawable.bthh_dev_short_back
                    : R.drawable.swpn_dev_short_off_white);
            // The description is appended after a space only when it is non-empty; for a heat item
            // with a strength note, the label becomes the name, a space, then the note. Null and
            // empty both show the bare name.
            String name = data.mItemDesc == null || data.mItemDesc.isEmpty() ? data.mItemName
                    : data.mItemName + " " + data.mItemDesc;
            mName.setText(name);
            // An open item uses the heat color; a closed item uses the white-theme off color.
            mName.setTextColor(ThemeManager.getColor(data.isOpen ? R.color.bthh_bath_heater_hot
                    : R.color.bthh_short_color_off_w));
        }
    }
}
