// Stand-in for the support library's DrawerArrowDrawable: three solid white bars, 24dp square;
// the progress (0 closed, 1 open) shortens the outer bars.
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float p) { progress = p; invalidateSelf(); }

    @Override public void draw(Canvas canvas) {
        Rect r = getBounds();
        float u = r.height() / 8f, inset = r.width() * 0.4f * progress;
        for (int k = 0; k < 3; k++) {
            float top = r.top + u * (1.5f + 2 * k), in = k == 1 ? 0 : inset;
            canvas.drawRect(r.left + u, top, r.right - u - in, top + u, paint);
        }
    }

    @Override public int getIntrinsicWidth() { return size; }
    @Override public int getIntrinsicHeight() { return size; }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
