/*
 * Temperature wheel row. The data holds the range, the current value, an enabled flag and a
 * callback, and the holder rebuilds the wheel labels on each bind. Wheel index i stands for
 * mMinTemp + i degrees, and the holder converts in both directions. The mBinding flag keeps the
 * listener from reporting the holder's own value changes as user input.
 */
package com.galmevo.commonaircon.ui.holder;

import android.view.View;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版空调控制页的温度滚轮：整度从 mMinTemp 到 mMaxTemp，用户滚动时回调 {@link #mTempCallBack}
 */
public class CmacCtrlTempHolderData extends BaseHolderData {
    /** 温度选择回调 */
    public interface WheelTempSelectCallBack {
        void onTempValueChaged(float temp, boolean fromUser);
    }

    public float mMinTemp = 16f;
    public float mMaxTemp = 30f;
    /** 当前温度 */
    public float mTemp;
    /** 是否可用 */
    public boolean mEnable = true;
    public WheelTempSelectCallBack mTempCallBack;

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_ctrl_temp;
    }

    public static class CmacCtrlTempHolder extends BaseHolder<CmacCtrlTempHolderData> {
        private CustomWheelView mWheel;
        private boolean mBinding;

        public CmacCtrlTempHolder(View itemView) {
            super(itemView);
            mWheel = findViewById(R.id.cwv_temp);
            mWheel.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener() {
                @Override
                public void onValueChange(CustomWheelView view, int oldValue, int newValue) {
                    CmacCtrlTempHolderData data = getBindData();
                    // Ignores changes made during onBindView, changes on a disabled row, and
                    // changes when no callback is set.
                    if (mBinding || data == null || !data.mEnable || data.mTempCallBack == null) {
                        return;
                    }
                    // Converts the index back to degrees: with mMinTemp 16, index 8 gives 24.
                    data.mTemp = data.mMinTemp + newValue;
                    data.mTempCallBack.onTempValueChaged(data.mTemp, true);
                }
            });
        }

        @Override
        public void onBindView(CmacCtrlTempHolderData data, int position) {
            super.onBindView(data, position);
            // Set before touching the wheel and cleared at the end, so the listener skips these
            // programmatic updates.
            mBinding = true;
            List<String> temps = new ArrayList<>();
            // Whole degrees, both ends included: the defaults 16 to 30 give 15 entries, indexes 0
            // to 14.
            for (int t = (int) data.mMinTemp; t <= (int) data.mMaxTemp; t++) {
                temps.add(UiUtils.TempHum.getCentTempDesc(t));
            }
            mWheel.setDisplayedValues(temps.toArray(new String[0]));
            // Math.max keeps the maximum index at 0 when mMaxTemp is below mMinTemp and the list
            // is empty.
            mWheel.setMaxValue(Math.max(0, temps.size() - 1));
            int idx = (int) (data.mTemp - data.mMinTemp);
            // Clamps the current temperature into the list. With range 16-30, a temperature of 35
            // gives index 19, shown as index 14 (30 degrees), and 10 gives index 0. Any fractional
            // part is dropped by the int cast.
            mWheel.setValue(Math.max(0, Math.min(idx, temps.size() - 1)));
            mWheel.setEnabled(data.mEnable);
            mBinding = false;
        }
    }
}
