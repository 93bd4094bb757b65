/*
 * Receives the platform SDK's callbacks for wakeup, login, share, relation, location, feedback,
 * crash and card events, and logs each one under the "Blit" tag. Login and wakeup results are
 * sorted by flag and platform, but the platform branches take no action. The constructor stores
 * the game activity in a static field that all instances share.
 */
package com.quaralia.doNotStarvePocket;

import android.app.Activity;
import android.util.Log;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

public class MsdkCallback implements WGPlatformObserver{
	/**
	 * Static, so each construction replaces the activity seen through every instance; it holds
	 * whichever activity was passed in last.
	 */
	public static DoNotStarveActivity mainActivity;
	
	MsdkCallback(Activity gameActivity){
		// The cast throws ClassCastException unless the activity is a DoNotStarveActivity.
		mainActivity = (DoNotStarveActivity)gameActivity;
	}
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d("Blit", ret.toLogString());
		// Flags 0 and 3004 both count as success, 3002 logs nothing, and 3003 and 3001 log their
		// own errors. Any other flag falls to the last branch and is logged as a logout; for
		// example, flag 5 logs "Logout".
		if (ret.flag == 0 || 3004 == ret.flag) {
			Log.d("Blit", "login success flag: " + ret.flag);
			if (EPlatform.ePlatform_Weixin.val() == ret.platform) {
			} else if (EPlatform.ePlatform_QQ.val() == ret.platform) {
			} else if (EPlatform.ePlatform_QQHall.val() == ret.platform) {
			}
		} else if (3002 == ret.flag) {
			// no log for this flag
		} else if (3003 == ret.flag) {
			Log.d("Blit", "Account inconsistency! Different acounts");
		} else if (3001 == ret.flag) {
			Log.d("Blit", "Login failed! Please re-login");
		} else {
			Log.d("Blit", "Logout");
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
	    Log.d("Blit", ret.toString());
	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) {
		Log.d("Blit", relationRet.toLogString());
		// A nonzero flag returns early, but a zero flag also reaches the end with nothing more
		// done.
		if (relationRet.flag != 0) {
			return;
		}
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		Log.d("Blit", ret.toLogStr());
		// After the raw dump, only flags 0, 3005 and -3 log a message; every other flag reaches
		// default and adds nothing.
		switch(ret.flag) {
			case 0: {
				Log.d("Blit", "Login succeeds");
				int platform = ret.platform;
				if (EPlatform.ePlatform_Weixin.val() == platform) {
				} else if (EPlatform.ePlatform_QQ.val() == platform) {
				} else if (EPlatform.ePlatform_QQHall.val() == platform) {
				}
			}
			break;
		
			case 3005: {
				Log.d("Blit", "Need real name certification");
			}
			break;
		
			case -3: {
				Log.d("Blit", "Not on the white list");
			}
			break;
		
			default:
				break;
		}
	}

	@Override
	public void OnLocationNotify(RelationRet relationRet) {
		Log.d("Blit", relationRet.toLogString());
	}

	@Override
	public void OnLocationGotNotify(LocationRet locationRet) {
		
	}
	@Override
	public void OnFeedbackNotify(int flag, String desc) {
	    Log.d("Blit", "OnFeedbackNotify flag: " + flag + "; desc: " + desc + ";");
	}
	
	@Override
    public String OnCrashExtMessageNotify() {
        Log.d("Blit", "OnCrashExtMessageNotify called");
        // Only logs the call; the SDK gets null and no extra crash text.
        return null;
    }
	
	@Override
    public byte[] OnCrashExtDataNotify() {
        Log.d("Blit", "OnCrashExtDataNotify");
        return null;
    }
    
    @Override
    public void OnAddWXCardNotify(CardRet ret) {
        Log.d("Blit", ret.toString());
    }
}
