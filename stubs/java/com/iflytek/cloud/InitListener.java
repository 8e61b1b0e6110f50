/*
 * Stand-in for the speech SDK's init callback (a device and a cloud service, not rebuilt).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
