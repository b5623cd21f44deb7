/*
 * Draws a gradient colour ring around a filled centre circle in a fixed 200 by 200 view. Touches
 * outside the centre circle, including those on the ring, sample the ring's colour at the touch
 * angle into the centre paint. Pressing the centre circle and releasing inside it reports that
 * colour to the listener. The pressed and inside flags carry gesture state from one touch event to
 * the next and control the highlight outline drawn in onDraw.
 */
package com.tellerex.flashcard.demo_base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {

	@Override
	public boolean onTouchEvent(MotionEvent event) {
    // Shifts the coordinates so the view centre is the origin, matching the canvas translate in
    // onDraw.
    final float x0 = event.getX() - CENTER;
    final float y0 = event.getY() - CENTER;

   	// True when the touch lies within the centre circle of radius RADIUS, not on the outer ring.
   	final boolean inside_wheel = 
   		(Math.sqrt(x0 * x0 + y0 * y0) <= RADIUS);

   	switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
      	// Only a gesture that began on the centre circle can confirm a colour; releasing off the
      	// circle clears the press without reporting.
      	if (pressed) {

      		if (inside_wheel) 
      			listener.onColorSelected(centerPaint.getColor());

      		pressed = false;
      		invalidate();
    		}
      	return true;
      case MotionEvent.ACTION_DOWN: 
      	// A press outside the centre falls through into ACTION_MOVE below, so the first touch on
      	// the ring already samples a colour.
      	pressed = inside_wheel;
      	if (inside_wheel) {

      		inside = true;
      		invalidate();
      		return true;
      	}

      case MotionEvent.ACTION_MOVE:
				if (pressed) {
					// While pressed, the view redraws only when the finger crosses the centre
					// circle's edge; otherwise the highlight state has not changed.
					if (inside == inside_wheel) return true;
					else inside = inside_wheel;
				}
				else {
					// angle on the ring as a fraction of a full turn
					float a = (float)Math.atan2(y0, x0) / 6.283185f;
					// atan2 gives -0.5 to 0.5 turns, and adding 1 to negative values maps the
					// angle to 0 to 1. Screen y points down, so a touch straight below the centre
					// (x0 = 0, y0 > 0) gives 0.25.
					if (a < 0) a += 1;
					int color;
					if (a <= 0) {
						color = colors[0];
					} else if (a >= 1) {
						color = colors[colors.length - 1];
					} else {
						// Scales the fraction over the gaps between colour stops. For example,
						// with ten stops a = 0.5 gives p = 4.5, so i = 4 and p = 0.5, and the
						// result is halfway between colors[4] and colors[5] in each channel.
						float p = a * (colors.length - 1);
						int i = (int) p;
						p -= i;
						int c0 = colors[i];
						int c1 = colors[i + 1];
						color = Color.argb(
							interpolate(Color.alpha(c0), Color.alpha(c1), p),
							interpolate(Color.red(c0), Color.red(c1), p),
							interpolate(Color.green(c0), Color.green(c1), p),
							interpolate(Color.blue(c0), Color.blue(c1), p));
					}
					centerPaint.setColor(color);
				}
				// Breaks out to the shared invalidate below so the centre circle shows the new
				// colour.
				break;
      // Any other action is consumed with no state change.
      default:
				return true;
			}
			invalidate();
			return true;
  }

  ColorWheelView(Context context, OnColorSelectedListener listener, int color) {
    super(context);

    this.listener = listener;

    // The first and last stops are equal, so the ring has no seam where the sweep wraps. The same
    // array drives both the shader and the touch interpolation, which keeps the sampled colour
    // matched to the drawn ring.
    colors = new int[] {
      0xFFFF0000, 0xFFFF00FF, 0xFF000000, 0xFF0000FF, 0xFF00FFFF,
      0xFF000000, 0xFF00FF00, 0xFFFFFF00, 0xFF000000, 0xFFFF0000
    };
    // The sweep is centred at the origin because onDraw translates the canvas to the view centre
    // before drawing.
    SweepGradient sweep = new SweepGradient(0, 0, colors, null);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setShader(sweep);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(32);

    centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    centerPaint.setColor(color);
    centerPaint.setStrokeWidth(5);
  }

  /**
   * Linear blend rounded to the nearest int: fraction 0 gives start and 1 gives end. For example,
   * 0 to 255 at 0.5 gives round(127.5) + 0 = 128.
   */
  private int interpolate(int start, int end, float fraction) {
    return Math.round(fraction * (end - start)) + start;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Insets the ring by half its stroke width so the 32-pixel stroke stays inside the 200-pixel
    // bounds.
    float r = CENTER - ringPaint.getStrokeWidth() * 0.5f;

    canvas.translate(CENTER, CENTER);

    final RectF oval = new RectF(-r, -r, r, r);
    canvas.drawOval(oval, ringPaint);

    canvas.drawCircle(0, 0, RADIUS, centerPaint);

    if (pressed) {
    	// Saves the colour because setAlpha changes it. The colour and the FILL style are restored
    	// afterwards so the next frame fills the centre with the chosen colour, and the outline is
    	// opaque only while the finger is over the centre.
    	int color = centerPaint.getColor();
    	centerPaint.setStyle(Paint.Style.STROKE);
    	centerPaint.setAlpha(inside? 0xFF: 0x80);
    	canvas.drawCircle(0, 0, RADIUS + centerPaint.getStrokeWidth(), centerPaint);
    	centerPaint.setStyle(Paint.Style.FILL);
    	centerPaint.setColor(color);
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's constraints and always asks for a square of twice CENTER on each side.
    setMeasuredDimension(CENTER * 2, CENTER * 2);
  }

  private OnColorSelectedListener listener;
  private boolean inside;
  private boolean pressed;

  private Paint centerPaint;
  private final int[] colors;
  private Paint ringPaint;

  private final static int CENTER = 100;
  private final static int RADIUS = 32;
}
