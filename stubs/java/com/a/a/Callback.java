/*
 * Stand-in for the callback type of the obfuscated HTTP library (see a_2): the SDK's request
 * callbacks extend it and get the answer's text, or the reason it failed, on the main thread.
 */
package com.a.a;

public abstract class Callback {
    public abstract void onSuccess(String result);

    public void onFailure(String error) {
    }
}
