/*
 * Binds a selectable label shown in a flow list: the holder writes the label name into its single
 * text view and switches the text colour and background by isSelected.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.recyview.BaseHolder;

/**
 * <P>
 *   社区条目标签数据。
 * </p>
 *
 */

public class CmtyLabelStyle60SelectItemDataData extends CmtyLabelSelectItemData {

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_labal_60_flow_item;
    }

    public static class CmtyLabelStyle60SelectItemDataHolder extends BaseHolder<CmtyLabelStyle60SelectItemDataData>  {

        private TextView mTvDesc;

        public CmtyLabelStyle60SelectItemDataHolder(View itemView) {
            super(itemView);

            mTvDesc = (TextView) findViewById(R.id.cmty_smart_config_labal_text);

        }

        @Override
        public void onBindView(CmtyLabelStyle60SelectItemDataData item, int position) {
            super.onBindView(item, position);

            // A null name clears the text.
            if (item.mLabelName != null) {
                mTvDesc.setText(item.mLabelName);
            } else {
                mTvDesc.setText("");
            }

            // Selected labels get white text on an OtherColor1 shape. Unselected labels get the
            // theme text colour, black if unresolved, on an OtherColor8 shape. Both shapes are
            // built with the same dp_14 dimension. The background is rebuilt on every bind, so a
            // recycled view never keeps the previous label's look.
            if (item.isSelected) {
                mTvDesc.setTextColor(Color.WHITE);
                itemView.setBackground(UiUtils.View.buildShapeStrokeDrawable(0, Colors.getSchemeColor(Colors.UiColorScheme.OtherColor1), 0, ThemeManager.getDimens(R.dimen.dp_14)));
            } else {
                mTvDesc.setTextColor(WuThemeManager.getManager().getColor(R.styleable.CustomTheme_color_ui_text_4, Color.BLACK));
                itemView.setBackground(UiUtils.View.buildShapeStrokeDrawable(0, Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8), 0, ThemeManager.getDimens(R.dimen.dp_14)));
            }
        }
    }
}
