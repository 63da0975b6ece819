package com.galmevo.base.exception;

/**
 * 界面框架收到非法参数时抛出 (例如 Tab 页没有有效的 Tab 数据).
 */
public class BaseUiIllParamException extends RuntimeException {
    public BaseUiIllParamException(String message) {
        super(message);
    }
}
