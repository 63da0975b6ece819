/*
 * Models a speech panel template as a list row and binds it. tempState selects one of three looks:
 * not selectable, selectable or disabled. Each look sets the container's selected and enabled
 * flags, the text color and the shadow. The hook icon and item-wide tap handling appear only when
 * selectedItemListener is set, and every tap onClick handles goes to that listener with the bound
 * data. A template may carry a bound rule, whose id getBindRuleId exposes.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.theme.MbSpThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class MbspTemplateData extends BaseHolderData {
    /***
     * 不可选模板状态
     */
    public static final int STATE_TEMP_NONE    = 0;
    /***
     * 可选模板状态
     */
    public static final int STATE_TEMP_ENABLE  = 1;
    /***
     * 被禁用模板状态是无法选择的
     */
    public static final int STATE_TEMP_DISABLE = 2;

    /***
     * 当前模板的id
     */
    public int tempId;
    /***
     * 模板名称
     */
    public String tempName;
    /***
     * 模板状态
     */
    public int tempState;
    /***
     * 是否选中了
     */
    public boolean selected;
    /***
     * 模板绑定的规则
     */
    public LnkgSpeechPanelRule mVoicePanelRule;
    /***
     * 选择选项监听器
     */
    public IItemClickListener<MbspTemplateData> selectedItemListener;

    /**
     * Returns 0 when mVoicePanelRule is null; otherwise it returns the bound rule's own id.
     */
    public int getBindRuleId() {
        return mVoicePanelRule != null ? mVoicePanelRule.getRuleId() : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_template;
    }

    public static class MbspTemplateHolder extends BaseHolder<MbspTemplateData> implements View.OnClickListener {
        private ShadowLayout mShadowLayout;
        private RelativeLayout mRelContainer;
        private ImageView mImgVHook;
        private TextView mTxtName;

        public MbspTemplateHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_temp_item);
            mRelContainer = (RelativeLayout) findViewById(R.id.rl_container_temp);
            mImgVHook = (ImageView) findViewById(R.id.imgv_temp_hook);
            mTxtName = (TextView) findViewById(R.id.txt_temp_name);

            // Set once when the holder is built. Binding never swaps the drawable, only the
            // container's selected and enabled states.
            mRelContainer.setBackgroundResource(MbSpThemeProvider.getProvider().getTempItemBgRid());
        }

        @Override
        public void onBindView(MbspTemplateData data, int position) {
            super.onBindView(data, position);
            mTxtName.setText(SysUtils.Text.stringNotNull(data.tempName));

            // For example, tempState 2 gives selected=true, enabled=false, dim text and shadow
            // color 0. So a disabled template differs from a state-0 one only in the container's
            // selected flag.
            switch (data.tempState) {
                case STATE_TEMP_NONE:
                    mRelContainer.setSelected(false);
                    mRelContainer.setEnabled(false);

                    mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                            0xd9000000));
                    mShadowLayout.setShadowColor(0);
                    break;
                case STATE_TEMP_ENABLE:
                    mRelContainer.setSelected(false);
                    mRelContainer.setEnabled(true);

                    // Only the selectable state uses white text and the theme's main shadow color.
                    mTxtName.setTextColor(ThemeManager.getColor(R.color.comm_white));
                    mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
                    break;
                case STATE_TEMP_DISABLE:
                    mRelContainer.setSelected(true);
                    mRelContainer.setEnabled(false);

                    mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                            0xd9000000));
                    mShadowLayout.setShadowColor(0);
                    break;
                // Any other state value leaves the container flags, text color and shadow as the
                // view last had them, which on a reused holder may come from another row.
                default:
                    break;
            }

            // The hook's selected state mirrors data.selected only when a selection listener is
            // present; otherwise the hook is hidden and selected is not shown.
            if (data.selectedItemListener != null) {
                mImgVHook.setVisibility(View.VISIBLE);
                mImgVHook.setSelected(data.selected);
            } else {
                mImgVHook.setVisibility(View.GONE);
            }
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            MbspTemplateData data = getBindData();
            // The holder takes item-wide taps only when a selection listener exists; otherwise the
            // base class's listener is used.
            if (data != null && data.selectedItemListener != null) {
                return this;
            }
            return super.getItemClickListener();
        }

        @Override
        public void onClick(View v) {
            MbspTemplateData data = getBindData();
            // Unlike the rule row, there is a single target here: whatever view was tapped, the
            // tap goes to the selection listener.
            if (data != null && data.selectedItemListener != null) {
                data.selectedItemListener.onItemClick(v, data);
            }
        }
    }
}
