package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers shared by the app.
 */
public final class Utils {

	private Utils() {
	}


	/**
	 * The app's private files folder, where theme icons, theme archives and unpacked backups are
	 * kept. Needs myApplication to be created.
	 */
	public static String getDataFilesDir() {
		return myApplication.getContext().getFilesDir().getAbsolutePath();
	}


	/**
	 * The same colour as a grey of equal luminance (0.299 R + 0.587 G + 0.114 B). Alpha is kept.
	 */
	public static int colorToGrayscale(int color) {
		int gray = (int) (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color) + 0.5f);
		if (gray > 255) gray = 255;
		return Color.argb(Color.alpha(color), gray, gray, gray);
	}


	/**
	 * Mixes color into background, each channel (alpha too) as color * factor + background * (1 -
	 * factor). Factor 1 gives color, 0 gives background; 0.4 makes a faded, disabled-looking color.
	 */
	public static int getGrayedColor(int color, int background, float factor) {
		return Color.argb(
				mixChannel(Color.alpha(color), Color.alpha(background), factor),
				mixChannel(Color.red(color), Color.red(background), factor),
				mixChannel(Color.green(color), Color.green(background), factor),
				mixChannel(Color.blue(color), Color.blue(background), factor));
	}


	/**
	 * An opaque highlight for items drawn in color on background: a quarter of color over the
	 * background.
	 */
	public static int getHighlightingColor(int color, int background) {
		return getGrayedColor(color, background, 0.25f) | 0xff000000;
	}


	/**
	 * The pressed colour of a background: dark backgrounds get 20% lighter, light ones 15% darker.
	 * Alpha is kept.
	 */
	public static int getBGHighlightColor(int color) {
		int luminance = Color.red(colorToGrayscale(color));
		int alpha = Color.alpha(color);
		int res;
		if (luminance < 128) {
			res = getGrayedColor(Color.WHITE, color, 0.2f);
		} else {
			res = getGrayedColor(Color.BLACK, color, 0.15f);
		}
		return (res & 0x00ffffff) | (alpha << 24);
	}


	private static int mixChannel(int c1, int c2, float factor) {
		int c = (int) (c1 * factor + c2 * (1 - factor) + 0.5f);
		if (c < 0) return 0;
		if (c > 255) return 255;
		return c;
	}


	/** TalkBack or another spoken-feedback service explores the screen by touch. */
	public static boolean isTalkbackActive(Context context) {
		AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return am.isEnabled() && am.isTouchExplorationEnabled();
	}


	/** The window can be drawn under a transparent status bar (Android 4.4 and later). */
	public static boolean isTaskBarCanTransparent() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}


	/** As below, viewId being the top view shown: the header or the status bar strip. */
	public static void setTaskBarTransparent(Activity activity, int viewId) {
		setTaskBarTransparent(activity, viewId, R.id.activity_header_empty, 0);
	}


	/**
	 * With the theme's transparent status bar the window is drawn under the status bar. When the
	 * strip headerEmptyId (as high as the status bar) is shown it takes that place; otherwise the
	 * header is moved down by the status bar's height plus extraPadding px.
	 */
	public static void setTaskBarTransparent(Activity activity, int headerId, int headerEmptyId, int extraPadding) {
		if (!isTaskBarCanTransparent() || !myApplication.themeDrawables.transparent_status_bar) return;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		View headerEmpty = activity.findViewById(headerEmptyId);
		if (headerId == headerEmptyId || headerEmpty.getVisibility() == View.VISIBLE) return;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
		View header = activity.findViewById(headerId);
		header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + height + extraPadding, header.getPaddingRight(), header.getPaddingBottom());
	}


	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}
}
