/*
 * Shows a fixed list of delay choices and sends the one the user picks. refreshPageUi turns each
 * entry of DELAYS into a SimpleTextData row; the minute value goes in mOriData and this fragment
 * is the click listener. onItemClick reads that value back and sends it with
 * jniCtrlIrtDurationAgain for this page's handle. The page closes only when the mapped result is
 * zero; otherwise it shows a failure toast and stays open.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 无动作释放延时：选择本次使用的延时关闭时间（分钟），经 jniCtrlIrtDurationAgain 下发
 */
public class BldRemoterDelayEditFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    /** 可选的延时[分钟], 0 为不延时 */
    private static final int[] DELAYS = {0, 1, 2, 3, 5, 10, 30, 60};

    /**
     * Only the handle is passed, so the list does not know or mark the delay currently in use.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, BldRemoterDelayEditFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.bldirt_pop_delay);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        for (int delay : DELAYS) {
            SimpleTextData data = new SimpleTextData();
            // 0 gets its own "none" text. Any other value is formatted into the minutes string;
            // for example 5 gives bldirt_delay_minutes filled with 5.
            data.title = delay == 0 ? getStringSafely(R.string.bldirt_delay_none)
                    : getStringSafely(R.string.bldirt_delay_minutes, delay);
            // The int is boxed to an Integer here, which onItemClick casts and unboxes back.
            data.mOriData = delay;
            data.mItemClickListener = this;
            list.add(data);
        }
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // Every value in DELAYS is 60 or less, so the byte cast below never wraps.
        int delay = (Integer) data.mOriData;
        // The raw native result is passed through KitRs.clibRsMap, and any non-zero mapped value
        // counts as failure.
        if (KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtDurationAgain(mHandle, (byte) delay)) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
