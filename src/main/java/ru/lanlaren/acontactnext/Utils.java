package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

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


	/**
	 * The app's folder on the external storage (the private files folder when there is none),
	 * where the live blocked numbers list and the unpacked call log backups are kept.
	 */
	public static String getExternalFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}


	public static String getExternalFilesDirPath(Context context, String fileName) {
		return getExternalFilesDir(context) + "/" + fileName;
	}


	/** True when the device has a menu key of its own, so no menu button is needed on screen. */
	public static boolean hasHardwareButtons(Context context) {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}


	/**
	 * Writes the lines to fileName in the root of the external storage, replacing the file when
	 * overwrite is set, else adding to it. Returns the file's path, or "" when it cannot be written.
	 */
	public static String saveStringList(String fileName, List<String> lines, boolean overwrite) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			FileWriter writer = new FileWriter(file, !overwrite);
			for (String line : lines) {
				writer.write(line);
				writer.write("\n");
			}
			writer.close();
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}


	/**
	 * Opens a mail to the addresses in a mail application ("mailto:"). False when there is none.
	 */
	public static boolean composeEmail_text(Context context, String[] addresses, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}


	/**
	 * The same mail through any application that sends messages, with the file attached unless
	 * attachment is null; the user picks the application.
	 */
	public static void composeEmail_send(Context context, String[] addresses, String subject, String text, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
