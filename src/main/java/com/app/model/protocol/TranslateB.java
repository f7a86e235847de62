/*
 * content holds the translated text, null if the answer omits it.
 */
package com.app.model.protocol;

/**
 * 翻译结果
 */
public class TranslateB extends BaseProtocol {

    private String content;

    public String getContent() {
        return content;
    }
}
