/*
 * Item data and view holder for a device card drawn from cmty_item_label_60_dev. The holder
 * applies the theme shadow and background once at construction, then on each bind sets the name,
 * the description and an online or offline look, and shows the select mark only when a check
 * listener exists. Tapping the mark passes the data to the listener's onChecked and then calls
 * notifyDataChanged so the item redraws; the holder does not change mCheckState itself, so any
 * change comes from the listener through setChecked.
 */
package com.galmevo.community.ui.label.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60DevData extends BaseHolderData implements ICheckStateSet {
    public String  devName;
    public @DrawableRes int iconRid;
    public boolean isOnline;
    public CharSequence   devDesc;
    /**
     * Starts unchecked; only ALL_CHECKED shows the mark as selected.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /**
     * Null until setCheckListener is called; while null the mark is hidden and taps on it do
     * nothing.
     */
    private ICheckListener mCheckListener;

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
        return R.layout.cmty_item_label_60_dev;
    }

    public static class CmtyLabel60DevHolder extends BaseHolder<CmtyLabel60DevData> implements View.OnClickListener {
        private ShadowLayout mShadowLayout;
        private LinearLayout  mLlContainer;
        private ImageView     mImgVIcon;
        private ImageView     mImgVSelect;
        private TextView      mTxtName;
        private TextView mTxtDesc;

        public CmtyLabel60DevHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_label_default);
            mLlContainer = (LinearLayout) findViewById(R.id.ll_label_dev_container);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_label_device_icon);
            mImgVSelect = (ImageView) findViewById(R.id.imgv_recv_item_select);
            mTxtName = (TextView) findViewById(R.id.txt_label_device_name);
            mTxtDesc = (TextView) findViewById(R.id.txt_label_device_desc);

            // Initial shadow colour from the theme; every bind overwrites it according to
            // isOnline.
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff));
            mLlContainer.setBackgroundResource(CmntyThemeProvider.getProvider().getLabelDevBgRid());
            // Only the select mark reacts to clicks in this card.
            mImgVSelect.setOnClickListener(this);
        }

        @Override
        public void onBindView(CmtyLabel60DevData data, int position) {
            super.onBindView(data, position);
            // With iconRid 0 the image view is left as it is.
            if (data.iconRid != 0) {
                mImgVIcon.setImageResource(data.iconRid);
            }
            mTxtName.setText(SysUtils.Text.stringNotNull(data.devName));
            // Online cards get the selected-state background from getLabelDevBgRid, the main
            // shadow colour and no tint; offline cards get no shadow (colour 0) and a tinted icon.
            if (data.isOnline) {
                mLlContainer.setSelected(true);
                mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
                mImgVIcon.clearColorFilter();
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xd9000000));
            } else {
                mLlContainer.setSelected(false);
                mShadowLayout.setShadowColor(0);
                mImgVIcon.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_6, 0));
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, 0xd9000000));
            }

            // A null description clears the text view.
            if (data.devDesc != null) {
                mTxtDesc.setText(data.devDesc);
            } else {
                mTxtDesc.setText("");
            }
            // 设置是否选中回调
            if (data.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                mImgVSelect.setSelected(data.getChecked() == CheckState.ALL_CHECKED ? true : false);
            } else {
                mImgVSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // No bound data means the tap is ignored.
            CmtyLabel60DevData data = getBindData();
            if (data != null) {
                if (data.mCheckListener != null) {
                    data.mCheckListener.onChecked(data);
                    // Redraws the item after the listener has run, so a check state it changed
                    // becomes visible.
                    data.notifyDataChanged();
                }
            }
        }
    }
}
