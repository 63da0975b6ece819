/*
 * Builds and maintains a control bar (title, left and right button rows, status bar strip and
 * background) above a fragment's content area. Title, colors, backgrounds, visibility and buttons
 * are first stored in fields and reach the views once setContainer supplies the root container and
 * init inflates the bar layout; isInflated gates every view update until then. Button changes go
 * through notifyChanged, which rebuilds both button rows from the item lists and recomputes the
 * title's side padding. Other settings go through refreshCtrlBar, which also sets the content
 * container's top padding. Each button is an ABarItem subclass that keeps its view across
 * rebuilds.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.FreeTintImageView;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public final class ControlBarHelper {
    /**
     * 左、右最多允许添加的按钮个数.
     */
    private static final int MAX_ADD_BOTTON_NUM = 3;

    public static enum BarGravity {
        LEFT, RIGHT;
    }

    // 控制栏以及宿主界面的容器.
    private ViewGroup mRootContainer;
    // 做控制栏和其它区域分割.
    private FrameLayout mBarContainer, mContentContainer;
    // 左右容器.
    private ViewGroup mLeftContainer, mRightContainer;
    // 标题栏.
    private TextView mTitleView;

    // 左按钮的列表.
    private List<ABarItem> mLeftBtnList = new ArrayList<ControlBarHelper.ABarItem>(MAX_ADD_BOTTON_NUM);
    // 右按钮的列表.
    private List<ABarItem> mRightBtnList = new ArrayList<ControlBarHelper.ABarItem>(MAX_ADD_BOTTON_NUM);

    // 标题
    private ViewGroup mTitleContainer;

    /**
     * Pending title text, applied to the title view by refreshCtrlBar; null is shown as an empty
     * title.
     */
    private CharSequence mTitleChar;
    /**
     * Null means no background has been set, so refreshCtrlBar leaves the layout's own background
     * in place.
     */
    private Drawable mTitleBarDrawable;
    /**
     * Boxed so that null can mean "not set"; refreshCtrlBar then keeps the colors the layout
     * already has.
     */
    private Integer mTitleColor, mStatusBarColor;
    // 统一着色色值.
    private int mTintColor;
    // 控制栏是否可见.
    private boolean mVisible = true;
    // 标题栏是否可见
    private boolean mTitleVisible = true;
    // 是否应用沉浸式标题.
    private boolean mImmerseTitle;
    // 是否强制 Container 增加上边距.
    private boolean mForceContainerPaddingTop = false;
    // item的大小
    private int mItemSize;
    // 标题默认的空隙
    private int mTitleDefPadding;
    // 状态栏
    private View mStatusBarView;
    // 标题的对齐格式
    private int mTitleGravity = Gravity.NO_GRAVITY;

    private BaseFragment mFragment;
    private Context mContext;

    /**
     * The context is taken from the fragment here, so the fragment must already have one. Item
     * size and title padding come from theme dimensions and feed the title padding math in
     * notifyChanged.
     */
    public ControlBarHelper(@NonNull BaseFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getContext();
        mItemSize = ThemeManager.getDimens(R.dimen.fmwk_control_bar_size);
        mTitleDefPadding = ThemeManager.getDimens(R.dimen.fmwk_control_bar_text_padding);
    }

    /**
     * Only the first call has any effect, so the bar layout is inflated at most once. The
     * container must hold views with the ids fmwk_fl_ctrl_bar and fmwk_fl_container.
     */
    public void setContainer(ViewGroup container) {
        if (mRootContainer == null) {
            mRootContainer = container;
            init();
        }
    }

    /**
     * The bar layout is inflated into the bar container before the lookups, because the title,
     * status bar and side containers only exist after that. The two calls at the end then apply
     * every button and setting that was stored before inflation.
     */
    private void init() {
        mBarContainer = findViewById(R.id.fmwk_fl_ctrl_bar);
        mContentContainer = findViewById(R.id.fmwk_fl_container);
        LayoutInflater.from(mContext).inflate(R.layout.fmwk_layout_control_bar, mBarContainer, true);

        // 标题容器
        mTitleContainer = findViewById(R.id.fmwk_cb_title_container);
        // 状态栏
        mStatusBarView = findViewById(R.id.fmwk_base_cb_statu_bar);
        // 左
        mLeftContainer = findViewById(R.id.fmwk_cb_left_container);
        // 右
        mRightContainer = findViewById(R.id.fmwk_cb_right_container);
        // 中
        mTitleView = findViewById(R.id.fmwk_cb_title);

        notifyChanged();
        refreshCtrlBar();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return (T) mRootContainer.findViewById(id);
    }

    public ViewGroup getRightContainer() {
        return mRightContainer;
    }

    public int getRightContainerCount() {
        return mRightContainer.getChildCount();
    }

    /**
     * 在控制栏的左边添加一个按钮.
     *
     * @param resId 添加按钮的图片.
     * @param l 单击事件监听器.
     */
    public void addLeftButton(@DrawableRes int resId, View.OnClickListener l) {
        // The item goes to the end of the list. If the bar is already inflated, both rows are
        // rebuilt at once; otherwise the item waits for init.
        mLeftBtnList.add(new ImageItem(resId, l));
        notifyChanged();
    }

    public void addLeftTextButton(@StringRes int resId, View.OnClickListener l) {
        mLeftBtnList.add(new TextItem(resId, l));
        notifyChanged();
    }

    public void addLeftCustomButton(View inflatedView, View.OnClickListener l) {
        mLeftBtnList.add(new CustomBarItem(inflatedView, l));
        notifyChanged();
    }

    /**
     * 在控制栏的右边添加一个按钮.
     *
     * @param resId 添加按钮的图片.
     * @param l 单击事件监听器.
     */
    public void addRightButton(@DrawableRes int resId, View.OnClickListener l) {
        mRightBtnList.add(new ImageItem(resId, l));
        notifyChanged();
    }

    public void addRightButton(Drawable drawable, View.OnClickListener l) {
        mRightBtnList.add(new ImageItem(drawable, l));
        notifyChanged();
    }

    public void addRightTextButton(@StringRes int resId, View.OnClickListener l) {
        mRightBtnList.add(new TextItem(resId, l));
        notifyChanged();
    }

    public void addRightTextButton(String text, View.OnClickListener l) {
        mRightBtnList.add(new TextItem(text, l));
        notifyChanged();
    }

    public void addRightCustomButton(View inflatedView, View.OnClickListener l) {
        mRightBtnList.add(new CustomBarItem(inflatedView, l));
        notifyChanged();
    }

    /**
     * Out-of-range indexes are ignored. The color is not stored on the item, so it only changes a
     * view that already exists. A later rebuild of an image item applies the bar-wide mTintColor
     * instead.
     */
    public void setLeftButtonTintColor(int index, int tintColor) {
        if (index >= 0 && index < mLeftBtnList.size()) {
            ABarItem item = mLeftBtnList.get(index);
            item.setTintColor(tintColor);
        }
    }

    /**
     * Sets every left item's color. Like the indexed form, it only affects views that already
     * exist.
     */
    public void setLeftButtonTintColor(int color) {
        if (!SysUtils.Arrays.isEmpty(mLeftBtnList)) {
            for (ABarItem item : mLeftBtnList) {
                item.setTintColor(color);
            }
        }
    }

    public void setRightButtonTintColor(int index, int tintColor) {
        if (index >= 0 && index < mRightBtnList.size()) {
            ABarItem item = mRightBtnList.get(index);
            item.setTintColor(tintColor);
        }
    }

    public void setRightButtonTintColor(int color) {
        if (!SysUtils.Arrays.isEmpty(mRightBtnList)) {
            for (ABarItem item : mRightBtnList) {
                item.setTintColor(color);
            }
        }
    }

    /**
     * 根据添加顺序设置左侧按钮是否可见.
     *
     * @param index 按钮的添加顺序, 由 0 开始.
     * @param visible true 可见, false 隐藏.
     */
    public void setLeftButtonVisible(int index, boolean visible) {
        // The flag is stored on the item and reapplied at every rebuild, so it survives
        // notifyChanged. A hidden button becomes INVISIBLE and keeps its slot.
        if (index >= 0 && index < mLeftBtnList.size()) {
            ABarItem item = mLeftBtnList.get(index);
            item.setVisible(visible);
        }
    }

    /**
     * 根据添加顺序设置右侧按钮是否可见.
     *
     * @param index 按钮的添加顺序, 由 0 开始.
     * @param visible true 可见, false 隐藏.
     */
    public void setRightButtonVisible(int index, boolean visible) {
        if (index >= 0 && index < mRightBtnList.size()) {
            ABarItem item = mRightBtnList.get(index);
            item.setVisible(visible);
        }
    }

    /**
     * 添加弹出菜单按钮.
     *
     * @param l 单击事件监听器.
     */
    public void addPopMenuButton(View.OnClickListener l) {
        // Appends to the right side, after any right buttons already added.
        addRightButton(R.drawable.bsvw_ic_pop_menu, l);
    }

    /**
     * 添加返回按钮.
     */
    public void addBackButton() {
        // Clears the left side first, so the back button is the only left item. Its listener casts
        // the context to Activity, so the fragment must be hosted directly by an Activity.
        clearLeftAdded();
        addLeftButton(R.drawable.bsvw_comm_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((Activity) mContext).onBackPressed();
            }
        });
    }

    /**
     * 设置标题文字的对齐格式
     * @param gravity 格式
     */
    public void setTitleGravity(int gravity) {
        // NO_GRAVITY leaves the layout's own gravity alone. The value is stored so notifyChanged
        // can apply it again after inflation.
        mTitleGravity = gravity;
        if (mTitleView != null && mTitleGravity != Gravity.NO_GRAVITY) {
            mTitleView.setGravity(mTitleGravity);
        }
    }

    /**
     * 设置中间标题的默认空隙。
     * @param dp 空隙
     */
    public void setTitleDefPadding(int dp) {
        // Only stores the value. It takes effect on the next notifyChanged, for example the next
        // add or clear.
        mTitleDefPadding = dp;
    }

    /**
     * 设置左，右按钮的角标是否可见
     * @param gravity 左，右
     * @param index 第几个按钮
     * @param visible 是否可见
     */
    public void setBadgeVisible(BarGravity gravity, int index, boolean visible) {
        // getBarItem returns null for an out-of-range index, so such calls do nothing.
        ABarItem item = getBarItem(gravity, index);
        if (item != null) {
            item.setBadgeVisible(visible);
        }
    }

    @Nullable
    private ABarItem getBarItem(BarGravity g, int index) {
        // Any value other than LEFT selects the right list.
        List<ABarItem> list = g == BarGravity.LEFT ? mLeftBtnList : mRightBtnList;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    private void notifyChanged() {
        if (!isInflated()) {
            return;
        }

        // 添加标题空隙，避免看着难看
        int space = Math.max(mLeftBtnList.size(), mRightBtnList.size()) * mItemSize + mTitleDefPadding;
        int py = mTitleView.getPaddingTop(), by = mTitleView.getPaddingBottom();
        mTitleView.setPadding(space, py, space, by);

        // Items keep their views between rebuilds. Removing everything first keeps addView from
        // getting a view that still has a parent, which would throw.
        mLeftContainer.removeAllViews();
        mRightContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 添加左键
        for (ABarItem item : mLeftBtnList) {
            item.inflateView(inflater, mLeftContainer, true);
            // Applies the stored flag to a view that may have been freshly inflated.
            item.setVisible(item.visible);
        }
        // 添加右键
        for (ABarItem item : mRightBtnList) {
            item.inflateView(inflater, mRightContainer, true);
            item.setVisible(item.visible);
        }

        // 更新标题的 Gravity.
        setTitleGravity(mTitleGravity);
    }

    /**
     * 清除所有左按钮.
     */
    public void clearLeftAdded() {
        // After the list is cleared, notifyChanged leaves the left container empty.
        mLeftBtnList.clear();
        notifyChanged();
    }

    /**
     * 清除所有右按钮.
     */
    public void clearRightAdded() {
        mRightBtnList.clear();
        notifyChanged();
    }

    /**
     * 清除所有左按钮和右按钮.
     */
    public void clearAdded() {
        mLeftBtnList.clear();
        mRightBtnList.clear();
        notifyChanged();
    }

    /**
     * 设置标题栏.
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        this.mTitleChar = title;
        refreshCtrlBar();
    }

    /**
     * 设置标题的颜色
     * @param color
     */
    public void setTitleColor(@ColorInt int color) {
        mTitleColor = color;
        refreshCtrlBar();
    }

    /**
     * 设置状态栏颜色
     * @param statutBarColor 颜色
     */
    public void setStatusBarColor(@ColorInt int statutBarColor) {
        mStatusBarColor = statutBarColor;
        refreshCtrlBar();
    }

    /**
     * 设置控制栏的可见性.
     *
     * @param visible true 显示控制栏, false 隐藏控制栏.
     */
    public void setVisibility(boolean visible) {
        mVisible = visible;
        if (!visible) {
            // Hiding the bar also turns off the fragment's error info. Showing the bar again does
            // not turn it back on.
            mFragment.setErrorInfoEnable(false);
        }
        refreshCtrlBar();
    }

    /**
     * 设置标题栏的可见性.
     *
     * @param visible true 显示标题栏, false 隐藏标题栏.
     */
    public void setTitleBarVisibility(boolean visible) {
        mTitleVisible = visible;
        refreshCtrlBar();
    }

    /**
     * 设置控制栏的背景.
     *
     * @param drawable 背景图
     */
    public void setBarBackground(Drawable drawable) {
        mTitleBarDrawable = drawable;
        refreshCtrlBar();
    }

    /**
     * 设置控制栏的背景图.
     *
     * @param resId 资源 id.
     */
    public void setBarBackgroundResource(@DrawableRes int resId) {
        // The drawable is resolved at once through ThemeManager.
        mTitleBarDrawable = ThemeManager.getDrawable(resId);
        refreshCtrlBar();
    }

    /**
     * 设置控制栏颜色
     * @param color Color
     */
    public void setBarBackground(@ColorInt int color) {
        setBarBackground(new ColorDrawable(color));
    }

    /**
     * 设置控制栏按钮图片的着色色值.
     *
     * @param tintColor 着色色值
     */
    public void setBarImageTintColor(int tintColor) {
        // Stored for image items inflated later. Existing views are tinted now: image items
        // through FreeTintImageView, text items as text color. Custom items ignore it.
        mTintColor = tintColor;

        // 遍历所有 item 设置着色.
        for (ABarItem item : mLeftBtnList) {
            item.setTintColor(mTintColor);
        }
        for (ABarItem item : mRightBtnList) {
            item.setTintColor(mTintColor);
        }
    }

    // 刷新标题栏字体和颜色.
    private void refreshCtrlBar() {
        // Does nothing before inflation. The stored values are applied when init calls this again.
        if (isInflated()) {
            // 字符
            mTitleView.setText(mTitleChar == null ? "" : mTitleChar);
            // 标题颜色
            if (mTitleColor != null) {
                mTitleView.setTextColor(mTitleColor);
            }
            // 背景
            if (mTitleBarDrawable != null) {
                mBarContainer.setBackgroundDrawable(mTitleBarDrawable);
            }
            // 状态栏
            if (mStatusBarColor != null) {
                mStatusBarView.setBackgroundColor(mStatusBarColor);
            }

            // 整体的可见性
            mBarContainer.setVisibility(mVisible ? View.VISIBLE : View.GONE);
            // 标题的可见性
            mTitleContainer.setVisibility(mTitleVisible ? View.VISIBLE : View.GONE);

            // 内容区域的上边距.
            int padding = mForceContainerPaddingTop ? getTitleSpace() : getContentPadding();
            // The padding is only set when it differs from the current value, which avoids
            // needless layout passes. A forced top padding always uses the full title space.
            if (padding != mContentContainer.getPaddingTop()) {
                mContentContainer.setPadding(mContentContainer.getPaddingLeft(), padding, mContentContainer.getPaddingRight(), mContentContainer.getPaddingBottom());
            }
        }
    }

    /**
     * Returns 0 when the title is immersive or the bar is hidden. Otherwise it returns the full
     * bar-plus-status space when the title is visible, or only the fit_sys dimension when just the
     * status strip remains.
     */
    private int getContentPadding() {
        return mImmerseTitle || !mVisible
            ? 0 : (mTitleVisible ? getTitleSpace() : ThemeManager.getDimens(R.dimen.fmwk_control_bar_fit_sys));
    }

    /**
     * 设置强制让 Content 带上标题栏高度的偏移量.
     * <p>
     * <b> 此方法只在控制栏初始化之前调用有效.
     *
     * @param enable true 偏移, false 不偏移, 默认 false.
     */
    void setForceContainerPaddingTopEnable(boolean enable) {
        // After inflation the call is ignored, since refreshCtrlBar has already set the content
        // padding.
        if (!isInflated()) {
            mForceContainerPaddingTop = enable;
        }
    }

    /**
     * Only stores the flag, with no refresh. It takes effect at the next refreshCtrlBar, for
     * example from init when set before setContainer.
     */
    void setImmerseTitle(boolean immerseTitle) {
        mImmerseTitle = immerseTitle;
    }

    /**
     * The height of the bar plus the fit_sys dimension, which is the status strip. It is static so
     * it can be read without an instance.
     */
    public static int getTitleSpace() {
        return ThemeManager.getDimens(R.dimen.fmwk_control_bar_size) + ThemeManager.getDimens(R.dimen.fmwk_control_bar_fit_sys);
    }

    public void setTitleBarNewStyle() {
        // Theme attribute colors are used, falling back to the fragment's mMainColor for the
        // background and to white for the title and button tint.
        setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set
                , ((BaseFragment)mFragment).mMainColor));
        setTitleColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_item_title
                , Color.WHITE));
        setBarImageTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_tab
                , Color.WHITE));
    }

    public void setTitleBarOldStyle() {
        // Uses the theme's main background color, or comm_main when the theme has none. The title
        // and buttons are set to comm_white.
        setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main)));
        setTitleColor(ThemeManager.getColor(R.color.comm_white));
        setBarImageTintColor(ThemeManager.getColor(R.color.comm_white));
    }

    /**
     * The title view is assigned only in init, so a non-null title view marks the bar as inflated.
     */
    private boolean isInflated() {
        return mTitleView != null;
    }

    /**
     * Holds a button's listener, its view and a visible flag. The view is kept across rebuilds,
     * and the flag is reapplied each time.
     */
    private static abstract class ABarItem {
        View.OnClickListener mListener;
        View mItemView;
        int resId;
        boolean visible = true;

        ABarItem(View.OnClickListener l) {
            this.mListener = l;
        }

        /**
         * A non-zero id is put on the view as its tag at inflation.
         */
        void setResId(int resId) {
            this.resId = resId;
        }

        void setVisible(boolean visible) {
            this.visible = visible;
            if (mItemView != null) {
                // INVISIBLE rather than GONE, so the other buttons do not shift.
                mItemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Does nothing here. ImageItem overrides it to show a badge on its FreeTintImageView.
         */
        void setBadgeVisible(boolean visible) {

        }

        /**
         * Must return the item's view, creating it only the first time. It adds the view to the
         * parent when attachToGroup is true. Callers detach the view first.
         */
        abstract View inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToGroup);
        abstract void setTintColor(int color);
    }

    private final class ImageItem extends ABarItem {
        private Drawable mDrawable;

        /**
         * The drawable is resolved now, and the resource id is kept for the view tag.
         */
        public ImageItem(@DrawableRes int resId, View.OnClickListener l) {
            this(ThemeManager.getDrawable(resId), l);
            setResId(resId);
        }

        public ImageItem(Drawable drawable, View.OnClickListener l) {
            super(l);
            this.mDrawable = drawable;
        }

        @Override
        void setTintColor(int tintColor) {
            if (mItemView != null) {
                ((FreeTintImageView) mItemView).setTintColor(tintColor);
            }
        }

        @Override
        public View inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToGroup) {
            if (mItemView == null) {
                // Inflated without attaching, so the parent's layout params are used while
                // attachment stays with the addView below. The cast requires the layout root to be
                // an ImageView, and the tint calls need a FreeTintImageView.
                ImageView cmpImageView = (ImageView) inflater.inflate(R.layout.fmwk_layout_control_bar_image_item, parent, false);
                cmpImageView.setImageDrawable(mDrawable);
                mItemView = cmpImageView;
            }

            // 设置监听器.
            mItemView.setOnClickListener(mListener);
            // A button with no listener is disabled.
            mItemView.setEnabled(mListener != null);
            // Items built from a Drawable have resId 0 and get no tag.
            if (resId != 0) {
                mItemView.setTag(resId);
            }

            // 设置着色.
            if (mTintColor != 0) {
                ((FreeTintImageView) mItemView).setTintColor(mTintColor);
            }

            // Adds the view to the parent only when the caller asks for it.
            if (attachToGroup) {
                parent.addView(mItemView);
            }

            return mItemView;
        }

        @Override
        void setBadgeVisible(boolean visible) {
            ((FreeTintImageView) mItemView).setBadgeVisible(visible);
        }
    }

    private final class TextItem extends ABarItem {
        private String mText;

        /**
         * The string is resolved now, and the resource id is kept for the view tag.
         */
        public TextItem(@StringRes int resId, View.OnClickListener l) {
            this(ThemeManager.getString(resId), l);
            setResId(resId);
        }

        public TextItem(String text, View.OnClickListener l) {
            super(l);
            this.mText = text;
        }

        @Override
        void setTintColor(int tintColor) {
            if (mItemView != null) {
                ((TextView) mItemView).setTextColor(tintColor);
            }
        }

        @Override
        public View inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToGroup) {
            if (mItemView == null) {
                // Created once and reused on later rebuilds.
                mItemView = inflater.inflate(R.layout.fmwk_layout_control_bar_text_item, parent, false);
            }

            // A null text leaves whatever text the layout defines.
            if (mText != null) {
                ((TextView) mItemView).setText(mText);
            }

            mItemView.setOnClickListener(mListener);
            // As with images, a button with no listener is disabled.
            mItemView.setEnabled(mListener != null);
            if (resId != 0) {
                mItemView.setTag(resId);
            }

            if (attachToGroup) {
                parent.addView(mItemView);
            }

            return mItemView;
        }
    }

    public static class CustomBarItem extends ABarItem {

        /**
         * The view comes from the caller and the listener is set once, here. Unlike the other
         * items, it is not disabled when the listener is null.
         */
        public CustomBarItem(View inflatedView, View.OnClickListener l) {
            super(l);
            this.mItemView = inflatedView;
            this.mItemView.setOnClickListener(mListener);
        }

        @Override
        View inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToGroup) {
            if (attachToGroup) {
                parent.addView(mItemView);
            }

            return mItemView;
        }

        @Override
        void setTintColor(int tintColor) {
        }
    }
}
