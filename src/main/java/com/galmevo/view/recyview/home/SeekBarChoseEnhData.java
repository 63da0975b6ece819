/*
 * Copies an existing seek bar data item and only switches its layout to the theme-enhanced one.
 * The holder adds nothing to the parent holder's binding.
 */
package com.galmevo.view.recyview.home;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.view.recyview.data.SeekBarChoseData;

/**
 * <pre>
 *     desc   : SeekBar可选数据(主题增强布局)
 * </pre>
 */
public class SeekBarChoseEnhData extends SeekBarChoseData {

	public SeekBarChoseEnhData(SeekBarChoseData data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_seekbar_chose_enh;
    }
    
    public static class SeekBarChoseEnhHolder extends SeekBarChoseHolder {
        public SeekBarChoseEnhHolder(View itemView) {
            super(itemView);
        }
    }
    
}
