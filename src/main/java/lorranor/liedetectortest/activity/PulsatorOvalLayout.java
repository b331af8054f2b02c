package lorranor.liedetectortest.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulses ovals that grow from the centre to the layout's edge while fading out, started a quarter
 * of a pulse apart. It pulses from the moment it is inflated until stop().
 */
public class PulsatorOvalLayout extends RelativeLayout {
    private static final int OVALS = 4, PULSE_DURATION = 3000;
    private final AnimatorSet pulses = new AnimatorSet();

    public PulsatorOvalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < OVALS; i++) {
            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(0x6600B8D4);
            View view = new View(context);
            view.setBackground(oval);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(SCALE_X, 0f, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 0f, 1f),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f));
            pulse.setDuration(PULSE_DURATION);
            pulse.setStartDelay(i * PULSE_DURATION / OVALS);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(pulse);
        }
        pulses.playTogether(animators);
        reset();
        start();
    }

    public void start() {
        pulses.start();
    }

    /**
     * Stops the pulses where they are.
     */
    public void stop() {
        pulses.cancel();
    }

    /**
     * Stops the pulses and shrinks every oval back to nothing, as before the first start.
     */
    public void reset() {
        stop();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(0f);
            getChildAt(i).setScaleY(0f);
        }
    }
}
