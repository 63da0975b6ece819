/*
 * Lists the keys of one remote as a three-column grid; the remote is found by dev id on the device
 * for the given handle. In normal mode the user can send, learn, rename, delete or add keys; in
 * link mode the user picks one key and returns it to the caller. showThisPage starts the page for
 * a result with request code 247. initField reads the extras, initDatas looks up the remote, and
 * refreshPageUi rebuilds the grid from the remote's key array. While resumed, the page listens for
 * kit event 4 on the handle and reloads when it arrives. In link mode the Save button returns the
 * chosen dev id and key id.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.irrt.ui.holder.CustomKeyHolderData;
import com.galmevo.irrt.ui.holder.IrtListItemDecoration;
import com.galmevo.irrt.ui.learn.McbIrrtLearnFragment;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器自定义按键页面
 *
 */
public class BldIrtCustomKeyFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Column count of the grid, also passed to the decoration as the item spacing.
     */
    private static final int DEF_DECORATION = 3;
    /**
     * Backing list for the adapter. Link-mode taps change these entries in place and push the same
     * list again.
     */
    private List<BaseHolderData> mListDatas;
    // 是否为链接模式
    private boolean mIsLink;
    // 虚拟设备sn
    private long mVirDevSn;

    /** 配置名称 */
    private String configName;
    /** 配置索引 */
    private int configIndex;

    private McbBldIrtSlave mBldIrtSlave;

    private String mDevName;

    private byte mDevId;

    /**
     * The first valid remote whose dev id equals mDevId. While it is null, the key list is never
     * built.
     */
    private ClibBldIrtDev mCurRemoter;

    //选中的按键id
    private byte mKeyId = 0;

    /**
     * 显示本页
     *
     * @param context 上下文
     * @param handle 设备句柄
     * @param devId 遥控器id
     * @param devName 遥控器名称
     * @param virDevSn 虚拟设备sn
     */
    public static void showThisPage(@NonNull BaseFragment context,
                                    String configName, int configIndex, boolean isLink,
                                    int handle, byte devId, @NonNull String devName, long virDevSn) {
        // Every argument goes into the launch bundle under the key that initField reads back. 247
        // is the request code the caller receives with the result.
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", handle);
        extra.putByte("dev_id", devId);
        extra.putString("dev_name", devName);
        extra.putString("k.ui_type.config", configName);
        extra.putInt("k.ui_index.config", configIndex);
        extra.putBoolean("is_lnk", isLink);
        extra.putLong("hotel_vir_dev_sn", virDevSn);
        SimpleActivity.startFragmentForResult(context, BldIrtCustomKeyFragment.class,
                extra, 247);
    }

    @Override
    protected boolean initDatas() {
        // Depends on mHandle and mDevId, which initField fills from the extras. Returns false if
        // the device is missing or of another type, if the remote list is empty, or if no remote
        // matches.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof McbBldIrtSlave)) {
            return false;
        }

        mBldIrtSlave = (McbBldIrtSlave) baseDev;
        ClibBldIrtDev[] bldRemoters = mBldIrtSlave.getBldRemoters();
        if (SysUtils.Arrays.isEmpty(bldRemoters)) {
            return false;
        }

        // Invalid slots are skipped, and the first valid remote with a matching dev id wins.
        for (ClibBldIrtDev bldRemoter : bldRemoters) {
            if (!bldRemoter.mValid) {
                continue;
            }
            if (bldRemoter.mDevId == mDevId) {
                mCurRemoter = bldRemoter;
                break;
            }
        }
        return mCurRemoter != null;
    }

    @Override
    protected void initField() {
        mListDatas = new ArrayList<>();
        // The handle and dev id default to 0 when absent, and configIndex defaults to -1.
        mHandle = mExtra.getInt("bf.k.handle", 0);
        mDevName = mExtra.getString("dev_name");
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mIsLink = mExtra.getBoolean("is_lnk", false);
        configName = mExtra.getString("k.ui_type.config");
        configIndex = mExtra.getInt("k.ui_index.config", -1);
        mVirDevSn = mExtra.getLong("hotel_vir_dev_sn");
        // Only link mode gets a Save button. In normal mode this page sets no result.
        if (mIsLink) {
            mCtrlBarHelper.addRightTextButton(getStringSafely(R.string.bsvw_comm_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mKeyId stays 0 until a key is tapped in link mode. Saving with no choice
                    // shows a toast and keeps the page open.
                    if (mKeyId == 0) {
                        AlertToast.showAlert(getStringSafely(R.string.bldirt_remoter_key_no_choose));
                        return;
                    }

                    Intent intent = new Intent();
                    // The result list holds two ints in order: the remote's dev id, then the
                    // chosen key id. Both are widened from byte with their sign kept, so a byte of
                    // -1 arrives as -1.
                    ArrayList<Integer> list = new ArrayList<>(2);
                    list.add((int) mDevId);
                    list.add((int) mKeyId);
                    intent.putExtra("k.ui_type.config", configName);
                    intent.putExtra("k.ui_index.config", configIndex);
                    intent.putExtra("dev_sn", mBldIrtSlave.getSn());
                    intent.putExtra("k.ui_type.list", list);
                    intent.putExtra("hotel_vir_dev_sn", mVirDevSn);

                    // Keys that BldHelper.isVoiceBtn accepts for this remote's category also carry
                    // a duration of 500 in the result; other keys carry none.
                    if (BldHelper.isVoiceBtn(mCurRemoter.getCategoryId(), mKeyId)) {
                        intent.putExtra("hotel_vir_dev_duration", 500);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setEmptyListText(getStringSafely(R.string.bldirt_remoter_key_no));
        setBackgroundColor(UiShareData.sThemeManager.getColor(com.galmevo.irrt.R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(com.galmevo.irrt.R.color.comm_main)));
        GridLayoutManager manager = new GridLayoutManager(getContext(), DEF_DECORATION);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        IrtListItemDecoration decoration = new IrtListItemDecoration();
        decoration.setItemSpace(DEF_DECORATION);
        setLayoutManager(manager);
        setItemDecoration(decoration);
        // String.valueOf turns a missing name into the text "null" instead of throwing.
        setTitle(String.valueOf(mDevName));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Rebuilds every grid item from the current remote on each refresh.
        initOrRefreshKeyList();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed in onCompatPause, so events that arrive while the page
        // is paused are not received.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private void initOrRefreshKeyList() {
        if (mCurRemoter == null) {
            return;
        }

        // 组装界面需要的数据
        int irKeyCnt;
        // Outside link mode, one extra trailing slot is added for the add-key tile. For example, 5
        // keys give 6 items in normal mode and 5 in link mode. A null key array gives only the add
        // tile in normal mode and an empty list in link mode.
        if (mCurRemoter.getKeys() == null) {
            irKeyCnt = mIsLink ? 0 : 1;
        } else {
            irKeyCnt = (mIsLink ? 0 : 1) + mCurRemoter.getKeys().length;
        }
        List<BaseHolderData> list = new ArrayList<BaseHolderData>();
        for (int i = 0; i < irKeyCnt; i++) {
            CustomKeyHolderData item = buildKeyItem();
            if (mCurRemoter.getKeys() == null) {
                packingItemData(item, null);
            } else {
                // Slots past the end of the key array get null data, which packingItemData marks
                // as the add tile.
                if (i < mCurRemoter.getKeys().length) {
                    packingItemData(item, mCurRemoter.getKeys()[i]);
                } else {
                    packingItemData(item, null);
                }
            }
            list.add(item);
        }

        // 刷新界面
        mListDatas.clear();
        // New items are built on every refresh, so an earlier pick's isChoosed flag is not carried
        // over, while mKeyId keeps its value.
        mListDatas.addAll(list);
        updateListDatas(mListDatas);
    }

    /**
     * All items get equal listeners, which tell the add tile apart from a real key by a null
     * mOriData.
     */
    private CustomKeyHolderData buildKeyItem() {
        CustomKeyHolderData item = new CustomKeyHolderData();
        item.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View v, BaseHolderData item) {
                ClibCmacIrKey data = (ClibCmacIrKey) item.mOriData;
                // A null key means the add tile, which opens the name page in mode 0 to create a
                // key.
                if (data == null) {
                    gotoKeyNamePage(data, (byte) 0);
                } else {
                    if (mIsLink) {
                        //链接模式，选中当前按键。并更新列表
                        for (BaseHolderData holderData : mListDatas) {
                            if (holderData instanceof CustomKeyHolderData) {
                                CustomKeyHolderData ud = (CustomKeyHolderData) holderData;
                                if (ud == item) {
                                    ud.isChoosed = true;
                                } else {
                                    ud.isChoosed = false;
                                }
                            }
                        }
                        mKeyId = (byte) data.mId;
                        updateListDatas(mListDatas);
                    } else {
                        // A learned key is sent straight to the device; an unlearned key opens the
                        // learn page instead.
                        if (data.isValid()) {
                            // 直接控制
                            McbBldIrtInfo.jniCtrlIrtKey(getHandle(), mDevId, (byte) data.mId);
                        } else {
                            // 未学习状态, 进入学习界面
                            showLearnCodePage(data);
                        }
                    }

                    // The sound plays for any tap on a real key in either mode, but not for the
                    // add tile.
                    CommSoundHelper.getInstance().playSound(4);
                }
            }
        };
        // Link-mode items get no long-press listener, so only a plain tap can pick a key there.
        if (!mIsLink) {
            // 只有非链接模式才响应长按操作
            item.mItemLongClickListener = new IItemLongClickListener<BaseHolderData>() {
                @Override
                public boolean onItemLongClick(View v, BaseHolderData item) {
                    ClibCmacIrKey data = (ClibCmacIrKey) item.mOriData;
                    if (data == null) {
                        gotoKeyNamePage(data, (byte) 0);
                    } else {
                        // 弹出操作选择框
                        showStripDialog(data);
                    }
                    return true;
                }
            };
        }
        return item;
    }

    private void packingItemData(CustomKeyHolderData item, ClibCmacIrKey data) {
        item.mOriData = data;
        // Both flags are derived from data. A null key yields an add tile that counts as learned,
        // so it is never marked as unlearned.
        item.isAddItem = (data == null);
        if (data != null) {
            item.title = data.getKeyName();
            // Only unlearned keys get the "not learned" description; learned keys get an empty
            // one.
            item.desc = data.isValid() ? "" : getStringSafely(com.galmevo.irrt.R.string.irrt_key_not_learn);
        }
        boolean isLearned = data == null || data.isValid();
        item.isLearned = isLearned;
    }

    private void showStripDialog(final ClibCmacIrKey ukey) {
        // Labels and colors are matched by position: rename and relearn use the main color, and
        // delete uses red.
        StripDialogFragment dialog = DialogFactory.buildStripDialog(null, new String[] {
                getStringSafely(com.galmevo.irrt.R.string.irrt_key_rename),
                getStringSafely(com.galmevo.irrt.R.string.irrt_key_relearn),
                getStringSafely(com.galmevo.irrt.R.string.irrt_key_delete)
        }, new int[] {
                getColor(com.galmevo.irrt.R.color.comm_main),
                getColor(com.galmevo.irrt.R.color.comm_main),
                getColor(com.galmevo.irrt.R.color.comm_red)
        });
        dialog.setShowCancel(true);
        dialog.setColorCancel(getColor(com.galmevo.irrt.R.color.comm_read_gray));
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // Every option is ignored unless the user has ADMIN permission.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // The choice is identified by comparing the returned text with the same label
                // strings. Any text that is neither rename nor relearn falls through to delete.
                if (getStringSafely(com.galmevo.irrt.R.string.irrt_key_rename).equals(text)) {
                    gotoKeyNamePage(ukey, (byte) 1);
                } else if (getStringSafely(com.galmevo.irrt.R.string.irrt_key_relearn).equals(text)) {
                    showLearnCodePage(ukey);
                } else { // delete
                    showDeleteDialog(ukey);
                }
            }
        });
        dialog.show(this);
    }

    private void gotoKeyNamePage(ClibCmacIrKey data, byte mode) {
        // Both branches pass -1 and this remote's dev id. A new key gets id 0 and no name; an
        // existing key keeps its id and current name.
        if (data == null) {
            // 新建按键
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle, mode,
                    (byte) -1, mDevId, (short) 0, null);
        } else {
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle, mode,
                    (byte) -1, mDevId, data.mId, data.mKeyName);
        }
    }

    private void showLearnCodePage(ClibCmacIrKey data) {
        // Passes this remote's dev id plus the key's id and name, so the learn page relearns that
        // exact key.
        BldIrtLearnWaitFragment.showThisPage(getContext(), mHandle,
                mDevId, data.getId(), data.mKeyName);
    }

    private void showLearnPage(ClibCmacIrKey data) {
        if (data == null) {
            McbIrrtLearnFragment.showThisPage(getContext(), mHandle, 0, true);
        } else {
            McbIrrtLearnFragment.showThisPage(getContext(), mHandle, data.getId(), false);
        }
    }
    private void showDeleteDialog(final ClibCmacIrKey data) {
        // The key name is formatted into the message, and deletion is requested only from the
        // positive button.
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                String.format(getStringSafely(com.galmevo.irrt.R.string.irrt_key_dialog_del_msg), data.getKeyName()),
                0
        );
        dialog.setTitle(com.galmevo.irrt.R.string.irrt_key_dialog_del);
        dialog.setPositiveMsg(com.galmevo.irrt.R.string.common_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the delete request. The grid is not changed here and is rebuilt only
                // when a later refresh runs.
                McbBldIrtInfo.jniDeleteIrtKey(getHandle(), mDevId, (byte) data.mId);
            }
        });
        dialog.setNegativeMsg(com.galmevo.irrt.R.string.common_cancel);
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int eventSrc, int subEventId) {
        UiUtils.Dev.logKitEvent(this, eventId, eventSrc, subEventId);
        // Only event 4 is acted on, by calling onRefreshDataAndUiEvent; other events are only
        // logged.
        switch (eventId) {
            case 4:
                onRefreshDataAndUiEvent();
                break;
            default:
                break;
        }
    }
}
