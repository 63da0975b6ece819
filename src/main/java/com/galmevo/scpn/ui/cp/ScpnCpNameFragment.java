/*
 * Edits the name of one scene-panel key. The handle and key id come from the bundle, and the page
 * does not open unless the handle resolves to a ScpnCpSlave. The layout is built in code: a
 * single-line field whose input filter caps the encoded length. Save trims the text, rejects it
 * when empty and sends it through setKeyName. The page closes only when the device call returns 0.
 */
package com.galmevo.scpn.ui.cp;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 情景面板一个按键的名称页面（从按键绑定对话框进入，参数为句柄和 {@link LnkgRuleBindInfo#KEY_KEY_ID}）
 */
public class ScpnCpNameFragment extends BaseFragment {
    /** 面板保存的按键名称长度（字节），与按键改名页（SimpleKeyRenameData）相同 */
    private static final int MAX_NAME_LEN = 18;

    protected ScpnCpSlave mSlave;
    protected byte mKeyId;
    private EditText mEdtName;

    @Override
    protected void initField() {
        // Falls back to key 1 when the bundle has no key id.
        mKeyId = (byte) mExtra.getInt(LnkgRuleBindInfo.KEY_KEY_ID, 1);
    }

    @Override
    protected boolean initDatas() {
        // T10 panels also pass, because ScpnT10Slave extends ScpnCpSlave.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = SysUtils.Dimen.dp2px(16);
        root.setPadding(pad, pad, pad, pad);
        mEdtName = new EditText(getContext());
        // A fixed id lets the view system keep the field's text across view recreation.
        mEdtName.setId(R.id.edt_scpn_key_name);
        mEdtName.setSingleLine(true);
        mEdtName.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                // 只取放得下的部分
                String rest = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                int keep = end;
                // The length is measured on the text that would result, without the replaced
                // range; characters are dropped from the end of the input until the total is at
                // most MAX_NAME_LEN bytes. With 16 ASCII bytes present, pasting "abc" keeps "ab".
                while (keep > start && (rest + src.subSequence(start, keep)).getBytes().length > MAX_NAME_LEN) {
                    keep--;
                }
                // Returning null accepts the input unchanged; any other return replaces it with
                // the cut part.
                return keep == end ? null : src.subSequence(start, keep);
            }
        }});
        root.addView(mEdtName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void initView() {
        setTitle(getStringSafely(R.string.scpn_key_name_title));
        // The default name is the hint, so an unnamed key shows an empty field with its default
        // name.
        mEdtName.setHint(mSlave.getLocalDefaultKeyName(mKeyId));
        mEdtName.setText(mSlave.getKeyName(mKeyId));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
    }

    private void onClickSave() {
        // The name is trimmed before the empty check, so a name of only spaces is rejected.
        String name = mEdtName.getText().toString().trim();
        if (name.isEmpty()) {
            AlertToast.showShortAlert(this, getStringSafely(R.string.scpn_cp_ctrl_not_name));
            return;
        }
        // On a nonzero result the page stays open with the typed name, so the user can retry.
        if (mSlave.setKeyName(mKeyId, name) != 0) {
            AlertToast.showShortAlert(this, getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
