/*
 * Stand-in for the Bmob cloud SDK's entry class (the Bmob backend is not rebuilt here). It only
 * hands out the application context that the app's code asks for.
 */
package cn.bmob.v3;

import android.app.ActivityThread;
import android.content.Context;

public class Bmob {

	public static Context getApplicationContext() {
		return ActivityThread.currentApplication();
	}
}
