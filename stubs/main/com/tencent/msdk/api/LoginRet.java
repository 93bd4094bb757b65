package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's LoginRet.
 */
public class LoginRet extends CallbackRet {
    public String toLogStr() {
        return toString();
    }
}
