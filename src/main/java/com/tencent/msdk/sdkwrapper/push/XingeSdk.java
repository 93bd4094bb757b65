/*
 * Wraps the push SDK in a lazily created singleton. init stores the application context, the app
 * ids and the test flag, but push setup waits until registerAppPush or registerAppUserPush calls
 * initXG. initXG picks the server from the optional XG_PUSH_SERVER config value, registers the QQ
 * app id and sets mIsInitXG. Tag changes, local notifications and clearing only reach the SDK once
 * that flag is set; until then they log "push closed". init must therefore run before either
 * register call.
 */
package com.tencent.msdk.sdkwrapper.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPush4Msdk;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XingeSdk {
	// 信鸽默认环境ip&port
	private static final String DEFAULT_XG_PUSH_SERVER = "183.232.93.168";
	/**
	 * Port kept when the configured port is missing or cannot be parsed.
	 */
	private static final int DEFAULT_XG_PUSH_PORT = 8080;

	// 单例
	private static volatile XingeSdk instance = null;

	/**
	 * Double-checked locking: the lock is taken only while instance is null, and the volatile
	 * field lets other threads see a fully built object.
	 */
	public static XingeSdk getInstance() {
		if (null == instance) {
			synchronized (XingeSdk.class) {
				if (null == instance) {
					instance = new XingeSdk();
				}
			}
		}
		return instance;
	}

	// 信鸽初始化
	private boolean mIsInitXG = false;
	private boolean mIsTestEnv;	//是否测试环境
	private String	mQqAppId;
	private String	mWxAppId = "";	// 未使用
	private Context mAppContext;

	// 初始化参数(AppContext)
	public void init(Context appContext, String qqAppId, String wxAppId, boolean isTestEnv) {
		mIsTestEnv = isTestEnv;
		// Keeps the application context rather than the caller's context, so an activity is not
		// held beyond its life; a null appContext throws here.
		mAppContext = appContext.getApplicationContext();
		mQqAppId = qqAppId;
		mWxAppId = wxAppId;
	}

	// 关闭信鸽
	public void disableInitXG() {
		// With the flag cleared, tag and notification calls are skipped again, and the next
		// registration runs the full setup once more.
		mIsInitXG = false;
	}

	// 初始化信鸽
	private void initXG() {
		// The flag is set only at the end of a successful setup, so later registrations skip setup
		// but a failed setup is retried.
		if (mIsInitXG) {
			MLog.i("initXG have finished, no need again.");
			return;
		}

		// 默认环境
		XGPush4Msdk.setDebugServerInfo(mAppContext, null, DEFAULT_XG_PUSH_PORT);
		// 测试环境打开信鸽debug
		if (mIsTestEnv) {
			XGPushConfig.enableDebug(mAppContext, true);
		}
		// 未配置XG_PUSH_SERVER时走默认环境
		String xgPush = ConfigManager.readValueByKey(mAppContext, ConfigManager.configFileName, "XG_PUSH_SERVER");
		if (!T.ckIsEmpty(xgPush)) {
			// Only a value with exactly two parts is used. For example, "myhost:9000" gives server
			// myhost and port 9000, and ":9000" gives the default host with port 9000. "myhost:"
			// has its trailing empty part dropped by split, and "a:b:c" has three parts; both take
			// the else branch.
			String[] server = xgPush.split(":");
			if (null != server && 2 == server.length) {
				String xgServer = server[0];
				String xgPortString = server[1];

				int xgPort = DEFAULT_XG_PUSH_PORT;
				if (!T.ckIsEmpty(xgPortString)) {
					try {
						// A non-numeric port such as "abc" is logged, and port 8080 is kept.
						xgPort = Integer.valueOf(xgPortString).intValue();
					} catch (NumberFormatException e) {
						Logger.e("xgPort can't revert to Integer, it's value:" + xgPortString);
					}
				}

				xgServer = T.ckIsEmpty(xgServer) ? DEFAULT_XG_PUSH_SERVER : xgServer;
				MLog.i("xgpush server:" + xgServer + ", port:" + xgPort);
				XGPush4Msdk.setDebugServerInfo(mAppContext, xgServer, xgPort);
			} else {
				MLog.i("xgpush are using xianwang environment");
			}
		} else {
			MLog.i("xgpush are using xianwang environment");
		}

		// 注册信鸽appid和appkey
		long xgId = 0;
		try {		
			// A null or non-numeric id throws NumberFormatException, which leaves xgId at 0, and
			// registration still goes ahead with 0.
			xgId = Long.valueOf(mQqAppId).longValue();
		} catch (NumberFormatException e) {
			MLog.e("qqAppId can't revert to Long, it's value:" + mQqAppId);
		}
		MLog.i("register init xgId:" + xgId);
		try {
			XGPush4Msdk.setQQAppId(mAppContext, xgId);
			XGPush4Msdk.setQQAppKey(mAppContext, "");
			// Reached only if both setters return normally; on an exception the flag stays false.
			mIsInitXG = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 信鸽push版本
	public float getPushVersion() {
		// Fixed value, independent of the SDK actually loaded.
		return 3.1f;
	}

	// 注册信鸽device
	public void registerAppPush() {
		MLog.i("registerAppPush");
		// 注册device
		registerXGDeviceWhenInit();
	}

	// 注册device
	private void registerXGDeviceWhenInit() {
		MLog.i("register device for xgpush");
		initXG();

		// A null account registers the device alone; both outcomes are only logged.
		XGPush4Msdk.registerPush(mAppContext, null, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object token, int flag) {
				MLog.i("register device success, token:" + token);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				MLog.w("register device failed, errCode:" + errCode + ", msg:" + msg);
			}
		});
	}

	// 根据openid绑定信鸽user
	private void bindXGUser(final int platform, String openid) {
		MLog.i("register user bind for xgpush, openid:" + openid);
		initXG();

		XGPush4Msdk.registerPush(mAppContext, openid, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object token, int flag) {
				MLog.i("register user success, token:" + token);
				// Swaps platform tags so the device carries only the current one: Weixin removes
				// "QQ" and adds "WX", and QQ does the reverse. Other platforms leave the tags
				// untouched.
				if (platform == EPlatform.ePlatform_Weixin.val()) {
					XGPush4Msdk.deleteTag(mAppContext, "QQ");
					XGPush4Msdk.setTag(mAppContext, "WX");
				} else if (platform == EPlatform.ePlatform_QQ.val()) {
					XGPush4Msdk.deleteTag(mAppContext, "WX");
					XGPush4Msdk.setTag(mAppContext, "QQ");
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				MLog.w("register user failed, errCode:" + errCode + ", msg:" + msg);
			}
		});
	}

	// 绑定信鸽user
	public void registerAppUserPush(int type, int platform, String openid, boolean isTimerRefresh) {
		MLog.i("registerAppUserPush openid:" + openid + ", isTimerRefresh:" + isTimerRefresh);
		// Binds for type 0, or for type 2005 unless it came from a timer refresh. For example,
		// type 2005 with isTimerRefresh true does nothing.
		if (type == 0 || (type == 2005 && false == isTimerRefresh)) {
			bindXGUser(platform, openid);
		}
	}
	
	// 注销信鸽push
	public void cancelXGPush() {
		MLog.i("cancel xg push");
		// mAppContext is still null before init, so unregistering is skipped.
		if (null != mAppContext) {
			XGPush4Msdk.unregisterPush(mAppContext, null);
		}
	}

	// 清除所有本地推送
	public void clearLocalNotifications() {
		if (mIsInitXG) {
			XGPushManager.clearLocalNotifications(mAppContext);
		} else {
			MLog.i("push closed");
		}
	}

	// 添加本地通知
	public long addLocalNotification(LocalMessage localMsg) {
		// Stays 0 when push is not set up or localMsg is null; otherwise it holds the SDK's return
		// value.
		long success = 0;
		MLog.i("addLocalNotification");
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else if (null != localMsg) {
			MLog.i("addLocalNotification:" + localMsg.toString());
			XGLocalMessage msg = new XGLocalMessage();
			// -1 for numbers and empty strings for text mean "unset", so those fields keep
			// XGLocalMessage's own values.
			if (-1 != localMsg.getType()) {
				msg.setType(localMsg.getType());
			}
			if (!TextUtils.isEmpty(localMsg.getTitle())) {
				msg.setTitle(localMsg.getTitle());
			}
			if (!TextUtils.isEmpty(localMsg.getContent())) {
				msg.setContent(localMsg.getContent());
			}
			if (!TextUtils.isEmpty(localMsg.getDate())) {
				msg.setDate(localMsg.getDate());
			}
			if (!TextUtils.isEmpty(localMsg.getHour())) {
				msg.setHour(localMsg.getHour());
			}
			if (!TextUtils.isEmpty(localMsg.getMin())) {
				msg.setMin(localMsg.getMin());
			}
			if (!TextUtils.isEmpty(localMsg.getIntent())) {
				msg.setIntent(localMsg.getIntent());
			}
			if (!TextUtils.isEmpty(localMsg.getUrl())) {
				msg.setUrl(localMsg.getUrl());
			}
			if (!TextUtils.isEmpty(localMsg.getActivity())) {
				msg.setActivity(localMsg.getActivity());
			}
			if (-1 != localMsg.getAction_type()) {
				msg.setAction_type(localMsg.getAction_type());
			}
			if (-1 != localMsg.getBuilderId()) {
				msg.setBuilderId(localMsg.getBuilderId());
			}
			if (!TextUtils.isEmpty(localMsg.getCustom_content())) {
				HashMap<String, String> map = jsonToMap(localMsg.getCustom_content());
				// Malformed JSON gives null, and custom content is then left unset rather than
				// emptied.
				if (map != null) {
					msg.setCustomContent(map);
				}
			}
			if (!TextUtils.isEmpty(localMsg.getIcon_res())) {
				msg.setIcon_res(localMsg.getIcon_res());
			}
			if (-1 != localMsg.getIcon_type()) {
				msg.setIcon_type(localMsg.getIcon_type());
			}
			if (-1 != localMsg.getLights()) {
				msg.setLights(localMsg.getLights());
			}
			if (!TextUtils.isEmpty(localMsg.getPackageDownloadUrl())) {
				msg.setPackageDownloadUrl(localMsg.getPackageDownloadUrl());
			}
			if (!TextUtils.isEmpty(localMsg.getPackageName())) {
				msg.setPackageName(localMsg.getPackageName());
			}
			if (-1 != localMsg.getRing()) {
				msg.setRing(localMsg.getRing());
			}
			if (!TextUtils.isEmpty(localMsg.getRing_raw())) {
				msg.setRing_raw(localMsg.getRing_raw());
			}
			if (!TextUtils.isEmpty(localMsg.getSmall_icon())) {
				msg.setSmall_icon(localMsg.getSmall_icon());
			}
			if (-1 != localMsg.getStyle_id()) {
				msg.setStyle_id(localMsg.getStyle_id());
			}
			if (-1 != localMsg.getVibrate()) {
				msg.setVibrate(localMsg.getVibrate());
			}
			success = XGPush4Msdk.addLocalNotification(mAppContext,
					msg);
			Logger.d("addLocalNotification sucssee:" + success);
		}
		return success;
	}

	// 本地推送参数从String转成HashMap
	private HashMap<String, String> jsonToMap(String json) {
		// Copies each top-level key through optString, so non-string values become text; for
		// example, {"a":1} maps a to "1". A JSONException is printed and gives null.
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(json);
			Iterator<String> it = jsonobj.keys();
			if (null != it) {
				HashMap<String, String> map = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next();

					String value = jsonobj.optString(key);

					map.put(key, value);
				}

				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 设置tag
	public void setTag(String tag) {
		MLog.i("push setTag:" + tag);
		// Ignored until initXG has succeeded.
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPush4Msdk.setTag(mAppContext,
					tag);
		}
	}

	// 删除tag
	public void deleteTag(String tag) {
		MLog.i("push deleteTag:" + tag);
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPush4Msdk.deleteTag(mAppContext, tag);
		}
	}
}
