/*
 * Models a linkage rule as a list row and binds it. The row shows the rule name, looks active or
 * dimmed according to the enable flag, and shows a hook icon and a bind icon only when the
 * matching listener is set. Both icons, and the whole item when a selection listener exists, route
 * taps to the holder's onClick, which picks a listener by the view tapped. The selected flag only
 * drives the hook icon's selected state, and the holder never changes it itself.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.theme.MbSpThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class MbspLnkgRuleData extends BaseHolderData {
    public int ruleId;
    public String ruleName;
    public int sortId;
    public boolean enable;
    /**
     * Shown as the hook icon's selected state, and only while selectedItemClickListener is set.
     */
    public boolean selected;
    /**
     * When null, the hook icon is hidden and the holder does not take item-wide taps. When set, it
     * receives hook taps and taps elsewhere on the item.
     */
    public IItemClickListener<MbspLnkgRuleData> selectedItemClickListener;
    /**
     * When null, the bind icon is hidden.
     */
    public IItemClickListener<MbspLnkgRuleData> bindItemClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_lnkg_rule;
    }

    public static class MbspLnkgRuleHolder extends BaseHolder<MbspLnkgRuleData> implements View.OnClickListener{
        private ShadowLayout mShadowLayout;
        private LinearLayout mLlContainer;
        private TextView mTxtName;
        private ImageView mImgVHook;
        private ImageView mImgVBind;

        public MbspLnkgRuleHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_rule_item);
            mLlContainer = (LinearLayout) findViewById(R.id.ll_rule_container);
            mTxtName = (TextView) findViewById(R.id.txt_rule_name);
            mImgVHook = (ImageView) findViewById(R.id.imgv_rule_hook);
            mImgVBind = (ImageView) findViewById(R.id.imgv_rule_bind);

            mLlContainer.setBackgroundResource(MbSpThemeProvider.getProvider().getTempItemBgRid());
            // The icons are wired to the holder only once, here. onBindView just toggles their
            // visibility, so an icon whose listener is null is hidden rather than unwired.
            mImgVBind.setOnClickListener(this);
            mImgVHook.setOnClickListener(this);
        }

        @Override
        public void onBindView(MbspLnkgRuleData data, int position) {
            super.onBindView(data, position);
            mTxtName.setText(SysUtils.Text.stringNotNull(data.ruleName));
            // Enabled rules get white text, an enabled container and the theme's main shadow
            // color. Disabled ones get the theme's text_4 color with a fixed fallback, a disabled
            // container and shadow color 0.
            if (data.enable) {
                mTxtName.setTextColor(Color.WHITE);
                mLlContainer.setEnabled(true);
                mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
            } else {
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                        0xd9000000));
                mLlContainer.setEnabled(false);
                mShadowLayout.setShadowColor(0);
            }
            if (data.selectedItemClickListener != null) {
                mImgVHook.setVisibility(View.VISIBLE);
                mImgVHook.setSelected(data.selected);
            } else {
                mImgVHook.setVisibility(View.GONE);
            }

            if (data.bindItemClickListener != null) {
                mImgVBind.setVisibility(View.VISIBLE);
            } else {
                mImgVBind.setVisibility(View.GONE);
            }
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            MbspLnkgRuleData data = getBindData();
            // The holder offers itself as the item listener only when a selection listener exists;
            // otherwise the base class decides.
            if (data != null && data.selectedItemClickListener != null) {
                return this;
            }
            return super.getItemClickListener();
        }

        @Override
        public void onClick(View v) {
            MbspLnkgRuleData data = getBindData();
            if (data != null) {
                /**
                 * 绑定按钮和选择按钮以外区域点击一样的effect
                 */
                if (v == mImgVHook && data.selectedItemClickListener != null) {
                    data.selectedItemClickListener.onItemClick(v, data);
                } else if (v == mImgVBind && data.bindItemClickListener != null) {
                    data.bindItemClickListener.onItemClick(v, data);
                } else if (data.selectedItemClickListener != null) {
                    data.selectedItemClickListener.onItemClick(v, data);
                }
            }
        }
    }
}
