package ru.lanlaren.acontactnext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.catalog.CatalogServer;

/**
 * The theme catalogue against the stand-in server, started as the settings screen starts it. The
 * activity reads the catalogue address from the preferences when it opens. Native graphics, as
 * the host decodes the downloaded thumbnails (surefire's argLine opens java.io for it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCatalogCustomThemesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityCatalogCustomThemes activity;

	@Test
	public void listsThemesPreviewsThemAndDownloadsOne() throws Exception {
		// two themes; a thumbnail's width tells which one it is: theme 1 is 11, 12, 13 wide, theme 2 21, 22, 23
		File dir = folder.getRoot();
		for (String name : new String[] { "aurora", "borealis" }) {
			Files.write(new File(dir, name + ".acn.theme.zip").toPath(), (name + " zip").getBytes());
			for (int i = 1; i <= 3; i++) {
				ImageIO.write(new BufferedImage((name.equals("aurora") ? 10 : 20) + i, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name + "." + i + ".png"));
			}
		}
		Files.write(new File(dir, "borealis.properties").toPath(), "title=Borealis\nseries=Night\nauthor=Ann\nversion=2.0\n".getBytes());
		// The host's native graphics set up their JNI classes on the first decode: on the test's thread, not the loader's
		android.graphics.BitmapFactory.decodeFile(new File(dir, "aurora.1.png").getPath());
		CatalogServer server = new CatalogServer(dir, 0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("custom_themes_catalog_url", server.getUrl()).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		try {
			activity = Robolectric.buildActivity(ActivityCatalogCustomThemes.class, new Intent()).setup().get();
			final ListView list = (ListView) activity.findViewById(R.id.customThemesListView);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null;
				}
			});
			assertEquals(2, list.getAdapter().getCount());
			layout(list);
			View row2 = list.getChildAt(1);
			assertEquals("Borealis Night Ann 2.0", text(row2, R.id.customThemeTitle) + " " + text(row2, R.id.customThemeSeries) + " "
					+ text(row2, R.id.customThemeAuthor) + " " + text(row2, R.id.customThemeVersion));
			assertEquals("aurora", text(list.getChildAt(0), R.id.customThemeTitle));
			int[] rowThumbs = { R.id.customThemeThumb1, R.id.customThemeThumb2, R.id.customThemeThumb3 };
			for (int i = 0; i < 3; i++) {
				waitForWidth((ImageView) list.getChildAt(0).findViewById(rowThumbs[i]), 11 + i);
				waitForWidth((ImageView) row2.findViewById(rowThumbs[i]), 21 + i);
			}

			// full-screen preview: buttons and swipes move between thumbnails (left/right) and themes (up/down)
			ImageView preview = (ImageView) activity.findViewById(R.id.customThemesFullScreenImageView);
			list.getChildAt(0).findViewById(R.id.customThemeThumb2).performClick();
			assertEquals(View.VISIBLE, preview.getVisibility());
			assertEquals("aurora 1 / 2", text(activity.getWindow().getDecorView(), R.id.customThemesFullScreenThemeName) + " "
					+ text(activity.getWindow().getDecorView(), R.id.customThemesFullScreenThemeNavigator));
			waitForWidth(preview, 12);
			activity.findViewById(R.id.customThemesFullScreenNext).performClick();
			waitForWidth(preview, 13);
			swipe(preview, -200, 0); // left: next thumbnail, from the last back to the first
			waitForWidth(preview, 11);
			activity.findViewById(R.id.customThemesFullScreenPrev).performClick();
			waitForWidth(preview, 13);
			swipe(preview, 200, 0); // right: previous thumbnail
			waitForWidth(preview, 12);
			activity.findViewById(R.id.customThemesFullScreenDn).performClick();
			waitForWidth(preview, 22);
			assertEquals("Borealis 2 / 2", text(activity.getWindow().getDecorView(), R.id.customThemesFullScreenThemeName) + " "
					+ text(activity.getWindow().getDecorView(), R.id.customThemesFullScreenThemeNavigator));
			swipe(preview, 0, -200); // up: next theme, from the last back to the first
			waitForWidth(preview, 12);
			activity.findViewById(R.id.customThemesFullScreenUp).performClick();
			waitForWidth(preview, 22);
			swipe(preview, 0, 200); // down: previous theme
			waitForWidth(preview, 12);
			activity.findViewById(R.id.customThemesFullScreenClose).performClick();
			assertEquals(View.GONE, preview.getVisibility());

			// download and install: the zip lands in the data folder and the caller gets 2
			row2.findViewById(R.id.customThemeDownloadAndInstall).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return activity.isFinishing();
				}
			});
			assertEquals(2, shadowOf(activity).getResultCode());
			assertArrayEquals("borealis zip".getBytes(), Files.readAllBytes(new File(Utils.getDataFilesDir() + "/download.acn.theme.zip").toPath()));
		} finally {
			server.stop();
		}

		// with the server down the screen says so
		activity = Robolectric.buildActivity(ActivityCatalogCustomThemes.class, new Intent()).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.customThemesListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 3000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private static void waitForWidth(final ImageView view, final int width) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = view.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		});
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	/** A quick finger move by dx, dy from the middle of the view. */
	private static void swipe(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = 240, y = 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
