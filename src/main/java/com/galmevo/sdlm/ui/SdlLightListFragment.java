/*
 * Lists every light slave under the gateways chosen for relation config and lets the user place
 * each light on a row-and-column grid. refreshPageUi builds SdlLightData rows from SdlModule and
 * ZHLightHelper, sorts them and hands them to the list. Tapping a row opens a wheel dialog, and
 * confirming it writes the position back through configPosItem and rebuilds the list. Positions
 * are zero-based in the helper and one-based on screen. mLastRow and mLastCol remember the last
 * choice in order to suggest the next position. Leaving with back pushes the group setup through
 * setZhLightGroup.
 */
package com.galmevo.sdlm.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.helper.ZHLightAllCtrlHelper;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.sdlm.ui.holder.SdlLightData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电灯关联配置页面。
 */
public class SdlLightListFragment extends BaseListFragment implements IItemClickListener<SdlLightData>,
        View.OnClickListener {
    /** 配置时默认的行号。 */
    private int mLastRow = 0;
    /** 配置时默认的列号。 */
    private int mLastCol = 0;
    /** 允许配置的最大行数。 */
    private int mMaxRow = 0;
    /** 允许配置的最大列数。 */
    private int mMaxCol = 0;
    /** 当前选择的网关序列号。 */
    private Long[] mCurSelectedGw = null;
    /** 列表数据。 */
    private List<SdlLightData> mDataSource = new ArrayList<>();

    /**
     * Opens this fragment inside a SimpleActivity host.
     */
    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, SdlLightListFragment.class);
    }

    @Override
    protected void initField() {
        // nothing to do
    }

    @Override
    protected boolean initDatas() {
        // The gateway list is read only here, and refreshPageUi iterates over this array on every
        // rebuild.
        mCurSelectedGw = ZHLightHelper.getInstance().getZHLightGateway();
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(ThemeManager.getString(R.string.sdlm_light_relation_light));
        getBarHelper().addRightTextButton(R.string.mbgw_dev_name_gateway, this);
        // 默认配置页面上的行列
        mMaxRow = ZHLightHelper.getInstance().getMaxRow();
        mMaxCol = ZHLightHelper.getInstance().getMaxCol();
        // Seeds the suggestion: with 6 rows and 4 columns, mLastRow is 3 and mLastCol is 1, so the
        // first light that needs a suggestion is offered row 3, column 2 (1 % 4 + 1).
        mLastRow = mMaxRow / 2;
        mLastCol = mMaxCol / 2 - 1;

        setEmptyListText(getStringSafely(R.string.sdlm_light_click_chose_gateway));
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // 跳转去选择网关
        SdlSelectGateWayFragment.showThisPage(getContext());
    }

    /**
     * Rebuilds the whole list on each call, across all selected gateways, so it also serves as the
     * refresh after a position change.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 组织列表数据
        mDataSource.clear();
        ZHLightHelper helper = ZHLightHelper.getInstance();
        for (Long gwSn : mCurSelectedGw) {
            for (McbLightSlave slave : SdlModule.getAllLightSlaveByGwSn(gwSn)) {
                SdlLightData data = new SdlLightData();
                data.devHandle = slave.getHandle();
                data.devSn = slave.getSn();
                data.devName = UiUtils.Dev.getDevShowName(slave);
                // 配置中自建数据，默认行列 + 1.
                int[] ints = helper.takePrimaryRowCol(slave.getSn());
                // The helper holds zero-based positions; adding 1 gives the row and column shown
                // in the list and preselected in the dialog.
                data.devRow = ints[0] + 1;
                data.devCol = ints[1] + 1;
                data.devState = helper.takeDevState(slave.getSn());
                data.devIcon = slave.getIconRid();
                // 列表UI使用的真实数据
                data.mOriData = slave;
                data.mItemClickListener = this;
                mDataSource.add(data);
            }
        }
        // 排序
        Collections.sort(mDataSource);
        // Sorted by SdlLightData's natural ordering before the list is updated.
        updateListDatas(mDataSource);
    }

    /**
     * Pushes the group configuration whenever the page is left with back, before the default back
     * handling runs.
     */
    @Override
    public boolean onBackPressed() {
        // 返回时设置灯组配置
        ZHLightAllCtrlHelper.setZhLightGroup();
        return super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, SdlLightData light) {
        // 条目点击修改行列
        showRowColSelectDialog(light);
    }

    /**
     * 显示行列选择对话框。
     * @param lightData 电灯的行列信息。
     */
    private void showRowColSelectDialog(final SdlLightData lightData) {
        final McbLightSlave slave = (McbLightSlave) lightData.mOriData;
        // When the last chosen column is the final one, the suggestion wraps to column 1 and moves
        // down a row. With 4 columns and mLastCol 4, defCol is 4 % 4 + 1 = 1, and with 6 rows and
        // mLastRow 3, defRow is 4. After row 6 it wraps back to row 1.
        boolean rowIncr = (mLastCol + 1 > mMaxCol); // 行次增量
        // 当前默认值
        int defCol = (lightData.devCol < 0) ? (mLastCol % mMaxCol + 1)
                : lightData.devCol;
        // Suggestions apply only when devRow or devCol is negative; otherwise the light's stored
        // position is preselected.
        int defRow = (lightData.devRow < 0) ?
                (rowIncr ?  mLastRow % mMaxRow + 1 : mLastRow) :
                lightData.devRow;
        // 创建对话框
        final WheelDialogFragment wdf = DialogFactory.
                buildWheelDialog(getStringSafely(R.string.sdlm_light_set_row_col), null);
        // 填充行列列表
        wdf.addItems(WheelDialogFragment.buildItem(1)
                .addDataSource(SysUtils.Arrays.toArray(getRowList()))
                .currentValue(String.valueOf(defRow))
                .wheelDesc(getStringSafely(R.string.sdlm_light_row)),
                WheelDialogFragment.buildItem(3)
                        .addDataSource(SysUtils.Arrays.toArray(getColList()))
                        .currentValue(String.valueOf(defCol))
                        .wheelDesc(getStringSafely(R.string.sdlm_light_col)));

        // 设置对话框消息监听
        wdf.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.Fragment.d("onclick wheel posit");
                wdf.dismiss();

                // Wheel ids 1 and 3 from buildItem pick the row and column wheels; the values are
                // the one-based labels from getRowList and getColList.
                mLastRow = Integer.valueOf(wdf.getSelectedValue(1));
                mLastCol = Integer.valueOf(wdf.getSelectedValue(3));
                // 记录修改信息
                ZHLightHelper helper = ZHLightHelper.getInstance();
                // Subtracting 1 converts back to the helper's zero-based form, mirroring the plus
                // 1 in refreshPageUi.
                helper.configPosItem(mLastRow - 1, mLastCol - 1, lightData.devSn);
                // 刷新页面
                refreshPageUi();
            }
        });

        wdf.setNegativeMsg(R.string.common_cancel, null);
        // 开关灯按钮
        wdf.setNeutralMsg(
                slave.getPower() ? R.string.cmlt_light_power_off : R.string.cmlt_light_power_on,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof TextView) {
                            // Power is read from the slave at click time rather than from the
                            // dialog's first label, so repeated taps keep toggling and relabel the
                            // button with the next action.
                            if (slave.getPower()) {
                                // 当前是开启的，执行关灯操作
                                slave.setPower(false);
                                // 修改点击按钮的提示
                                ((TextView)v).setText(R.string.cmlt_light_power_on);
                            } else {
                                // 当前是关闭的，执行开灯操作
                                slave.setPower(true);
                                // 修改点击按钮的提示
                                ((TextView)v).setText(R.string.cmlt_light_power_off);
                            }
                        }
                    }
                });
        wdf.show(this);
    }

    /**
     * 获取行列表集合
     */
    private List<String> getRowList() {
        List<String> rowList = new ArrayList<>();
        // Labels run from 1 to mMaxRow, matching the one-based rows that the dialog preselects.
        for (int i = 0; i < mMaxRow; i++) {
            rowList.add(String.valueOf(i + 1));
        }
        return rowList;
    }

    /**
     * 获取列列表集合
     */
    private List<String> getColList() {
        List<String> colList = new ArrayList<>();
        for (int i = 0; i < mMaxCol; i++) {
            colList.add(String.valueOf(i + 1));
        }
        return colList;
    }

    /**
     * The title bar's gateway button reuses the empty-view path to open gateway selection.
     */
    @Override
    public void onClick(View v) {
        // 跳转去选择网关
        onEmptyViewClick();
    }
}
