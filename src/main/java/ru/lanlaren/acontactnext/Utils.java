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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;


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
	 * The app's folder on the external storage (the private files folder when there is none), the
	 * folder of getExternalFilesDirPath; the call log backups are unpacked there.
	 */
	public static String getExternalFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}


	/** True when the device has a menu key of its own, so no menu button is needed on screen. */
	public static boolean hasHardwareButtons(Context context) {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}


	/**
	 * An int of the default preferences (such as missed_calls_count); defValue when it is missing.
	 */
	public static int ReadPreferencesIntegerKey(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}


	/**
	 * Writes the lines to fileName in the root of the external storage, replacing the file when
	 * overwrite is set, else adding to it. Returns the file's path, or "" when it cannot be written.
	 */
	public static String saveStringList(String fileName, List<String> lines, boolean overwrite) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			FileWriter writer = new FileWriter(file, !overwrite);
			try {
				for (String line : lines) {
					writer.write(line);
					writer.write("\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}


	/**
	 * The form of a counted word for n. forms are the "-"-separated forms of a plural string
	 * ("call-calls-calls"). Rule 0 (English, myApplication.mPluralsRule): form 0 for 1, form 1
	 * otherwise. Rule 1 (Russian): form 0 for 1, 21, 31..., form 1 for 2-4, 22-24..., form 2 for
	 * the rest, 11-14 included. A string with fewer forms gives its last one.
	 */
	public static String getPlurals(int n, String[] forms) {
		int form;
		if (myApplication.mPluralsRule == 1) {
			final int n10 = n % 10, n100 = n % 100;
			if (n10 == 1 && n100 != 11) form = 0;
			else if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) form = 1;
			else form = 2;
		} else {
			form = (n == 1) ? 0 : 1;
		}
		return forms[Math.min(form, forms.length - 1)].trim();
	}


	// ---------------------------------------------------------------- Bitmaps

	/**
	 * The bitmap cut to a shape, as the photos are drawn: 2 a circle in its centre, 1 rounded
	 * corners (radius a sixth of the smaller side), 0 as it is. null gives null.
	 */
	public static Bitmap getMaskedBitmap(Bitmap bitmap, int maskType) {
		if (bitmap == null || maskType == 0) return bitmap;
		final int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
		final Bitmap output = (maskType == 2) ? Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
				: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (maskType == 2) canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		else canvas.drawRoundRect(new RectF(0, 0, w, h), size / 6f, size / 6f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (maskType == 2) canvas.drawBitmap(bitmap, (size - w) / 2f, (size - h) / 2f, paint);
		else canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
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
	 * The bitmap scaled to the size of a notification's large icon on this screen, keeping its
	 * proportions; with square, first cut to the square in its centre. null gives null.
	 */
	public static Bitmap getScaledBitmap_FitToScreen(Context context, Bitmap bitmap, boolean square) {
		if (bitmap == null) return null;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (square && w != h) {
			final int size = Math.min(w, h);
			bitmap = Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
			w = size;
			h = size;
		}
		final int maxWidth = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
		final int maxHeight = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
		final float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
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


	/**
	 * The picture of a contact widget or quick-call slot (appWidgetId, -1 to -4 for the slots):
	 * the contact's photo from the Contacts provider when contactPicture is set and the contact
	 * has one (preferHighres asks for the full-size photo), else the app's contact picture; cut
	 * to the shape photoType (as getMaskedBitmap).
	 */
	public static Bitmap loadContactBitmap(int appWidgetId, Context context, long contactID, int photoType, boolean contactPicture, boolean preferHighres) {
		Bitmap bitmap = null;
		if (contactPicture && contactID >= 0) bitmap = LVImageLoader.loadPhoto(context, contactID, preferHighres);
		if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_list_picture);
		return getMaskedBitmap(bitmap, photoType);
	}


	/**
	 * A grey copy of the bitmap (for the pressed look of a widget). null gives null.
	 */
	public static Bitmap bitmapToGrayscale(Bitmap bitmap) {
		if (bitmap == null) return null;
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		final Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
		return output;
	}


	// ---------------------------------------------------------------- Widgets (RemoteViews)

	private static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
	}


	/**
	 * The size in pixels {width, height} that the text takes in the font of the settings (their
	 * size and typeface when change_font is set, else 12 sp), with their paddings when
	 * change_paddings is set: on one line, or with word_wrap wrapped at maxWidth. Each is capped
	 * by maxWidth and maxHeight when they are above 0.
	 */
	public static int[] getTextViewHintHeight(Context context, String text, ClassFontSettings cfs, int maxWidth, int maxHeight) {
		if (text == null) text = "";
		final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, cfs.change_font ? cfs.font_size : 12,
				context.getResources().getDisplayMetrics()));
		if (cfs.change_font) paint.setTypeface(Typeface.defaultFromStyle(cfs.font_typeface));
		final int paddingsWidth = cfs.change_paddings ? dpToPx(context, cfs.padding_left) + dpToPx(context, cfs.padding_right) : 0;
		final int paddingsHeight = cfs.change_paddings ? dpToPx(context, cfs.padding_top) + dpToPx(context, cfs.padding_bottom) : 0;

		int textWidth = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		if (cfs.change_font && cfs.word_wrap && maxWidth > paddingsWidth) textWidth = Math.min(textWidth, maxWidth - paddingsWidth);
		final StaticLayout layout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int lines = layout.getLineCount();
		if (!(cfs.change_font && cfs.word_wrap)) lines = 1;
		else if (cfs.maxlines > 0) lines = Math.min(lines, cfs.maxlines);

		int width = textWidth + paddingsWidth;
		int height = layout.getLineBottom(lines - 1) + paddingsHeight;
		if (maxWidth > 0) width = Math.min(width, maxWidth);
		if (maxHeight > 0) height = Math.min(height, maxHeight);
		return new int[] {width, height};
	}


	/**
	 * Puts the text into the text view tv of a widget with the font settings: size, lines, gravity,
	 * colour and paddings of the text view; the background colour and the margins (RemoteViews
	 * sets no margins: they are the paddings) of the layout around it. height (from
	 * getTextViewHintHeight, or the settings' height when change_height is set) is the text
	 * view's height; width is the width of its text, which the text view fills its layout with.
	 * RemoteViews takes colours, not drawables: a gradient background shows as its first colour.
	 */
	public static void setWidgetTextViewFontSettings(Context context, RemoteViews views, int tv, int layout, String text, ClassFontSettings cfs, int width, int height) {
		views.setTextViewText(tv, text);
		if (cfs.change_font) {
			views.setTextViewTextSize(tv, TypedValue.COMPLEX_UNIT_SP, cfs.font_size);
			views.setBoolean(tv, "setSingleLine", !cfs.word_wrap);
			if (cfs.maxlines > 0) views.setInt(tv, "setMaxLines", cfs.maxlines);
		}
		if (cfs.change_gravity) views.setInt(tv, "setGravity", cfs.gravity);
		if (cfs.change_forecolor) views.setTextColor(tv, cfs.forecolor);
		if (cfs.change_backgroundcolor) views.setInt(layout, "setBackgroundColor", cfs.backgroundcolor);
		if (cfs.change_paddings) {
			views.setViewPadding(tv, dpToPx(context, cfs.padding_left), dpToPx(context, cfs.padding_top),
					dpToPx(context, cfs.padding_right), dpToPx(context, cfs.padding_bottom));
		}
		if (cfs.change_margins) {
			views.setViewPadding(layout, dpToPx(context, cfs.margin_left), dpToPx(context, cfs.margin_top),
					dpToPx(context, cfs.margin_right), dpToPx(context, cfs.margin_bottom));
		}
		if (cfs.change_height) height = dpToPx(context, cfs.padding_top) + dpToPx(context, cfs.height) + dpToPx(context, cfs.padding_bottom);
		if (height > 0) views.setInt(tv, "setHeight", height);
	}


	/**
	 * Styles a widget button: its image (drawableId, or -1 to keep the view's image) and, when
	 * the settings change the background, the view's background colour with the paddings between
	 * it and the image, over the base background colour on layoutId (the view around it) when the
	 * settings have a base (corners or paddings, as ClassBackgroundSettings draws it). RemoteViews
	 * takes colours, not drawables: a gradient shows as its first colour, frames and corners are
	 * not drawn.
	 */
	public static void setWidgetButtonSettings(Context context, RemoteViews views, int viewId, int layoutId, ClassBackgroundSettings cbs, int drawableId) {
		if (drawableId != -1) views.setImageViewResource(viewId, drawableId);
		if (cbs.change_background) {
			views.setInt(viewId, "setBackgroundColor", cbs.backgroundcolor);
			setWidgetButtonPaddingsOffset(context, views, viewId, cbs, 0);
			if (cbs.radius_corners > 0 || cbs.padding_left > 0 || cbs.padding_top > 0 || cbs.padding_right > 0 || cbs.padding_bottom > 0)
				views.setInt(layoutId, "setBackgroundColor", cbs.basebackgroundcolor);
		}
	}


	/**
	 * Sets the view's paddings: those of the settings (dp) plus offset pixels on each side; a
	 * pressed widget shrinks its picture this way.
	 */
	public static void setWidgetButtonPaddingsOffset(Context context, RemoteViews views, int viewId, ClassBackgroundSettings cbs, int offset) {
		views.setViewPadding(viewId, dpToPx(context, cbs.padding_left) + offset, dpToPx(context, cbs.padding_top) + offset,
				dpToPx(context, cbs.padding_right) + offset, dpToPx(context, cbs.padding_bottom) + offset);
	}


	/**
	 * True on devices without a hardware menu key, where the screens must show their own menu
	 * buttons.
	 */
	public static boolean isOnlyOnscreenButtons(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}


	/**
	 * Keeps the content clear of a see-through navigation bar by padding its bottom by the bar's
	 * height. Called again after a rotation, when the height changes. Windows with an opaque
	 * navigation bar are left as they are.
	 */
	public static void setNavBarPaddingTransparent(Activity activity) {
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0) return;
		int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		setContentBottomPadding(activity, resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0);
	}


	/**
	 * Under a transparent status bar the window no longer shrinks for the soft keyboard, so the
	 * content is padded at the bottom by the keyboard's height (0 when it is hidden).
	 */
	public static void setKeyboardTransparent(Activity activity, int keybHeight) {
		if (!isTaskBarCanTransparent() || !myApplication.themeDrawables.transparent_status_bar) return;
		setContentBottomPadding(activity, keybHeight);
	}


	private static void setContentBottomPadding(Activity activity, int bottom) {
		View content = activity.findViewById(android.R.id.content);
		content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
	}


	/**
	 * The path of a file in the app's external files folder (the internal files folder when there
	 * is no external storage). Blocked numbers and the rule files that go into a settings backup
	 * are kept there.
	 */
	public static String getExternalFilesDirPath(Context context, String fileName) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		return new File(dir, fileName).getAbsolutePath();
	}


	/**
	 * Appends text and a line break to the debug log file of that name in the app's external files
	 * folder (its data folder when there is no external storage). Write errors are ignored.
	 */
	public static void saveLog(String file, String text) {
		try {
			FileWriter writer = new FileWriter(getExternalFilesDirPath(myApplication.getContext(), file), true);
			try {
				writer.write(text + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
		}
	}


	/**
	 * Logs text under tag at the level named by its letter ('e', 'w', 'i', 'd', else verbose); with
	 * toFile it is also appended to the app's log file.
	 */
	public static void writeLog(char level, boolean toFile, String tag, String text) {
		int priority = level == 'e' ? Log.ERROR : level == 'w' ? Log.WARN : level == 'i' ? Log.INFO : level == 'd' ? Log.DEBUG : Log.VERBOSE;
		Log.println(priority, tag, text);
		if (toFile) saveLog("ru.lanlaren.acontactnext_log.txt", tag + ": " + text);
	}
}
