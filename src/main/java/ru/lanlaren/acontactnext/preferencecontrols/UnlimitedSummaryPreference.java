package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose summary shows all its lines; the platform row cuts it at four.
 */
public class UnlimitedSummaryPreference extends Preference {

	public UnlimitedSummaryPreference(Context context) {
		super(context);
	}

	public UnlimitedSummaryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (summary != null) {
			summary.setMaxLines(Integer.MAX_VALUE);
		}
	}
}
