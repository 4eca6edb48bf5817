/*
 * Shows a small centred dot that pulses. It scales up, and when each run ends a main-thread
 * handler replays the same animation one second later, but only while the dot is still visible.
 * startAnimation shows the dot and starts the loop. stopAnimation drops pending replays, detaches
 * the listener, cancels the running animation and hides the dot. The isAnimated flag and the
 * handler field are the state shared by the two calls, so stopAnimation does nothing unless
 * startAnimation ran first.
 */
package com.norbevan.book.view.base.animation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.norbevan.book.R;
import com.norbevan.book.tools.Tools;

public class BlinkAnimationView extends FrameLayout {

    private boolean isAnimated;
    private View animationView;
    private Handler animationHandler;

    public BlinkAnimationView(Context context) {
        super(context);
        setup(context);
    }

    public BlinkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BlinkAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {

        animationView = new View(context);
        animationView.setTag("animationView");
        animationView.setBackgroundResource(R.drawable.anim_circle);

        // The dot is a fixed 5 dp square converted to pixels and centred by gravity; it starts
        // GONE so nothing shows until startAnimation.
        FrameLayout.LayoutParams animationViewLayoutParams = new FrameLayout.LayoutParams(Tools.fromDPToPX(5), Tools.fromDPToPX(5));
        animationViewLayoutParams.gravity = Gravity.CENTER;
        animationView.setLayoutParams(animationViewLayoutParams);
        animationView.setVisibility(GONE);
        addView(animationView);

        addListeners();
    }

    private void addListeners() {
    }


    private Animation getResizeAnimation(boolean isScaleUp) {
        Animation a = null;
        if (isScaleUp) {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_card);
        } else {
            a = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_card);
        }
        // Fill-after keeps the view at the animation's final scale once a run ends instead of
        // letting it snap back to its original size.
        a.setFillAfter(true);
        return a;
    }

    public void startAnimation(){
        isAnimated = true;

        animationView.setVisibility(VISIBLE);

        Animation animation = getResizeAnimation(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each run's end replaces this field, so stopAnimation only reaches the handler
                // holding the latest pending replay.
                animationHandler = new Handler(getContext().getMainLooper());
                // replay the animation after a pause while the view is still shown
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The visibility check ends the loop once stopAnimation has hidden the
                        // dot. The replay reuses this same Animation object, whose listener is
                        // still attached, so its end posts the next replay.
                        if (animationView != null && animationView.getVisibility() == VISIBLE)
                            animationView.startAnimation(animation);
                    }
                };
                animationHandler.postDelayed(r, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationView.startAnimation(animation);
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void stopAnimation() {
        if (isAnimated == false)
            return;

        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }

        if (animationView != null) {
            if (animationView.getAnimation() != null) {
                animationView.getAnimation().setAnimationListener(null);
                animationView.getAnimation().cancel();
            }
            animationView.setVisibility(GONE);
        }
        isAnimated = false;
    }
}
