/*
 * Lists every other gateway curtain with a bound or not-bound label, where bound means both carry
 * the same non-zero bind value. Tapping a row binds the two curtains when they are not bound and
 * unbinds them when they are. It then toasts the result, and the base class redraws the list when
 * device events arrive.
 */
package com.galmevo.curtain.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.curtain.CurtainDevUtils;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘绑定页：列出其他网关窗帘，点一个与本窗帘绑定（两者取相同的绑定标识），点已绑定的解除绑定
 */
public class CurtainBindDevFragment extends CurtainBaseListFragment {

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        SimpleActivity.startFragment(from.getContext(), CurtainBindDevFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.crtn_bind);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Without a device the list is left as the base class set it.
        if (mSlave == null) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        for (final BaseDev dev : CurtainDevUtils.getCurtainDevs()) {
            // Skips this curtain and any curtain that is not a gateway slave, because the bind
            // command is only available through the gateway slave class.
            if (dev.getHandle() == mHandle || !(dev instanceof McbCurtainSlave)) {
                continue;
            }
            ClibCurtain other = ((CurtainDev) dev).getCurtainData();
            // A zero value on this curtain means unbound, so it never matches other curtains whose
            // value is also zero.
            final boolean bound = other != null && mCurtain.mMagic != 0 && other.mMagic == mCurtain.mMagic;
            list.add(buildRow(UiUtils.Dev.getDevShowName(dev),
                    ThemeManager.getString(bound ? R.string.crtn_bound : R.string.crtn_not_bound),
                    new Runnable() {
                        @Override
                        public void run() {
                            bindWith((McbCurtainSlave) dev, !bound);
                        }
                    }));
        }
        updateListDatas(list);
    }

    /** 绑定时两者取同一个非 0 标识（由两者序列号得出），解除时都设为 0 */
    private void bindWith(McbCurtainSlave other, boolean bind) {
        int magic = 0;
        if (bind) {
            // Masking clears the sign bit and OR 1 sets the lowest bit, so the value is positive
            // and non-zero. Taking the smaller serial gives the same value whichever curtain's
            // page is used; serials 0x10 and 0x25 give 0x11.
            magic = (int) ((Math.min(mSlave.getSn(), other.getSn()) & 0x7fffffff) | 1);
        }
        int rs = mSlave.curtainBind(magic);
        // The other curtain is changed only if this one accepted the value; the toast reports
        // whichever result came last.
        if (rs == KitRs.RS_OK) {
            rs = other.curtainBind(magic);
        }
        showResult(rs);
    }
}
