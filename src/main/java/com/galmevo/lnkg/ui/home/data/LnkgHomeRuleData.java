/*
 * Describes one row of a rule list and binds it to its views. LnkgHomeRuleHolder shows the rule
 * name, and shows a formatted execution time only when one is set. It also sets the checkbox from
 * enable. An enabled rule is painted with white text plus its own background and shadow, and a
 * disabled one with theme colours and no visible shadow. Checkbox clicks are passed to the item's
 * checkListener, and the holder does not write enable back itself.
 */
package com.galmevo.lnkg.ui.home.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class LnkgHomeRuleData extends BaseHolderData {
    public String ruleName;
    /**
     * Only values above zero are shown; each is formatted through UiUtils.TimeEnh.getLongDate with
     * the flag true.
     */
    public int execTime;
    public boolean enable;
    public int sortId;
    /**
     * Used as a drawable resource ID through ThemeManager.getDrawable, and only while enable is
     * true.
     */
    public int bgColor;
    /**
     * Mapped by BsvwThemeProvider.getColorShadowColor and then resolved by ThemeManager.getColor;
     * it is ignored for disabled rules.
     */
    public int shadowColor;

    /**
     * When this stays null, checkbox clicks are dropped by the holder's onClick.
     */
    public IItemClickListener<LnkgHomeRuleData> checkListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_home_rule;
    }

    public static class LnkgHomeRuleHolder extends BaseHolder<LnkgHomeRuleData>
            implements View.OnClickListener{
        private ShadowLayout mShadow;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private CheckBox mChbState;

        public LnkgHomeRuleHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. Only the checkbox gets a click listener, so
            // taps elsewhere on the row are not handled here.
            mShadow = (ShadowLayout) findViewById(R.id.shadow_home_rule);
            mTxtTitle = (TextView) findViewById(R.id.txt_rule_name);
            mTxtDesc = (TextView) findViewById(R.id.txt_rule_time);
            mChbState = (CheckBox) findViewById(R.id.chb_rule_state);
            mChbState.setOnClickListener(this);
        }

        @Override
        public void onBindView(LnkgHomeRuleData data, int position) {
            super.onBindView(data, position);
            // stringNotNull keeps a null ruleName from reaching setText.
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.ruleName));
            // With execTime 0 the description view is GONE rather than empty, so the row collapses
            // to the title alone.
            if(data.execTime > 0){
                mTxtDesc.setVisibility(View.VISIBLE);
                String exeTime = ThemeManager.getString(R.string.lnkg_rule_exe_time_format,
                        UiUtils.TimeEnh.getLongDate(data.execTime, true));
                mTxtDesc.setText(exeTime);
            } else {
                mTxtDesc.setVisibility(View.GONE);
            }

            // Every visual property is reset in both branches, so a recycled holder never keeps
            // the previous item's colours.
            mChbState.setChecked(data.enable);
            if(data.enable){
                mTxtTitle.setTextColor(ThemeManager.getColor(R.color.comm_white));
                mTxtDesc.setTextColor(ThemeManager.getColor(R.color.comm_white));
                mShadow.setShadowBackground(ThemeManager.getDrawable(data.bgColor));
                mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider()
                        .getColorShadowColor(data.shadowColor)));
            } else {
                // Passed as the default argument to both theme colour lookups below.
                int defa = 0x66000000;
                mTxtDesc.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_bg_device, defa));
                mTxtTitle.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_bg_device, defa));
                mShadow.setShadowBackground(UiShareData.sThemeManager.getDrawable(
                        R.styleable.CustomTheme_color_bg_button));
                // A transparent shadow colour hides the shadow for disabled rules.
                mShadow.setShadowColor(ThemeManager.getColor(R.color.transparent));
            }
        }

        @Override
        public void onClick(View v) {
            // getBindData is null-checked because a click can arrive before any data is bound.
            LnkgHomeRuleData data = getBindData();
            if(data == null || data.checkListener == null)
                return;

            data.checkListener.onItemClick(v, data);
        }
    }
}
