// Stand-in for the Sequent library: fades the children of a ViewGroup in, one after another.
package com.fujiyuu75.sequent;

import android.view.View;
import android.view.ViewGroup;

public class Sequent {

    private static final long DURATION = 400;

    public static Builder origin(ViewGroup viewGroup) {
        return new Builder(viewGroup);
    }

    public static class Builder {

        private final ViewGroup viewGroup;
        private int delay;

        private Builder(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        public Builder delay(int delay) {
            this.delay = delay;
            return this;
        }

        public void start() {
            float offset = 20 * viewGroup.getResources().getDisplayMetrics().density;
            int shown = 0;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                child.animate().cancel();
                child.setAlpha(0f);
                child.setTranslationY(offset);
                child.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setStartDelay((long) shown * delay)
                        .setDuration(DURATION)
                        .start();
                shown++;
            }
        }
    }
}
