package com.galmevo.history.data;

/**
 * jniCommQueryHistory 的查询方式，以序号传给 SDK
 */
public enum HisReqQueryType {
    /** 按时间段查询：参数为起止时间(UTC 秒) */
    TIMESTAMP,
    /** 按序号查询：参数为起始序号和条数 */
    INDEX
}
