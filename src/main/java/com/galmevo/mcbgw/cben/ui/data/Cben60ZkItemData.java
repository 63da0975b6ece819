/*
 * Describes one smart-control entry for a list and binds it to a row of the cbgw_item_zk_60
 * layout. The nested holder looks up its views once and styles the container and shadow from the
 * theme in its constructor. On each bind it copies icon and texts into the views. showDevItem then
 * picks a list look with an arrow or a grid look with a selection mark, and showHome drives the
 * description's visibility or the mark's selected state.
 */
package com.galmevo.mcbgw.cben.ui.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>开心智控单项数据类</p>
 */
public class Cben60ZkItemData extends BaseHolderData {
    @DrawableRes
    public int iconRid = 0;
    /**
     * title and desc may stay null, because onBindView passes both through
     * SysUtils.Text.stringNotNull before setting the text.
     */
    public String title = null;
    public String desc = null;
    /** 标识开心智控的 ID */
    public byte id_2;

    /** 是否放在首页显示，该属性是否启用取决于 showDevItem 的值 */
    public boolean showHome = true;
    /** 标识是否作为设备列表项显示而不用 Grid 显示，默认 true */
    public boolean showDevItem = true;

    @Override
    public int getLayoutId() {
        return R.layout.cbgw_item_zk_60;
    }

    /**
     * <p>开心智控单项 ViewHolder 类</p>
     */
    public static class Cben60ZkItemHolder extends BaseHolder<Cben60ZkItemData> {

        /**
         * Field initializers run after super(view) returns and before the constructor body, so
         * these lookups are done once per holder and are ready when the constructor styles the
         * container.
         */
        private LinearLayout mLlContainer  = (LinearLayout) findViewById(R.id.ll_zk_container);
        private ShadowLayout mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_cben_zk_item);
        private ImageView    mImgVIcon     = (ImageView) findViewById(R.id.imgv_dev_icon);
        private ImageView    mImgVSelect   = (ImageView) findViewById(R.id.imgv_recv_item_select);
        private ImageView    mImgVArrow    = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
        private TextView     mTxtName      = (TextView) findViewById(R.id.txt_dev_name);
        private TextView     mTxtState     = (TextView) findViewById(R.id.txt_dev_state);
        private TextView     mTxtDesc      = (TextView) findViewById(R.id.txt_dev_desc);

        public Cben60ZkItemHolder(View view) {
            super(view);
            mLlContainer.setBackgroundResource(McbGwThemeProvider.getProvider().getCbenZkItemBgRid());
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_list_shadow, mMainColor));
        }

        @Override
        public void onBindView(Cben60ZkItemData data, int position) {
            super.onBindView(data, position);
            mImgVIcon.setImageResource(data.iconRid);
            mTxtName.setText(SysUtils.Text.stringNotNull(data.title));
            mTxtState.setText(SysUtils.Text.stringNotNull(data.desc));

            if (data.showDevItem) {
                // 首页显示开关要显示描述, 而且是作为设备列表显示时才显示箭头
                mTxtDesc.setVisibility(data.showHome ? View.VISIBLE : View.GONE);
                // INVISIBLE hides the mark but keeps its space in the layout, unlike the GONE used
                // for the arrow in grid mode.
                mImgVSelect.setVisibility(View.INVISIBLE);
                mImgVArrow.setVisibility(View.VISIBLE);
            } else {
                // 作为 Grid 显示时不需要显示描述, 也不要显示箭头, 要显示选择按钮
                mTxtDesc.setVisibility(View.GONE);
                mImgVSelect.setVisibility(View.VISIBLE);
                // In grid mode showHome becomes the mark's selected state; for example,
                // showDevItem false and showHome true gives a visible, selected mark with no
                // description and no arrow.
                mImgVSelect.setSelected(data.showHome);
                mImgVArrow.setVisibility(View.GONE);
            }
        }
    }
}
