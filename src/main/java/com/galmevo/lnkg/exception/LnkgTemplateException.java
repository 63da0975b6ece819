/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.galmevo.lnkg.exception;

/**
 * 联动模板与清单(manifest)不符时抛出: 模板被拒绝
 */
public class LnkgTemplateException extends Exception {
    public LnkgTemplateException(String message) {
        super(message);
    }
}
