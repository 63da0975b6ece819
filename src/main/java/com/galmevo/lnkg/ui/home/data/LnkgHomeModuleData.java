/*
 * List item data and view holder for one template on the linkage home page. The data holds the IF
 * and THEN text, a background colour, whether the home has the devices the template needs, and the
 * template's main trigger device. compareTo puts templates with devices before those without and
 * treats all others as equal, so a stable sort such as Collections.sort keeps their incoming
 * order. The holder only shows the two texts and the colour.
 */
package com.galmevo.lnkg.ui.home.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动主页中的一个模板: IF/THEN 描述, 背景色; 有可用设备的模板排在前面
 */
public class LnkgHomeModuleData extends BaseHolderData implements Comparable<LnkgHomeModuleData> {
    public String moduleIf;
    public String moduleThen;
    /** 家中是否有模板需要的设备 */
    public boolean hasDevs;
    public int moduleColor;
    /** 模板的主触发设备 */
    public LnkgTemplateRuleTrigDev mPrimeTrigDev;

    /**
     * Layout inflated for this item; LnkgHomeModuleHolder looks up its views by the ids this
     * layout must contain.
     */
    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_home_module;
    }

    @Override
    public int compareTo(@NonNull LnkgHomeModuleData other) {
        // Only the device flag decides the order; for example, two templates that both have
        // devices compare as 0.
        if (hasDevs != other.hasDevs) {
            return hasDevs ? -1 : 1;
        }
        return 0;
    }

    public static class LnkgHomeModuleHolder extends BaseHolder<LnkgHomeModuleData> {
        private View mContainer;
        private TextView mTxtIf;
        private TextView mTxtThen;

        /**
         * Views are looked up once, when the holder is created, and reused on every bind.
         */
        public LnkgHomeModuleHolder(View itemView) {
            super(itemView);
            mContainer = findViewById(R.id.lnkg_module_container);
            mTxtIf = (TextView) findViewById(R.id.txt_module_if);
            mTxtThen = (TextView) findViewById(R.id.txt_module_then);
        }

        @Override
        public void onBindView(LnkgHomeModuleData data, int position) {
            super.onBindView(data, position);
            mTxtIf.setText(SysUtils.Text.stringNotNull(data.moduleIf));
            mTxtThen.setText(SysUtils.Text.stringNotNull(data.moduleThen));
            // moduleColor is used directly as a colour int, so it must carry its alpha byte; with
            // alpha 0 the background is transparent.
            mContainer.setBackgroundColor(data.moduleColor);
        }
    }
}
