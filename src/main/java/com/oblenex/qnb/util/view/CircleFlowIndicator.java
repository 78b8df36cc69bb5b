/*
 * Draws a row of background dots, one per view in the attached ViewFlow, plus one filled dot whose
 * position follows the flow's horizontal scroll. setViewFlow and onScrolled record the scroll
 * offset and the flow's width, then redraw. When a positive delay is configured, both also start
 * or restart a background countdown that ends by fading the indicator out and hiding it. reset()
 * clears the user's first-run flag and restarts MainActivity.
 */
package com.oblenex.qnb.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.UserManager;

public class CircleFlowIndicator extends View implements Animation.AnimationListener,
		ViewFlowListener {

	// Fields
	private ViewFlow viewFlow;
	private FadeOutTask fadeTask;
	private Animation fadeAnimation;
	private float radius = 4.0F;
	private float spacing = 4.0F;
	private int delayTicks = 0;
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPosition = 0;
	/**
	 * Holds the ViewFlow's width in pixels, the divisor that turns a scroll offset into a dot
	 * offset; zero until a flow is attached.
	 */
	private int pageCount = 0;

	public Animation.AnimationListener animationListener = this;
	private boolean autoHide = false;

	private Activity activity;

	public CircleFlowIndicator(Context context) {
		super(context);
		
		// The context must be an Activity or this cast throws; reset() relies on it.
		activity = (Activity)context;
		int defaultFillColor = -1;
		int defaultStrokeColor = -1;
		setupPaints(defaultFillColor, defaultStrokeColor,
				1, 0);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		activity = (Activity)context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);
		int defaultFillType = 1;
		// Styleable entries are read by index: 0 fill color, 1 stroke color, 2 radius, 3 spacing,
		// 4 auto-hide, 5 delay, 6 stroke type, 7 fill type.
		int fillType = ta.getInt(7, defaultFillType);
		int defaultFillColor = -1;
		int fillColor = ta.getColor(0, defaultFillColor);
		int defaultStrokeType = 0;
		int strokeType = ta.getInt(6, defaultStrokeType);
		int defaultStrokeColor = 1157627903;
		int strokeColor = ta.getColor(1, defaultStrokeColor);
		radius = ta.getDimension(2, 0.0F);
		spacing = ta.getDimension(3, 0.0F);
		delayTicks = ta.getInt(5, 0);
		autoHide = ta.getBoolean(4, false);
		ta.recycle();

		setupPaints(fillColor, strokeColor, fillType, strokeType);
	}

	private void setupPaints(int fillColor, int strokeColor, int fillType,
			int strokeType) {
		// Stroke type 1 paints the background dots solid and any other value gives a one-pixel
		// outline; fill type 0 outlines the moving dot and any other value fills it.
		switch (strokeType) {
		case 1:
			strokePaint.setStyle(Paint.Style.FILL);
			break;
		default:
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(1.0F);
			break;
		}
		strokePaint.setColor(strokeColor);

		switch (fillType) {
		case 0:
			fillPaint.setStyle(Paint.Style.STROKE);
			break;
		default:
			fillPaint.setStyle(Paint.Style.FILL);
			break;
		}
		fillPaint.setColor(fillColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Three placeholder dots are drawn before a flow is attached, matching measureWidth.
		int count = 3;
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		}

		float circleDiameter = 2.0F * radius;
		float circleSpaceWidth = spacing + circleDiameter;
		float xPos = 0.0F;
		int paddingLeft = getPaddingLeft();
		float yPos = getPaddingTop() + radius;

		for (int i = 0; i < count; i++) {
			xPos = paddingLeft + radius + (i * circleSpaceWidth);
			canvas.drawCircle(xPos, yPos, radius, strokePaint);
		}

		// Scroll offset over flow width gives the pages scrolled, times one dot pitch: radius 4,
		// spacing 4, width 480 and x 960 give 960 * 12 / 480 = 24, two slots to the right.
		xPos = pageCount != 0 ? (currentPosition * (radius * 2 + spacing) / pageCount)
				: 0;
		xPos = paddingLeft + radius + (xPos);
		canvas.drawCircle(xPos, yPos, radius, fillPaint);
	}

	@Override
	public void onSwitched(View view, int position) {

	}

	@Override
	public void setViewFlow(ViewFlow view) {
		startFade();
		viewFlow = view;
		// Reads the width now; if the flow has not been laid out yet it is zero, and the filled
		// dot stays at the first slot until a scroll updates it.
		pageCount = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int x, int y, int a, int b) {
		setVisibility(View.VISIBLE);
		startFade();
		currentPosition = x;
		pageCount = viewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int widthSpec) {
		int width = 0;
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getViewsCount();
			}

			// A non-exact width fits all dots: three dots with radius 4, spacing 4 and no padding
			// give 24 + 8 + 1 = 33 pixels, capped by an at-most size.
			width = (int) (getPaddingLeft() + getPaddingRight()
					+ 2 * count * radius + (count - 1) * spacing + 1.0F);
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		return width;
	}

	private int measureHeight(int heightSpec) {
		int height = 0;
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// One diameter plus vertical padding, with one pixel added before truncation.
			height = (int) (2.0F * radius + getPaddingTop() + getPaddingBottom() + 1.0F);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		return height;
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	private void startFade() {
		// A zero or negative delay disables fading; a countdown that is still running is restarted
		// from zero instead of starting a second task.
		if (delayTicks > 0) {
			boolean restarted = false;
			if (fadeTask != null) {
				synchronized (fadeTask) {
					if (fadeTask.running) {
						fadeTask.resetTicks();
						restarted = true;
					}
				}
			}
			if (!restarted) {
				fadeTask = new FadeOutTask();
				fadeTask.execute(new Void[0]);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private class FadeOutTask extends AsyncTask<Void, Void, Void> {
		private int ticks;
		private boolean running;

		private FadeOutTask() {
			ticks = 0;
			running = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return waitForDelay(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			startFadeOut(result);
		}

		public void resetTicks() {
			ticks = 0;
		}

		protected Void waitForDelay(Void... params) {
			// Sleeps about one millisecond per tick, so delayTicks is roughly the delay in
			// milliseconds; resetTicks pushes the deadline back.
			while (running) {
				try {

					Thread.sleep(1L);
					synchronized (this) {
						ticks++;
						if (ticks == delayTicks) {
							running = false;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the countdown; onAnimationEnd then sets the view GONE, and
		 * the next onScrolled makes it visible again.
		 */
		protected void startFadeOut(Void result) {
			fadeAnimation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			fadeAnimation.setAnimationListener(animationListener);
			startAnimation(fadeAnimation);
		}
	}

	@Override
	public void reset() {
		UserManager.getInstance(activity).setIsFirst(false);
		activity.finish();
		activity.startActivity(new Intent(activity, MainActivity.class));
	}
}
