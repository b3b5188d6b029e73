package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry of the favourites: opens MainActivity in that mode. The settings show or hide it
 * by this class name.
 */
public class LaunchFavoritesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class).setAction("ru.lanlaren.acontactnext.favorites"));
		finish();
	}
}
