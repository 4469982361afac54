// Stand-in for the tooltip library's Tooltip: a text bubble in a PopupWindow above or below its
// anchor view, shown after the show delay, closed by a touch anywhere (the touch goes on), after
// the close-policy time, or by hide(). No arrow or overlay is drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builder only stores the settings, and make wraps them in a popup view whose show() posts a
 * delayed display on the anchor view and whose hide() cancels any pending display or timed close
 * before dismissing the popup.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltipView(context, builder);
    }

    public enum Gravity {
        TOP, BOTTOM
    }

    public interface TooltipView {
        void show();

        void hide();

        boolean isShown();
    }

    public static final class ClosePolicy {

        /** Closes on a touch inside or outside the tooltip, without consuming the touch. */
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy();

        private ClosePolicy() {
        }
    }

    public static final class Builder {

        private View anchor;
        private Gravity gravity;
        private long closeDelay;
        private long showDelay;
        private CharSequence text;
        private int maxWidth;
        private Typeface typeface;
        private int styleId;

        /** The id tells tooltips apart in the library; these are never looked up by id. */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * The policy argument is ignored here, unlike the library, which reads it; the touch
         * interceptor always closes the tooltip without consuming the touch.
         */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closeDelay = milliseconds;
            return this;
        }

        /**
         * The delay is dropped, so touches can close the tooltip as soon as it appears.
         */
        public Builder activateDelay(long milliseconds) {
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(Resources res, int resId) {
            this.text = res.getString(resId);
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withArrow(boolean show) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltipView implements TooltipView {

        private final Builder builder;
        private final TextView textView;
        private final PopupWindow popup;
        private final Runnable showRunnable = this::showNow;
        private final Runnable hideRunnable = this::hide;

        PopupTooltipView(Context context, Builder builder) {
            this.builder = builder;
            textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            textView.setMaxWidth(builder.maxWidth);
            textView.setTypeface(builder.typeface);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor((v, event) -> {
                hide();
                return false;
            });
        }

        @Override
        public void show() {
            builder.anchor.postDelayed(showRunnable, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (popup.isShowing() || !anchor.isAttachedToWindow()) {
                return;
            }
            textView.measure(View.MeasureSpec.makeMeasureSpec(builder.maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int x = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
            int y = builder.gravity == Gravity.TOP ? -anchor.getHeight() - textView.getMeasuredHeight() : 0;
            popup.showAsDropDown(anchor, x, y);
            anchor.postDelayed(hideRunnable, builder.closeDelay);
        }

        @Override
        public void hide() {
            builder.anchor.removeCallbacks(showRunnable);
            builder.anchor.removeCallbacks(hideRunnable);
            popup.dismiss();
        }

        @Override
        public boolean isShown() {
            return popup.isShowing();
        }
    }
}
