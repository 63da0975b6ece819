/*
 * Turns a SimpleCheckData into a themed home-page check row. The copy constructor copies the shown
 * fields and the check listener, then replaces text sizes and minimum height with theme
 * dimensions. The holder binds through the parent and then picks between the checkbox and a hook
 * icon according to mHookStyle.
 */
package com.galmevo.view.recyview.home;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.SimpleCheckData;

/**
 * <pre>
 *     desc   : 主页的选择数据
 * </pre>
 */
public class SimpleCheckEnhData extends SimpleCheckData {

    /**
     * This constructor keeps the parent's default sizes; theme sizes are applied only by the copy
     * constructor.
     */
    public SimpleCheckEnhData() {

    }

    /**
     * The theme dimensions are set after the copied fields, so they replace whatever text sizes
     * and minimum height the source had.
     */
    public SimpleCheckEnhData(@NonNull SimpleCheckData data) {
        super(data);
        title = data.title;
        desc = data.desc;
        rightDesc = data.rightDesc;
        checked = data.checked;
        checkListener = data.checkListener;

        bgColor = data.bgColor;

        titleSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_default);
        descSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_small);
        minHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }

    /**
     * 是否使用钩选择样式
     */
    public boolean mHookStyle;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_check_enh;
    }

    public static class SimpleCheckEnhHolder extends SimpleCheckHolder {

        private ImageView mIcHook;
        public SimpleCheckEnhHolder(View itemView) {
            super(itemView);
            mIcHook = findViewById(R.id.iv_hook_style);
        }

        @Override
        public void onBindView(SimpleCheckData data, int position) {
            super.onBindView(data, position);

            // The cast requires the bound data to be a SimpleCheckEnhData; binding a plain
            // SimpleCheckData here throws ClassCastException.
            SimpleCheckEnhData tmp = (SimpleCheckEnhData) data;
            // In hook style the checkbox is hidden and the hook icon ends up visible only when
            // checked, so an unchecked row shows neither control.
            if (tmp.mHookStyle) {
                mChbChecked.setVisibility(View.GONE);
                mIcHook.setVisibility(View.VISIBLE);
                if (tmp.checked) {
                    mIcHook.setVisibility(View.VISIBLE);
                } else {
                    mIcHook.setVisibility(View.GONE);
                }
            } else {
                mChbChecked.setVisibility(View.VISIBLE);
                mIcHook.setVisibility(View.GONE);
            }

        }
    }
}
