/*
 * Row data and its view holder for the remote list. The data object carries an icon resource, a
 * type text and a name, and getLayoutId chooses the row layout. RemoterHolder looks up its three
 * views once in its constructor, and onBindView copies the data into them.
 */
package com.galmevo.mcbbldirt.ui.holder;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbldirt.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;

/**
 * 遥控器列表的一行：类型图标、名字和类型；mOriData 为 ClibBldIrtDev，空调自身为 null
 */
public class RemoterHolderData extends BaseHolderData {
    @DrawableRes
    public int mImgId;
    public String mType;
    public String mName;

    @Override
    public int getLayoutId() {
        return R.layout.bldirt_item_remoter;
    }

    /**
     * Extends the swipe holder base, so binding goes through super.onBindView first.
     */
    public static class RemoterHolder extends BaseSwipeHolder<RemoterHolderData> {
        private final ImageView mImgIcon;
        private final TextView mTvName;
        private final TextView mTvType;

        public RemoterHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.bldirt_remoter_icon);
            mTvName = findViewById(R.id.bldirt_remoter_name);
            mTvType = findViewById(R.id.bldirt_remoter_type);
        }

        @Override
        public void onBindView(RemoterHolderData data, int position) {
            super.onBindView(data, position);
            // An id of 0 skips setting the icon, leaving the ImageView's current drawable
            // unchanged.
            if (data.mImgId != 0) {
                mImgIcon.setImageDrawable(ThemeManager.getDrawable(data.mImgId));
            }
            mTvName.setText(data.mName);
            mTvType.setText(data.mType);
        }
    }
}
