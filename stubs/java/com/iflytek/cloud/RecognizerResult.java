/*
 * Stand-in for the speech SDK's recognition result (a device and a cloud service, not rebuilt).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
