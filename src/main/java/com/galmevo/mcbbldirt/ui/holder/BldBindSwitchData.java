/*
 * Describes one row of a device-binding list and the holder that renders it. The data object names
 * its layout and carries an icon, a name, a serial and a selected flag. The nested holder is built
 * once per row view and copies those values onto the views on each bind.
 */
package com.galmevo.mcbbldirt.ui.holder;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbbldirt.R;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class BldBindSwitchData extends BaseHolderData {
    @DrawableRes
    public int devIconRid;
    public String devName;
    public long devSn;
    public boolean selected;

    @Override
    public int getLayoutId() {
        return R.layout.bld_bind_switch_item;
    }

    /**
     * The button styling in the constructor is applied once per view, while onBindView runs again
     * whenever a recycled row is given new data.
     */
    public static class BldBindSwitchHolder extends BaseHolder<BldBindSwitchData> {
        private BaseButton mBtnIcon;
        private TextView mTxtTitle;
        private ImageView mImgVHook;

        public BldBindSwitchHolder(View itemView) {
            super(itemView);
            // The icon button is made non-clickable, so taps on it are not handled by the button
            // itself.
            mBtnIcon = (BaseButton) findViewById(R.id.btn_recv_item_icon);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);
            mBtnIcon.setColor(mMainColor);
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mImgVHook = (ImageView) findViewById(R.id.imgv_recv_item_hook);
        }


        @Override
        public void onBindView(BldBindSwitchData data, int position) {
            super.onBindView(data, position);
            mBtnIcon.setImageRid(data.devIconRid);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.devName));
            // INVISIBLE rather than GONE keeps the hook's space, so the row layout does not shift
            // when the selection toggles.
            mImgVHook.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
