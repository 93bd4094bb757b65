package com.tencent.msdk.consts;

/**
 * Stand-in for the MSDK sign-in SDK's platforms; val() is the number that a result's platform holds.
 */
public enum EPlatform {
    ePlatform_None, ePlatform_Weixin, ePlatform_QQ, ePlatform_QQHall;

    public int val() {
        return ordinal();
    }
}
