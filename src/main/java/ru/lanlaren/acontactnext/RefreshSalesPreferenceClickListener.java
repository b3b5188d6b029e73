/*
 * Disables the clicked preference, sets MainActivity.bNeedRefreshSalesItemsList, shows a short
 * toast and closes the Preferences screen.
 */
package ru.lanlaren.acontactnext;

import android.preference.Preference;
import android.widget.Toast;

class RefreshSalesPreferenceClickListener implements Preference.OnPreferenceClickListener 
{
    final Preferences preferences;

    RefreshSalesPreferenceClickListener(Preferences preferences)
    {
        this.preferences = preferences;
    }

	@Override
	public boolean onPreferenceClick(Preference preference)
	{          
        // Disabled first so the item can't be clicked again while the screen closes.
        preference.setEnabled(false);
		
	    MainActivity.bNeedRefreshSalesItemsList = true;	    
	    
	    // The Preferences activity serves as the Context for the toast.
	    Toast.makeText(preferences, R.string.trying_to_connect_to_google_play, Toast.LENGTH_SHORT).show();
	    
	    preferences.finish();            

		return true;
	}
}
