/*
 * A settings row that expands in place to list single-choice options. The children are not adapter
 * rows: the holder inflates one view per SimpleExpChildData into its own LinearLayout. It rebuilds
 * them on every bind, every expand toggle and every option tap. The right-hand text shows
 * rightDesc, or else the title of the first selected child, so picking an option updates the
 * summary without notifying the adapter.
 */
package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可展开的单选设置项：点击标题行展开/收起子选项，点击子选项即选中它(单选)。
 */
public class SimpleExpandData extends BaseHolderData {
    public String title;
    public String desc;
    /** 右侧描述, 未设置时显示选中子选项的标题 */
    public String rightDesc;
    /** 是否展开 */
    public boolean isExpand = false;
    /** 是否显示子选项 */
    public boolean showChildItem = true;
    /** 点击子选项后自动收起 */
    public boolean clickAutoCollapse = false;
    /** 子选项点击监听 */
    public IItemClickListener<SimpleExpChildData> childClickListener;

    /**
     * Holds no nulls because setChildItems drops them, which bindChildren relies on when it reads
     * child.selected.
     */
    private final List<SimpleExpChildData> mChildItems = new ArrayList<>();

    /**
     * Replaces all options; a null array leaves the list empty.
     */
    public void setChildItems(SimpleExpChildData... items) {
        mChildItems.clear();
        if (items != null) {
            for (SimpleExpChildData item : items) {
                if (item != null) {
                    mChildItems.add(item);
                }
            }
        }
    }

    public List<SimpleExpChildData> getChildItems() {
        return mChildItems;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_expand;
    }

    public static class SimpleExpandHolder extends BaseHolder<SimpleExpandData> {
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private TextView mTxtRightDesc;
        private ImageView mImgArrow;
        private LinearLayout mLlChildren;

        public SimpleExpandHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = findViewById(R.id.txt_recv_item_right_desc);
            mImgArrow = findViewById(R.id.imgv_recv_item_arrow);
            mLlChildren = findViewById(R.id.ll_recv_item_children);
            findViewById(R.id.rel_recv_item_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleExpandData data = getBindData();
                    if (data == null) {
                        return;
                    }
                    // The flag is flipped and the children are rebuilt in place without notifying
                    // the adapter, so the row's height changes on the spot.
                    data.isExpand = !data.isExpand;
                    bindChildren(data);
                    if (data.mItemClickListener != null) {
                        data.mItemClickListener.onItemClick(v, data);
                    }
                }
            });
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            // 点击由标题行处理
            return null;
        }

        @Override
        public void onBindView(SimpleExpandData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            mTxtDesc.setText(data.desc);
            mTxtDesc.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
            bindChildren(data);
        }

        private void bindChildren(final SimpleExpandData data) {
            String right = data.rightDesc;
            // Falls back to the first selected child. If none is selected and rightDesc is empty,
            // the right-hand text is hidden.
            if (TextUtils.isEmpty(right)) {
                for (SimpleExpChildData child : data.mChildItems) {
                    if (child.selected) {
                        right = child.title;
                        break;
                    }
                }
            }
            mTxtRightDesc.setText(right);
            mTxtRightDesc.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
            // The arrow is rotated 90 degrees while expanded and back to 0 when collapsed.
            mImgArrow.setRotation(data.isExpand ? 90 : 0);

            // Old child views are always removed first, so rebinding never duplicates them and a
            // collapsed row holds none.
            mLlChildren.removeAllViews();
            // Children show only when the row is expanded, showChildItem allows it, and the list
            // is non-empty. For example, an expanded row with no options hides the container.
            boolean show = data.isExpand && data.showChildItem && !data.mChildItems.isEmpty();
            mLlChildren.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (final SimpleExpChildData child : data.mChildItems) {
                // Each option uses the same layout and shared bind as SimpleExpChildData.
                // attachToRoot is false, so the addView below inserts each view exactly once.
                View view = inflater.inflate(R.layout.bsvw_recv_item_simple_exp_child, mLlChildren, false);
                SimpleExpChildData.SimpleExpChildHolder.bind(view, child);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: only the tapped child, matched by identity, ends up
                        // selected, and every other child is cleared.
                        for (SimpleExpChildData c : data.mChildItems) {
                            c.selected = c == child;
                        }
                        // When clickAutoCollapse is set, the collapse happens before the rebind,
                        // so the summary and the list refresh together.
                        if (data.clickAutoCollapse) {
                            data.isExpand = false;
                        }
                        bindChildren(data);
                        if (data.childClickListener != null) {
                            data.childClickListener.onItemClick(v, child);
                        }
                    }
                });
                mLlChildren.addView(view);
            }
        }
    }
}
