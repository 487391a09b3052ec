/*
 * Handles incoming push data messages. Up to five known keys are copied from the data map into a
 * PushInfo, and its type selects what happens next. Notice, login, time and recycle types each
 * store state, in MainPrActivity statics or ConfigManager, and post their own ResultCode action on
 * the event bus. Any other type does nothing. Any exception ends handling silently.
 */
package com.pelrabex.android.vpnova.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.util.Logger;
import com.pelrabex.android.vpnova.ui.main.MainPrActivity;
import com.pelrabex.vpn.core.util.NumberUtils;
import com.pelrabex.vpn.core.module.system.ConfigManager;
import com.pelrabex.vpn.core.module.vpnconnect.model.PushInfo;
import com.pelrabex.vpn.core.result.ResultCode;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage) {

		try {
			Logger.errorLog("MyFirebaseMessagingService",remoteMessage.getData().toString());
			Map<String, String> map = remoteMessage.getData();
			// Missing keys keep these defaults. Both id and time go through NumberUtils.parseInt,
			// so a message without a time key parses an empty string.
			String id = "0";
			String type = "";
			String title = "";
			String content = "";
			String time = "";
			// A null or empty data map skips all dispatch, and only the notification log below
			// runs.
			if (map != null && map.size() > 0) {
				if (map.containsKey("id")) {
					id = map.get("id");
				}
				if (map.containsKey("type")) {
					type = map.get("type");
				}
				if (map.containsKey("title")) {
					title = map.get("title");
				}
				if (map.containsKey("content")) {
					content = map.get("content");
				}
				if (map.containsKey("time")) {
					time = map.get("time");
				}
	
				PushInfo pushInfo = new PushInfo();
				pushInfo.setId(NumberUtils.parseInt(id));
				pushInfo.setType(type);
				pushInfo.setTitle(title);
				pushInfo.setContent(content);
				pushInfo.setTime(NumberUtils.parseInt(time));
				ResultCode resultCode;
				// Types are matched by exact string equality against the PushInfo constants.
				if(pushInfo.getType().equals(PushInfo.TYPE_NOTICE)){
					// The notice is parked in a static field on MainPrActivity before RESULT_501
					// announces it.
					MainPrActivity.noticeInfo=pushInfo;
					resultCode = new ResultCode();
					resultCode.action = ResultCode.RESULT_501;
					EventBus.getDefault().post(resultCode);
				}else if(pushInfo.getType().equals(PushInfo.TYPE_LOGIN)){
					// For login pushes the id value itself becomes the stored flag. For example,
					// id "3" stores 3 under key_loginout_flag before RESULT_701 is posted.
					ConfigManager.getInstance().putInt("key_loginout_flag",  NumberUtils.parseInt(id));
					ConfigManager.getInstance().commitEdits();
					resultCode = new ResultCode();
					resultCode.action = ResultCode.RESULT_701;
					EventBus.getDefault().post(resultCode);
				}else if(pushInfo.getType().equals(PushInfo.TYPE_TIME)){
					// Title and content are committed before RESULT_601 is posted, so subscribers
					// reading ConfigManager see the new text.
					ConfigManager.getInstance().putString("key_vpnnotification_title",  title);
					ConfigManager.getInstance().putString("key_vpnnotification_centent",  content);
					ConfigManager.getInstance().commitEdits();
					
					resultCode = new ResultCode();
					resultCode.action = ResultCode.RESULT_601;
					EventBus.getDefault().post(resultCode);
				 }else if(pushInfo.getType().equals(PushInfo.TYPE_RECYCLE)){
					// The parsed id is kept statically for MainPrActivity before RESULT_801 is
					// posted.
					MainPrActivity.recycleId=pushInfo.getId();
					resultCode = new ResultCode();
					resultCode.action = ResultCode.RESULT_801;
					EventBus.getDefault().post(resultCode);
				}
			}
		
			// Check if message contains a notification payload.
			if (remoteMessage.getNotification() != null) {
				Logger.errorLog("MyFirebaseMessagingService",remoteMessage.getNotification().getTitle() + " , "+ remoteMessage.getNotification().getBody());
			}
		} catch (Exception e) {
		}
	}
}
