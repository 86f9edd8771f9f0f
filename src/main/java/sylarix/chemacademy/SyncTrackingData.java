/*
 * Background worker: when a test id is stored and no online test is running, it clears that id
 * locally and asks the server to delete the student's progress for it.
 */
package sylarix.chemacademy;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import sylarix.chemacademy.json.JSONUtils;
import sylarix.chemacademy.utils.Constant;
import sylarix.chemacademy.utils.Global;

public class SyncTrackingData extends IntentService {

	public SyncTrackingData() {
		super("Sync Tracker Online");
	}

	public SyncTrackingData(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The service may run before globals are loaded, so they are loaded from the application
		// context first.
		if (Global.sharedPreferences == null) {
			Global.AssignGlobalVariables(this.getApplicationContext());
		}
		if (Global.sharedPreferences != null) {
			String testID = Global.sharedPreferences
					.getString(Constant.TestID, "");
			if (testID.length() > 0 && !Global.onlinetest) {
				if (Global.ConnectionDetector.isInternetAvailble()) {
					SharedPreferences.Editor editor = Global.sharedPreferences
							.edit();
					// The stored id is cleared before the delete call, so a failed call is not
					// retried on later runs.
					editor.putString(Constant.TestID, "");
					editor.commit();
					JSONUtils.DeleteProgressTest(Global.StudentID,testID);
				}
			}
		}
	}

}
