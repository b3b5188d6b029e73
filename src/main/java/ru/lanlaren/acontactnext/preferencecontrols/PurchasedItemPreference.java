package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A shop item of the settings; mProductID is the store's id of the product it sells.
 */
public class PurchasedItemPreference extends Preference {
	public String mProductID = "";

	public PurchasedItemPreference(Context context) {
		super(context);
	}

	public PurchasedItemPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
