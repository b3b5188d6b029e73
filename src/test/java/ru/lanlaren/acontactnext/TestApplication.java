package ru.lanlaren.acontactnext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;

/**
 * The application of the tests (robolectric.properties). Robolectric runs no bound service by
 * itself: when MainActivity is created, this creates DBService and answers the bindService calls
 * with its binder, as the system does, so register the providers before. The service is destroyed
 * after each test, since DBContacts is one per process. The manifest's permissions are granted.
 */
public class TestApplication extends myApplication implements TestLifecycleApplication {

	private ServiceController<DBService> dbService;

	@Override
	public void onCreate() {
		super.onCreate();
		// As on a device where the user granted what MainActivity asks for at its start
		try {
			shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof MainActivity && dbService == null) {
					dbService = Robolectric.buildService(DBService.class).create();
					shadowOf(TestApplication.this).setComponentNameAndServiceForBindService(
							new ComponentName(TestApplication.this, DBService.class), dbService.get().onBind(null));
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		if (dbService != null) dbService.destroy();
	}
}
