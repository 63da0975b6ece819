/*
 * Shows a group's lights as a three-column grid with thin divider lines, and a tap toggles an
 * online light's power. initDatas resolves the group from the id extra, refreshPageUi builds a
 * tile for each authorized McbLightSlave that is selected when the light is online and powered,
 * and onItemClick flips the power. The inner Decoration draws a line under each tile whose bottom
 * differs from the last visible child's bottom. It also draws a shortened vertical line to the
 * right of each tile that is not in the third column.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.ui.data.LightGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GroupLookFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    private static final String KEY_GW_GROUP_ID = "gw.group.id";
    private List<?> mLightList;   // 灯数据
    private byte mGroupId;

    public static void showThisPage(Context context, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, GroupLookFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
    }

    @Override
    protected boolean initDatas() {
        final BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        final McbGwDev gwDev = (McbGwDev) dev;
        McbGroupDev groupDev = gwDev.getGroup(mGroupId);
        if (groupDev != null) {
            mLightList = groupDev.getDevList();
            setTitle(groupDev.getNickName());
        }

        // Fails the page when the group id is unknown or the group has no devices.
        return mLightList != null && mLightList.size() > 0;
    }

    @Override
    protected void initView() {
        super.initView();

        setItemDecoration(new Decoration());

        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void refreshPageUi(boolean forceRefresh) {
        super.refreshPageUi(forceRefresh);
        if (!forceRefresh) {
            return;
        }

        List<LightGroupHolderData> dataList = new ArrayList<>();
        for (Object device : mLightList) {
            if (!(device instanceof McbLightSlave)) {
                continue;
            }

            McbLightSlave subDev = (McbLightSlave) device;
            if (!subDev.isAuthorized()) {
                continue;
            }

            LightGroupHolderData holderData = new LightGroupHolderData();

            holderData.mIcRes = subDev.getIconRid();
            holderData.mTitle = subDev.getNickName();
            // A tile shows selected only when its light is both online and powered.
            holderData.mSelected = subDev.isOnline() && subDev.getPower();
            holderData.mItemClickListener = this;
            // 设置原始数据
            holderData.mOriData = subDev;

            dataList.add(holderData);
        }

        updateListDatas(dataList);
    }

    // 点击操作
    @Override
    public void onItemClick(View v, BaseHolderData data) {
        LightGroupHolderData light = (LightGroupHolderData) data;
        McbLightSlave subDev = (McbLightSlave) data.mOriData;
        // Offline lights can't be toggled; the user gets an alert instead.
        if (subDev.isOnline()) {
            // 在线才能操作, 否则弹窗提示
            boolean isPowerOn = !subDev.getPower();
            subDev.setPower(isPowerOn);
            // 设置圈选状态的数据
            light.mSelected = isPowerOn;
            // 刷新数据
            data.notifyDataChanged();
        } else {
            // 弹窗提示设备不在线
            showAlert(getStringSafely(R.string.bsvw_comm_device_offline));
        }
    }

    /**
     * Draws the dividers over the laid-out items, 1 dp thick, in the comm_black_20 color.
     */
    private class Decoration extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int lineWidth = SysUtils.Dimen.dp2px(1f);

        Decoration() {
            mPaint.setColor(BaseFragment.getColor(R.color.comm_black_20));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Only visible children get lines; with none there is nothing to draw.
            int count = parent.getChildCount();
            if (count == 0) {
                return;
            }

            // The last visible child's bottom marks the last row, and tiles ending there get no
            // bottom line.
            int rvBottom = parent.getChildAt(count - 1).getBottom();

            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                // Adds one to the adapter position so that a multiple of 3 marks the rightmost
                // column; positions 0, 1, 2 become 1, 2, 3, and only the third tile skips its
                // right line.
                int position = parent.getChildAdapterPosition(view) + 1;

                int bottomYOffset = lineWidth;
                // Vertical lines are inset by a quarter of the tile height at top and bottom, so a
                // 120 px tile gets a line from 30 px to 90 px, 60 px long.
                int heightOffset = view.getHeight() / 4;
                // Any tile that ends at the same bottom as the last child, including every tile of
                // a partly filled last row, gets no bottom line.
                if (view.getBottom() != rvBottom) {
                    // 底部线
                    c.drawRect(view.getLeft(), view.getBottom(), view.getRight(),
                            view.getBottom() + bottomYOffset, mPaint);
                }

                // 每行3列
                if (position % 3 != 0) {
                    // 不是最后一列才需要分隔线
                    c.drawRect(view.getRight(), view.getTop() + heightOffset, view.getRight() + lineWidth, view.getBottom() - heightOffset, mPaint);
                }

            }
        }
    }
}
