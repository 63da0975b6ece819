/*
 * Item data and view holder for a device row inside a label group, drawn from
 * cmty_item_label_60_child. The holder shows devName and devDesc, takes the icon from iconRid
 * first, then iconPath, and otherwise hides it, tints offline rows, and shows the select mark only
 * when a check listener has been set, marked selected only for ALL_CHECKED. This holder attaches
 * no click handler to the mark, so the check state changes only through setChecked.
 */
package com.galmevo.community.ui.label.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60ChildData extends BaseHolderData implements ICheckStateSet {
    public @DrawableRes int iconRid;
    // 标签本地缓存路径，当iconRid=0时，使用该字段
    public String iconPath;
    public String devName;
    public SpannableStringBuilder devDesc;
    // 组数据对象
    public BaseHolderData groupData;
    public boolean online;
    /**
     * Set only through setCheckListener; its presence alone is what makes the holder show the
     * select mark.
     */
    private ICheckListener mCheckListener;
    /**
     * Starts unchecked, and the holder treats every state other than ALL_CHECKED as unselected.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;

    @Override
    public void setChecked(@NonNull CheckState checked) {
        this.mCheckState = checked;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return this.mCheckState;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_child;
    }

    public static class CmtyLabel60ChildHolder extends BaseHolder<CmtyLabel60ChildData> {
        private ImageView mImgVSelect;
        private ImageView mImgVIcon;
        private TextView  mTxtName;
        private TextView  mTxtDesc;

        public CmtyLabel60ChildHolder(View itemView) {
            super(itemView);
            mImgVSelect = (ImageView) findViewById(R.id.imgv_recv_item_select);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_label_icon);
            mTxtName = (TextView) findViewById(R.id.txt_label_device_name);
            mTxtDesc = (TextView) findViewById(R.id.txt_label_device_desc);
        }

        @Override
        public void onBindView(CmtyLabel60ChildData data, int position) {
            super.onBindView(data, position);

            mTxtName.setText(SysUtils.Text.stringNotNull(data.devName));
            mTxtDesc.setText(data.devDesc);
            // A resource id wins over the cached path; iconPath is read only when iconRid is 0.
            if (data.iconRid != 0) {
                mImgVIcon.setVisibility(View.VISIBLE);
                mImgVIcon.setImageResource(data.iconRid);
            } else if (!SysUtils.Text.isEmpty(data.iconPath)){
                mImgVIcon.setVisibility(View.VISIBLE);
                SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                mImgVIcon.setVisibility(View.INVISIBLE);
            }

            // Holders are reused, so the online branch must clear a tint that an earlier offline
            // binding may have left on the icon.
            if (data.online) {
                mImgVIcon.clearColorFilter();
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xffffffff));
            } else {
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, 0xffffffff));
                mImgVIcon.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, 0x33000000));
            }

            if (data.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                mImgVSelect.setSelected(data.getChecked() == CheckState.ALL_CHECKED ? true : false);
            } else {
                mImgVSelect.setVisibility(View.GONE);
            }
        }
    }
}
