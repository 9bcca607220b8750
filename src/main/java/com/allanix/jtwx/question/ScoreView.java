/*
 * Draws a score gauge: a faint track arc, a white arc scaled to the score and the number in the
 * middle. setMaxValue stores the score and requests a redraw. onDraw fits a square arc into the
 * padded area and clamps the fill to the 0 to 100 range.
 */
package com.allanix.jtwx.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 成绩仪表盘：底部留口的圆弧，按分数（满分100）填充，中间显示分数。
 */
public class ScoreView extends View {

    private static final int FULL_SCORE = 100;
    /**
     * Android angles run clockwise from three o'clock, so starting at 135° and sweeping 270° ends
     * at 45° and leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int value;

    public ScoreView(Context context) {
        super(context);
        // Stroke width is given in dp and converted to pixels; 10 dp at density 3 gives 30 px.
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint.setStrokeWidth(10 * density);
        scorePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * 设置显示的分数并重绘
     */
    public void setMaxValue(int value) {
        // The value is kept unclamped; only the arc length is limited to 0 to 100, while the text
        // shows the raw number.
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A content area no larger than the stroke would give an empty or inverted rectangle, so
        // nothing is drawn.
        if (size <= stroke) {
            return;
        }
        // Centers the square and insets it by half the stroke so the thick line stays inside: a
        // 200×300 view with no padding and stroke 20 gives size 200 and the rectangle 10,60 to
        // 190,240.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        // A score of 75 sweeps 202.5°; 120 is capped to the full 270°, and -5 draws no fill.
        float ratio = Math.max(0, Math.min(value, FULL_SCORE)) / (float) FULL_SCORE;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, scorePaint);

        textPaint.setTextSize(size / 4);
        // Ascent is negative and descent positive, so subtracting their average centers the digits
        // vertically on the arc center.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(value), arcRect.centerX(), baseline, textPaint);
    }
}
