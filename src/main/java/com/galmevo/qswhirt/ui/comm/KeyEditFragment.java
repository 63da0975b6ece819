/*
 * List page that shows every extended key of one remote in a four-column grid, then either opens
 * the rename page or asks before deleting the tapped key. showThisPage stores the action and
 * remote id in static fields before starting the activity, so all instances share them and a later
 * launch overwrites them. initDatas caches the QswIrtDev, and refreshPageUi rebuilds the holder
 * items from getAllRmtKey. Event 4, registered only while the page is resumed, triggers a data and
 * UI refresh. Deletion is a direct JNI call whose mapped result only picks the alert; the list
 * itself changes only when event 4 triggers a refresh.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.holder.ExtKeyData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleSpaceDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的编辑按键页面.
 * 包括重命名和删除两种动作页面
 *
 */
public class KeyEditFragment extends BaseListFragment implements IItemClickListener, KitEventHandler {
    /**
     * Values for sAction; any other value gives an empty title and taps that do nothing.
     */
    public static final int ACTION_RENAME = 1;
    public static final int ACTION_DEL = 2;

    /**
     * Column count shared by the GridLayoutManager and SimpleGridSpan so that span lookups match
     * the grid.
     */
    private static final int DF_GRID_NUM = 4;

    private static int sAction;
    private QswIrtDev mDev;
    private static byte sDevId;

    /**
     * 启动编辑按键窗口.
     *
     * @param handle 设备句柄
     */
    public static void showThisPage(@NonNull Context context, int handle, int action, byte devId) {
        // Must be set before startFragment, since the new page reads them when it builds its title
        // and list.
        sAction = action;
        sDevId = devId;
        SimpleActivity.startFragment(context, KeyEditFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mDev = (QswIrtDev) dev;
        }
        // False when the device behind the handle is not a QswIrtDev.
        return mDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getTitleByAction());
        setAdapter(SimpleAdapterHelper.recyclerAdapter());
        setItemDecoration(new SimpleSpaceDecoration(8));
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg,
                ThemeManager.getColor(R.color.comm_main)));

        GridLayoutManager manager = new GridLayoutManager(getContext(), DF_GRID_NUM);
        manager.setSpanSizeLookup(new SimpleGridSpan(mRecyclerAdapter, DF_GRID_NUM));
        setLayoutManager(manager);

        setEmptyListTextColor(0x99FFFFFF);
        setEmptyListImageColor(0xFFFFFFFF);
    }

    private String getTitleByAction() {
        if (sAction == ACTION_RENAME) {
            return getStringSafely(R.string.wfir_strip_rename_key);
        } else if (sAction == ACTION_DEL) {
            return getStringSafely(R.string.wfir_strip_del_key);
        }
        return "";
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration is tied to resume and pause, so no refresh runs while another page covers
        // this one.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Each key becomes an ExtKeyData with this fragment as its click listener, and the whole
        // list is replaced.
        List<ClibQswIrtExtKey> extKeys = mDev.getAllRmtKey(sDevId);

        List<BaseHolderData> holderDatas = new ArrayList<>();
        for (ClibQswIrtExtKey extKey : extKeys) {
            ExtKeyData extKeyData = new ExtKeyData(extKey);
            extKeyData.mItemClickListener = this;
            holderDatas.add(extKeyData);
        }
        updateListDatas(holderDatas);
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        final ExtKeyData extKeyData = (ExtKeyData) data;
        switch (sAction) {
            case ACTION_RENAME:
                // Opens the naming page in modify-key mode for this remote and the tapped key id.
                IrtNameFragment.showThisPage(getContext(),
                        IrtNameFragment.buildBundle(IrtNameFragment.ACTION_MODIFY_KEY,
                                mHandle,
                                sDevId,
                                extKeyData.mExtKey.mKeyId));
                break;

            case ACTION_DEL:
                showDelRmtDialog(extKeyData);
                break;

            default:
                break;
        }
    }

    /**
     * 显示删除按键确认对话框
     */
    private void showDelRmtDialog(final ExtKeyData keyData) {
        String keyName = keyData.mExtKey.mName;
        // Null names become empty so the formatted reminder can still be built.
        if (keyName == null) {
            keyName = "";
        }
        final String title = getStringSafely(R.string.wfir_strip_del_key);
        final String msg = String.format(getStringSafely(R.string.wfir_strip_del_key_remind), keyName);
        MsgDialogFragment dlg = DialogFactory.buildMsgDialog(msg, 0);
        dlg.setTitle(title);
        dlg.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the delete button; the key id is read from the holder captured when the
                // dialog was built.
                ClibQswIrtExtKey key = keyData.mExtKey;
                int ret = KitRs.clibRsMap(
                        QswIrtInfo.jniQswIrDelExtKey(mHandle, sDevId, key.getKeyId()));
                Log.Fragment.d("do del handle=%d, did=%d, kid=%d, ret=%d",
                        mHandle, sDevId, key.getKeyId(), ret);
                // The alert reflects only the call result; the row stays until event 4 triggers
                // onRefreshDataAndUiEvent.
                if (ret == 0) {
                    showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }
            }
        });
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        // The destructive delete button is shown in red.
        dlg.setPositiveTextColorRid(R.color.comm_red);

        dlg.show(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int serial) {
        switch (eventId) {
            case 4:
                onRefreshDataAndUiEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initField() {
    }
}
