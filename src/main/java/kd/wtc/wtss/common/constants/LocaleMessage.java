/*
 * A message of this module that is looked up in the current language only when it is shown. It
 * keeps the Chinese text and the resource id, and loadKDString returns the text through
 * ResManager.
 */
package kd.wtc.wtss.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言提示信息
 */
public final class LocaleMessage {

    private static final String PROJECT = "wtc-wtss-common";

    private final String text;
    private final String resId;

    public LocaleMessage(String text, String resId) {
        this.text = text;
        this.resId = resId;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resId, PROJECT, new Object[0]);
    }
}
