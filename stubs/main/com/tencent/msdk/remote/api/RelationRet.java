package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

/**
 * Stand-in for the MSDK sign-in SDK's RelationRet.
 */
public class RelationRet extends CallbackRet {
    public String toLogString() {
        return toString();
    }
}
