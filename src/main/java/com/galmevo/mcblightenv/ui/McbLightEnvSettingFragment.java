/*
 * Lets an administrator edit the desk and install adjustment values of a light-environment device
 * and send them to it. showThisPage opens the screen with the device handle; initDatas resolves
 * that handle to a McbLightEnvSlave and reads its current stat, which showGhjAdjust puts into the
 * two fields on the first refresh. Pressing the save button parses both fields and calls
 * setGhjAdjust, closing the screen only when the device reports 0.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

/**
 * 光环境设置模块类
 *
 */
public class McbLightEnvSettingFragment extends BaseFragment {
    /** 修补系数最大长度 */
    public static final int MAX_CORRECT_LENTH = 5;
    
    /**
     * Set by initDatas only when the handle resolves to a McbLightEnvSlave.
     */
    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * Device stat used only to prefill the two fields; showGhjAdjust skips prefilling when it is
     * null.
     */
    private ClibLightEnvStat mMcbLightEnvStat;
    /** 桌面修补 */
    private ClearableLinedEditText mEditDesk;
    /** 安装修补 */
    private ClearableLinedEditText mEditInstall;
    /** 保存 */
    private Button mBtnOk;
    
	/**
	 * 显示本界面
	 * @param baseFragment
	 * @param handle
	 */
	public static void showThisPage(BaseFragment baseFragment, int handle){
		Bundle bx = new Bundle();
        bx.putBoolean("bf.k.st", true);
        // The handle identifies which device the opened screen works on.
        bx.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(baseFragment.getContext(), McbLightEnvSettingFragment.class, bx);
	}
	
    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_correct);
    }
    
    @Override
    protected void initField() {
    	setTitle(getStringSafely(R.string.lightenv_set_correct));
    }
    
    @Override
    protected boolean initDatas() {
        // 光检测器实例
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if(dev instanceof McbLightEnvSlave){
        	mMcbLightEnvSlave = (McbLightEnvSlave) dev;
        	mMcbLightEnvStat = mMcbLightEnvSlave.getLightEnvStat();
        }
        // True only for a McbLightEnvSlave; any other device type leaves both fields unset.
        return mMcbLightEnvSlave != null;
    }
    
    @Override
    protected void initView() {
        mEditDesk = (ClearableLinedEditText) findViewById(R.id.lightenv_edit_desk);
        mEditInstall = (ClearableLinedEditText) findViewById(R.id.lightenv_edit_install);
        mBtnOk = (Button) findViewById(R.id.lightenv_btn_ok);
        
        // Both fields get the same MAX_CORRECT_LENTH cap.
        mEditDesk.setMaxLength(MAX_CORRECT_LENTH);
        mEditDesk.setHint(getStringSafely(R.string.lightenv_set_correct_desk));
        
        mEditInstall.setMaxLength(MAX_CORRECT_LENTH);
        mEditInstall.setHint(getStringSafely(R.string.lightenv_set_correct_install));
        
        setOnClickListener(mBtnOk);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        
        // 显示桌面、修补值
        showGhjAdjust();
    }
    
    /**
     * 显示桌面、修补值
     */
    private void showGhjAdjust() {
    	if(mMcbLightEnvStat == null){
    		return;
    	}
    	
        // Zero or negative stored values are shown as an empty field rather than as a number, so
        // only positive adjustments appear.
        mEditDesk.setInputText(mMcbLightEnvStat.getKzAdjust() <= 0 ? "" : String.valueOf(mMcbLightEnvStat.getKzAdjust()));
        mEditInstall.setInputText(mMcbLightEnvStat.getAzAdjust() <= 0 ? "" : String.valueOf(mMcbLightEnvStat.getAzAdjust()));
    }
    
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
    	super.baseViewOnClickListerCallBack(v);
    	
    	//声音反馈
		CommSoundHelper.getInstance().playSound(7);
		
		// 鉴权
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
		
        // The click sound plays before the admin check, so a user without ADMIN permission still
        // hears it but nothing is saved.
        if(v == mBtnOk){
        	String txtDesk = mEditDesk.getInputText().trim();
        	String txtIntall = mEditInstall.getInputText().trim();
        	try {
        		// An empty or non-numeric field throws NumberFormatException and lands in the
        		// catch below with the same error toast as the both-zero case.
        		int desk = Integer.parseInt(txtDesk);
        		int install = Integer.parseInt(txtIntall);
        		// Only both zero is rejected; desk 0 with install 12 still goes to the device.
        		if(desk == 0 && install == 0){
        			AlertToast.showAlert(getStringSafely(R.string.lightenv_set_correct_err));
        			return;
        		}
        		
				// The device call returns 0 on success; any other code keeps the screen open with
				// a failure toast.
				int result = mMcbLightEnvSlave.setGhjAdjust(desk, install);
				if(result != 0){
					AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
				}
				else
					finish();// 关闭本界面

			} catch (NumberFormatException e) {
				AlertToast.showAlert(getStringSafely(R.string.lightenv_set_correct_err));
				e.printStackTrace();
			}
        }
    }
}
