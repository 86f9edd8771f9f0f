/*
 * Handles GCM push intents delivered through GcmBroadcastReceiver, and does nothing until
 * Global.StudentID is non-empty. For a regular message, the "message" extra is parsed as JSON into
 * a GCMResponse. Its type selects which cached request URLs to evict, so the next load fetches
 * fresh data, and its status decides whether a notification is posted. Both exit paths call
 * completeWakefulIntent so the receiver's wake lock is released.
 */
package sylarix.chemacademy;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import sylarix.chemacademy.json.GCMResponse;
import sylarix.chemacademy.utils.AppController;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {

		super("GcmIntentService");
	}
 
 
 
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Without a student id the push is dropped, but the wake lock still has to be released
		// before returning.
		if(Global.StudentID==null || Global.StudentID.equals("") ){
			GcmBroadcastReceiver.completeWakefulIntent(intent);
			return ;
		}
		
		GoogleCloudMessaging gcm = Global.GcmRegistrar.gcm;
		String messageType = gcm.getMessageType(intent);
		Bundle extras = intent.getExtras();
		// Send-error and deleted-message notices are matched but ignored; only regular messages
		// are acted on.
		if (!extras.isEmpty()) {
			// has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				Context context = getApplicationContext();
				Log.i("GCM Massage", " Received: "
						+ intent.getStringExtra("message"));
				
				String msg=intent.getStringExtra("message");
				// The extra is itself a JSON string, and type and status are read from it as
				// strings.
				GCMResponse gcmResponse = new Gson().fromJson(msg, GCMResponse.class);
				
				/* check the push type and clear the matching cache keys;
				status "0" means no notification is shown */
				
				if(gcmResponse.status==null){
					// A missing status is treated as "1", so a notification is shown unless the
					// sender sets status to "0".
					gcmResponse.status="1";
				}
				
				// The type is trimmed and parsed as an integer, and each case evicts the cached
				// URLs for that kind of push, then posts a titled notification with a fixed third
				// argument. For example, type " 4 " clears PKG_URL and TEST_PKG_DASH_URL and posts
				// "New Test Series Available". Types 7 and 8 pass the same number, 6.
				switch (Integer.parseInt(gcmResponse.type.trim())) {
				case 1:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.GET_MAIL_LIST);
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("New mail", gcmResponse.message, 7);	
					}
					break;					
				case 4:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.PKG_URL);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_PKG_DASH_URL);
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("New Test Series Available", gcmResponse.message, 1);
					}
					break;					
				case 5:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.GET_NEWS_LIST);
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("News", gcmResponse.message, 4);	
					}
					break;					
				// Evicts five cached URLs, the most of any case.
				case 6:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_SCHEDULE_URL);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_URL);

					AppController.getInstance().getRequestQueue().getCache().remove(Constant.CHART_DASH_URL);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_COMPLETE_REPORT_URL);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_MISS_REPORT_URL);
					
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("Check Your Test Result", gcmResponse.message, 3);	
					}
					break;
					
				// TEST_URL is evicted here as well as in case 6.
				case 7:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.GET_DOCUMENT_LIST);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.GET_VIDEO_LIST);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.DOC_DASH_URL);
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.TEST_URL);
					
					
					
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("New Study Material", gcmResponse.message, 6);	
					}
					break;
					
				case 8:
					AppController.getInstance().getRequestQueue().getCache().remove(Constant.GET_SUBJECT_LIST);
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification("New Course Available", gcmResponse.message, 6);
					}
					break;
					
					
				// Types 2, 3 and any unlisted number land here with no cache eviction, and the app
				// name is used as the title.
				default:		
					if(!gcmResponse.status.equals("0")){
						Global.sendNotification(context.getResources().getString(R.string.app_name), gcmResponse.message, 0);
					}
					break;
				}
				


			}
		} else {

			Log.i("GCM Massage", "empty Received: " + extras.toString());
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	

	
}
