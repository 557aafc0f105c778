package com.dalrolio.push.client;

import android.app.IntentService;
import android.content.Intent;

import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;

/**
 * Started when a notification is tapped; it only brings the app's launcher activity forward.
 */
public class NotifyIntentService extends IntentService {

	public NotifyIntentService() {
		super("com.dalrolio.push.client.NotifyIntentService");
	}

	/**
	 * Handle the Intent of a tapped notification; brings the app to the front if it is in the background.
	 * Called on a worker thread
	 * @param intent The Intent received.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		
		// A null intent can arrive when the service is restarted, and there is nothing to handle.
		if(intent==null) return;
		
		ElexLog.d("NotifyIntentService onHandleIntent");

		if (!ElexSystem.isAppInForeground(getApplicationContext())) {
			ElexLog.d("NotifyIntentService startActivity");
			Intent launchIntent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			// NEW_TASK is needed because startActivity is called from a service context;
			// getLaunchIntentForPackage returns null if the package has no launcher activity.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			getApplicationContext().startActivity(launchIntent);
		}
		

		
	}
}
