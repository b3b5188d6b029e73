package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry of the contacts: opens MainActivity in that mode. The settings show or hide it
 * by this class name.
 */
public class LaunchContactsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class).setAction("ru.lanlaren.acontactnext.contacts"));
		finish();
	}
}
