package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's WakeupRet.
 */
public class WakeupRet extends CallbackRet {
    public String toLogString() {
        return toString();
    }
}
