/*
 * Displays a number from 0 to 99 as two digit images, taken from a table of ten drawables with one
 * per digit. init inflates the number_wedget layout and finds the tens and units ImageViews. The
 * set methods then pick images by number / 10 and number % 10, and hide the tens image below 10.
 * Values of 100 or more show as 99 and negatives show as 0. setNumberBitmap decodes and crops each
 * digit to the size held in High and Weith, so setImgHight must be called before it for a new size
 * to apply.
 */
package com.quasarel.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasarel.app.R;

public class NumberWedget extends LinearLayout
{

	private ImageView img_decade;
	private ImageView img_units;

	/**
	 * These are the target height and width that setNumberBitmap passes to MatrixPic; the
	 * resource-based setters ignore them.
	 */
	private int High = 78;
	private int Weith = 48;

	private Context mContext;
	/**
	 * Entry i is the image for digit i, so number / 10 and number % 10 index the table directly.
	 */
	private int[] number_resouce_0 = new int[] { R.drawable.merchant_0,
			R.drawable.merchant_1, R.drawable.merchant_2, R.drawable.merchant_3,
			R.drawable.merchant_4, R.drawable.merchant_5, R.drawable.merchant_6,
			R.drawable.merchant_7, R.drawable.merchant_8, R.drawable.merchant_9 };

	public NumberWedget(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}

	public NumberWedget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NumberWedget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public void init()
	{

		// -----------得到视图对象
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.number_wedget, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));
		img_decade = (ImageView) mView.findViewById(R.id.img_decade);
		img_units = (ImageView) mView.findViewById(R.id.img_units);
		
		
		//---两个均显示
		img_decade.setVisibility(View.VISIBLE);
		img_units.setVisibility(View.VISIBLE);
		
		addView(mView);
	}

	// ----------------------数字
	public void setNumberResouce(int number)
	{
		// -----------十位
		if (number >= 100)
		{
			// Anything above two digits is capped rather than truncated: 150 shows 9 and 9.
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageResource(number_resouce_0[9]);
			img_units.setImageResource(number_resouce_0[9]);
		} else if (number >= 10)
		{
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			// For example, 47 selects index 4 for the tens image and index 7 for the units image.
			img_decade.setImageResource(number_resouce_0[number / 10]);
			img_units.setImageResource(number_resouce_0[number % 10]);
		} else if (number >= 0)
		{
			// Single digit: the tens image is hidden and reset to 0, so 5 shows only the 5.
			img_decade.setVisibility(View.GONE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageResource(number_resouce_0[0]);
			img_units.setImageResource(number_resouce_0[number]);
		} else
		{
			// Negative values fall back to a single 0, which also keeps a negative index out of
			// the array.
			img_decade.setVisibility(View.GONE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageResource(number_resouce_0[0]);
			img_units.setImageResource(number_resouce_0[0]);
		}
	}

	// ----------------------数字
	public void setNumberResouce_small(int number)
	{
		// -----------十位
		if (number >= 100)
		{
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageResource(number_resouce_0[9]);
			img_units.setImageResource(number_resouce_0[9]);
		} else if (number >= 10)
		{
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageResource(number_resouce_0[number / 10]);
			img_units.setImageResource(number_resouce_0[number % 10]);
		} else if (number >= 0)
		{
			// Unlike setNumberResouce, only the visibility of the hidden tens image changes here;
			// it keeps its previous picture.
			img_decade.setVisibility(View.GONE);
			img_units.setVisibility(View.VISIBLE);
			img_units.setImageResource(number_resouce_0[number]);
		} else
		{
			img_decade.setVisibility(View.GONE);
			img_units.setVisibility(View.VISIBLE);
			img_units.setImageResource(number_resouce_0[0]);
		}
	}
	
	// ------------修改图片的尺寸
	public void setNumberBitmap(int number)
	{
		// -----------十位
		if (number >= 100)
		{
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			// Each call decodes the resource again and builds a new cropped bitmap for each digit
			// shown.
			img_decade.setImageBitmap(MatrixPic(number_resouce_0[9], High,
					Weith));
			img_units.setImageBitmap(MatrixPic(number_resouce_0[9], High, Weith));
		} else if (number >= 10)
		{
			img_decade.setVisibility(View.VISIBLE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageBitmap(MatrixPic(number_resouce_0[number / 10],
					High, Weith));
			img_units.setImageBitmap(MatrixPic(number_resouce_0[number % 10],
					High, Weith));
		} else
		{
			// Handles both 0 to 9 and negatives; the index guard below maps any negative value to
			// digit 0.
			img_decade.setVisibility(View.GONE);
			img_units.setVisibility(View.VISIBLE);
			img_decade.setImageBitmap(MatrixPic(number_resouce_0[0], High,
					Weith));
			// 负数显示为0
			img_units.setImageBitmap(MatrixPic(number_resouce_0[number >= 0 ? number : 0], High,
					Weith));
		}
	}

	public void setImgHight(int High, int Weith)
	{
		// The size is only stored; images already on screen keep their size until setNumberBitmap
		// runs again.
		this.High = High;
		this.Weith = Weith;
	}

	/**
	 * 缩小图片大小
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public Bitmap MatrixPic(int source, int hight, int weith)
	{
		Bitmap bm = null;
		bm = BitmapFactory.decodeResource(getResources(), source);
		// extractThumbnail scales the bitmap and crops its center to exactly weith by hight, so a
		// differing aspect ratio is trimmed rather than stretched.
		return ThumbnailUtils.extractThumbnail(bm, weith, hight);
	}

}
