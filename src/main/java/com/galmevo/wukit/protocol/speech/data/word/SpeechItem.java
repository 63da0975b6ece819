/*
 * A named speech target, matched against recognised text by plain substring containment.
 */
package com.galmevo.wukit.protocol.speech.data.word;

/**
 * 语音识别用的词条
 */
public class SpeechItem {
    /** 说出的名字 */
    protected final String mName;

    public SpeechItem(String name) {
        // A null name is stored as "", and an empty name never matches.
        mName = name == null ? "" : name;
    }

    public String getName() {
        return mName;
    }

    /** 这句话是否提到了该词条 */
    public boolean matches(String text) {
        // Example: "turn on living room light" matches the name "living room light". Because
        // matching is by substring, a name contained in a longer name matches as well.
        return text != null && !mName.isEmpty() && text.contains(mName);
    }
}
