/*
 * Guides the user through infrared remote matching for one device. It starts a native match search
 * for a category and brand, and waits for the match-step event. It then shows one candidate code
 * at a time on a pager panel and asks through a bottom dialog whether the appliance reacted.
 * Answers move the key index within the current match item, or jump to the item named by the try
 * item's next-match id. A confirmed code either updates an existing remote (modify mode, a nonzero
 * did) or is passed to the naming page. The match array, both indexes and the panel list are state
 * shared by every step.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacIrtMatchItem;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.BrandSearchFragment;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.RemindBottomDialogHelper;
import com.galmevo.qswhirt.ui.view.drawable.MarkAnimDrawable;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the match-step and apply-result events as a KitEventHandler, and receives the pressed
 * key from the panel as a KeyClickListener.
 */
public class QswIrMatchFragment extends BaseFragment implements KitEventHandler, BasePagerViewContainer.KeyClickListener {
    /**
     * Bundle keys read by initField: showThisPage fills the type name and category, while
     * showModifyDev fills only the did.
     */
    public static final String KEY_IRT_TYPE_NAME = "qsw.type.name";
    public static final String KEY_IRT_CATEGORY_ID = "qsw.category.id";
    public static final String KEY_IRT_DID = "qsw.did";

    private ScrollViewPager mSvpView;
    private PanelPagerAdapter mSvpAdapter;
    private MarkAnimDrawable mMarkDrawable;
    /**
     * Holds the pager pages; only the last one is active. It starts empty and grows through
     * initPagerAdapter and through switchUi on each AC retry.
     */
    private List<BasePagerViewContainer> mContainerList = new ArrayList<BasePagerViewContainer>(0);
    private RemindBottomDialogHelper mBtDialogHelper;

    /**
     * 品牌名称
     */
    private String mTypeName;
    /**
     * 大类
     */
    private byte mCategoryId;
    /**
     * Zero selects create mode; a nonzero value names the stored remote to modify, which initDatas
     * resolves.
     */
    private byte mDid;

    private QswIrtDev mIrtDev;
    private ClibQswIrt mIrt;
    private ClibCmacIrtMatchItem[] mMatchItems;
    private ClibCmacIrtMatchItem mCurrentMatchItem;

    /**
     * mCurrentIrtIdx indexes mMatchItems and mCurrentKeyIdx indexes the current item's mTryItems;
     * doMatchEvent resets both to 0.
     */
    private int mCurrentIrtIdx = 0;
    private int mCurrentKeyIdx = 0;

    /**
     * Starts create mode: no did is stored, so initField reads it as 0.
     */
    public static void showThisPage(@NonNull Context context, int hnd, byte categoryId, String typeName) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", hnd);
        extra.putByte(KEY_IRT_CATEGORY_ID, categoryId);
        extra.putString(KEY_IRT_TYPE_NAME, typeName);
        SimpleActivity.startFragment(context, QswIrMatchFragment.class, extra);
    }


    /**
     * Starts modify mode: brand and category are taken later from the stored remote, not from the
     * extras.
     */
    public static void showModifyDev(@NonNull Context context, int hnd, byte did) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", hnd);
        extra.putByte(KEY_IRT_DID, did);

        SimpleActivity.startFragment(context, QswIrMatchFragment.class, extra);
    }

    @Override
    protected void initField() {
        // Absent keys come back as null or 0, which is how isModifyType tells the two entry points
        // apart.
        mTypeName = mExtra.getString(KEY_IRT_TYPE_NAME);
        mCategoryId = mExtra.getByte(KEY_IRT_CATEGORY_ID);

        mDid = mExtra.getByte(KEY_IRT_DID);
    }

    @Override
    protected boolean initDatas() {
        // In modify mode the brand and category are overwritten from the remote found by did, so
        // later steps use the stored values.
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;

            if (isModifyType()) {
                ClibQswIrt irt = mIrtDev.findIrtById(mDid);
                if (irt != null) {
                    mIrt = irt;
                    mTypeName = mIrt.getBrand();
                    mCategoryId = mIrt.getCategoryId();
                }
            }
        }

        if (isModifyType()) {
            // Modify mode builds the page only if the remote exists and has a brand and a nonzero
            // category; mIrt being non-null also implies mIrtDev was set.
            return mIrt != null && mTypeName != null && mCategoryId != 0;
        }

        return mIrtDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control_learn_type);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mIrtDev));

        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);
        mMarkDrawable = new MarkAnimDrawable();
        mMarkDrawable.attachToView(mRootView);

        mBtDialogHelper = new RemindBottomDialogHelper(this);
        // The adapter starts with no pages; the first panel is added by initPagerAdapter once
        // refreshPageUi reports a change.
        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);

        // The search starts immediately, and its steps arrive asynchronously as event 1736.
        doStartMatch();
    }

    private void doStartMatch() {
        // A mapped result of 0 means the start succeeded; only then is the listener registered, so
        // a failed start never waits for an event.
        if (KitRs.clibRsMap(CommAirconModule.jniCmacStartIrtMatch(mCategoryId, mTypeName)) == 0) {
            // 开始搜索，注册监听
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 1736);

            showWaitDialog("");
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        }
    }

    /**
     * Needs at least one match item whose first entry has try items. Otherwise it waits 1500 ms,
     * reports that the type is unsupported and closes.
     */
    private void doMatchEvent() {
        if (mMatchItems != null && mMatchItems.length != 0 && mMatchItems[0].mTryItems != null && mMatchItems[0].mTryItems.length != 0) {
            mCurrentIrtIdx = 0;
            mCurrentKeyIdx = 0;
            mCurrentMatchItem = mMatchItems[mCurrentIrtIdx];
            dismissWaitDialog();
            // Binds the first try item's IR id to the active panel before the hint is shown.
            refreshCurrentContainer();
            if (isMatchAc()) {
                showAlertCenter(getStringSafely(R.string.wfir_page_dialog_first_ac_remind));
            } else {
                showAlertCenter(getStringSafely(R.string.wfir_page_dialog_first_remind));
            }
        } else {
            postDelay(new Runnable() {
                @Override
                public void run() {
                    showAlert(getStringSafely(R.string.wfir_search_not_support));
                    finish();
                }
            }, 1500);
        }
    }

    private boolean isMatchAc() {
        // Category 1 takes the AC path; in modify mode mCategoryId was already copied from mIrt,
        // so both operands agree.
        return (mIrt != null ? mIrt.getCategoryId() : mCategoryId) == 1;
    }

    /**
     * Gives the active panel the IR id of the current try item and the item's key id to mark with
     * mMarkDrawable. It does nothing while no panel exists yet.
     */
    private void refreshCurrentContainer() {
        BasePagerViewContainer container = getCurrentContainer();
        if (container == null) {
            return;
        }
        container.setActionMatch(this, mMarkDrawable,
                mCurrentMatchItem.mTryItems[mCurrentKeyIdx].getIrId(),
                mCurrentMatchItem.mKeyId);
    }

    /**
     * The last page is treated as current because switchUi appends pages and scrolls to the end.
     */
    private BasePagerViewContainer getCurrentContainer() {
        if (mContainerList.size() > 0) {
            return mContainerList.get(mContainerList.size() - 1);
        }
        return null;
    }

    @Override
    protected void refreshPageUi(boolean changed) {
        super.refreshPageUi(changed);

        // Adding only on a change keeps unchanged refreshes from stacking duplicate panels.
        if (changed) {
            initPagerAdapter();
        }
    }

    private void initPagerAdapter() {
        // The factory picks a panel by category; a null result means no layout fits, so the page
        // closes.
        BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, mCategoryId);
        if (container == null) {
            showAlert(getStringSafely(R.string.bsvw_comm_invalid_param));
            finish();
            return;
        }
        mContainerList.add(container);
        mSvpAdapter.updateAndNotify(mContainerList);
    }

    private void stopMarkAnim() {
        if (mMarkDrawable != null) {
            mMarkDrawable.stopAnim();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the mark animation so it does not outlive the view it was attached to.
        stopMarkAnim();
    }

    @Override
    public void onKitEventReceived(int evtType, int param1, int param2) {
        switch (evtType) {
            case 1736:
                // Steps are fetched through JNI, and the listener is removed at once so the search
                // result is handled a single time.
                mMatchItems = CommAirconModule.jniCmacGetMatchStep(JniUtil.toJniClassName(ClibCmacIrtMatchItem.class));
                ShareData.sKitEventDispatcher.unRegisterEvent(this);
                // 匹配步骤结果出来后，进行一些逻辑处理
                doMatchEvent();
                break;

            // Event 4 answers the add-or-modify request registered in doMatchSuccess; it confirms,
            // clears the wait dialog and closes.
            case 4:
                showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
                dismissWaitDialog();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyClick(BasePagerViewContainer containerView, byte keyId) {
        // The branch follows the category: 1 uses the AC dialog and anything else the key-effect
        // dialog. The method always returns false.
        if (mCategoryId == 1) {
            acMatch(containerView, keyId);
        } else {
            normalMatch(containerView, keyId);
        }
        return false;
    }

    /**
     * The title shows the 1-based try number, so mCurrentKeyIdx 2 shows 3. Position 0 means the
     * appliance reacted and the code is accepted; any other position tries the next candidate on a
     * new panel.
     */
    private void acMatch(BasePagerViewContainer containerView, byte keyId) {
        // 是否出水
        mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_title), mCurrentKeyIdx + 1));
        mBtDialogHelper.show(0, new RemindBottomDialogHelper.PageDialogListener() {
            @Override
            public void onItemClick(View dialog, int position) {
                if (position == 0) {
                    // 出水，进入下一步
                    doMatchSuccess();
                } else {
                    // 没出水，匹配下一个
                    tryAcNextIrt();
                }
                // After a choice the dialog is dismissed if the page is closing; otherwise it is
                // retitled with the advanced index.
                if (isFinishing()) {
                    mBtDialogHelper.dismiss();
                } else {
                    mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_title), mCurrentKeyIdx + 1));
                }
            }
        });
    }

    /**
     * Position 0 means no effect, so the next key in the same item is tried. Any other position
     * follows the current try item's mNextMatchId, read before any index changes.
     */
    private void normalMatch(BasePagerViewContainer containerView, byte keyId) {
        // 是否生效
        mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_effect_dev), mCurrentKeyIdx + 1));
        mBtDialogHelper.show(2, new RemindBottomDialogHelper.PageDialogListener() {
            @Override
            public void onItemClick(View dialog, int position) {
                if (position == 0) {
                    // 没生效，匹配下一个按钮
                    tryNextKey();
                } else {
                    // 生效，进入下一个匹配组别
                    tryNextMatchItem(mCurrentMatchItem.mTryItems[mCurrentKeyIdx].mNextMatchId);
                }
                if (isFinishing()) {
                    mBtDialogHelper.dismiss();
                } else {
                    mBtDialogHelper.showMsg(String.format(getStringSafely(R.string.wfir_page_dialog_effect_first), mCurrentKeyIdx + 1));
                }
            }
        });
    }

    /**
     * Each AC candidate gets a fresh panel through switchUi; passing the last try item ends the
     * search as not found.
     */
    private void tryAcNextIrt() {
        // 下一个匹配按钮
        mCurrentKeyIdx++;
        if (mCurrentKeyIdx >= mCurrentMatchItem.mTryItems.length) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            switchUi();
        }
    }

    /**
     * Uses the same bound as the AC path but reuses the current panel instead of adding one.
     */
    private void tryNextKey() {
        // 下一个按键
        mCurrentKeyIdx++;
        if (mCurrentKeyIdx >= mCurrentMatchItem.mTryItems.length) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            refreshCurrentContainer();
        }
    }

    private void tryNextMatchItem(byte matchId) {
        // 匹配下一个组别
        if (matchId != 0) {
            for (int idx = 0; idx < mMatchItems.length; idx++) {
                if (mMatchItems[idx].getMatchId() == matchId) {
                    // Stores one before the found position because the no-argument overload
                    // increments first. For example, a hit at idx 3 stores 2, which becomes 3; a
                    // hit at 0 stores -1, which becomes 0. With duplicate ids the first hit wins.
                    mCurrentIrtIdx = --idx;
                    tryNextMatchItem();
                    return;
                }
            }
            // 没找到下一个匹配项，取消此组匹配
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            // 匹配已经完成，匹配id为0，直接退出匹配
            doMatchSuccess();
        }
    }

    private void tryNextMatchItem() {
        // 下一个IRT列表
        mCurrentIrtIdx++;
        // Rejects running past the array or a target item without try items; a valid target
        // restarts at key 0.
        if (mCurrentIrtIdx >= mMatchItems.length || mMatchItems[mCurrentIrtIdx].mTryItems == null
                || mMatchItems[mCurrentIrtIdx].mTryItems.length == 0) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            mCurrentMatchItem = mMatchItems[mCurrentIrtIdx];
            mCurrentKeyIdx = 0;
            refreshCurrentContainer();
        }
    }

    private void doMatchSuccess() {
        mBtDialogHelper.dismiss();
        // The accepted IR id comes from the current item and key indexes.
        int irId = mMatchItems[mCurrentIrtIdx].mTryItems[mCurrentKeyIdx].mIrId;

        if (isModifyType()) {
            // Modify mode keeps the stored name and brand, replaces the IR id, and waits for event
            // 4 on mHandle.
            if (KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyDev(mHandle, mDid, mCategoryId, mIrt.getName(),
                    mTypeName, irId)) == 0) {
                ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
                showWaitDialog("");
            } else {
                showAlert(getStringSafely(R.string.bsvw_comm_fail));
                finish();
            }
        } else {
            // Create mode saves the panel state, opens the naming page with the IR id, then closes
            // the type and brand selection pages and this one.
            BasePagerViewContainer myContainer = getCurrentContainer();
            if (myContainer != null) {
                myContainer.onSavePageStatus();
            }
            Bundle bundle = IrtNameFragment.buildCreateRmtBundle(mHandle, mCategoryId, irId, mTypeName);
            IrtNameFragment.showThisPage(getContext(), bundle);

            ActivityManager.getInstance().finishSingleFragmentActivity(TypeSelectFragment.class);
            ActivityManager.getInstance().finishSingleFragmentActivity(BrandSearchFragment.class);
            finish();
        }
    }

    private void switchUi() {
        BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, mCategoryId);
        mContainerList.add(container);
        mSvpAdapter.updateAndNotify(mContainerList);
        // Scrolling is posted so the adapter has taken the new page count; refreshing afterwards
        // binds the next IR id to the new last panel.
        post(new Runnable() {
            @Override
            public void run() {
                mSvpView.setCurrentItem(mSvpAdapter.getCount() - 1);
                refreshCurrentContainer();
            }
        });
    }

    private boolean isModifyType() {
        // A did of 0 means create mode, since showThisPage never stores one.
        return mDid != 0;
    }
}
