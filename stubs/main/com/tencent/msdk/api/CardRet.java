package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's CardRet.
 */
public class CardRet extends CallbackRet {
}
