/*
 * Shows a user-defined remote page as a four-column grid of its extra keys, followed by an add-key
 * tile. refreshPageUi gets the device, remote and key list through updateData, builds holder items
 * with learnt keys first, and replaces the adapter data. It runs when the view is built, when the
 * page is restored and on each kit event received while registered. Registration is made in
 * attachTo and onRestorePageStatus and removed in detachFrom and onSavePageStatus. A click opens
 * the learn page, falls back to onExtKeyClick, or opens a naming page for a new key, which is
 * refused at eight keys.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.holder.ExtKeyData;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleSpaceDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerViewContainer extends BasePagerViewContainer implements
        KitEventHandler, IItemClickListener {

    private QswIrtDev mDev;
    private ClibQswIrt mIrt;
    /**
     * Key list cached by updateData; it stays null until a lookup finds a QswIrtDev, and
     * isSupportLearnKey uses that null as its cue to fetch.
     */
    private List<ClibQswIrtExtKey> mLastExtKeys;

    /**
     * Add tile built once in initView; refreshPageUi appends it after all keys, except in learn
     * mode.
     */
    private ExtraButtonData mFixAddKey;
    private BaseRecyclerAdapter mAdapter;
    private RecyclerView mRvList;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_diy;
    }

    @Override
    void initView() {
        mRvList = (RecyclerView) findViewById(R.id.qsw_recycler);

        SimpleSpaceDecoration decoration = new
                SimpleSpaceDecoration(ThemeManager.getDpDimens(R.dimen.wfir_rv_item_padding));

        mAdapter = SimpleAdapterHelper.recyclerAdapter();
        // The grid has four columns, and SimpleGridSpan gets the same count so its span sizes
        // agree with the manager.
        GridLayoutManager manager = new GridLayoutManager(mRvList.getContext(), 4);
        manager.setSpanSizeLookup(new SimpleGridSpan(mAdapter, 4));
        mRvList.setLayoutManager(manager);
        mRvList.addItemDecoration(decoration);
        mRvList.setAdapter(mAdapter);
        // Turns off item animations, so each full list replacement from refreshPageUi is drawn
        // without change animations.
        mRvList.setItemAnimator(null);
        mFixAddKey = ExtraButtonData.buildFixAddKeyData(this);

        refreshPageUi();
    }

    private void refreshPageUi() {
        // If the device or remote cannot be found, the adapter keeps whatever it showed before.
        if (!updateData()) {
            return;
        }

        List<BaseHolderData> adapterData = new ArrayList<>();
        if (mIrt != null && mLastExtKeys != null) {
            // temp1 collects learnt keys and temp2 unlearnt ones, and they are appended in that
            // order. Each group keeps the device's order, so A (unlearnt), B (learnt), C (learnt)
            // are shown as B, C, A.
            List<BaseHolderData> temp1 = new ArrayList<>();
            List<BaseHolderData> temp2 = new ArrayList<>();
            for (ClibQswIrtExtKey extKey : mLastExtKeys) {
                if (extKey.mHasLearnt) {
                    // Learnt keys become ExtraButtonData and unlearnt keys become ExtKeyData. Both
                    // keep the key in mOriData, which onItemClick tests to tell key items from the
                    // add tile.
                    ExtraButtonData item = new ExtraButtonData();
                    item.mDesc = extKey.getName();
                    item.mItemClick = this;
                    item.mOriData = extKey;
                    temp1.add(item);
                } else {
                    ExtKeyData item = new ExtKeyData(extKey);
                    item.mItemClickListener = this;
                    item.mOriData = extKey;
                    temp2.add(item);
                }
            }

            adapterData.addAll(temp1);
            adapterData.addAll(temp2);
        }

        if (!isActionLearn()) {
            adapterData.add(mFixAddKey);
        }
        mAdapter.updateAndNotifyData(adapterData);
    }

    /**
     * Replaces the cached fields only when the handle resolves to a QswIrtDev; otherwise the
     * earlier values stay. The result is true only when both the device and the remote are
     * non-null.
     */
    private boolean updateData() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof QswIrtDev) {
            mDev = (QswIrtDev) baseDev;
            mIrt = mDev.findIrtById(getDid());
            mLastExtKeys = mDev.getAllRmtKey(getDid());
        }
        return mDev != null && mIrt != null;
    }

    @Override
    public byte getCategoryId() {
        return -1;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_diy);
    }

    @Override
    void setViewToMatchStat() {

    }

    @Override
    public String getLearnKeyName(byte keyId) {
        return "";
    }

    @Override
    public View attachTo(ViewGroup container) {
        View view = super.attachTo(container);
        // Subscribes to kit events for this device handle while attached; each event calls
        // onKitEventReceived, which rebuilds the grid.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        return view;
    }

    @Override
    public void detachFrom(ViewGroup container) {
        super.detachFrom(container);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public boolean isSupportExtKey() {
        return false;
    }

    @Override
    public boolean isSupportLearnKey() {
        // Fetches lazily when asked before any lookup has run; reports support only when at least
        // one key exists.
        if (mLastExtKeys == null) {
            updateData();
        }
        return mLastExtKeys != null && mLastExtKeys.size() > 0;
    }

    @Override
    public boolean isSupportReplace() {
        return false;
    }

    @Override
    public void onRestorePageStatus() {
        super.onRestorePageStatus();

        // itemRoot is null until the view is built, and refreshPageUi needs the adapter created in
        // initView, so both registering and refreshing wait for it.
        if (null != itemRoot) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);

            this.refreshPageUi();
        }
    }

    @Override
    public void onSavePageStatus() {
        super.onSavePageStatus();

        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int type, int serial, int error) {
        refreshPageUi();
    }

    @Override
    public void onItemClick(View itemView, BaseHolderData data) {
        CommSoundHelper.getInstance().playVibrator();
        if (data.mOriData instanceof ClibQswIrtExtKey) {
            // Key items go to the learn handler first; if it does not take the click,
            // onExtKeyClick handles it.
            if (!handleLearnAction((ClibQswIrtExtKey) data.mOriData)) {
                onExtKeyClick(data);
            }
        } else {
            // Any other item is the add tile. The count is read fresh from the device rather than
            // from mLastExtKeys, and the tile is refused with a toast when no device is known or
            // eight or more keys already exist.
            if (mDev == null || mDev.getAllRmtKey(getDid()).size() >= 8) {
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_key_add_overflow_remind));
                return;
            }

            Bundle b = IrtNameFragment.buildBundle(2, mHandle, getDid(), (byte) 0);
            IrtNameFragment.showThisPage(itemView.getContext(), b);
        }
    }

    private boolean handleLearnAction(ClibQswIrtExtKey extKey) {
        // The learn page opens for every key while in learn mode, and for unlearnt keys in any
        // mode. A learnt key outside learn mode returns false, so onItemClick passes it to
        // onExtKeyClick.
        if (isActionLearn() || !extKey.mHasLearnt) {
            Context ctx = this.getContext();
            KeyLearnIrtFragment.showThisPage(ctx, mHandle, getDid(), extKey.getKeyId(), true);
            return true;
        }
        return false;
    }

}
