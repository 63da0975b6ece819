/*
 * Shows one lock user's detail page (reminder switch, avatar, nickname, and the password,
 * fingerprint and card entries that belong to that user) and sends edits for them to the lock
 * device. The page is opened with a device handle and the user's create id. Each time
 * refreshPageUi runs, initDatas resolves both to live objects, then the views are filled and
 * filterLockType rebuilds the three lists. Edits go out as control calls on the lock slave. Their
 * outcomes come back as kit events, registered only while the fragment is resumed, which
 * onKitEventReceived turns into alerts and refreshes. The avatar and add/edit flows run through
 * other pages and return through onActivityResult.
 */
package com.galmevo.htllock.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.htllock.ui.data.HtlLockAddEditData;
import com.galmevo.htllock.ui.data.HtlLockTypeData;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KitEventHandler so that device events in the ranges registered on resume reach
 * onKitEventReceived.
 */
public class HtlLockUserDetailFragment extends BaseFragment implements KitEventHandler {
    /**
     * Bundle key for the create id, the value used to find this user again among the device's user
     * entries.
     */
    private static final String KEY_USER_CREATE_ID = "hf.k.user.create.id";
    /**
     * Request codes: the album picker returns under PHOTO_ZOOM, the crop page under CHOOSE_PHOTO,
     * and the system icon chooser under CHOOSE_ICON.
     */
    public static final int REQUEST_CODE_PHOTO_ZOOM = 9526;
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 9528;
    public static final int REQUEST_CODE_CHOOSE_ICON = 9527;

    private HtlLockSlave mHtlLockSlave = null;
    private ClibUserManage mUserManage = null;
    /**
     * Set once in initField. mUserManage is resolved again from it on each refresh and stays null
     * when no entry matches.
     */
    private short mUserCreateId = 0;

    /**
     * One-shot flag: when false, the next refreshPageUi skips reloading from the device, then sets
     * it back to true.
     */
    private boolean mNeedRefresh = true;//是否需要刷新界面

    //通知
    private CheckBox mChbNotify = null;

    //头像
    private CustomCircleImageView mCivIcon = null;
    //昵称
    private TextView mTxtName = null;

    //密码
    private RecyclerView mRcvPwd = null;
    /**
     * Each list has its own adapter, and filterLockType replaces its whole contents.
     */
    private BaseRecyclerAdapter mPwdAdapter = null;
    //指纹
    private RecyclerView mRcvFinger = null;
    private BaseRecyclerAdapter mFingerAdapter = null;
    //卡片
    private RecyclerView mRcvCard = null;
    private BaseRecyclerAdapter mCardAdapter = null;

    /**
     * Limit on the encoded name in bytes, not characters; the name dialog's text watcher checks
     * it.
     */
    private static final int MAX_INPUT_NAME_LENGTH = 12;
    /**
     * Last dialog text whose encoding fit within the limit; afterTextChanged compares against it
     * to skip the alert when the text is unchanged.
     */
    private String mBeforeName = null;

    /**
     * Passes the create id rather than the object, so the new page finds the user again from the
     * device; the other two keys carry a boolean flag and the device handle.
     */
    public static void showThisPage(BaseFragment from, int devHandle, ClibUserManage userManage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putShort(KEY_USER_CREATE_ID, userManage.getCreateId());
        SimpleActivity.startFragment(from.getContext(), HtlLockUserDetailFragment.class, bundle);
    }

    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_user_details));
        }
        // Reads back the create id stored by showThisPage; Bundle returns 0 if the key is absent.
        mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);
    }

    /**
     * 显示删除用户提示框
     *
     * @param userManage 用户对象
     */
    private void showDelDialog(final ClibUserManage userManage) {
        // The message includes the user's display name. Confirming only sends the delete request;
        // the result arrives as event 1120, which closes the page on success.
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                getString(R.string.hlck_l12_del_user_tips, userManage.getShowName()),
                0);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id from HtlLockHelper.getRealCreateId, not the raw create id.
                mHtlLockSlave.ctrlDeleteUser(HtlLockHelper.getRealCreateId(userManage));
            }
        });
        dialog.show(this);
    }


    @Override
    protected boolean initDatas() {
        // Returns early when the handle no longer maps to a lock slave, leaving mUserManage as it
        // was, so refreshPageUi keeps the page open without updating it.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev == null || !(baseDev instanceof HtlLockSlave)) {
            return false;
        }
        mHtlLockSlave = (HtlLockSlave) baseDev;
        // Cleared before the search, so a user removed from the device yields null and a false
        // result.
        mUserManage = null;
        ClibUserManage[] mUserManages = mHtlLockSlave.getUserManages();
        if (mUserManages != null && mUserManages.length > 0) {
            for (ClibUserManage userManage : mUserManages) {
                if (mUserCreateId == userManage.getCreateId()) {
                    mUserManage = userManage;
                    break;
                }
            }
        }

        //l12中的管理员与其他用户不同，管理员无法删除
        if (mHtlLockSlave instanceof L12LockSlave && mUserManage != null && mUserManage.getIdType() != 1) {
            // Cleared first because this runs on every refresh; without it, each refresh would add
            // another delete button.
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online state is checked when the button is clicked, not when it is built.
                    if (mHtlLockSlave.isOnline()) {
                        showDelDialog(mUserManage);
                    } else {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_device_offline));
                    }
                }
            });
            mCtrlBarHelper.setRightButtonTintColor(ThemeManager.getColor(R.color.comm_white));
        }
        return mUserManage != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to the ranges 1100-1199 and 0-99 from both the slave handle and its master
        // handle, so events reported through either handle reach this page. This uses
        // mHtlLockSlave, so initDatas must already have succeeded.
        ShareData.sKitEventDispatcher.registerEvent(this,
                                                    mHandle,
                                                    1100,
                                                    1199);
        ShareData.sKitEventDispatcher.registerEvent(this,
                                                    mHtlLockSlave.getMasterHandle(),
                                                    1100,
                                                    1199);
        ShareData.sKitEventDispatcher.registerEvent(this,
                                                    mHandle,
                                                    0,
                                                    99);
        ShareData.sKitEventDispatcher.registerEvent(this,
                                                    mHtlLockSlave.getMasterHandle(),
                                                    0,
                                                    99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Drops every registration made on resume, so no events are handled while paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_user_detail);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mNeedRefresh) {
            // The user is looked up again on every refresh instead of reusing the cached object.
            // If the create id is no longer present, the page closes, because the user it shows
            // no longer exists.
            if (!initDatas()) {
                // A false result with a user still set means the device lookup failed; the page
                // then stays open and shows its old data.
                if (mUserManage == null) {
                    finish();
                }
                return;
            }
            mChbNotify.setChecked(mUserManage.isStatReminder());
            // An empty name shows the unnamed placeholder instead of a blank label.
            if (SysUtils.Text.isEmpty(mUserManage.getName())) {
                mTxtName.setText(ThemeManager.getString(R.string.hlck_unnamed));
            } else {
                mTxtName.setText(mUserManage.getName());
            }
            HtlLockIconManager.showUserIcon(mHtlLockSlave.getSn(), mUserManage, mCivIcon);
            filterLockType();
        }
        //重置值
        mNeedRefresh = true;
    }

    //根据不同锁类型将其过滤到不同的类表中
    private void filterLockType() {
        // Builds three lists from the device's flat entry array, grouped by the lock type decoded
        // from each create id (2 password, 1 fingerprint, 3 card; any other type is dropped). Each
        // list ends with an add/edit item.
        List<BaseHolderData> pwds = new ArrayList<>();
        List<BaseHolderData> finger = new ArrayList<>();
        List<BaseHolderData> card = new ArrayList<>();

        // The array is read again here. When it is null or empty nothing below runs, and the three
        // adapters keep their previous content.
        ClibUserManage[] mUserManages = mHtlLockSlave.getUserManages();
        //过滤出当前用户下的ID
        if (mUserManages != null && mUserManages.length > 0) {
            for (ClibUserManage temp : mUserManages) {
                // Invalid entries and entries of other users are skipped. For example, with this
                // user at index 5, a valid entry with parent index 5 and lock type 1 lands in the
                // fingerprint list.
                if (temp.isDataValid() && temp.getParentIndex() == mUserManage.getIndex()) {
                    HtlLockTypeData data = new HtlLockTypeData();
                    data.iconRid = HtlLockHelper.getIdTypeIcon(temp.getIdType());
                    switch (HtlLockHelper.getLockType(temp.getCreateId())) {
                        case 2:
                            data.title = HtlLockHelper.parseLockTypeID(temp.getCreateId());
                            pwds.add(data);
                            break;
                        case 1:
                            data.title = HtlLockHelper.parseLockTypeID(temp.getCreateId());
                            finger.add(data);
                            break;
                        case 3:
                            data.title = HtlLockHelper.parseLockTypeID(temp.getCreateId());
                            card.add(data);
                            break;
                        default:
                    }
                }
            }
            //最后增加编辑/添加按钮
            HtlLockAddEditData pwdData = new HtlLockAddEditData();
            // The trailing item reads Add when the list has no entries and Edit otherwise;
            // gotoAddOrEditPage later picks its mode by comparing this title with the Add string.
            if (pwds.isEmpty()) {
                pwdData.title = ThemeManager.getString(R.string.bsvw_comm_add);
            } else {
                pwdData.title = ThemeManager.getString(R.string.bsvw_comm_edit);
            }
            pwdData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View clickView, BaseHolderData clickData) {
                    if (clickData instanceof HtlLockAddEditData) {
                        // The byte passed as bind type is the same lock type code used to group
                        // this list.
                        gotoAddOrEditPage((HtlLockAddEditData) clickData,
                                          (byte) 2);
                    }
                }
            };
            pwds.add(pwdData);
            HtlLockAddEditData fingerData = new HtlLockAddEditData();
            if (finger.isEmpty()) {
                fingerData.title = ThemeManager.getString(R.string.bsvw_comm_add);
            } else {
                fingerData.title = ThemeManager.getString(R.string.bsvw_comm_edit);
            }
            fingerData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View clickView, BaseHolderData clickData) {
                    if (clickData instanceof HtlLockAddEditData) {
                        gotoAddOrEditPage((HtlLockAddEditData) clickData,
                                          (byte) 1);
                    }
                }
            };
            finger.add(fingerData);
            HtlLockAddEditData cardData = new HtlLockAddEditData();
            if (card.isEmpty()) {
                cardData.title = ThemeManager.getString(R.string.bsvw_comm_add);
            } else {
                cardData.title = ThemeManager.getString(R.string.bsvw_comm_edit);
            }
            cardData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View clickView, BaseHolderData clickData) {
                    if (clickData instanceof HtlLockAddEditData) {
                        gotoAddOrEditPage((HtlLockAddEditData) clickData,
                                          (byte) 3);
                    }
                }
            };
            card.add(cardData);

            mPwdAdapter.updateAndNotifyData(pwds);
            mFingerAdapter.updateAndNotifyData(finger);
            mCardAdapter.updateAndNotifyData(card);
        }
    }

    /**
     * @brief 跳转到添加或编辑界面
     */
    private void gotoAddOrEditPage(HtlLockAddEditData data, byte bindType) {
        // Both checks stop before navigation: the lock must be online and the user must already
        // have a name.
        if (!mHtlLockSlave.isOnline()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_device_offline));
            return;
        }
        if (SysUtils.Text.isEmpty(mUserManage.getName())) {
            showAlert(ThemeManager.getString(R.string.hlck_user_edit_no_name));
            return;
        }
        // The user's create id is passed as the parent of the entry being added or edited.
        short userParent = mUserManage.getCreateId();
        // Mode 1 opens the relation page for adding and mode 2 for editing, chosen by the item's
        // title text. For example, an empty password list gets the title Add and therefore mode 1.
        if (ThemeManager.getString(R.string.bsvw_comm_add).equals(data.title)) {
            HtlLockUserRelationFragment.showThisPage(this,
                                                     mHandle,
                                                     userParent,
                                                     bindType,
                                                     1);
        } else {
            HtlLockUserRelationFragment.showThisPage(this,
                                                     mHandle,
                                                     userParent,
                                                     bindType,
                                                     2);
        }
    }

    @Override
    protected void initView() {
        mChbNotify = (CheckBox) findViewById(R.id.chb_door_notify);
        mCivIcon = (CustomCircleImageView) findViewById(R.id.civ_user_icon);
        mTxtName = (TextView) findViewById(R.id.txt_user_name);
        mRcvPwd = (RecyclerView) findViewById(R.id.rcv_lock_pwd);
        mRcvFinger = (RecyclerView) findViewById(R.id.rcv_lock_finger);
        mRcvCard = (RecyclerView) findViewById(R.id.rcv_lock_card);

        // These three views route clicks to baseViewOnClickListerCallBack, and each is tagged with
        // the ADMIN permission level under the intercept-permission tag id.
        setOnClickListener(mTxtName, mChbNotify, mCivIcon);
        //设置权限拦截
        mTxtName.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);
        mChbNotify.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);
        mCivIcon.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);
        // Must run after the findViewById calls above, since it attaches adapters to the three
        // RecyclerViews.
        initRecyclerView();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int vId = v.getId();
        if (vId == R.id.txt_user_name) {
            showModifyNameDialog();
        } else if (vId == R.id.chb_door_notify) {
            // The checkbox has already toggled when the click arrives, so its current state is the
            // requested setting; the device result comes back as event 1113 or 1114.
            boolean notify = (v instanceof CheckBox) && ((CheckBox) v).isChecked();
            // The index is narrowed to short for the call, and the return value is only logged.
            int ret = mHtlLockSlave.ctrlSetUserRemind((short) mUserManage.getIndex(), notify);
            Log.Tools.i("control user notice : checked : %s,ret = %d.", notify, ret);
        } else if (vId == R.id.civ_user_icon) {
            showModifyIconDialog();
        }
    }

    private void showModifyIconDialog() {
        // The strip dialog lists two choices; the click handler matches the chosen text against
        // the same resource strings to pick the path.
        StripDialogFragment dialog =
                DialogFactory.buildStripDialog("", new String[]{
                        ThemeManager.getString(R.string.hlck_system_icon),
                        ThemeManager.getString(R.string.hlck_album_icon)}, null);
        dialog.setShowCancel(false);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                if (ThemeManager.getString(R.string.hlck_system_icon).equals(value)) {
                    // System icons are chosen on another page keyed by the user's index; a nonzero
                    // result code returns the picked icon id.
                    HtlLockChoseIconFragment.showThisPage(HtlLockUserDetailFragment.this,
                                                          mHandle,
                                                          mUserManage.getIndex(),
                                                          REQUEST_CODE_CHOOSE_ICON);
                } else if (ThemeManager.getString(R.string.hlck_album_icon).equals(value)) {
                    // Picks any image from external media; onActivityResult handles the result
                    // under REQUEST_CODE_PHOTO_ZOOM.
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    SimpleActivity.startActivityForResult(HtlLockUserDetailFragment.this,
                                                          getAlbum,
                                                          null,
                                                          REQUEST_CODE_PHOTO_ZOOM);
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 更改用户名称
     */
    private void showModifyNameDialog() {
        // Starts from the stored name, with null turned into a string the dialog can show.
        mBeforeName = mUserManage.getName();
        mBeforeName = SysUtils.Text.stringNotNull(mBeforeName);
        final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(mBeforeName, null);
        dialog.setTitle(ThemeManager.getString(R.string.hlck_alter_user_nickname));
        dialog.setTextMaxLength(12);
        dialog.setTextWatcher(new DefaultTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // Records the text before each edit only while its encoded length fits the 12-byte
                // limit.
                if (s.toString().getBytes().length <= MAX_INPUT_NAME_LENGTH) {
                    mBeforeName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currName = s.toString();
                if (mBeforeName.equals(currName)) {
                    return;
                }
                // Byte length depends on the platform default charset, so a name under 12
                // characters can still exceed 12 bytes; five CJK characters, for example, take 15
                // bytes in UTF-8. The alert leaves the text as it is.
                if (currName.getBytes().length > MAX_INPUT_NAME_LENGTH) {
                    showAlert(ThemeManager.getString(R.string.hlck_user_name_too_long));
                }
            }
        });
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is updated at once, before the device answers; event 1103 later
                // refreshes from device data, and 1104 shows a failure alert.
                String nickName = dialog.getCurrentValue();
                if (!SysUtils.Text.isEmpty(nickName)) {
                    mTxtName.setText(nickName);
                    ClibSetNameParam param = new ClibSetNameParam();
                    param.setIndex((short) mUserManage.getIndex());
                    param.setUserName(nickName);
                    int ret = mHtlLockSlave.ctrlUserName(param);
                    Log.Tools.i("control modify name : " + ret);
                } else {
                    showAlert(ThemeManager.getString(R.string.hlck_user_name_empty));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    /**
     * Each list gets its own LinearLayoutManager and animator instance. Change animations are
     * turned off so that replacing data through updateAndNotifyData does not cross-fade rows.
     */
    private void initRecyclerView() {
        //密码列表初始化
        mPwdAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRcvPwd.setAdapter(mPwdAdapter);
        mRcvPwd.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRcvPwd.setItemAnimator(animator);
        //指纹列表初始化
        mFingerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRcvFinger.setAdapter(mFingerAdapter);
        mRcvFinger.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator animator2 = new DefaultItemAnimator();
        animator2.setSupportsChangeAnimations(false);
        mRcvFinger.setItemAnimator(animator2);
        //卡片列表初始化
        mCardAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRcvCard.setAdapter(mCardAdapter);
        mRcvCard.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator animator3 = new DefaultItemAnimator();
        animator3.setSupportsChangeAnimations(false);
        mRcvCard.setItemAnimator(animator3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nonzero result code is taken as the chosen picture id. It is set on the local user
        // object and shown at once, and mNeedRefresh is cleared so the next refreshPageUi does not
        // reload the user and overwrite it.
        if (requestCode == REQUEST_CODE_CHOOSE_ICON) {
            if (resultCode != 0) {
                mNeedRefresh = false;
                mUserManage.setPicId((short) resultCode);
                HtlLockIconManager.showUserIcon(mHtlLockSlave.getSn(), mUserManage, mCivIcon);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
        } else if (requestCode == REQUEST_CODE_PHOTO_ZOOM) {
            // A cancelled album pick returns no Intent. Otherwise the URI is resolved to a file
            // path, which the crop page receives together with the create id under
            // REQUEST_CODE_CHOOSE_PHOTO.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String path = SysUtils.Album.getImageFilePath(getContext(), uri);
            if (!SysUtils.Text.isEmpty(path)) {
                HtlLockCutIconFragment.showThisPage(this,
                                                    mHandle,
                                                    mUserCreateId,
                                                    path,
                                                    REQUEST_CODE_CHOOSE_PHOTO);
            }
        }
    }


    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Logs every event, then dispatches. 1120 is the delete result, 1 to 3 lead to an offline
        // check, and 4 refreshes. Codes 1103-1114 come in success/failure pairs for name, icon,
        // bind, unbind and reminder changes, and only the successes refresh.
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case 1120:
                refreshPageUi();
                // err 0 means the delete succeeded; the page then closes because its user no
                // longer exists.
                if (err == 0) {
                    refreshPageUi();
                    // 显示成功提示信息
                    AlertToast.showAlert(getString(R.string.hlck_l12_del_user_success));
                    // 删除成功后返回
                    finish();
                } else {
                    // 显示失败提示信息
                    AlertToast.showAlert(getString(R.string.hlck_l12_del_user_failed));
                }
                break;
            case 1:
            case 2:
            case 3:
                checkDevOffline();
                break;
            case 4:
                refreshPageUi();
                break;
            case 1103:
                showAlert(ThemeManager.getString(R.string.hlck_name_change_ok));
                refreshPageUi();
                break;
            case 1104:
                showAlert(ThemeManager.getString(R.string.hlck_name_change_fail));
                break;
            case 1105:
                showAlert(ThemeManager.getString(R.string.hlck_icon_change_ok));
                refreshPageUi();
                break;
            case 1106:
                showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
                break;
            case 1109:
                showAlert(ThemeManager.getString(R.string.hlck_tip_bind_success));
                refreshPageUi();
                break;
            case 1110:
                showAlert(ThemeManager.getString(R.string.hlck_tip_bind_fail));
                break;
            case 1111:
                showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_success));
                refreshPageUi();
                break;
            case 1112:
                showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_fail));
                break;
            case 1113:
                showAlert(ThemeManager.getString(R.string.hlck_door_remind_change_ok));
                refreshPageUi();
                break;
            case 1114:
                showAlert(ThemeManager.getString(R.string.hlck_door_remind_change_fail));
                break;
        }
    }
}
