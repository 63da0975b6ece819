/*
 * Renders the home device tab by inflating rows straight into a LinearLayout: label rows for the
 * current home first, then one row per device from sApiFactory. While resumed, it listens on all
 * handles for device events 0–99 and label events 500–699. Each event rebuilds every row from
 * scratch. A click on a device row opens its control page, and a long press tries the
 * quick-control page first. Each row also carries a swipe menu whose items are sent back to the
 * device through mSwipeListener.
 */
package com.galmevo.base.cmpg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.CmtyLabelHelper;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的设备列表Tab: 当前家的标签在前, 点击标签进入标签控制页面; 然后列出所有设备,
 * 点击设备进入其控制页面, 长按设备弹出快捷控制页面, 向左滑动设备弹出设备的侧滑菜单
 */
public class CmpgDevListFragment extends BaseFragment implements KitEventHandler {
    /** 设备行容器 */
    private LinearLayout mLlDevs;
    /** 没有设备时的提示 */
    private TextView mTxtEmpty;
    /** 当前显示的设备 */
    private final List<BaseDev> mDevs = new ArrayList<>();

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmpg_fragment_dev_list);
    }

    @Override
    protected void initView() {
        mLlDevs = (LinearLayout) findViewById(R.id.cmpg_ll_dev_list);
        mTxtEmpty = (TextView) findViewById(R.id.cmpg_txt_dev_list_empty);
        mTxtEmpty.setText(ThemeManager.getString(R.string.cmpg_dev_list_empty));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 设备的增删和状态变化事件
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        // 标签的增删改
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
        // Refreshes right away on resume, because events that happened while paused were not
        // received.
        refreshPageUi();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // One unregister call drops both ranges registered in onCompatResume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int user1, int user2) {
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mLlDevs == null) {
            return;
        }
        // mDevs is a snapshot of the factory's list taken at this refresh; a null list gives an
        // empty page.
        mDevs.clear();
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        if (devs != null) {
            mDevs.addAll(devs);
        }
        // 重建设备行前收起展开的侧滑菜单
        SwipeItemHelper.getInstance().closeOpenedSwipeItemWithAnim();
        // Every row, label and device alike, is removed and rebuilt, so no row view carries over
        // between refreshes.
        mLlDevs.removeAllViews();
        // The empty hint depends only on the device list, so it can show together with custom
        // label rows.
        mTxtEmpty.setVisibility(mDevs.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addLabelRows(inflater);
        for (final BaseDev dev : mDevs) {
            View row = inflater.inflate(R.layout.cmpg_item_dev, mLlDevs, false);
            bindRow(row, dev);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入设备控制页面
                    dev.gotoControlPage(CmpgDevListFragment.this, true);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 快捷控制页面, 没有快捷控制的设备进入控制页面
                    if (!dev.showControlPage(CmpgDevListFragment.this, true)) {
                        // Long press falls back to the full control page when showControlPage
                        // returns false. Returning true consumes the long press.
                        dev.gotoControlPage(CmpgDevListFragment.this, true);
                    }
                    return true;
                }
            });
            // 设备的侧滑菜单
            DevListData data = new DevListData();
            data.extraObj = dev;
            // The swipe menu is built from the device's action bit set. The device itself rides in
            // extraObj, so the listener can find it later.
            data.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(dev.getSwipeActions(), mSwipeListener));
            // The position passed is the child count before this row is added, which is the row's
            // index in the container counting label rows.
            new BaseSwipeHolder<DevListData>(row).onBindView(data, mLlDevs.getChildCount());
            mLlDevs.addView(row);
        }
    }

    /** 侧滑菜单项: 由设备执行 */
    private final OnSwipeMenuItemClickListener mSwipeListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder holder, int adapterPos, int type, String menuTxt) {
            // Closes the menu first, then hands the menu type to the bound device. A holder bound
            // to anything other than a BaseDev is only closed.
            holder.close(true);
            Object dev = holder.getBindData().extraObj;
            if (dev instanceof BaseDev) {
                ((BaseDev) dev).doSwipeAction(CmpgDevListFragment.this, type);
            }
        }
    };

    /**
     * 当前家的标签: 自定义标签, 以及有设备的默认类型标签(温控, 安防, 照明, 其他)
     */
    private void addLabelRows(LayoutInflater inflater) {
        // Labels exist only when the factory is a CmntyApiFactory; otherwise no label rows are
        // added.
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            return;
        }
        CmntyInterface cmnty = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        if (cmnty != null && cmnty.getLabels() != null) {
            for (ClibCmntyLabel label : cmnty.getLabels()) {
                // A custom label shows the number of serials it holds and carries its own id.
                addLabelRow(inflater, label.getName(), label.getDevsSn().size(), label.getId(),
                        CmtyLabelHelper.TYPE_LABEL_CUSTOM);
            }
        }
        DevRecordData record = ShareData.sDataManager.getRecordTypeData();
        // Default label types are walked as consecutive ints from TYPE_LABEL_TEMP to
        // TYPE_LABEL_OTHER; a null record skips the loop entirely.
        for (int type = CmtyLabelHelper.TYPE_LABEL_TEMP; record != null && type <= CmtyLabelHelper.TYPE_LABEL_OTHER; type++) {
            int num = record.getAppliTypeDevs(CmtyLabelHelper.parseLabelAppliType(type)).size();
            if (num > 0) {
                // A default label gets id 0 and appears only when at least one device has that
                // appliance type.
                addLabelRow(inflater, CmtyLabelHelper.parseLabelType(type), num, 0, type);
            }
        }
    }

    private void addLabelRow(LayoutInflater inflater, String name, int devNum, final int labelId, final int labelType) {
        // Reuses the device row layout with the label icon in place of the device icon, and binds
        // no swipe menu.
        View row = inflater.inflate(R.layout.cmpg_item_dev, mLlDevs, false);
        ((ImageView) row.findViewById(R.id.cmpg_imgv_dev_icon)).setImageResource(R.drawable.cmpg_label_icon);
        ((TextView) row.findViewById(R.id.cmpg_txt_dev_name)).setText(name);
        ((TextView) row.findViewById(R.id.cmpg_txt_dev_desc)).setText(
                ThemeManager.getString(R.string.cmpg_label_dev_num, devNum));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmtyLabelHelper.showLabelDevControlPage(CmpgDevListFragment.this, labelId, labelType);
            }
        });
        mLlDevs.addView(row);
    }

    private void bindRow(View row, BaseDev dev) {
        ImageView icon = (ImageView) row.findViewById(R.id.cmpg_imgv_dev_icon);
        TextView name = (TextView) row.findViewById(R.id.cmpg_txt_dev_name);
        TextView desc = (TextView) row.findViewById(R.id.cmpg_txt_dev_desc);
        int iconRid = dev.getIconRid();
        // A zero icon resource keeps whatever image the layout defines.
        if (iconRid != 0) {
            icon.setImageResource(iconRid);
        }
        name.setText(dev.getNickName());
        if (dev.isOnline()) {
            CharSequence major = dev.getMajorDesc(getContext());
            // An online device shows its main description, or the generic online text when that is
            // null or empty; an offline device always shows the offline text.
            desc.setText(major != null && major.length() > 0 ? major
                    : ThemeManager.getString(R.string.cmpg_dev_online));
        } else {
            desc.setText(ThemeManager.getString(R.string.cmpg_dev_offline));
        }
    }
}
