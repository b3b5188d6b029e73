/*
 * A QuickContactBadge whose photo is clipped to a shape and whose clicks depend on its host.
 * onSizeChanged redraws maskImage as a rectangle, rounded rectangle or oval per
 * MainActivity.photo_drawtype; onDraw paints the badge into an offscreen bitmap and keeps only the
 * pixels under the mask. With a MainActivity set, clicks do nothing and long clicks pass through.
 * With an ActivityCalllogDetails set, both open the contact only when CheckHeaderSwipe returns
 * true. With neither, clicks keep the default behaviour.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.QuickContactBadge;

import java.lang.reflect.Field;

public class RoundedQuickContactBadge extends QuickContactBadge implements
		View.OnLongClickListener
{
	/**
	 * Created by onSizeChanged; onDraw reads its size, so it must exist before the first draw.
	 */
	Bitmap maskImage;

	MainActivity mMainActivity = null;
	ActivityCalllogDetails mActivityCalllogDetails = null;

	public RoundedQuickContactBadge(Context context)
	{
		super(context);

		init();
	}

	public RoundedQuickContactBadge(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public RoundedQuickContactBadge(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	private void init()
	{
		//	Clear the badge overlay through reflection
		try
		{
			// Nulls the private mOverlay drawable; any reflection error is swallowed and the badge
			// keeps its overlay.
			Field field = QuickContactBadge.class.getDeclaredField("mOverlay");
			field.setAccessible(true);
			field.set(this, null);
		}catch(Exception e)
		{}
		
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (mMainActivity == null)
		{
			if (mActivityCalllogDetails != null)
			{
				if (mActivityCalllogDetails.CheckHeaderSwipe())
				{
					super.onClick(v);
				}
			}
			else
			{
				super.onClick(v);
			}
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Returning false leaves the long click unconsumed; in the call log details the method
		// always returns true, even when CheckHeaderSwipe blocks the click.
		if (mMainActivity != null)
			return false;
		else
		{
			if (mActivityCalllogDetails != null)
			{
				if (mActivityCalllogDetails.CheckHeaderSwipe())
				{
					super.onClick(v);
				}

				return true;
			}

			return false;
		}
	}

	public void setMainActivity(MainActivity activity)
	{
		mMainActivity = activity;
	}

	public void setCalllogDetails(ActivityCalllogDetails activity)
	{
		mActivityCalllogDetails = activity;
	}
	
	public void changeMask()
	{
		int w = getWidth();
		int h = getHeight();
		
		// The first call builds a 10 by 10 mask, and the second rebuilds it at the view's size for
		// the current photo_drawtype.
		onSizeChanged(10, 10, w, h);
		onSizeChanged(w, h, 10, 10);
				
		invalidate();
	}
	
	@Override 
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		maskImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(maskImage);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		
		// A photo_drawtype other than 0, 1 or 2 draws nothing, leaving the mask transparent so
		// DST_IN hides the whole photo.
		switch(MainActivity.photo_drawtype)
		{
			case 0:
				canvas.drawRect(new RectF(0, 0, w, h), paint);
				break;
			case 1:
				canvas.drawRoundRect (new RectF(0, 0, w, h), 10, 10, paint);
				break;
			case 2:
				canvas.drawOval(new RectF(0, 0, w, h), paint);
				break;
		}				
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap result = Bitmap.createBitmap(maskImage.getWidth(),
				maskImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the badge pixels only where the mask is opaque; the mask colour itself
		// never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		super.onDraw(mCanvas);

		mCanvas.drawBitmap(maskImage, 0, 0, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(result, 0, 0, null);
	}
}
