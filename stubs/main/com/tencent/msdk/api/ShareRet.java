package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's ShareRet.
 */
public class ShareRet extends CallbackRet {
}
