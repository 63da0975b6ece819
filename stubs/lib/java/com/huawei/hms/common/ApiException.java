package com.huawei.hms.common;

/**
 * Stand-in for Huawei Mobile Services' API error (not served; own code).
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
