/*
 * Copies an existing plain-text row and only switches its layout to the theme-enhanced one. Its
 * holder keeps the parent holder's binding as is.
 */
package com.galmevo.view.recyview.home;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.view.recyview.data.SimpleTextData;

/**
 * <pre>
 *     desc   : 主题化->单行 纯字符串文本显示的数据
 * </pre>
 */
public class SimpleTextEnhData extends SimpleTextData {

    public SimpleTextEnhData(SimpleTextData data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_text_enh;
    }

    public static class SimpleTextEnhHolder extends SimpleTextHolder {

        public SimpleTextEnhHolder(View itemView) {
            super(itemView);
        }
    }
}
