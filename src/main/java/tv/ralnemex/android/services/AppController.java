/*
 * Application subclass whose onCreate only runs the framework default.
 */
package tv.ralnemex.android.services;

import android.app.Application;

public class AppController extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
