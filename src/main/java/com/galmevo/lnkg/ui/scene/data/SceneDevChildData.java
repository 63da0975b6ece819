/*
 * Holds one selectable device row for the scene device list and binds it to its views. The row
 * keeps its own CheckState and an ICheckListener. SceneDevChildHolder flips that state when the
 * check icon is clicked and then notifies the listener. Binding shows the state as an image level,
 * sets the title and description, and picks the icon from a resource ID or a path. The holder also
 * draws the divider below its row, indented unless the row is the last of its group.
 */
package com.galmevo.lnkg.ui.scene.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 场景-设备列表-子项数据
 */
public class SceneDevChildData extends BaseHolderData implements ICheckStateSet {

    /**
     * Starts unchecked. Only ALL_CHECKED counts as checked in isChecked.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;

    /**图标路径*/
    public String mIconPath;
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
    /**第二级设备号*/
    public long slaveSnOrGid;
    /**对应的设备*/
    public BaseDev mDev;
    /**是否所属分组最后一项，用于处理分隔线的 decoration */
    public boolean mGroupLastItem;

    /**监听*/
    private ICheckListener mCheckListener;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_scene_child;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        // Only stores the state and fires no callback; the listener is notified only from the
        // holder's click handler.
        mCheckState = state;
    }

    @Override
    @NonNull
    public CheckState getChecked() {
        return mCheckState;
    }

    /**
     * Any state other than ALL_CHECKED, including partial ones, yields false.
     */
    public boolean isChecked() {
        return getChecked() == CheckState.ALL_CHECKED;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        // Until this is called, clicks on the check icon neither toggle nor report anything.
        mCheckListener = listener;
    }

    /**
     * 场景-设备列表-子项 控制器
     */
    public static class SceneDevChildHolder extends BaseHolder<SceneDevChildData> implements View.OnClickListener {

        private ImageView mIvIcon;
        private ImageView mIvCheck;
        private TextView mTvName;
        private TextView mTvDesc;

        public SceneDevChildHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) findViewById(R.id.cmty_scene_iv_child_icon);
            mIvCheck = (ImageView) findViewById(R.id.cmty_scene_iv_child_check);
            mTvName = (TextView) findViewById(R.id.cmty_scene_tv_child_name);
            mTvDesc = (TextView) findViewById(R.id.cmty_scene_tv_child_desc);

            // Only the check icon toggles selection; the rest of the row has no listener here.
            mIvCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SceneDevChildData data = getBindData();
            // The null-listener check comes before the toggle, so a row without a listener keeps
            // its state on click.
            if (data == null || data.mCheckListener == null) {
                return;
            }
            /* 取反状态 */
            if (data.getChecked() == CheckState.ALL_UNCHECKED) {
                // ALL_UNCHECKED becomes ALL_CHECKED, and every other state, partial ones included,
                // becomes ALL_UNCHECKED. The listener is called after the new state is stored.
                data.setChecked(CheckState.ALL_CHECKED);
            } else {
                data.setChecked(CheckState.ALL_UNCHECKED);
            }
            /* 回调监听 */
            data.mCheckListener.onChecked(data);
        }

        @Override
        public boolean drawDecoration(Canvas canvas, RecyclerView parent, int itemIndex, Paint defaultPaint) {
            // Rows with no bound data fall through to the indented line rather than the default
            // one.
            SceneDevChildData data = getBindData();
            // 组内最后一个 item 使用默认分隔线
            if (data != null && data.mGroupLastItem) {
                return super.drawDecoration(canvas, parent, itemIndex, defaultPaint);
            }
            // 非组内最后一个 item 分隔线左侧缩进
            View child = parent.getChildAt(itemIndex);
            // itemIndex is used as an index into parent's attached children, not as an adapter
            // position.
            int lineBottom = child.getBottom();
            // The line is drawn half a stroke below the row's bottom so its full width lies under
            // the row. For example, with a stroke of 2 and a bottom of 100, it is drawn at y 101
            // and covers 100 to 102.
            float lineOffset = defaultPaint.getStrokeWidth() / 2;
            // The left end is shifted right by the fmwk_dimen_72 dimension, while the right end
            // stays at the row's right edge.
            float lineLeft = child.getLeft() + ThemeManager.getDimens(com.galmevo.base.R.dimen.fmwk_dimen_72);
            int lineRight = child.getRight();
            canvas.drawLine(lineLeft, lineBottom + lineOffset,
                    lineRight, lineBottom + lineOffset, defaultPaint);

            return true;
        }

        @Override
        public void onBindView(SceneDevChildData data, int pos) {
            super.onBindView(data, pos);

            /* 绑定数据 */
            mIvCheck.setImageLevel(data.mCheckState.getLevel());
            // mIvCheck's drawable picks its look from the level that CheckState.getLevel returns,
            // so all states share one ImageView.
            mTvName.setText(SysUtils.Text.stringNotNull(data.mTitle));
            // A null description is cleared to empty so a recycled row does not keep the previous
            // item's text.
            if (data.mDesc != null) {
                mTvDesc.setText(data.mDesc);
            } else {
                mTvDesc.setText("");
            }
            // A non-zero resource ID wins over mIconPath. When neither is set, the image is
            // cleared so a recycled row shows no old icon.
            if (data.mIconRid != 0) {
                mIvIcon.setImageResource(data.mIconRid);
            } else if (!SysUtils.Text.isEmpty(data.mIconPath)) {
                SysUtils.Bitmap.display(mIvIcon, data.mIconPath);
            } else {
                mIvIcon.setImageDrawable(null);
            }
            // The tint is reapplied on every bind, whichever branch set the image. SRC_IN keeps
            // the icon's shape and fills it with mIconColor.
            mIvIcon.setColorFilter(data.mIconColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
