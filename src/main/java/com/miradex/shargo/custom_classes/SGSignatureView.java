package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Records a signature drawn with the finger, or shows a stored one. A signature is a JSONArray of
 * strokes, each a JSONArray of [x, y] points in dp.
 */
public class SGSignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final JSONArray strokes = new JSONArray();
    private JSONArray stroke;
    /** Width in pixels of the screen a shown signature is scaled from; 0 while recording. */
    private int signatureWidthPx;

    public SGSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The strokes drawn so far; empty when nothing was drawn. */
    public JSONArray getSignaturePoints() {
        return strokes;
    }

    public void uiColors(int backgroundColor, int strokeColor) {
        setBackgroundColor(backgroundColor);
        paint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Shows the given strokes at the given density, scaled from a screen widthPx pixels wide to the
     * width of this view.
     */
    public void drawSignatureWithPoints(JSONArray points, float density, int widthPx) {
        path.reset();
        signatureWidthPx = widthPx;
        for (int i = 0; i < points.length(); i++) {
            JSONArray line = points.optJSONArray(i);
            for (int j = 0; j < line.length(); j++) {
                JSONArray point = line.optJSONArray(j);
                float x = (float) point.optDouble(0) * density;
                float y = (float) point.optDouble(1) * density;
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stroke = new JSONArray();
            strokes.put(stroke);
            path.moveTo(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
        } else {
            return true;
        }
        float density = getResources().getDisplayMetrics().density;
        stroke.put(new JSONArray(Arrays.asList(x / density, y / density)));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signatureWidthPx > 0) {
            float scale = getWidth() / (float) signatureWidthPx;
            canvas.scale(scale, scale);
        }
        canvas.drawPath(path, paint);
    }
}
