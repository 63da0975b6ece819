package com.galmevo.htllock.ui.data;

import com.galmevo.view.recyview.data.SimpleTextData;

/**
 * 用户详情每组开锁方式末尾的 "添加"/"编辑" 项, 点击由 mItemClickListener 处理.
 */
public class HtlLockAddEditData extends SimpleTextData {
}
