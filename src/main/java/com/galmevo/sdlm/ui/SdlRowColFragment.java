/*
 * Reads a row count and a column count from two text fields and, on confirm, checks both and
 * passes them to ZHLightHelper.updateMaxRowCol before closing the page; any failed check shows a
 * toast and leaves the page open.
 */
package com.galmevo.sdlm.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * <pre>
 *     desc   :点阵灯条数配置界面
 * </pre>
 */
public class SdlRowColFragment extends BaseFragment {

    /**
     * Both bounds are inclusive: rows 1 to 20, columns 1 to 30.
     */
    private static final int MAX_ROW_NUM = 20;
    private static final int MAX_COL_NUM = 30;
    private static final int MIN_ROW_COL_NUM = 1;
    private EditText mEdtRow = null;
    private EditText mEdtCol = null;
    private Button mBtnSure = null;
    public static void showThisPage(@NonNull Context context){
        SimpleActivity.startFragment(context, SdlRowColFragment.class);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sdlm_layout_zhlight_row_col);
    }

    @Override
    protected void initView() {
        setTitle(getStringSafely(R.string.sdlm_light_row_col));
        mEdtRow = (EditText)findViewById(R.id.edt_rflight_row);
        mEdtCol = (EditText)findViewById(R.id.edt_rflight_col);
        mBtnSure = (Button)findViewById(R.id.btn_zhlight_sure);
        setOnClickListener(mBtnSure);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if(id == R.id.btn_zhlight_sure) {
            onClickSure();
        }
    }

    /**
     * Checks run in a fixed order (row format, column format, row range, column range), and the
     * first failure shows its toast and returns; the digits-only pattern rejects "-3" and "2.5" as
     * badly formatted, while "25" passes the format check but then fails the row range.
     */
    private void onClickSure() {
        String rowStr = mEdtRow.getText().toString().trim();
        if(TextUtils.isEmpty(rowStr) || !rowStr.matches("\\d+")) {
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_input_row));
            return;
        }
        int row = Integer.valueOf(rowStr);
        String colStr = mEdtCol.getText().toString().trim();
        if(TextUtils.isEmpty(colStr) || !colStr.matches("\\d+")) {
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_input_col));
            return;
        }
        int col = Integer.valueOf(colStr);
        if(row < MIN_ROW_COL_NUM || row > MAX_ROW_NUM) {
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_input_row_unvalid));
            return;
        }

        if(col < MIN_ROW_COL_NUM || col > MAX_COL_NUM) {
            AlertToast.showAlert(this, getStringSafely(R.string.sdlm_light_input_col_unvalid));
            return;
        }
        // Reached only when both values are in range; the page closes after saving.
        ZHLightHelper.getInstance().updateMaxRowCol(row, col);
        finish();
    }
}
