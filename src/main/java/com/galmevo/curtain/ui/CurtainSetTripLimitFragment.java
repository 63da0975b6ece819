/*
 * Trip limit page for one gateway curtain. It shows the current position and offers open, stop and
 * close rows to move the curtain. Further rows send trip limit actions that take the current
 * position as the upper or lower limit, or clear the limits. The upper and lower rows show whether
 * each limit is already set, read from the curtain state kept by the base class.
 */
package com.galmevo.curtain.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程限位设置页：开、停、关把窗帘移到想要的位置，再把当前位置设为上限位或下限位，或清除限位
 */
public class CurtainSetTripLimitFragment extends CurtainBaseListFragment {
    /**
     * Status bytes for curtainSetStatus and action bytes for curtainTripLimit, matching the values
     * documented on those methods.
     */
    private static final byte STATUS_OPEN = 1;
    private static final byte STATUS_CLOSE = 2;
    private static final byte STATUS_STOP = 3;
    private static final byte LIMIT_CLEAR = 0;
    private static final byte LIMIT_UP = 1;
    private static final byte LIMIT_DOWN = 2;

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        SimpleActivity.startFragment(from.getContext(), CurtainSetTripLimitFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.crtn_dev_setting_trip_limit);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The rows read the state fields at redraw time, so after a device event the set or
        // not-set labels change to match.
        if (mSlave == null) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        // The position row is for display; its click runs an empty action.
        list.add(buildRow(ThemeManager.getString(R.string.crtn_position), mCurtain.getPercent() + "%", new Runnable() {
            @Override
            public void run() {
            }
        }));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_open), null, status(STATUS_OPEN)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_stop), null, status(STATUS_STOP)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_close), null, status(STATUS_CLOSE)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_trip_up),
                ThemeManager.getString(mCurtain.mTripUpSet ? R.string.crtn_trip_set : R.string.crtn_trip_not_set),
                limit(LIMIT_UP)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_trip_down),
                ThemeManager.getString(mCurtain.mTripDownSet ? R.string.crtn_trip_set : R.string.crtn_trip_not_set),
                limit(LIMIT_DOWN)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_trip_clear), null, limit(LIMIT_CLEAR)));
        updateListDatas(list);
    }

    private Runnable status(final byte status) {
        return new Runnable() {
            @Override
            public void run() {
                showResult(mSlave.curtainSetStatus(status));
            }
        };
    }

    /**
     * Each limit row captures its action byte and shows the result of sending it.
     */
    private Runnable limit(final byte action) {
        return new Runnable() {
            @Override
            public void run() {
                showResult(mSlave.curtainTripLimit(action));
            }
        };
    }
}
