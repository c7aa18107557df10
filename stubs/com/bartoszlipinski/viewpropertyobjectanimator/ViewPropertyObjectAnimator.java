// Stand-in for ViewPropertyObjectAnimator: builds an ObjectAnimator that moves a view's top margin.
package com.bartoszlipinski.viewpropertyobjectanimator;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the top margin can be animated in this stub, while the library's builder also animates
 * other margins, padding, size, position and alpha.
 */
public class ViewPropertyObjectAnimator {

    private static final Property<View, Integer> TOP_MARGIN = new Property<View, Integer>(Integer.class, "topMargin") {
        @Override
        public Integer get(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
        }

        @Override
        public void set(View view, Integer value) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = value;
                view.setLayoutParams(params);
            }
        }
    };

    private final View view;
    private final List<PropertyValuesHolder> values = new ArrayList<>();
    private long duration = -1;

    private ViewPropertyObjectAnimator(View view) {
        this.view = view;
    }

    public static ViewPropertyObjectAnimator animate(View view) {
        return new ViewPropertyObjectAnimator(view);
    }

    public ViewPropertyObjectAnimator topMargin(int topMargin) {
        values.add(PropertyValuesHolder.ofInt(TOP_MARGIN, TOP_MARGIN.get(view), topMargin));
        return this;
    }

    public ViewPropertyObjectAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values.toArray(new PropertyValuesHolder[0]));
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        animator.start();
    }
}
