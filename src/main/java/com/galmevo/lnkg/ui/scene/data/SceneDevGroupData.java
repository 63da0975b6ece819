/*
 * Group row in the scene device list, for a branch device, a light group, a single device or an
 * invalid device. The data holds the icon, title, description, the two device numbers and a check
 * state. SceneDevGroupHolder shows that data; tapping the check image switches the whole group
 * between all checked and all unchecked and then notifies the check listener, which handles the
 * children. Tapping the row is passed to the group click listener instead.
 */
package com.galmevo.lnkg.ui.scene.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 场景-设备列表-分组数据 (分支设备, 灯组, 单个设备或无效设备), 可整组勾选
 */
public class SceneDevGroupData extends BaseGroupHolderData implements ICheckStateSet {

    /**
     * Every group starts unchecked; any partial state only arrives through setChecked.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;

    /**图标资源ID*/
    public @DrawableRes int mIconRid;
    /**图标颜色 */
    public @ColorInt int mIconColor;
    /**标题*/
    public String mTitle;
    /**描述*/
    public CharSequence mDesc;
    /**第一级设备号*/
    public long masterSn;
    /**第二级设备号或组ID*/
    public long slaveSnOrGid;

    /**
     * Set through setCheckListener; while it is null, tapping the check image does nothing.
     */
    private ICheckListener mCheckListener;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_scene_child;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        mCheckState = state;
    }

    @Override
    @NonNull
    public CheckState getChecked() {
        return mCheckState;
    }

    public boolean isChecked() {
        // Only ALL_CHECKED counts as checked, so a partly checked group reads as unchecked here.
        return getChecked() == CheckState.ALL_CHECKED;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        mCheckListener = listener;
    }

    /**
     * 场景-设备列表-分组 控制器: 勾选框切换整组, 子项由勾选监听处理
     */
    public static class SceneDevGroupHolder extends BaseGroupHolder<SceneDevGroupData> implements View.OnClickListener {
        private final ImageView mIvIcon;
        private final ImageView mIvCheck;
        private final TextView mTvName;
        private final TextView mTvDesc;

        public SceneDevGroupHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) findViewById(R.id.cmty_scene_iv_child_icon);
            mIvCheck = (ImageView) findViewById(R.id.cmty_scene_iv_child_check);
            mTvName = (TextView) findViewById(R.id.cmty_scene_tv_child_name);
            mTvDesc = (TextView) findViewById(R.id.cmty_scene_tv_child_desc);
            // The check image has its own listener, separate from the row's click listener.
            mIvCheck.setOnClickListener(this);
        }

        /** 点击分组行: 由分组监听处理 (设置动作, 或无效设备组转给 item 监听去展开) */
        @Override
        protected View.OnClickListener getItemClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data is read when the click happens, so a recycled holder acts on the
                    // data bound to it now.
                    SceneDevGroupData data = getBindData();
                    // With no group click listener the tap is ignored.
                    if (data != null && data.mGroupClickListener != null) {
                        data.mGroupClickListener.onGroupItemClick(v, data);
                    }
                }
            };
        }

        @Override
        public void onClick(View v) {
            SceneDevGroupData data = getBindData();
            if (data == null || data.mCheckListener == null) {
                return;
            }
            // Example: a partly checked group is not isChecked, so a tap makes it ALL_CHECKED;
            // only a fully checked group becomes ALL_UNCHECKED.
            CheckState state = data.isChecked() ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED;
            // The new state is stored before the listener runs, so the listener sees the group's
            // new state.
            data.setChecked(state);
            data.mCheckListener.onChecked(data);
        }

        @Override
        public void onBindView(SceneDevGroupData data, int pos) {
            super.onBindView(data, pos);
            // The check drawable chooses its picture by image level, so each state's level must
            // match a level in that drawable.
            mIvCheck.setImageLevel(data.mCheckState.getLevel());
            mTvName.setText(SysUtils.Text.stringNotNull(data.mTitle));
            mTvDesc.setText(data.mDesc != null ? data.mDesc : "");
            // A zero resource id leaves the image view's current drawable in place.
            if (data.mIconRid != 0) {
                mIvIcon.setImageResource(data.mIconRid);
            }
            // SRC_IN paints the icon's shape in mIconColor and keeps its transparency.
            mIvIcon.setColorFilter(data.mIconColor, PorterDuff.Mode.SRC_IN);
        }

        /**
         * Expanding or collapsing a group needs no change to this row's views.
         */
        @Override
        public void onGroupExpanded(SceneDevGroupData data) {
        }

        @Override
        public void onGroupCollapsed(SceneDevGroupData data) {
        }
    }
}
