/*
 * Digit panel. initView looks up the ten buttons in NUM_IDS order, registers them for clicks and
 * styles them for edit or normal mode. A click finds the button's index, which is the digit, and
 * sets mKeyId to firstNumKey() plus that digit. It then follows the same three routes as the other
 * panels: link highlight and hand-off, edit re-learning, or sending the key. No touch listener is
 * attached, so digits do not auto-repeat.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * 数字键面板 0..9
 */
public class RemoterNumFragment extends RemoterLongClickBaseFragment {
    /**
     * Order matters: each id's index is used as the digit offset, so id 7 must be the 7 key.
     */
    private static final int[] NUM_IDS = {
            R.id.bld_num_0, R.id.bld_num_1, R.id.bld_num_2, R.id.bld_num_3, R.id.bld_num_4,
            R.id.bld_num_5, R.id.bld_num_6, R.id.bld_num_7, R.id.bld_num_8, R.id.bld_num_9
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_num);
    }

    @Override
    protected void initView() {
        ImageButton[] buttons = new ImageButton[NUM_IDS.length];
        for (int i = 0; i < NUM_IDS.length; i++) {
            buttons[i] = (ImageButton) findViewById(NUM_IDS[i]);
        }
        setOnClickListener(buttons);
        mImgBtns = BldHelper.addImgButton(buttons);
        if (mIsEditState) {
            BldHelper.setViewsStyle(getContext(), buttons);
        } else {
            BldHelper.setViewsWhiteColor(getContext(), buttons);
        }
    }

    @Override
    public void doSomeTask(int key) {
        BldHelper.setViewsColorFiter(getContext(), mImgBtns);
        mKeyId = (byte) key;
    }

    /** 数字键 0 的按键 id；盒子没有静音和翻页键，数字从 12 开始 */
    private int firstNumKey() {
        // The sum in the click callback relies on each category's digit keys following its KEY_0
        // in enum order. For example, category 4 and digit 7 give BOX_KEY_0.ordinal() + 7.
        switch (mCategory) {
            case 3:
                return ClibIrtvConst.StbKey.STB_KEY_0.ordinal();
            case 4:
                return ClibIrtvConst.BoxKey.BOX_KEY_0.ordinal();
            case 5:
                return ClibIrtvConst.IptvKey.IPTV_KEY_0.ordinal();
            // Category 2 ends here, and so does any other value, including 0 when the extras were
            // missing.
            default:
                return ClibIrtvConst.TvKey.IV_KEY_0.ordinal();
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int digit = -1;
        // A linear search over ten ids; a view not in the table leaves digit at -1.
        for (int i = 0; i < NUM_IDS.length; i++) {
            if (NUM_IDS[i] == v.getId()) {
                digit = i;
                break;
            }
        }
        if (digit < 0) {
            return;
        }
        CommSoundHelper.getInstance().playSound(6);
        // Narrowed to a byte because the key id is passed to the device calls as a byte.
        mKeyId = (byte) (firstNumKey() + digit);
        if (mIsLink) {
            BldHelper.setViewsColorFiter(getContext(), mImgBtns);
            BldHelper.setViewsStyle(getContext(), (ImageButton) v);
            BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
        } else if (mIsEditState) {
            RemoterKey remoterKey = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
            BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId,
                    remoterKey.name == null ? "" : remoterKey.name);
        } else if (McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId) != 0) {
            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
        }
    }
}
