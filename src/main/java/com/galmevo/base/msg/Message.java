/*
 * Carries a local message between pages: sender and receiver class names, a level, an action, two
 * int arguments and an object. isToClazz treats a null receiver as a broadcast.
 */
package com.galmevo.base.msg;

import android.support.annotation.NonNull;

/**
 * 页面之间的本地消息。页面用 buildSameLevelMessage() 建立、sendLocalMessage() 发出，
 * 收到的页面在 handleLocalMessage(Message) 中处理。
 */
public class Message {
    /** 发送页面的类名 */
    public String mFrom;
    /** 同级标识（发送页面所在的 Activity），0 表示发给所有页面 */
    public int mLevel;
    /** 接收页面的类名，null 表示所有页面 */
    public String mTo;
    /** 动作 */
    public String mAction;
    /** 参数 */
    public int mArg1;
    public int mArg2;
    public Object mObj;

    public Message() {
    }

    /**
     * 是否由某类页面发出
     */
    public boolean isFromClazz(@NonNull Class<?> clazz) {
        // Compares full class names, so a subclass of clazz does not match.
        return clazz.getName().equals(mFrom);
    }

    /**
     * 某类页面是否应该接收：没有指定接收者时所有页面都接收
     */
    public boolean isToClazz(@NonNull Class<?> clazz) {
        return mTo == null || clazz.getName().equals(mTo);
    }

    @Override
    public String toString() {
        return "Message{from=" + mFrom + ", to=" + mTo + ", action=" + mAction + ", arg1=" + mArg1 + "}";
    }
}
