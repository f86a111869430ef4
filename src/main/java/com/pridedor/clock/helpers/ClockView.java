/*
 * Draws an analog clock face in four layers: a tick ring with 12/3/6/9 labels, a dashed seconds
 * ring whose white sweep gradient trails a triangular second hand, then the hour hand and the
 * minute hand, each with a hub circle. onSizeChanged builds every path, rect and paint from the
 * view size, and onDraw tilts the whole canvas by the touch angles before drawing each layer at
 * its own depth. A looping 60-second animator advances secondAngle and requests redraws, while
 * updateTime resets all three angles from the system clock, also on broadcasts received while
 * attached. Touch tilts the face, and release bounces it back to flat.
 */
package com.pridedor.clock.helpers;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Calendar;

public class ClockView extends View {

    private static final String TAG = ClockView.class.getSimpleName();
    private static boolean DEBUG = true;

    /**
     * The colour and size defaults below are overwritten by initDefaults, which every constructor
     * runs before anything is drawn.
     */
    private int backgroundColor = Color.WHITE;
    private int gradientMidColor = 0x80ffFFFF;
    private int minuteCircleColor = Color.BLACK;
    private int hourCircleColor = 0xccDDDDDD;

    private int minuteHandColor = Color.BLACK;
    private int hourHandColor = 0xccDDDDDD;
    private int secondHandColor = 0xffDDDDDD;
    private int tickColor = 0xccDDDDDD;

    /**
     * Rotation offset for the sweep gradient in degrees: the gradient's zero lies at 3 o'clock, so
     * a clockwise turn of 270 moves it to 12 o'clock, where secondAngle zero points.
     */
    private float progressStartAngle = 270f;
    /**
     * Largest tilt in degrees about either axis, reached when the touch is at or beyond the view's
     * edge.
     */
    private float maxTiltDegrees = 20f;

    /**
     * Set by initBounds from the view width, in pixels; outerRadius is four thirds of ringRadius
     * and carries the tick ring and labels.
     */
    private float ringRadius;
    private float outerRadius;

    private int centerX;
    private int centerY;

    private float minuteCircleRadius = 20f;
    private float minuteCircleInnerRadius = 10f;
    private float hourCircleRadius = 18f;
    private float hourCircleInnerRadius = 8f;
    private float ringStrokeWidth = 30f;
    private float tickStrokeWidth = 2f;
    /**
     * Camera z translation for each layer, in pixels after initDefaults: ticks are pushed
     * furthest, then the seconds ring, the hour hand, and the minute hand at zero, so a tilt
     * spreads the layers apart in depth.
     */
    private float canvasOffsetSecond = 180f;
    private float secondHandOffset = 100f;
    private float hourHandOffset = 50f;
    private float minuteHandOffset = 0f;

    private Paint ringPaint;
    private Paint gradientPaint;
    private Paint labelPaint;
    private Paint tickPaint;
    private Paint secondHandPaint;
    private Paint minuteHandPaint;
    private Paint hourHandPaint;
    private Paint minuteCirclePaint;
    private Paint minuteCircleInnerPaint;
    private Paint hourCirclePaint;
    private Paint hourCircleInnerPaint;

    private float labelTextSize = 13f;

    /**
     * Hand shapes: Length is the base width at the hub, Width is the width at the tip, Tail sets
     * how far the tip reaches from the hub and TailOffset how far the rounded cap bulges past it.
     */
    private float hourHandWidth = 6f;
    private float hourHandLength = 10f;
    private float hourHandTail = 10f;
    private float hourHandTailOffset = 6f;
    private float minuteHandWidth = 5f;
    private float minuteHandLength = 8f;
    private float minuteHandTail = 20f;
    private float minuteHandTailOffset = 6f;
    private float secondHandTailOffset = 6f;

    private float secondHandLength = 40f;
    private float canvasRotateX = 0;
    private float canvasRotateY = 0;
    /**
     * Clockwise degrees from 12 o'clock; secondAngle keeps growing between clock resyncs, and
     * drawClock folds all three back below 360.
     */
    private float hourAngle = 0;
    private float minuteAngle = 0;
    private float secondAngle = 0;

    private Shader sweepShader;
    /**
     * The gradient goes from transparent at its start through half and mostly opaque white to full
     * white at its end, so the bright trail covers the last sixth of the circle.
     */
    private float[] dashIntervals = {3f, 6f};
    private float[] gradientPositions = {0f, 5f / 6, 11f / 12, 1f};
    private int[] gradientColors = {0, 0x80FFFFFF, 0xDDFFFFFF, 0xffFFFFFF};

    /**
     * Gap in degrees left on each side of the four label positions on the tick ring.
     */
    private float ringInset = 5;
    private RectF ringRect;
    private RectF outerRect;

    /**
     * Baseline origin for each label as {x, y}, in the order 12, 6, 9, 3, matching the drawText
     * calls in drawClock.
     */
    private float[][] labelPositions;

    private ValueAnimator resetAnimator;
    private ValueAnimator secondAnimator;

    private Path secondHandPath;
    private Path minuteHandPath;
    private Path hourHandPath;
    /**
     * Scratch matrix and camera reused by the transform helpers, so no matrix is created per
     * frame.
     */
    private Matrix tmpMatrix = new Matrix();
    private Matrix shaderMatrix = new Matrix();
    private Camera camera = new Camera();

    /**
     * A tick resyncs the angles each minute, and a change of the time resyncs them at once. Screen
     * on restarts the sweep and screen off cancels it, so the animator is idle while the display
     * is dark. Any other action is ignored.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (DEBUG) {
                Log.d(TAG, String.format("action -> %s", action));
            }
            // Both actions recompute the three angles from the clock rather than adjusting them,
            // so a manual time change shows on the next redraw.
            if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIME_CHANGED)) {
                updateTime();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                startSecondAnim();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                cancelSecondAnim();
            }
        }
    };


    /**
     * Constructor for views created in code; the AttributeSet constructor below runs the same
     * setup.
     */
    public ClockView(Context context) {
        super(context);
        init();
    }

    /**
     * initDefaults runs first because it converts the dp and sp sizes through the display metrics;
     * geometry waits for onSizeChanged, since the view has no width or height yet.
     */
    private void init() {
        initDefaults();
        startSecondAnim();
    }

    private void initRingPaint() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setPathEffect(new DashPathEffect(dashIntervals, 0));
        ringPaint.setColor(gradientMidColor);
    }

    /**
     * ringRadius uses integer division on the width before conversion: a width of 700 gives
     * 700*3/7 = 300, then outerRadius 400, hourHandTail 180 and minuteHandTail 240. The height
     * only moves the centre, so the face is sized by width alone.
     */
    private void initBounds() {
        ringRadius = (getWidth() * 3 / 7);
        outerRadius = ringRadius * 4 / 3;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        ringRect = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        outerRect = new RectF(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        hourHandTail = ringRadius * 3 / 5;
        minuteHandTail = ringRadius * 4 / 5;
    }

    /**
     * Puts the gradient's bright end on the second hand: secondAngle 90 gives (90+270)%360 = 0, so
     * the gradient ends at 3 o'clock, where the hand points.
     */
    private float getProgressRingRotateDegree() {
        return (secondAngle + progressStartAngle) % 360;
    }

    /**
     * Builds the hour hand pointing straight up from the hub, and drawClock turns it by hourAngle:
     * a tapered shape from hourHandLength wide at the centre to hourHandWidth wide at the tip,
     * closed by a curve through a control point hourHandTailOffset above the tip.
     */
    private void initHourHand() {
        hourCirclePaint = new Paint();
        hourCirclePaint.setStyle(Paint.Style.FILL);
        hourCirclePaint.setAntiAlias(true);
        hourCirclePaint.setColor(hourCircleColor);

        hourCircleInnerPaint = new Paint(hourCirclePaint);
        hourCircleInnerPaint.setColor(backgroundColor);

        hourHandPaint = new Paint();
        hourHandPaint.setAntiAlias(true);
        hourHandPaint.setStyle(Paint.Style.FILL);
        hourHandPaint.setColor(hourHandColor);

        float width = hourHandWidth;
        float length = hourHandLength;
        float tail = hourHandTail;

        // The tip stops half a ring stroke short of the tail: with a tail of 180 px and a stroke
        // of 60 px, it sits 150 px above the centre.
        float headY = centerY - tail + ringStrokeWidth / 2;
        float tailY = centerY;
        float differ = hourHandTailOffset;

        hourHandPath = new Path();
        hourHandPath.moveTo(this.centerX - length / 2, tailY);
        hourHandPath.lineTo(this.centerX + length / 2, tailY);

        hourHandPath.lineTo(this.centerX + width / 2, headY);
        hourHandPath.quadTo(this.centerX, headY - differ, this.centerX - width / 2, headY);

        hourHandPath.close();
    }

    /**
     * Built the same way as the hour hand but with the minute sizes, so the two hands differ only
     * in dimensions, colour and rotation.
     */
    private void initMinuteHand() {
        minuteCirclePaint = new Paint();
        minuteCirclePaint.setStyle(Paint.Style.FILL);
        minuteCirclePaint.setAntiAlias(true);
        minuteCirclePaint.setColor(minuteCircleColor);

        minuteCircleInnerPaint = new Paint(minuteCirclePaint);
        minuteCircleInnerPaint.setColor(backgroundColor);


        minuteHandPaint = new Paint();
        minuteHandPaint.setStyle(Paint.Style.FILL);
        minuteHandPaint.setAntiAlias(true);
        minuteHandPaint.setColor(minuteHandColor);

        float width = minuteHandWidth;
        float length = minuteHandLength;
        float tail = minuteHandTail;
        float headY = centerY - tail + ringStrokeWidth / 2;
        float tailY = centerY;
        float differ = minuteHandTailOffset;

        minuteHandPath = new Path();
        minuteHandPath.moveTo(this.centerX - length / 2, tailY);
        minuteHandPath.lineTo(this.centerX + length / 2, tailY);

        minuteHandPath.lineTo(this.centerX + width / 2, headY);
        minuteHandPath.quadTo(this.centerX, headY - differ, this.centerX - width / 2, headY);

        minuteHandPath.close();
    }

    /**
     * Copies ringPaint so the gradient pass shares its dashed stroke and width; the shader
     * supplies the colour and is centred on the view, so initBounds must already have run.
     */
    private void initGradientShader() {
        gradientPaint = new Paint(ringPaint);
        gradientPaint.setColor(Color.WHITE);

        sweepShader = new SweepGradient(centerX, centerY, gradientColors, gradientPositions);
        gradientPaint.setShader(sweepShader);
    }

    /**
     * Builds the tick and label paints and precomputes where the four numerals go, each centred on
     * the top, bottom, left or right point of the tick circle.
     */
    private void initLabels() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setColor(tickColor);


        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(tickColor);
        labelPaint.setTextSize(labelTextSize);
        float w12 = labelPaint.measureText("12");
        float w6 = labelPaint.measureText("6");
        // The box height reuses the measured width of "12"; it only sets the box in which the
        // baseline is centred.
        float labelBoxHeight = labelPaint.measureText("12");

        RectF rectF12 = new RectF();
        rectF12.left = centerX - w12 / 2;
        rectF12.top = centerY - outerRadius - labelBoxHeight / 2;
        rectF12.right = centerX + w12 / 2;
        rectF12.bottom = centerY - outerRadius + labelBoxHeight / 2;

        RectF rectF6 = new RectF();
        rectF6.left = centerX - w6 / 2;
        rectF6.top = centerY + outerRadius - labelBoxHeight / 2;
        rectF6.right = centerX + w6 / 2;
        rectF6.bottom = centerY + outerRadius + labelBoxHeight / 2;

        RectF rectF9 = new RectF();
        // The 9 and 3 boxes use the width of "6", another single digit.
        rectF9.left = centerX - outerRadius - w6 / 2;
        rectF9.top = centerY - labelBoxHeight / 2;
        rectF9.right = centerX - outerRadius + w6 / 2;
        rectF9.bottom = centerY + labelBoxHeight / 2;

        RectF rectF3 = new RectF();
        rectF3.left = centerX + outerRadius - w6 / 2;
        rectF3.top = rectF9.top;
        rectF3.right = centerX + outerRadius + w6 / 2;
        rectF3.bottom = rectF9.bottom;

        // baseline positions that vertically center each label in its box
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        labelPositions = new float[4][2];
        labelPositions[0][0] = rectF12.left;
        // Box centre minus half the font's full height gives the text top; subtracting
        // fontMetrics.top, which is negative, moves down to the baseline.
        labelPositions[0][1] = rectF12.top + (rectF12.bottom - rectF12.top) / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;

        labelPositions[1][0] = rectF6.left;
        labelPositions[1][1] = rectF6.top + (rectF6.bottom - rectF6.top) / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;

        labelPositions[2][0] = rectF9.left;
        labelPositions[2][1] = rectF9.top + (rectF9.bottom - rectF9.top) / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;

        labelPositions[3][0] = rectF3.left;
        labelPositions[3][1] = rectF3.top + (rectF3.bottom - rectF3.top) / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
    }

    /**
     * Builds an equilateral triangle whose tip points at the ring: the base is secondHandLength
     * wide and lies sqrt(3)/2 of that below the tip, so a 20 px base gives a height of about 17.3
     * px.
     */
    private void initSecondHand() {
        secondHandPaint = new Paint();
        secondHandPaint.setColor(secondHandColor);
        secondHandPaint.setStyle(Paint.Style.FILL);
        secondHandPaint.setAntiAlias(true);

        double heightMultiplier = Math.sqrt(3) * 1.0 / 2;
        float length = secondHandLength;
        float width = (float) (heightMultiplier * length);

        float stripWidth = ringStrokeWidth / 2;

        float leftTopX = centerX;
        // ringRadius minus half the stroke is the inner edge of the dashed ring, and the tip sits
        // secondHandTailOffset further in.
        float leftTopY = centerY - ringRadius + stripWidth + secondHandTailOffset;

        secondHandPath = new Path();
        secondHandPath.moveTo(leftTopX, leftTopY);
        secondHandPath.lineTo(leftTopX - length / 2, leftTopY + width);
        secondHandPath.lineTo(leftTopX + length / 2, leftTopY + width);
        secondHandPath.close();
    }

    /**
     * Converts every size for the screen density; the two tail values set here are computed again
     * in initBounds once the radius is known.
     */
    private void initDefaults() {
        backgroundColor = 0xffffffff;
        gradientMidColor = 0xffFF0000;
        minuteCircleColor = 0xffffffff;
        hourCircleColor = 0xff00FF00;

        minuteHandColor = 0xff000000;
        hourHandColor = 0xff000000;
        secondHandColor = 0xffFFFF00;
        tickColor = 0xffFF00FF;

        progressStartAngle = 270f;
        maxTiltDegrees = 20f;

        ringInset = 5;
        minuteCircleRadius = dipToPx(8);
        minuteCircleInnerRadius = dipToPx(4);

        hourCircleRadius = dipToPx(8);
        hourCircleInnerRadius = dipToPx(4);
        ringStrokeWidth = dipToPx(25);
        tickStrokeWidth = dipToPx(2);

        canvasOffsetSecond = dipToPx(130);
        secondHandOffset = dipToPx(100);
        hourHandOffset = dipToPx(50);
        minuteHandOffset = 0;

        labelTextSize = spToPx(20);

        hourHandWidth = dipToPx(3);
        hourHandLength = dipToPx(5);
        hourHandTail = ringRadius * 3 / 5;
        hourHandTailOffset = dipToPx(3);

        minuteHandWidth = dipToPx(2);
        minuteHandLength = dipToPx(3);
        minuteHandTail = ringRadius * 4 / 5;
        minuteHandTailOffset = dipToPx(3);

        secondHandTailOffset = dipToPx(6);
        secondHandLength = dipToPx(20);

        dashIntervals = new float[]{dipToPx(1), dipToPx(3)};
        gradientPositions = new float[]{0f, 5f / 6, 11f / 12, 1f};
        gradientColors = new int[]{0, 0x80FFFFFF, 0xDDFFFFFF, 0xffFFFFFF};
    }

    /**
     * initBounds must run first because every later step reads the centre and radii, and
     * initRingPaint must come before initGradientShader, which copies ringPaint.
     */
    private void initViews() {
        initBounds();
        initRingPaint();
        initGradientShader();
        initLabels();
        initSecondHand();
        initMinuteHand();
        initHourHand();
        // Resync so the first frame at the new size shows the current time.
        updateTime();
    }

    /**
     * Cancelling any running sweep first means repeated calls from the constructor, attach and
     * screen-on never leave two animators driving secondAngle.
     */
    private void startSecondAnim() {
        if (DEBUG) Log.d(TAG, "startNewSecondAnim");
        cancelSecondAnim();
        updateTime();
        // One linear loop from 0 to 360 lasts 60000 ms, which is 6 degrees per second, the second
        // hand's rate.
        secondAnimator = ValueAnimator.ofFloat(0, 360);
        secondAnimator.setDuration(60000);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.setRepeatMode(ValueAnimator.RESTART);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // lastAngle is the value last added to secondAngle and lastTickAngle the value at the
            // last resync; each difference adds 360 when the loop restarts, so 359 to 1 counts as
            // 2.
            private float lastAngle = 0f;
            private float minAngleStep = 0.1f;
            private float lastTickAngle = 0F;
            private float tickInterval = 30f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degree = (float) animation.getAnimatedValue();
                float angleStep = degree - lastTickAngle;
                if (angleStep < 0) {
                    angleStep += 360f;
                }
                // resync with the system clock every tickInterval degrees
                boolean needUpdate = angleStep >= tickInterval;
                // 30 degrees is 5 seconds of animation, so the angles are reset from the clock
                // about every 5 s; the step below then adds onto the freshly reset secondAngle.
                if (needUpdate) {
                    lastTickAngle = degree;
                    updateTime();
                }
                angleStep = degree - lastAngle;
                if (angleStep < 0) {
                    angleStep += 360f;
                }
                // 0.1 degrees is about 17 ms of animation; smaller frames are skipped without
                // moving lastAngle, so the difference builds up until it is large enough to apply
                // and redraw.
                if (angleStep >= minAngleStep) {
                    lastAngle = degree;
                    secondAngle += angleStep;
                    invalidate();
                }
            }
        });
        secondAnimator.start();
    }

    /**
     * Animates the tilt from its current angles back to flat over one second with a bounce; the
     * listener only writes the angles, and a later redraw, such as the sweep's, shows them.
     */
    private void startResetAnim() {
        resetAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("canvasRotateX", canvasRotateX, 0f), PropertyValuesHolder.ofFloat("canvasRotateY", canvasRotateY, 0f));
        resetAnimator.setDuration(1000);
        resetAnimator.setInterpolator(new BounceInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                canvasRotateX = (float) animation.getAnimatedValue("canvasRotateX");
                canvasRotateY = (float) animation.getAnimatedValue("canvasRotateY");
            }
        });
        resetAnimator.start();
    }

    /**
     * Calendar.HOUR runs from 0 to 11, so the hour hand turns once per 43200 s. At 3:15:30 the
     * second angle is 180, the minute angle (30+900)/3600*360 = 93 and the hour angle
     * (30+900+10800)/43200*360 = 97.75. Each hand includes the smaller units, so it moves smoothly
     * rather than in jumps.
     */
    private void updateTime() {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int hour = Calendar.getInstance().get(Calendar.HOUR);

        secondAngle = (float) (second * 1.0 / 60) * 360f;
        minuteAngle = (float) ((second + minute * 60) * 1.0 / 3600) * 360f;
        hourAngle = (float) ((second + minute * 60 + hour * 3600) * 1.0 / 43200) * 360f;
    }

    /**
     * Both converters use the current display metrics, so they need the view's resources.
     */
    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * ACTION_TIME_TICK reaches only receivers registered at runtime. This must stay paired with
     * the unregister on detach, because unregistering a receiver that is not registered throws.
     * The sweep that detach cancelled starts again here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            Log.d(TAG, "onAttachedToWindow");
        }
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_SCREEN_ON);
        timeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(timeReceiver, timeFilter);
        startSecondAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the sweep stops redraws while the view is off the window; attach starts it
        // again.
        super.onDetachedFromWindow();
        if (DEBUG) {
            Log.d(TAG, "onDetachedFromWindow");
        }
        getContext().unregisterReceiver(timeReceiver);
        cancelSecondAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is filled before the tilt so it covers the whole view; everything after
        // rotateCanvas is tilted.
        canvas.drawColor(backgroundColor);
        rotateCanvas(canvas);
        drawClock(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every path, rect, shader and label position depends on the size, so all are rebuilt
        // whenever it changes, including at the first layout.
        super.onSizeChanged(w, h, oldw, oldh);
        initViews();
    }

    /**
     * Returning true for DOWN makes later MOVE and UP events come here. DOWN cancels a running
     * bounce so it cannot overwrite the touch tilt; UP and CANCEL start the bounce back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelResetAnim();
                // No invalidate here; the running sweep animator's next redraw shows the new tilt.
                updateTiltFromTouch(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateTiltFromTouch(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling first means a release during a bounce restarts from the current
                // angles instead of running two animators on the same fields.
                cancelResetAnim();
                startResetAnim();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void cancelResetAnim() {
        if (resetAnimator != null) {
            if (resetAnimator.isStarted() || resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
        }
    }

    private void cancelSecondAnim() {
        if (secondAnimator != null) {
            if (secondAnimator.isStarted() || secondAnimator.isRunning()) {
                secondAnimator.cancel();
                if (DEBUG) Log.d(TAG, "cancelSecondAnimIfNeed");
            }
        }
    }

    // tilts the clock towards the touch point, clamped to maxTiltDegrees
    private void updateTiltFromTouch(float x, float y) {
        // The offset from the centre divided by half the view size, clamped to [-1, 1], scales
        // maxTiltDegrees: with a width of 700 and x = 525, 175/350 = 0.5 gives canvasRotateY 10.
        // The horizontal offset turns the face about Y and the negated vertical offset turns it
        // about X.
        float dx = x - centerX;
        float dy = y - centerY;

        float relScaleFactorX = Math.min(Math.max(dx / (getWidth() / 2), -1f), 1f);
        float relScaleFactorY = Math.min(Math.max(dy / (getHeight() / 2), -1f), 1f);

        canvasRotateY = relScaleFactorX * maxTiltDegrees;
        canvasRotateX = -relScaleFactorY * maxTiltDegrees;
    }


    /**
     * Moves the canvas along the camera axes about the view centre: translating by minus the
     * centre before and back after makes the camera act around the centre instead of the top-left
     * corner. drawClock uses only the z offset, to place each layer at its depth.
     */
    private void translateCanvas(Canvas canvas, float x, float y, float z) {
        tmpMatrix.reset();
        camera.save();
        camera.translate(x, y, z);
        camera.getMatrix(tmpMatrix);
        camera.restore();
        tmpMatrix.preTranslate(-centerX, -centerY);
        tmpMatrix.postTranslate(centerX, centerY);
        canvas.concat(tmpMatrix);
    }

    /**
     * Uses the same centring as translateCanvas but rotates about X and then Y by the tilt angles;
     * onDraw applies this first, so each layer's own transform sits inside the tilt.
     */
    private void rotateCanvas(Canvas canvas) {
        tmpMatrix.reset();
        camera.save();
        camera.rotateX(canvasRotateX);
        camera.rotateY(canvasRotateY);
        camera.getMatrix(tmpMatrix);
        camera.restore();
        tmpMatrix.preTranslate(-centerX, -centerY);
        tmpMatrix.postTranslate(centerX, centerY);
        canvas.concat(tmpMatrix);
    }

    private void drawClock(Canvas canvas) {

        // Folds angles back into [0, 360): secondAngle grows between resyncs, so 358 plus a 5
        // degree step becomes 363 and is drawn as 3.
        if (secondAngle >= 360) {
            secondAngle = secondAngle % 360;
        }
        if (minuteAngle >= 360) {
            minuteAngle = minuteAngle % 360;
        }
        if (hourAngle >= 360) {
            hourAngle = hourAngle % 360;
        }

        // The gradient is rotated each frame rather than rebuilt, keeping its bright end on the
        // second hand.
        shaderMatrix.setRotate(getProgressRingRotateDegree(), centerX, centerY);
        sweepShader.setLocalMatrix(shaderMatrix);
        gradientPaint.setShader(sweepShader);

        canvas.save();
        // Each block saves, applies its layer's depth, draws and restores, so one layer's z offset
        // and rotation never carry into the next.
        translateCanvas(canvas, 0, 0, canvasOffsetSecond);
        // Each arc starts ringInset past a quarter point and spans 90 - 2*ringInset; with 5
        // degrees each covers 80, leaving a 10 degree gap around every label.
        canvas.drawArc(outerRect, ringInset, 90 - ringInset * 2, false, tickPaint);
        canvas.drawArc(outerRect, 90 + ringInset, 90 - ringInset * 2, false, tickPaint);
        canvas.drawArc(outerRect, 180 + ringInset, 90 - ringInset * 2, false, tickPaint);
        canvas.drawArc(outerRect, 270 + ringInset, 90 - ringInset * 2, false, tickPaint);
        canvas.drawText("12", labelPositions[0][0], labelPositions[0][1], labelPaint);
        canvas.drawText("6", labelPositions[1][0], labelPositions[1][1], labelPaint);
        canvas.drawText("9", labelPositions[2][0], labelPositions[2][1], labelPaint);
        canvas.drawText("3", labelPositions[3][0], labelPositions[3][1], labelPaint);
        canvas.restore();

        canvas.save();
        translateCanvas(canvas, 0, 0, secondHandOffset);
        // The dashed ring is drawn twice: first in gradientMidColor, then with the white sweep
        // gradient on top, which is transparent at its start and brightens towards the hand.
        canvas.drawArc(ringRect, 0, 359.5f, false, ringPaint);
        canvas.drawArc(ringRect, 0, 359.5f, false, gradientPaint);
        // Rotating only after the ring is drawn keeps the ring in place while the triangle turns.
        canvas.rotate(secondAngle, centerX, centerY);
        canvas.drawPath(secondHandPath, secondHandPaint);
        canvas.restore();

        canvas.save();
        translateCanvas(canvas, 0, 0, hourHandOffset);
        canvas.rotate(hourAngle, centerX, centerY);
        canvas.drawPath(hourHandPath, hourHandPaint);
        // The hub circles are drawn after the hand so they cover its base; the smaller circle in
        // the background colour leaves a coloured ring.
        canvas.drawCircle(centerX, centerY, hourCircleRadius, hourCirclePaint);
        canvas.drawCircle(centerX, centerY, hourCircleInnerRadius, hourCircleInnerPaint);
        canvas.restore();


        canvas.save();
        // The minute layer is drawn last with no depth offset, so it lies over the hour hand and
        // its hub.
        translateCanvas(canvas, 0, 0, minuteHandOffset);
        canvas.rotate(minuteAngle, centerX, centerY);
        canvas.drawPath(minuteHandPath, minuteHandPaint);
        canvas.drawCircle(centerX, centerY, minuteCircleRadius, minuteCirclePaint);
        canvas.drawCircle(centerX, centerY, minuteCircleInnerRadius, minuteCircleInnerPaint);
        canvas.restore();
    }

    /**
     * Constructor used when the view is inflated from layout XML; the attributes are not read, and
     * the same init runs as in the code constructor.
     */
    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
