/*
 * Slides four images across the view in timed passes, sized from the screen width, and tells a
 * listener when a counted run has played out. startAnimate launches three TranslateAnimations at
 * once. The listeners chain later passes of img2 and img3 as each pass ends, and both spend the
 * shared repeats count. When that count reaches 0, img4 slides back in from the left, and the end
 * of that slide clears isRunning and calls AnimationFinishedListener. stopAnimate clears isRunning
 * so that no listener chains further, and it may also cancel the running animations at once.
 */
package lorranor.liedetectortest.activity;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lorranor.liedetectortest.R;

public class HeartBeatView extends RelativeLayout {
    /**
     * animationDuration is the base period in ms, and every duration and offset below is an
     * integer fraction of it.
     */
    private int animationDuration  = 3000, repeats = -1;
    private ImageView img1, img2, img3, img4;
    private TranslateAnimation translateAnimation, translateAnimation2, translateAnimation3, translateAnimation4, translateAnimation5;
    private boolean isRunning;
    /**
     * Screen width in pixels, read once in the constructor, which sets both the image sizes and
     * the slide distances.
     */
    private int width;
    private AnimationFinishedListener animationFinishedListener;

    public HeartBeatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.heart_beat_view_layout, this);
        // The cast means this view can only be inflated with an AppCompatActivity context; any
        // other context throws ClassCastException.
        Display display = ((AppCompatActivity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        // img1 and img4 span the full width and img2 and img3 span three quarters, and all four
        // are a quarter of the width tall; for example, a 1080 px screen makes img2 810 by 270.
        img1.getLayoutParams().width = width;
        img1.getLayoutParams().height = width / 4;
        img2.getLayoutParams().width = width * 3 / 4;
        img2.getLayoutParams().height = width / 4;
        img3.getLayoutParams().width = width * 3 / 4;
        img3.getLayoutParams().height = width / 4;
        img4.getLayoutParams().width = width;
        img4.getLayoutParams().height = width / 4;
        // The first img2 pass starts width/14 left of its laid-out place and leaves at the right
        // in 3000*9/14 = 1928 ms, after integer division; its listener then switches img2 to
        // translateAnimation2.
        translateAnimation =
                new TranslateAnimation(-(width / 14), width, 0, 0);
        translateAnimation.setDuration(animationDuration * 9 / 14);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new FirstAnimationListener());
        // Later img2 passes start shifted left by the image's own width (3/4 of the screen) and
        // wait 3000/7 = 428 ms before moving.
        translateAnimation2 =
                new TranslateAnimation(-(width * 3 / 4), width, 0, 0);
        translateAnimation2.setDuration(animationDuration);
        translateAnimation2.setStartOffset(animationDuration / 7);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setAnimationListener(new SecondAnimationListener());
        translateAnimation3 =
                new TranslateAnimation(-(width * 3 / 4), width, 0, 0);
        translateAnimation3.setDuration(animationDuration);
        // The first img3 pass waits 3*3000/14 = 642 ms; ThirdAnimationListener lowers this to 428
        // ms for later passes.
        translateAnimation3.setStartOffset(3 * animationDuration / 14);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setAnimationListener(new ThirdAnimationListener());
        // img4 slides from a quarter width right to one and a quarter widths right, off the right
        // side, and fillAfter holds it there until translateAnimation5 brings it from one width
        // left back to offset 0.
        translateAnimation4 =
                new TranslateAnimation(width / 4, width * 5 / 4, 0, 0);
        translateAnimation4.setDuration(animationDuration * 4 / 7);
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setInterpolator(new LinearInterpolator());
        translateAnimation5 =
                new TranslateAnimation(-width, 0, 0, 0);
        translateAnimation5.setDuration(animationDuration * 4 / 7);
        translateAnimation5.setStartOffset(3 * animationDuration / 14);
        translateAnimation5.setFillAfter(true);
        translateAnimation5.setInterpolator(new LinearInterpolator());
        translateAnimation5.setAnimationListener(new FourthAnimationListener());
    }

    public void startAnimate(int howLong){
        // Counts the loops left across img2 and img3 together. A value of 2 gives 0, so neither
        // loop restarts and img4 slides in after img2's first pass. Values below 2 go negative,
        // never reach 0, and loop until stopAnimate.
        this.repeats = howLong - 2;
        isRunning = true;
        // This undoes the 428 ms offset left by an earlier run, so img3 again starts 642 ms late.
        translateAnimation3.setStartOffset(3 * animationDuration / 14);
        img1.setVisibility(VISIBLE);
        img2.startAnimation(translateAnimation);
        img3.startAnimation(translateAnimation3);
        img4.startAnimation(translateAnimation4);

    }

    /**
     * With fluent true, only isRunning is cleared, so each pass finishes and chains nothing.
     * Otherwise img1 is hidden and the first four animations are cancelled; translateAnimation5 is
     * not cancelled, but its listener finds isRunning false and does not notify.
     */
    public void stopAnimate(boolean fluent){
        isRunning = false;
        if(!fluent){
            img1.setVisibility(GONE);
            translateAnimation.cancel();
            translateAnimation2.cancel();
            translateAnimation3.cancel();
            translateAnimation4.cancel();
        }
    }

    public boolean isAnimating(){
        return isRunning;
    }

    public void setAnimationFinishedListener(AnimationFinishedListener animationFinishedListener) {
        this.animationFinishedListener = animationFinishedListener;
    }

    class FirstAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After stopAnimate, the ending first pass starts nothing new.
            if(isRunning) {
                img2.startAnimation(translateAnimation2);
                if (repeats == 0)
                    img4.startAnimation(translateAnimation5);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    class SecondAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // For startAnimate(4), repeats starts at 2. img3's first end makes it 1, and the next
            // img2 end makes it 0, brings img4 back and still restarts img2 once more; after that,
            // no end restarts anything.
            if(isRunning && repeats != 0){
                repeats--;
                if(repeats == 0){
                    img4.startAnimation(translateAnimation5);
                }
                img2.startAnimation(translateAnimation2);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class ThirdAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(isRunning && repeats != 0){
                // Later img3 passes follow the previous one with the shorter 428 ms gap.
                translateAnimation3.setStartOffset(animationDuration / 7);
                repeats--;
                if(repeats == 0){
                    img4.startAnimation(translateAnimation5);
                }
                img3.startAnimation(translateAnimation3);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class FourthAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // isRunning is cleared before the callback, so isAnimating already returns false
            // inside onAnimationFinished.
            if(isRunning){
                isRunning = false;
                if(animationFinishedListener!=null)
                    animationFinishedListener.onAnimationFinished();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public interface AnimationFinishedListener{
        void onAnimationFinished();
    }

}
