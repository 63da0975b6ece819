/*
 * Carries out voice commands on a curtain device. updateController supplies the device and the
 * DevInterface under which each result is recorded. speechControl handles pause before power, so a
 * request carrying both only stops the curtain. A power request becomes a target position in
 * percent. Results are recorded through addResult, with -1 when the curtain data is missing or
 * invalid.
 */
package com.galmevo.curtain.impl;

import android.support.annotation.NonNull;

import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 窗帘语音控制
 */
public class CurtainSpeechController implements WuSpeechController {
    private CurtainDev mCurtainDev;
    private DevInterface mDevImpl;
    private ExecutorType mExecutorType;

    /**
     * Upper bound of the position percentage passed to curtainSetLocation.
     */
    private static final int MAX_PERCENT = 100;

    public CurtainSpeechController(@NonNull ExecutorType executorType) {
        this.mExecutorType = executorType;
    }

    public void updateController(@NonNull CurtainDev dev, @NonNull DevInterface impl){
        this.mCurtainDev = dev;
        this.mDevImpl = impl;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        ClibCurtain curtain = null;
        if(mCurtainDev != null){
            curtain = mCurtainDev.getCurtainData();
        }
        // Other actions record no result. Pause sends status 3 only when the type data is valid;
        // otherwise -1 is recorded.
        if(speechData.hasAction(ActionType.ACTION_PAUSE)) {
            int result = -1;
            if(curtain != null && curtain.isTypeDataValid()) {
                // 3: 停止
                result = mCurtainDev.curtainSetStatus((byte) 3);
            }
            speechData.addResult(mDevImpl, ActionType.ACTION_PAUSE, result);
        } else if (speechData.hasAction(ActionType.ACTION_POWER)) {
            if (curtain == null || !curtain.isTypeDataValid()) {
                speechData.addResult(mDevImpl, ActionType.ACTION_POWER, -1);
                return;
            }
            int currValue = curtain.getPercent();
            int targetValue;
            if(speechData.hasTrendPower()) {
                // A trend request moves the curtain 20 points from its current percent. Example:
                // current 90 plus up gives 110, which rangValue then bounds to the range 0 to
                // MAX_PERCENT.
                int deltaPer = 20;
                int delta = 0;
                if (speechData.getTrendPower()) {
                    delta = deltaPer;
                } else {
                    delta = -deltaPer;
                }
                targetValue = currValue + delta;
            } else if(speechData.hasPencentValue()) {
                targetValue = speechData.getPercentValue();
            } else {
                // A plain on request fully opens to 100, and off goes to 0.
                targetValue = speechData.getPower() ? 100 : 0;
            }
            targetValue = SpeechData.rangValue(targetValue, 0, MAX_PERCENT);
            int result = mCurtainDev.curtainSetLocation((byte) targetValue);
            speechData.addResult(mDevImpl, ActionType.ACTION_POWER, result);
        }
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return mExecutorType;
    }
}
