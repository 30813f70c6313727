package com.quasarel.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.quasarel.app.R;

/**
 * Horizontal line; style 0 draws dashes, any other style a solid line.
 */
public class LineView extends View {
    public static final int DEFAULT_COLOR      = Color.BLACK;
    public static final float DEFAULT_LINE_HEIGHT    = 1;
    public static final int DEFAULT_STYLE      = 0;
    private int   LineColor             = DEFAULT_COLOR;
    private float LineHeight            = DEFAULT_LINE_HEIGHT;
    private int   style                  = DEFAULT_STYLE;

    public LineView(Context context) {
        super(context);
    }


    /**
     * The one inflation uses: it reads the XML attributes through the three-argument form.
     */
    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tav = context.obtainStyledAttributes(attrs,
                R.styleable.LineView, defStyleAttr,0);
        // lineStyle is read as the style; a negative value or absent attribute falls back to
        // DEFAULT_STYLE.
        int styleVal = tav.getInt(R.styleable.LineView_lineStyle,-1);
        if (styleVal>=0){
        	style=styleVal;
        }else {
			style=DEFAULT_STYLE;
		}
        LineColor = tav.getColor(R.styleable.LineView_lineColor, DEFAULT_COLOR); //整型值取参数的方法
        // -1 marks an absent height, replaced by a 1-pixel default.
        LineHeight = tav.getDimensionPixelSize(R.styleable.LineView_lineHeight, -1);
        if (LineHeight<0) {
			LineHeight=DEFAULT_LINE_HEIGHT;
		}
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// A new Paint is allocated on every draw.
    	Paint mPaint=new Paint();
    	mPaint.setColor(LineColor);
    	mPaint.setStrokeWidth(LineHeight);
    	if (style==0) {
    		mPaint.setStyle(Paint.Style.STROKE);
    		// Dash pattern 25 on, 5 off, 5 on, 5 off, starting 1 pixel into the pattern.
    		PathEffect effects = new DashPathEffect(new float[]{25,5,5,5},1);
    		mPaint.setPathEffect(effects);
		}else {
			mPaint.setStyle(Paint.Style.FILL);
		}
    	
    	// Drawn at y 0 across the view's width, so half the stroke width falls above the view.
    	canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }
}
