/*
 * Saves the clicked item's mProductID under "buy_now_shop_item" in the default shared preferences,
 * sets MainActivity.bNeedActivityBuyTrial and closes the Preferences screen.
 */
package ru.lanlaren.acontactnext;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import ru.lanlaren.acontactnext.preferencecontrols.PurchasedItemPreference;

class BuyNowPreferenceClickListener implements Preference.OnPreferenceClickListener 
{
    final Preferences preferences;

    BuyNowPreferenceClickListener(Preferences preferences)
    {
        this.preferences = preferences;
    }

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(preferences);
	    SharedPreferences.Editor mEditor = mSettings.edit();
	    // The cast means this listener may only be attached to PurchasedItemPreference entries.
	    mEditor.putString("buy_now_shop_item", ((PurchasedItemPreference)preference).mProductID);
	    // commit writes synchronously, so the ID is stored before finish runs.
	    mEditor.commit();
	    
	    MainActivity.bNeedActivityBuyTrial = true;	     
	    preferences.finish();            

		return true;
	}
}
