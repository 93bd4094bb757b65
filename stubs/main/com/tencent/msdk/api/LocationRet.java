package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's LocationRet.
 */
public class LocationRet extends CallbackRet {
}
