package ru.lanlaren.acontactnext;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact photos by contact id, read from the Contacts provider and kept in a memory cache.
 * DBService fills the cache when it starts (ForceFillMemoryCache), so that its notifications
 * have the photos at hand.
 */
public class LVImageLoader {
	private final Context mContext;
	private final int mPhotoSize;
	private final LruCache<Long, Bitmap> mMemoryCache;

	/**
	 * photoSize: the size in pixels the photos are scaled to (the longer side); 0 keeps their own
	 * size. The cache takes up to an eighth of the memory the process may use.
	 */
	public LVImageLoader(Context context, int photoSize) {
		mContext = context;
		mPhotoSize = photoSize;
		mMemoryCache = new LruCache<Long, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Reads the photos of the contacts that have one into the cache, until it is full.
	 */
	public void ForceFillMemoryCache() {
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID}, ContactsContract.Contacts.PHOTO_ID + " IS NOT NULL", null, null);
		if (cursor == null) return;
		while (cursor.moveToNext() && mMemoryCache.size() < mMemoryCache.maxSize()) {
			getBitmap(cursor.getLong(0));
		}
		cursor.close();
	}

	/**
	 * The contact's photo, from the cache or else from the provider; null when it has none.
	 */
	public Bitmap getBitmap(long contactID) {
		Bitmap bitmap = mMemoryCache.get(contactID);
		if (bitmap == null) {
			bitmap = loadPhoto(mContext, contactID, false);
			if (bitmap != null && mPhotoSize > 0) {
				final float scale = (float) mPhotoSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			if (bitmap != null) mMemoryCache.put(contactID, bitmap);
		}
		return bitmap;
	}

	/**
	 * The contact's photo as the Contacts provider gives it (the thumbnail, or with preferHighres
	 * the full-size photo when there is one); null when it has none.
	 */
	static Bitmap loadPhoto(Context context, long contactID, boolean preferHighres) {
		final InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID), preferHighres);
		if (input == null) return null;
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}


	/**
	 * Shows the contact's photo in the view (the main list's rows); the app's contact picture when
	 * the contact has none, so that a reused row does not keep another contact's photo.
	 */
	public void DisplayImage(Long contactID, ImageView imageView) {
		final Bitmap bitmap = getBitmap(contactID);
		if (bitmap != null) imageView.setImageBitmap(bitmap);
		else imageView.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
	}
}
