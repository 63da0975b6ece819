/*
 * Lists the built-in user icons and, when one is tapped, asks the lock to set that picture id for
 * the user index passed in. showThisPage puts the handle and index in the arguments, and initField
 * reads the index back. initDatas resolves the handle to the lock, and refreshPageUi builds one
 * row per icon. A tap that the lock call accepts ends the page with the picture id as its result
 * code, without waiting for any lock event.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.htllock.ui.data.HtlLockTypeData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择系统头像: 选中后把头像 id 发给门锁, 并以头像 id 作为结果码返回.
 */
public class HtlLockChoseIconFragment extends BaseListFragment {
    private static final String KEY_USER_INDEX = "key.user.index";

    private HtlLockSlave mHtlLockSlave;
    private int mUserIndex;

    public static void showThisPage(BaseFragment from, int handle, int userIndex, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_USER_INDEX, userIndex);
        SimpleActivity.startFragmentForResult(from, HtlLockChoseIconFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        // Bundle.getInt returns 0 when the key is absent.
        mUserIndex = mExtra.getInt(KEY_USER_INDEX);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_system_icon));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            return true;
        }
        // On false, mHtlLockSlave stays null and taps are ignored.
        return false;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        // Ids run from 1 to the icon count, so each row's id maps through getDefUserIconRid to the
        // icon it shows.
        for (short picId = 1; picId <= HtlLockIconManager.getDefUserIconCount(); picId++) {
            HtlLockTypeData data = new HtlLockTypeData();
            data.iconRid = HtlLockIconManager.getDefUserIconRid(picId);
            data.title = ThemeManager.getString(R.string.hlck_icon_n, picId);
            // Stored as a boxed Short, which is what the click handler checks for before unboxing.
            data.extraObj = picId;
            data.mItemClickListener = mIconClickListener;
            datas.add(data);
        }
        updateListDatas(datas);
    }

    private IItemClickListener<BaseHolderData> mIconClickListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View v, BaseHolderData data) {
            if (mHtlLockSlave == null || !(data.extraObj instanceof Short)) {
                return;
            }
            short picId = (Short) data.extraObj;
            ClibSetPicParam param = new ClibSetPicParam();
            param.setIndex((short) mUserIndex);
            param.setPicId(picId);
            // A non-zero return is treated as failure, and the page stays open after the alert.
            if (mHtlLockSlave.ctrlUserPic(param) != 0) {
                showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
                return;
            }
            // Picture ids start at 1, so this code never equals RESULT_CANCELED (0) or RESULT_OK
            // (-1).
            setResult(picId, null);
            finish();
        }
    };
}
