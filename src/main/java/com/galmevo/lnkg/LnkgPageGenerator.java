/*
 * Lets the host install a callback that swaps the linkage tab page. generateLnkgPage passes the
 * animate flag to that callback and returns false when no host has registered one.
 */
package com.galmevo.lnkg;

/**
 * 联动页面生成: 有规则后联动Tab从"创建"列表换成规则页面, 由宿主(主页)完成
 */
public class LnkgPageGenerator {
    /** 宿主的页面生成回调 */
    public interface OnGenerateListener {
        void onGenerateLnkgPage(boolean animate);
    }

    private OnGenerateListener mListener;

    public void setOnGenerateListener(OnGenerateListener listener) {
        mListener = listener;
    }

    /**
     * 生成联动页面
     * @return 是否有宿主处理
     */
    public boolean generateLnkgPage(boolean animate) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        OnGenerateListener listener = mListener;
        if (listener == null) {
            return false;
        }
        listener.onGenerateLnkgPage(animate);
        return true;
    }
}
