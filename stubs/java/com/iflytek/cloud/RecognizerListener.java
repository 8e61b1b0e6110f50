/*
 * Stand-in for the speech SDK's recognition callback (a device and a cloud service, not rebuilt).
 */
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
