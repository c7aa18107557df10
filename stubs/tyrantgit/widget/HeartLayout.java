// Stand-in for the HeartLayout view: each added heart floats up from the bottom and fades out.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class HeartLayout extends RelativeLayout {

    private static final long DURATION = 3000;

    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart(int color) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(color));
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        float rise = Math.max(getHeight() - size, size * 4);
        float drift = (random.nextFloat() - 0.5f) * Math.max(getWidth() - size, size);
        heart.setScaleX(0.4f);
        heart.setScaleY(0.4f);
        // The hearts here move in a straight line to a random sideways offset, whereas the
        // library's hearts float up along a randomised curved path.
        heart.animate()
                .translationY(-rise)
                .translationX(drift)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                })
                .start();
    }

    private static class HeartDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float w = bounds.width();
            float h = bounds.height();
            float l = bounds.left;
            float t = bounds.top;
            path.reset();
            path.moveTo(l + w / 2, t + h * 0.95f);
            path.cubicTo(l - w * 0.1f, t + h * 0.55f, l + w * 0.05f, t - h * 0.05f, l + w / 2, t + h * 0.28f);
            path.cubicTo(l + w * 0.95f, t - h * 0.05f, l + w * 1.1f, t + h * 0.55f, l + w / 2, t + h * 0.95f);
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
