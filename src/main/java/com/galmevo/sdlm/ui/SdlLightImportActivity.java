/*
 * Handles a file passed in by another app. The intent's data path must name a file whose name
 * starts with gwcd_relation_config_. The file's text is read, turned into a map by ZHLightHelper
 * and saved as the light relation config. A toast reports an unknown file, success or failure. The
 * activity finishes inside onCreate without ever setting content.
 */
package com.galmevo.sdlm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.helper.ZHLightAllCtrlHelper;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * 第三方打开网关关联配置文件的导入页面。
 */
public class SdlLightImportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        boolean doImport = false;
        // Only the URI path is used, so it must point at a readable plain file; an intent with no
        // data or an empty path is treated as an unknown file.
        if (it.getData() != null) {
            String filePath = it.getData().getPath();
            Log.Activity.i("zzzccc json path:" + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                File jsonFile = new File(filePath);
                // Once the name matches, importConfig reports its own outcome, so the unknown-file
                // toast is skipped even when that import then fails.
                if (compareFileName(jsonFile.getName())) {
                    importConfig(jsonFile);
                    doImport = true;

                }
            }
        }
        if (!doImport) {
            AlertToast.showAlert(SdlLightImportActivity.this,
                    ThemeManager.getString(R.string.sdlm_light_unknow_file));
        }
        finish();
    }

    /**
     * 判断文件名是否合法。
     */
    private boolean compareFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Only the prefix is checked, so any suffix or extension is accepted; the content itself
        // is judged later by the parse in importConfig.
        return name.startsWith("gwcd_relation_config_");
    }

    private void importConfig(File jsonFile) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(jsonFile));
            String line;
            // Lines are joined without separators, which keeps JSON text intact because line
            // breaks there are only whitespace between tokens.
            do {
                line = reader.readLine();
                if (line != null) {
                    builder.append(line);
                }
            } while (line != null);

            if (builder.length() > 0) {
                Log.Activity.i("zzzccc import json file:" + builder.toString());
                Map config =
                        ZHLightHelper.transferToMap(builder.toString());
                Log.Activity.i("zzzccc import json map:" + config);
                if (config != null && !config.isEmpty()) {
                    // The success toast shows for any non-empty map; the save result only decides
                    // whether the helper reloads its local config and the light group is pushed
                    // again.
                    if (ZHLightHelper.saveAllLocalConfig(config)) {
                        ZHLightHelper.getInstance().updateLocalConfig();
                        ZHLightAllCtrlHelper.setZhLightGroup();
                    }
                    AlertToast.showAlert(SdlLightImportActivity.this,
                            ThemeManager.getString(R.string.sdlm_light_import_success));
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SysUtils.Close.closeIO(reader);
        }
        // Reached for an empty file, an IOException, or a null or empty map, after the finally
        // block has already closed the reader.
        AlertToast.showAlert(SdlLightImportActivity.this,
                ThemeManager.getString(R.string.sdlm_light_import_failure));

    }

}
