/*
 * A Robolectric test that sets up MainActivity, then the donate activity, and checks its first two
 * options. Each option is visible, numbered and uses LinkMovementMethod, and each holds exactly
 * one URLSpan whose click starts an ACTION_VIEW intent for that span's URL. The test then checks
 * that the back button finishes the activity with result code 2.
 */
package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The donate page, started by an explicit intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDonateTest {

	@Test
	public void showsNumberedOptionsWithWorkingLinks() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityDonate activity = Robolectric.buildActivity(ActivityDonate.class, new Intent()).setup().get();

		String[] numbers = { "1. ", "2. " };
		int[] views = { R.id.textViewPurchasePro, R.id.textViewPaypal };
		for (int i = 0; i < views.length; i++) {
			TextView tv = (TextView) activity.findViewById(views[i]);
			assertEquals(View.VISIBLE, tv.getVisibility());
			assertTrue(tv.getText().toString().startsWith(numbers[i]));
			assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
			URLSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class);
			assertEquals(1, links.length);
			// getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
			// only the intent its own link started.
			links[0].onClick(tv);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + links[0].getURL(), opened.getAction() + " " + opened.getDataString());
		}
		// the third option has no text in this build, so it is not shown
		assertEquals(View.GONE, activity.findViewById(R.id.textViewYandex).getVisibility());

		activity.findViewById(R.id.ib_Backward).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
	}
}
