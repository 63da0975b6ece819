/*
 * Describes one scene tile and binds it to a row view. The nested holder draws the tile's colour
 * array with a SceneItemDrawable, then shows or hides the title. A selected tile gets the drawable
 * on its whole background and its icon hidden. An unselected tile gets a transparent background
 * with the drawable on a visible icon.
 */
package com.galmevo.comm.light.ui.data60;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.comm.light.R;
import com.galmevo.comm.light.ui.data.SceneItemDrawable;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class Light60SceneData extends BaseHolderData {

    public static class Light60SceneHolder extends BaseHolder<Light60SceneData> {

        private RelativeLayout mRelbg;
        private ImageView mIvIc;
        private TextView mTvTxt;

        public Light60SceneHolder(View itemView) {
            super(itemView);
            mRelbg = (RelativeLayout) findViewById(R.id.scene_bg);
            mIvIc = (ImageView) findViewById(R.id.scene_ic);
            mTvTxt = (TextView) findViewById(R.id.scene_txt_desc);
        }

        @Override
        public void onBindView(Light60SceneData data, int position) {
            super.onBindView(data, position);
            // With no colours, neither the background nor the icon is touched, so a recycled
            // holder keeps the look from its previous bind.
            if (data.bottomColors != null && data.bottomColors.length > 0 ) {
                SceneItemDrawable drawable = new SceneItemDrawable(data.bottomColors);
                drawable.setmIsbg(false);
                if(data.isSelect){
                    drawable.attachView(mRelbg);
                    mIvIc.setVisibility(View.GONE);
                }else {
                    // The tile background is reset before drawing into the icon, so an unselected
                    // tile shows only the icon.
                    mRelbg.setBackgroundResource(R.color.transparent);
                    drawable.attachView(mIvIc);
                    mIvIc.setVisibility(View.VISIBLE);
                }
            }

            // INVISIBLE keeps the title's space, so tiles with and without a title keep the same
            // height.
            if(data.title != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.title);
            }else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 其他配置
    public String title;
    public boolean isSelect;
    public int[] bottomColors;
    public byte mModeId;

    @Override
    public int getLayoutId() {
        return R.layout.cmlt_list_scene_item_60;
    }

    /**
     * A null or empty title is ignored and the previous one kept, so a title cannot be cleared
     * through this setter.
     */
    public void setTitle(String title) {
        if (SysUtils.Text.isNotEmpty(title)) {
            this.title = title;
        }
    }

}
