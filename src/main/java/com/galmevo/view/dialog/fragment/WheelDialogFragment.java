/*
 * Hosts up to three wheels, numbered 1 to 3 from left to right. Each wheel is described by an Item
 * that holds its strings, label, description, text size and selection. addItems stores Items by
 * id. getContentView inflates the layout, styles all three wheels, then binds each id to its wheel
 * or hides that wheel's container. Scroll callbacks write the new index back into the Item and
 * forward it to OnWheelListener. getSelectedIndex and getSelectedValue read the live wheel
 * position when the wheel is visible, and the stored index otherwise. Items added after the view
 * is built appear only when initWheelData runs.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.custom.CustomWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮对话框：最多 3 个滚轮(id 1~3 从左到右)，每个滚轮由一个 {@link Item} 描述。
 * 确定按钮的监听中用 {@link #getSelectedIndex(int)} / {@link #getSelectedValue(int)} 取选中值。
 */
public class WheelDialogFragment extends BaseDialogFragment {
    protected static final String KEY_TITLE = "key.wdf.title";
    protected static final String KEY_DESC = "key.wdf.desc";

    /**
     * 滚轮监听
     */
    public interface OnWheelListener {
        /**
         * 滚动中选中项变化
         *
         * @param wheelId 滚轮 id
         * @param value   选中值
         * @param label   滚轮单位
         */
        void onScrolling(int wheelId, String value, String label);

        /**
         * 滚动结束
         *
         * @param wheelId 滚轮 id
         * @param value   选中值
         * @param index   选中下标
         */
        void onScrollFinish(int wheelId, String value, int index);
    }

    /**
     * 一个滚轮的数据
     */
    public static class Item {
        private final int mId;
        private final List<String> mDataSource = new ArrayList<>();
        private String mLabel;
        private String mWheelDesc;
        /** 滚轮文字字号的 dimen 资源，0 为默认 */
        private int mTextSizeRid;
        /**
         * May hold any int. resolveIndex clamps it only when it is read.
         */
        private int mCurrentIndex = 0;
        /** 待匹配的当前值, 显示时换算为下标 */
        private String mCurrentValue = null;

        Item(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /** 选中值右侧的单位 */
        public Item label(String label) {
            mLabel = label;
            return this;
        }

        /** 滚轮上方的说明 */
        /**
         * 滚轮文字的大小
         *
         * @param dimenRid 字号的 dimen 资源
         */
        public Item sizeText(@DimenRes int dimenRid) {
            mTextSizeRid = dimenRid;
            return this;
        }

        public Item wheelDesc(String desc) {
            mWheelDesc = desc;
            return this;
        }

        /**
         * Clears the list and then appends through addDataSource. A null array leaves the list
         * empty.
         */
        public Item setDataSource(String[] data) {
            mDataSource.clear();
            return addDataSource(data);
        }

        public Item setDataSource(List<String> data) {
            mDataSource.clear();
            if (data != null) {
                mDataSource.addAll(data);
            }
            return this;
        }

        /**
         * Appends and keeps duplicates. A later currentValue lookup matches the first equal entry.
         */
        public Item addDataSource(String... data) {
            if (data != null) {
                mDataSource.addAll(Arrays.asList(data));
            }
            return this;
        }

        /**
         * Clears any pending value, so the last of currentIndex and currentValue to be called
         * decides the selection.
         */
        public Item currentIndex(int index) {
            mCurrentIndex = index;
            mCurrentValue = null;
            return this;
        }

        /** 选中与 value 相同的项(找不到时不改变选中项) */
        public Item currentValue(String value) {
            // Stored as pending. It is turned into an index only when resolveIndex runs.
            mCurrentValue = value;
            return this;
        }

        public int dataSize() {
            return mDataSource.size();
        }

        /**
         * @return 当前选中下标(限制在数据范围内)
         */
        int resolveIndex() {
            // The pending value is tried once and then cleared. With data ["a","b","c"], value "b"
            // sets index 1. Value "z" is not found, so the old index stays, but "z" is still
            // discarded.
            if (mCurrentValue != null) {
                int idx = mDataSource.indexOf(mCurrentValue);
                if (idx >= 0) {
                    mCurrentIndex = idx;
                }
                mCurrentValue = null;
            }
            if (mDataSource.isEmpty()) {
                return 0;
            }
            // Clamps into range. With three entries, index 7 gives 2 and index -3 gives 0. An
            // empty list returns 0 earlier.
            return Math.max(0, Math.min(mCurrentIndex, mDataSource.size() - 1));
        }

        String valueAt(int index) {
            // Out-of-range indexes, including the 0 returned for an empty list, give "" instead of
            // throwing.
            return index >= 0 && index < mDataSource.size() ? mDataSource.get(index) : "";
        }
    }

    /** 创建滚轮数据, id 为 1~3 */
    public static Item buildItem(int id) {
        // The id is not checked. wheelOf maps only 1 to 3, so an Item with another id is stored
        // but never shown.
        return new Item(id);
    }

    protected final List<Item> mItems = new ArrayList<>();
    protected String mWheelDesc;
    protected String mCenterLeftDesc;
    protected int mVisibleItemCount = 5;
    protected OnWheelListener mWheelListener;

    protected LinearLayout mContentView;
    protected CustomWheelView wheel1, wheel2, wheel3;
    protected View wheelContainer1, wheelContainer2, wheelContainer3;
    protected TextView wheelDesc1, wheelDesc2, wheelDesc3;
    protected TextView wheelTopDesc;
    protected TextView wheelCenterLeftDesc;

    static WheelDialogFragment newInstance(String title, String wheelDesc) {
        WheelDialogFragment fragment = new WheelDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(wheelDesc)) {
            bundle.putString(KEY_DESC, wheelDesc);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public WheelDialogFragment() {
        super();
    }

    /**
     * 添加滚轮, 同 id 的旧滚轮被替换
     */
    public void addItems(Item... items) {
        if (items == null) {
            return;
        }
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            // Walks backwards so removing an entry does not skip the next one. The new Item is
            // then appended at the end.
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (mItems.get(i).mId == item.mId) {
                    mItems.remove(i);
                }
            }
            mItems.add(item);
        }
    }

    public void setWheelListener(OnWheelListener listener) {
        mWheelListener = listener;
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
    }

    /** 滚轮上方的说明 */
    public void setWheelTopDesc(String top) {
        // Before the view exists this only stores the text, and initWheelData shows it later.
        mWheelDesc = top;
        if (wheelTopDesc != null) {
            wheelTopDesc.setText(top);
            wheelTopDesc.setVisibility(TextUtils.isEmpty(top) ? View.GONE : View.VISIBLE);
        }
    }

    /** 第 1、2 个滚轮之间的说明 */
    public void setWheelCenterLeftDesc(String desc) {
        mCenterLeftDesc = desc;
        if (wheelCenterLeftDesc != null) {
            wheelCenterLeftDesc.setText(desc);
            wheelCenterLeftDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
    }

    protected Item findItem(int id) {
        for (Item item : mItems) {
            if (item.mId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The wheel fields are null until initWheelView runs, so this returns null before the view is
     * built.
     */
    private CustomWheelView wheelOf(int id) {
        return id == 1 ? wheel1 : id == 2 ? wheel2 : id == 3 ? wheel3 : null;
    }

    /**
     * @return 滚轮的选中下标, 没有此滚轮时为 -1
     */
    public int getSelectedIndex(int id) {
        Item item = findItem(id);
        if (item == null) {
            return -1;
        }
        CustomWheelView wheel = wheelOf(id);
        // A visible wheel's current position overrides the stored index, so the result is correct
        // even if no change callback has fired.
        if (wheel != null && wheel.getVisibility() == View.VISIBLE) {
            item.mCurrentIndex = wheel.getValue();
        }
        return item.resolveIndex();
    }

    /**
     * @return 滚轮的选中值, 没有此滚轮时为 ""
     */
    public String getSelectedValue(int id) {
        Item item = findItem(id);
        if (item == null) {
            return "";
        }
        return item.valueAt(getSelectedIndex(id));
    }

    /**
     * 让滚轮选中 index
     */
    public void notifyDataChanged(int id, int index) {
        Item item = findItem(id);
        if (item == null) {
            return;
        }
        // Through currentIndex this also clears any pending value. The wheel then gets the clamped
        // index: asking for 10 on a five-entry wheel shows entry 4.
        item.currentIndex(index);
        CustomWheelView wheel = wheelOf(id);
        if (wheel != null) {
            wheel.setValue(item.resolveIndex());
        }
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
            setTitle(title);
        }
        if (TextUtils.isEmpty(mWheelDesc)) {
            mWheelDesc = arguments.getString(KEY_DESC);
        }
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.bsvw_dialog_fragment_wheel, container, false);
        mContentView = (LinearLayout) root.findViewById(R.id.bsvw_dialog_wheel_content);
        initWheelView(root);
        initWheelData();
        return root;
    }

    /**
     * 查找滚轮控件并设置基础样式
     */
    protected void initWheelView(View root) {
        wheel1 = (CustomWheelView) root.findViewById(R.id.bsvw_wheel_1);
        wheel2 = (CustomWheelView) root.findViewById(R.id.bsvw_wheel_2);
        wheel3 = (CustomWheelView) root.findViewById(R.id.bsvw_wheel_3);
        wheelContainer1 = root.findViewById(R.id.bsvw_wheel_container_1);
        wheelContainer2 = root.findViewById(R.id.bsvw_wheel_container_2);
        wheelContainer3 = root.findViewById(R.id.bsvw_wheel_container_3);
        wheelDesc1 = (TextView) root.findViewById(R.id.bsvw_wheel_desc_1);
        wheelDesc2 = (TextView) root.findViewById(R.id.bsvw_wheel_desc_2);
        wheelDesc3 = (TextView) root.findViewById(R.id.bsvw_wheel_desc_3);
        wheelTopDesc = (TextView) root.findViewById(R.id.bsvw_wheel_top_desc);
        wheelCenterLeftDesc = (TextView) root.findViewById(R.id.bsvw_wheel_center_left_desc);
        initBaseWheelView();
    }

    /**
     * 滚轮的颜色、字号等
     */
    protected void initBaseWheelView() {
        int textColor = ThemeManager.getColor(R.color.bsvw_dialog_msg);
        int lineColor = ThemeManager.getColor(mColorLineRid);
        int textSize = ThemeManager.getDimens(R.dimen.bsvw_font_biggest);
        for (CustomWheelView wheel : new CustomWheelView[]{wheel1, wheel2, wheel3}) {
            wheel.setWheelStyle(true);
            wheel.setWrapSelectorWheel(false);
            // The visible count is read only here, so setVisibleItemCount changes nothing on
            // wheels that are already built.
            wheel.setWheelItemCount(mVisibleItemCount);
            wheel.setNormalTextSize(textSize);
            // Row height is 1.8 times the text size, truncated. A 40 px text gives 72 px rows.
            wheel.setItemHeight((int) (textSize * 1.8f));
            wheel.setNormalTextColor(textColor);
            wheel.setNormalLabelColor(textColor);
            wheel.setNormalLineColor(lineColor);
        }
    }

    /**
     * 把滚轮数据填入控件, 没有数据的滚轮隐藏
     */
    protected void initWheelData() {
        bindWheel(1, wheel1, wheelContainer1, wheelDesc1);
        bindWheel(2, wheel2, wheelContainer2, wheelDesc2);
        bindWheel(3, wheel3, wheelContainer3, wheelDesc3);
        if (wheelTopDesc != null) {
            wheelTopDesc.setText(mWheelDesc);
            wheelTopDesc.setVisibility(TextUtils.isEmpty(mWheelDesc) ? View.GONE : View.VISIBLE);
        }
        if (wheelCenterLeftDesc != null) {
            wheelCenterLeftDesc.setText(mCenterLeftDesc);
            wheelCenterLeftDesc.setVisibility(TextUtils.isEmpty(mCenterLeftDesc) ? View.GONE : View.VISIBLE);
        }
    }

    private void bindWheel(final int id, CustomWheelView wheel, View container, TextView desc) {
        final Item item = findItem(id);
        if (item == null) {
            // A missing Item hides the whole container, which also hides that wheel's description.
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(item.mDataSource.toArray(new String[0]));
        // An empty list gives a max of 0, so the wheel is not handed a negative range.
        wheel.setMaxValue(Math.max(0, item.mDataSource.size() - 1));
        wheel.setValue(item.resolveIndex());
        wheel.setItemLabel(item.mLabel);
        // A per-Item size overrides the shared size set in initBaseWheelView, for this wheel only.
        if (item.mTextSizeRid != 0) {
            wheel.setNormalTextSize(ThemeManager.getDimens(item.mTextSizeRid));
        }
        if (desc != null) {
            desc.setText(item.mWheelDesc);
            desc.setVisibility(TextUtils.isEmpty(item.mWheelDesc) ? View.GONE : View.VISIBLE);
        }
        wheel.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(CustomWheelView view, int oldValue, int newValue) {
                // The index is stored even without a listener, so getSelectedIndex stays current
                // after the view is destroyed.
                item.mCurrentIndex = newValue;
                if (mWheelListener != null) {
                    mWheelListener.onScrolling(id, item.valueAt(newValue), item.mLabel);
                }
            }
        });
        wheel.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
            @Override
            public void onValueChange(CustomWheelView view, int value) {
                // The finish callback passes the index where the scrolling callback passes the
                // label, using the same valueAt lookup.
                item.mCurrentIndex = value;
                if (mWheelListener != null) {
                    mWheelListener.onScrollFinish(id, item.valueAt(value), value);
                }
            }
        });
    }
}
