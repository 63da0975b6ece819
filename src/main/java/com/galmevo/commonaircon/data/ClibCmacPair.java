/*
 * Matching status read by the code-match page: the current step out of mMaxStep, a nonzero mError
 * that ends matching, and a nonzero mIrId holding the result.
 */
package com.galmevo.commonaircon.data;

/**
 * 空调编码匹配的状态（jniGetCmacMatchStat）：进行的动作、步骤、错误码和匹配到的编码编号
 */
public class ClibCmacPair {
    public byte mAction;
    public byte mStep;
    public byte mMaxStep;
    public byte mError;
    public int mIrId;

    public static String[] memberSequence() {
        return new String[]{"mAction", "mStep", "mMaxStep", "mError", "mIrId"};
    }
}
