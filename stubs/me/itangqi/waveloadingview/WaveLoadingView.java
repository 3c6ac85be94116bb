// Stand-in for the WaveLoadingView library, which no registry serves: a box that fills from the
// bottom to the progress value and draws the titles it is given, inside a border.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a flat rectangle from the bottom up to progressValue percent, strokes a border and draws
 * both titles; unlike the library, there is no moving wave or shape choice, and XML attributes are
 * ignored.
 */
public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String centerTitle = "";
    private String topTitle = "";
    private int borderColor = Color.GRAY;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        invalidate();
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(0, height - height * progressValue / 100f, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(borderColor);
        canvas.drawRect(2, 2, width - 2, height - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 8f);
        canvas.drawText(topTitle, width / 2f, height / 4f, paint);
        paint.setTextSize(height / 5f);
        canvas.drawText(centerTitle, width / 2f, height / 2f + height / 10f, paint);
    }
}
