/*
 * One option row under a SimpleExpandData: a title, a description that is hidden when empty, and a
 * check mark shown when selected. Its view binding is a static method, so the expand row can apply
 * it to child views it inflates itself.
 */
package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * {@link SimpleExpandData} 展开后的一个子选项：标题、描述，选中时显示勾。
 */
public class SimpleExpChildData extends BaseHolderData {
    public String title;
    public String desc;
    public boolean selected = false;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_exp_child;
    }

    public static class SimpleExpChildHolder extends BaseHolder<SimpleExpChildData> {
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private ImageView mImgHook;

        public SimpleExpChildHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgHook = findViewById(R.id.iv_hook_style);
        }

        @Override
        public void onBindView(SimpleExpChildData data, int position) {
            super.onBindView(data, position);
            // Binding goes through the static bind, so rows in the adapter and children inside an
            // expand row look the same.
            bind(itemView, data);
        }

        /**
         * 把子选项绑定到一个子选项视图
         */
        static void bind(View view, SimpleExpChildData data) {
            TextView title = (TextView) view.findViewById(R.id.txt_recv_item_title);
            TextView desc = (TextView) view.findViewById(R.id.txt_recv_item_desc);
            ImageView hook = (ImageView) view.findViewById(R.id.iv_hook_style);
            title.setText(data.title);
            desc.setText(data.desc);
            desc.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or
            // not an option is selected. The view's selected state follows the same flag.
            hook.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);
            view.setSelected(data.selected);
        }
    }
}
