package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's result base: the flag and platform of a notification.
 */
public class CallbackRet {
    public int flag;
    public int platform;

    @Override
    public String toString() {
        return getClass().getSimpleName() + " flag: " + flag + "; platform: " + platform + ";";
    }
}
