/*
 * Shared base for scene panel control pages that show a panel device's keys as a grid under a ring
 * view and run the rules bound to a key. initDatas resolves the device from mHandle, lets a
 * subclass pick out its own device type and key count through getScpnDev, and sets the title;
 * initView then sizes the grid from that key count. While resumed, the page listens for device and
 * linkage events, and chosen events refresh the page through mCommCmdHandler. Key taps go from
 * mItemClickListener to the subclass's onClickKey, and a KEY_EXE_RULE command reaching doAction
 * ends in onExeRuleCmd, which runs the rules and toasts the outcome.
 */
package com.galmevo.scpn.ui.scpn60;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.R;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.view.custom.CustomDrawRingView;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

public class Scpn60BaseCtrlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Command id that sendCmd turns into rule execution; subclasses send it with the key's bound
     * rule ids as data.
     */
    protected final static int KEY_EXE_RULE = 1;

    protected CustomDrawRingView mRingTopShow;
    protected RecyclerView mRecyclerView;
    protected BaseDev mSlave;
    /**
     * Key cells of the current page, rebuilt by subclasses on each refresh and handed to the
     * adapter.
     */
    protected List<Scpn60KeyData> mHolderDataList = new LinkedList<>();
    protected LnkgCmntyInterface mLnkgCmntyInterface;
    protected BaseRecyclerAdapter mBaseRecyclerAdapter;

    /**
     * Bound count last shown on the ring, so subclasses replace the ring colors only when the
     * count changes.
     */
    protected int mBindRuleCount;
    protected int mColorKeyNameMain;
    protected int mColorKeyDesc;
    protected Drawable mDrawableKeyMain;
    protected Drawable mDrawableKeyDefaultLine;
    protected Drawable mDrawableKeyDefault;
    protected int mColorKeyNameDefault;
    /**
     * Key count of the device, first set by getScpnDev and compared on each refresh to decide
     * whether the grid must be rebuilt.
     */
    protected int mKeyCount;
    /**
     * Kept so initLocRecyclerView can remove the previous spacing before adding a new one;
     * otherwise each rebuild would stack another decoration.
     */
    private GridItemDecoration mGridItemDecoration;

    @Override
    protected void initField() {
        ScenePanelThemeProvider scenePanelThemeProvider = ScenePanelThemeProvider.getProvider();
        mDrawableKeyMain = ThemeManager.getDrawable(R.color.comm_main);
        mColorKeyNameMain = ThemeManager.getColor(R.color.comm_white);
        // Theme attribute color, falling back to the common comm_black_30 color when the theme
        // does not set it.
        mColorKeyDesc = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_2,
                ThemeManager.getColor(R.color.comm_black_30));
        mDrawableKeyDefault = UiShareData.sThemeManager.getDrawable(R.styleable.CustomTheme_color_ui_other_8);
        mDrawableKeyDefaultLine = ThemeManager.getDrawable(scenePanelThemeProvider.get60CtrlLineBgRid());
        mColorKeyNameDefault = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5,
                ThemeManager.getColor(R.color.comm_black_30));
    }

    @Override
    protected boolean initDatas() {
        mSlave = UiShareData.sApiFactory.getDev(mHandle);
        // Runs after mSlave is set so a subclass can cast it and read mKeyCount from it.
        getScpnDev();
        refreshTitle();

        LnkgCmntyInterface lnkgApiCmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // A null interface leaves any earlier one in place.
        if (lnkgApiCmnty != null) {
            mLnkgCmntyInterface = lnkgApiCmnty;
        }
        return mSlave != null && mSlave.checkDataValid() && mLnkgCmntyInterface != null;
    }

    /**
     * Empty here; a subclass that does not override it leaves mKeyCount at zero.
     */
    protected void getScpnDev() {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.scpn_60_ctrl_fragment);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Device events 0x0000 to 0x0063 come from this page's device handle; the two linkage
        // ranges come from the linkage interface, which initDatas must have found, since it is
        // dereferenced here.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0x0000, 0x0063);
        ShareData.sKitEventDispatcher.registerEvent(this, mLnkgCmntyInterface.getHandle(), 0x01F4, 0x02BB);
        ShareData.sKitEventDispatcher.registerEvent(this, mLnkgCmntyInterface.getHandle(), 0x02BC, 0x031F);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Drops every registration made in onCompatResume, so no events arrive while paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initView() {
        mRingTopShow = (CustomDrawRingView) findViewById(R.id.scpn_ctrl_cus_draw_ring);
        mRecyclerView = (RecyclerView) findViewById(R.id.scpn_ctrl_recycler);

        //创建adapter
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        //设置Recycler的适配器
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        // the key cells take their size from the list's: bind them again when the list is resized
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a real size change counts; a layout pass with the same bounds does nothing,
                // which keeps the rebind from looping.
                if (r - l != or - ol || b - t != ob - ot) {
                    // Posting defers the rebind until after the current layout pass, since
                    // RecyclerView refuses adapter notifications while it is computing a layout.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseRecyclerAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        // Builds the grid for mKeyCount as it stands now; refreshPageUi rebuilds it if the count
        // later changes.
        initLocRecyclerView(mKeyCount);
    }

    /**
     * Gives the list a LinearLayout weight by key count: up to 3 keys 0.2, 4 to 8 keys 0.4, more
     * 0.8; the 3.0 passed to the constructor is overwritten straight away.
     */
    protected void setTopShowWeight(int keyCount) {
        float weightId;
        if (keyCount <= 3) {
            weightId = 0.2f;
        } else if (keyCount <= 8) {
            weightId = 0.4f;
        } else {
            weightId = 0.8f;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                3.0f);
        layoutParams.weight = weightId;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化列表
     * @param keyCount 键值数
     */
    protected void initLocRecyclerView(int keyCount) {
        // Span count comes from getGridSpanSize; how many spans each cell takes is left to
        // SimpleGridSpan.
        final int gridSpanSize = getGridSpanSize(keyCount);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), gridSpanSize);
        //设置为垂直布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // 为了自己计算
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, gridSpanSize));
        //设置布局
        mRecyclerView.setLayoutManager(layoutManager);

        // 设置间距
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);

        // 设置预留高度
        setRecyclerHeight(keyCount);

        // 添加扩展菜单
        initTitleMore();
    }

    /**
     * Called at the end of each initLocRecyclerView, so it runs again whenever the grid is
     * rebuilt.
     */
    protected void initTitleMore() {
        //子类可在此添加标题栏按钮
    }

    /**
     * Fixes the list height by key count, e.g. 0 keys 0px, 2 keys 120dp, 6 keys 240dp, 9 keys
     * 360dp; 10 or more also get 240dp, and a negative count falls into the 120dp branch.
     */
    protected void setRecyclerHeight(int keyCount) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        int viewWeight;
        if (keyCount == 0) {
            viewWeight = 0;
        }else if (keyCount <= 3) {
            viewWeight = SysUtils.Dimen.dp2px(120f);
        } else if (keyCount == 9) {
            viewWeight = SysUtils.Dimen.dp2px(360f);
        } else {
            viewWeight = SysUtils.Dimen.dp2px(240f);
        }
        layoutParams.height = viewWeight;
        mRecyclerView.setLayoutParams(layoutParams);
    }

    private void refreshTitle() {
        // Falls back to the generic panel name when the device has no display name.
        String name = UiUtils.Dev.getDevShowName(mSlave);
        if (SysUtils.Text.isEmpty(name)) {
            name = ThemeManager.getString(R.string.scpn_cp_dev_name);
        }
        mCtrlBarHelper.setTitle(name);
    }

    protected void onClickKey(Scpn60KeyData scpn60KeyData) {

    }

    protected CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        // Hands every command to sendCmd, which acts only on KEY_EXE_RULE.
        @Override
        public void doAction(int cmdId, boolean isFirst, Object data) {
            sendCmd(cmdId, data);
        }

        // Reloads the device first, so a page whose device went away or turned invalid is not
        // redrawn; refreshPageUi(false) is called only while the page is active.
        @Override
        public void doRefresh() {
            // 刷新界面
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    private void sendCmd(int cmdId, Object data) {
        // Other command ids are ignored; for KEY_EXE_RULE the data must be the list of rule ids.
        switch (cmdId) {
            case KEY_EXE_RULE:
                onExeRuleCmd((List) data);
                break;
        }
    }
    private void onExeRuleCmd(@NonNull List<Integer> ruleIds) {
        // A return of 0 means the rules ran; any other value shows the failure toast.
        int ret = LnkgRuleBindInfo.exeRule(ruleIds);
        if (ret != 0) {
            AlertToast.showShortAlert(Scpn60BaseCtrlFragment.this, getStringSafely(R.string.lnkg_exe_failed));
        } else {
            AlertToast.showShortAlert(Scpn60BaseCtrlFragment.this, getStringSafely(R.string.lnkg_exe_success));
        }
    }

    /**
     * 键值点击事件
     */
    protected IItemClickListener<Scpn60KeyData> mItemClickListener = new IItemClickListener<Scpn60KeyData>() {
        @Override
        public void onItemClick(View v, Scpn60KeyData scpn60KeyData) {
            onClickKey(scpn60KeyData);
        }
    };

    @Override
    public void onKitEventReceived(int eventId, int errCode, int sn) {
        // 记录Kit事件
        UiUtils.Dev.logKitEvent(this, eventId, errCode, sn);

        // Only device events 1 to 4 and linkage events 501, 502, 707 and 708 trigger a refresh;
        // all other events are only logged.
        switch (eventId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 501:
            case 502:
            case 707:
            case 708:
                mCommCmdHandler.doCmdRefresh();
                break;
        }
    }

    /**
     * Maps key count to span count: 1 to 3 keys use the count itself, 4 to 6 and 0 or less use 6,
     * 7 and 8 use 12, 9 uses 3, 10 or more use 1. Example: 7 is above 3 and above 6 but not above
     * 8, so 12.
     */
    protected int getGridSpanSize(int keyCount) {
        return (keyCount <= 0 || keyCount > 3) ? ((keyCount > 6) ?
                ((keyCount > 8) ? ((keyCount == 9) ? 3 : 1) : 12) : 6) : keyCount;
    }
}
