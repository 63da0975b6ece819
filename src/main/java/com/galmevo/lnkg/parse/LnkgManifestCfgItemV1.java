/*
 * Adds a title, UI type and image list to the base config item, each bound to its JSON key by
 * fastjson, and also serves as a file callback for LnkgFileManager.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.LnkgFileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板清单(manifest V1)中的一个配置项: 名称, 标题, 控件类型, 缺省值, 图片
 */
public class LnkgManifestCfgItemV1 extends LnkgCfgItemBase implements LnkgFileManager.FileCallback {
    private String mTitle;
    private int mUiType;
    protected ArrayList<String> mImageUrls;

    @JSONField(name = "title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return mTitle;
    }

    @JSONField(name = "ui_type")
    public void setUiType(int uiType) {
        mUiType = uiType;
    }

    @JSONField(name = "ui_type")
    public int getUiType() {
        return mUiType;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    @JSONField(name = "image")
    public void setImageUrls(ArrayList<String> imageUrls) {
        mImageUrls = imageUrls;
    }

    /**
     * @return 图片的本地路径 (V1 中图片地址即本地路径)
     */
    @JSONField(serialize = false)
    public List<String> getImageLocalPath() {
        // Returns a new list copied from the image entries, empty when "image" was absent, so
        // changing it leaves the item untouched.
        List<String> paths = new ArrayList<>();
        if (mImageUrls != null) {
            paths.addAll(mImageUrls);
        }
        return paths;
    }

    @Override
    public void onFail(String url, LnkgFileManager.FileType type) {
    }

    @Override
    public void onSucess(String url, String localPath, LnkgFileManager.FileType type) {
    }
}
