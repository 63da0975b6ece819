/*
 * Themed version of the single-line row that points onward. Both constructors end in initParams,
 * which sets text sizes and minimum height from theme dimensions. The copy constructor first
 * copies the text, arrow and color fields from an existing SimpleNextData. The holder reuses the
 * parent binding with the enhanced layout.
 */
package com.galmevo.view.recyview.home;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.SimpleNextData;

/**
 * <pre>
 *     desc   : 主题化-> 主页单行向右推进的多功能数据
 * </pre>
 */
public class SimpleNextEnhData extends SimpleNextData {

    /**
     * Unlike the copy path, nothing is copied here; only the theme sizes are set.
     */
    public SimpleNextEnhData() {
        initParams();
    }

    public SimpleNextEnhData(SimpleNextData data) {
        super(data);
        title = data.title;
        desc = data.desc;
        rightDesc = data.rightDesc;
        richDesc = data.richDesc;
        arrowIconRid = data.arrowIconRid;
        arrowColorRid = data.arrowColorRid;
        showArrow = data.showArrow;
        arrowNotShow = data.arrowNotShow;

        rightDescColor = data.rightDescColor;

        // Runs after the copied fields so the theme sizes replace any sizes carried by the source.
        initParams();
    }

    /**
     * Shared by both constructors so every instance uses the same theme title size, description
     * size and row height.
     */
    private void initParams() {
        titleSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_default);
        descSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_small);
        minHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_next_enh;
    }

    public static class SimpleNextEnhHolder extends SimpleNextHolder {

        public SimpleNextEnhHolder(View itemView) {
            super(itemView);
        }
    }
}
