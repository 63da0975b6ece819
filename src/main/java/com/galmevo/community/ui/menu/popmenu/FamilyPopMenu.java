/*
 * A popup window listing FamilyPopMenuItem entries, with buttons to search, flip the sort order
 * and create a new community. Items collect in mItemData. Each updateLocal sorts them in place
 * with the helper's comparator, wraps them in FamilyPopMenuData rows in mShowData, hands those to
 * the adapter and caps the list height. The pop direction picks the animation and which show
 * method works: show acts only for POP_DOWN, showAbove only for POP_UP. Tapping a row dismisses
 * the popup and passes its item to the outer listener, and losing focus also dismisses it.
 */
package com.galmevo.community.ui.menu.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.menu.CmtyCreateCommunityFragment;
import com.galmevo.community.ui.menu.famliy.CmtyFamilyMemberSearchFragment;
import com.galmevo.community.ui.menu.famliy.helper.CmtyFamilyHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Describe 家选项的pop菜单
 */
public class FamilyPopMenu extends PopupWindow implements View.OnFocusChangeListener, IItemClickListener {
    private Context mContext;
    // 菜单容器
    private View mViewRoot;
    /**
     * Fixed popup width taken from a dimension; also used to compute horizontal offsets when
     * showing.
     */
    private int mPopMenuWidth;

    private RecyclerView mLvItem;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Source items, kept sorted by updateLocal; mShowData is derived from them and rebuilt on
     * every update.
     */
    private List<FamilyPopMenuItem> mItemData = new ArrayList<>();
    private List<FamilyPopMenuData> mShowData = new ArrayList<>();
    private FamilyPopMenuItemClickListener mOuterClickListener;
    /**
     * Height beyond which the list stops wrapping and scrolls, mShowItemSize rows tall: with a 100
     * px row this is 654 px.
     */
    private int mPopMenuMaxHeight;
    private int mPopType;
    private ImageView mBtnSearch;
    private ImageView mBtnSort;
    private ShadowLayout mShawSearch;
    private ShadowLayout mShawSort;
    private int mItemH;
    private float mShowItemSize = MAX_SHOW_ITEM_SIZE;
    /**
     * Horizontal shift used by show on newer platforms. showAlignRight overwrites it, so later
     * show calls keep that right-aligned offset.
     */
    private int mAnchorXOffset;

    public FamilyPopMenu(Activity context) {
        // The listener can be supplied later through setOnItemClickListener; onItemClick checks it
        // for null.
        this(context, null);
    }

    public FamilyPopMenu(Activity context, @NonNull FamilyPopMenuItemClickListener listener) {
        super(context);
        mContext = context;

        mAnchorXOffset = ThemeManager.getDimens(R.dimen.fmwk_dimen_9);
        mPopMenuWidth = ThemeManager.getDimens(R.dimen.cmty_item_show_family_list_item_width);
        mItemH = ThemeManager.getDimens(R.dimen.cmty_item_show_family_list_item_hight);
        mOuterClickListener = listener;

        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mPopMenuMaxHeight = (int) (mShowItemSize * mItemH);
        // 默认显示位置为下
        mPopType = POP_DOWN;
        // Inflates the layout and assigns mViewRoot, which has to happen before setContentView
        // below.
        setPopLayout(mPopType);

        setContentView(mViewRoot);
        setWidth(mPopMenuWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fully transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0x0000));
        setFocusable(true);
        // Together with setFocusable, this makes the popup dismiss through onFocusChange when it
        // loses focus.
        getContentView().setOnFocusChangeListener(this);
    }

    /**
     * Inflates a fresh view tree on every call and rebinds each view field to it. The adapter is
     * reused, so existing data survives, but list height and action visibility come from the
     * layout until updateLocal runs again.
     */
    private void setPopLayout(int popType) {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.cmty_home_title_pop, null);
        mShawSearch = mViewRoot.findViewById(R.id.shadow_home_pop_search);
        mBtnSearch = mViewRoot.findViewById(R.id.imgv_pop_search);
        mShawSort = mViewRoot.findViewById(R.id.shadow_home_pop_sort);
        mBtnSort = mViewRoot.findViewById(R.id.imgv_home_pop_sort);

        // A tap on the menu background, outside any button, closes the popup.
        mViewRoot.setOnClickListener(mClickNoListener);
        mBtnSearch.setBackgroundResource(CmntyThemeProvider.getProvider().getCircleBtnBg());
        mBtnSort.setBackgroundResource(CmntyThemeProvider.getProvider().getCircleBtnBg());
        boolean t = CmtyFamilyHelper.getHelper().familyIsPosSequence();
        // The icon reflects the stored sort direction: up when familyIsPosSequence() is true.
        mBtnSort.setImageResource(t ? R.drawable.cmty_sort_up : R.drawable.cmty_sort_down);

        Button btnCreat = mViewRoot.findViewById(R.id.cmty_btn_creat_family);
        btnCreat.setOnClickListener(mClickListener);
        ShadowLayout shadowAddmore = mViewRoot.findViewById(R.id.shadow_home_title_pop);
        ShadowLayout shadowCreate = mViewRoot.findViewById(R.id.shadow_home_title_pop_add);
        shadowAddmore.setShadowColor(ThemeManager.getColor(CmntyThemeProvider.getProvider().getMenuShadowColor()));
        shadowCreate.setShadowColor(ThemeManager.getColor(CmntyThemeProvider.getProvider().getMenuShadowColor()));

        mLvItem = mViewRoot.findViewById(R.id.fmwk_list_fragment_list);
        mLvItem.setLayoutManager(new LinearLayoutManager(mContext));
        SimpleItemDecoration decoration = new SimpleItemDecoration(mContext);
        // The divider colour comes from the theme attribute, falling back to comm_black_20.
        decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_button, ThemeManager.getColor(R.color.comm_black_20)));
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        mLvItem.addItemDecoration(decoration);
        mLvItem.setAdapter(mRecyclerAdapter);

        // Any other value keeps the previous animation style.
        if (popType == POP_DOWN) {
            setAnimationStyle(R.style.bsvw_pop_menu_anim);
        } else if (popType == POP_UP) {
            setAnimationStyle(R.style.bsvw_pop_menu_anim_up);
        }
        mShawSearch.setOnClickListener(mClickSearchListener);
        mShawSort.setOnClickListener(mClickSortListener);
    }

    /**
     * 是否显示家的操作选项
     *
     * @param show true 显示 false 不显示
     */
    private void isShowFamliyAction(boolean show) {
        mShawSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        mShawSort.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mClickNoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses first, logs the create action, then opens the creation page.
            dismiss();
            UserAnalysisAgent.Click.createHome(mContext);
            SimpleActivity.startFragment(mContext, CmtyCreateCommunityFragment.class.getName());
        }
    };

    private View.OnClickListener mClickSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the menu before opening the search page.
            dismiss();
            CmtyFamilyMemberSearchFragment.showThisPage(mContext);
        }
    };

    private View.OnClickListener mClickSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup stays open. The preference is flipped and read back for the icon, and
            // updateLocal re-sorts because the comparator reads the preference on every
            // comparison.
            CmtyFamilyHelper.getHelper().switchFamilySort();
            boolean t = CmtyFamilyHelper.getHelper().familyIsPosSequence();
            mBtnSort.setImageResource(t ? R.drawable.cmty_sort_up : R.drawable.cmty_sort_down);
            updateLocal();
        }
    };

    // 超过X个项时显示滚动条
    public static final float MAX_SHOW_ITEM_SIZE = 6.54f;

    // 超过多少个显示家的操作选项
    public static final int SHOW_FAMILY_ACTION_NUM = 10;

    // 向下弹出
    public static final int POP_DOWN = 1;
    // 向上弹出
    public static final int POP_UP = 2;

    /**
     * 更改菜单弹出方式
     * <p>
     * 弹出方式： 向下弹出{@link #POP_DOWN} 向上弹出{@link #POP_UP}
     *
     * @param popType 弹出方式
     */
    public void setPopType(int popType) {
        // Same direction: nothing to rebuild.
        if (mPopType == popType) {
            return;
        }

        mPopType = popType;
        setPopLayout(mPopType);
        // The new root has to be set as content and given the focus listener again, because
        // setPopLayout replaced the old one.
        setContentView(mViewRoot);
        getContentView().setOnFocusChangeListener(this);

        if (!SysUtils.Arrays.isEmpty(mItemData)) {
            for (FamilyPopMenuItem data : mItemData) {
                // Each item is told whether the menu opens upward. This and the refresh are
                // skipped when there are no items.
                data.isPopUp = mPopType == POP_UP;
            }
            updateLocal();
        }
    }

    public void setOnItemClickListener(FamilyPopMenuItemClickListener l) {
        mOuterClickListener = l;
    }

    public void addItem(FamilyPopMenuItem item) {
        // Duplicates, as judged by List.contains, are ignored, but the list is still re-sorted and
        // refreshed.
        if (!mItemData.contains(item)) {
            mItemData.add(item);
        }
        updateLocal();
    }

    public void addItems(FamilyPopMenuItem[] items) {
        // The array must not be null; one refresh runs after all items are added.
        for (FamilyPopMenuItem item : items) {
            if (!mItemData.contains(item)) {
                mItemData.add(item);
            }
        }
        updateLocal();
    }

    public void updateLocal() {

        // Sorts mItemData itself, so its order changes for every later user of it.
        Collections.sort(mItemData, CmtyFamilyHelper.getHelper().getFamilyComparator());
        convertItemData();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.updateAndNotifyData(mShowData);
            // 调整控件的高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLvItem.getLayoutParams();
            // With 100 px rows, 8 rows give 800 px, above the 654 px cap, so the height is fixed
            // and the list scrolls. 5 rows give 500 px and the list wraps its content.
            int h = mShowData.size() * mItemH;
            if (h > mPopMenuMaxHeight) {
                params.height = mPopMenuMaxHeight;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mLvItem.setLayoutParams(params);
            // Returns to the top after each refresh so the first sorted item is visible.
            mLvItem.scrollToPosition(0);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The popup closes as soon as its content view loses focus.
        if (!hasFocus) {
            dismiss();
        }
    }

    private void convertItemData() {
        // New wrapper rows are built each time rather than reusing old ones. The search and sort
        // buttons appear only from SHOW_FAMILY_ACTION_NUM items up: 9 items hide them, 10 show
        // them.
        mShowData.clear();
        FamilyPopMenuData data;
        for (int i = 0; i < mItemData.size(); i++) {
            data = new FamilyPopMenuData();
            data.mItem = mItemData.get(i);
            // A single item is both first and last; an empty source leaves no rows.
            data.isFirst = (i == 0);
            data.isLast = (i == mItemData.size() - 1);
            data.mItemClickListener = this;
            mShowData.add(data);
        }
        //达到某值后才显示家的操作选项
        isShowFamliyAction(mItemData.size() >= SHOW_FAMILY_ACTION_NUM);
    }

    public void show(View parent) {
        // An upward menu is shown only through showAbove, so the call is ignored here.
        if (mPopType == POP_UP) {
            return;
        }
        // On KITKAT and older, the popup is anchored to the root view with offsets from window
        // coordinates. This puts its right edge at the anchor's horizontal centre and its top at
        // the anchor's bottom. For a root 1000 px tall and an anchor at y 100 that is 50 px high,
        // the y offset is -(1000 - 100 - 50) = -850, lifting the popup from the root's bottom to y
        // 150.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int[] location = new int[2];
            int[] anchorelocation = new int[2];
            View root = parent.getRootView();
            root.getLocationInWindow(location);
            //获取在窗口内的坐标
            parent.getLocationInWindow(anchorelocation);
            showAsDropDown(root,
                    anchorelocation[0] - location[0] + parent.getWidth() / 2 - mPopMenuWidth,
                    -(root.getHeight() - (anchorelocation[1] - location[1]) - parent.getHeight()));
        } else {
            // Newer platforms drop the popup below the anchor itself, shifted right by
            // mAnchorXOffset.
            showAsDropDown(parent, mAnchorXOffset, 0);
        }
    }

    public void showAlignRight(View parent) {
        // Aligns right edges: a 300 px anchor and a 200 px menu give an offset of 100. The value
        // is kept for later show calls.
        mAnchorXOffset = parent.getWidth() - mPopMenuWidth;
        showAsDropDown(parent, mAnchorXOffset, 0);
    }

    public void showAbove(View parent) {
        // A downward menu is shown only through show, so the call is ignored here.
        if (mPopType == POP_DOWN) {
            return;
        }

        int[] loc = new int[2];
        // The height estimate counts source items only and is capped like the list. With 3 items
        // of 100 px it is 300, so the popup's top is placed 300 px above the anchor's top on
        // screen.
        int height = Math.min(mItemH * mItemData.size(), mPopMenuMaxHeight);
        parent.getLocationOnScreen(loc);

        showAtLocation(parent, Gravity.NO_GRAVITY, loc[0], loc[1] - height);
    }

    private int getXOffset(View parent) {
        int w = parent.getWidth();
        if (mPopMenuWidth > w) {
            return mPopMenuWidth - w / 2;
        } else if (mPopMenuWidth == w) {
            return mPopMenuWidth / 2;
        } else if (mPopMenuWidth > w / 2) {
            return mPopMenuWidth + w / 2;
        }
        return mPopMenuWidth - w / 2;
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        // Always dismisses, even when no listener is set or the row is not a FamilyPopMenuData.
        dismiss();
        if (mOuterClickListener != null && holderData instanceof FamilyPopMenuData) {
            FamilyPopMenuData data = (FamilyPopMenuData) holderData;
            if (data.mItem != null) {
                mOuterClickListener.onItemClick(data.mItem);
            }
        }
    }
}
