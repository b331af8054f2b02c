/*
 * Runs a fingerprint scanning screen: onCreate reads the display size, sizes and places the views
 * from it, builds slide and fade animations, and wires the touch, finish and retry listeners.
 * Holding the fingerprint starts the heartbeat view and the beep. Lifting the finger stops both
 * and rebuilds the players. The heartbeat view's finish callback shows a light and text, plays the
 * bell and detaches the touch listener. The outcome lives in the shared result field: it is 0
 * after each press, set to 1 or 2 by the volume keys during the hold, and otherwise picked at
 * random in showResult. Tapping again swaps in the retry listeners and may show an interstitial
 * ad.
 */
package lorranor.liedetectortest.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lorranor.liedetectortest.R;
import lorranor.liedetectortest.global.Globals;

public class ScannerActivity extends AppCompatActivity {
    /**
     * Screen size in pixels, read once in onCreate before init and initAnimations. Every margin,
     * size and animation distance below is derived from these, so they must be set first.
     */
    private int width, height;


    private PulsatorOvalLayout pulsatorLayout;
    private ImageView fingerPrintImage;


    private HeartBeatView heartBeatView;

    private RelativeLayout fingerprintLayout;

    private AlphaAnimation fingerprintImageInAnimation;
    private AlphaAnimation fingerprintImageOutAnimation;
    private TranslateAnimation monitorInAnimation;
    private TranslateAnimation monitorOutAnimation;
    private TranslateAnimation greenLightInAnimation;
    private TranslateAnimation greenLightOutAnimation;
    private TranslateAnimation redLightInAnimation;
    private TranslateAnimation redLightOutAnimation;

    /**
     * Outcome shared by the touch, key and finish handlers. 0 means no volume key was pressed
     * since the last finger-down, 1 selects the red light and lie text, and 2 selects the green
     * light and truth text.
     */
    private int result;

    private TextView monitorText;
    private ImageView floorImage;
    private ImageView monitorImage;
    private RelativeLayout monitorLayout;
    private ImageView greenLightImage;
    private ImageView redLightImage;

    /**
     * Both players are recreated after every stop, since a stopped MediaPlayer cannot be started
     * again without being prepared.
     */
    MediaPlayer beep;
    MediaPlayer bell;


    TextView scaning, again, putfingure;
    InterstitialAd mInterstitialAdMob;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanner);

        // The ad must be stored in the field before loadAdmobAd runs, because that method loads
        // through the field rather than a parameter.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();


        // For example, on a 1080 by 1920 display width is 1080 and height 1920. Both feed init and
        // initAnimations, so this must come before those calls.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        init(savedInstanceState);
        initAnimations();

        showMainLayout();

        // These listeners serve the first round only; after a result, AgainClickListener replaces
        // both with its nested retry versions.
        fingerPrintImage.setOnTouchListener(new MainTouchListener());
        heartBeatView.setAnimationFinishedListener(new MainAnimationFinishedListener());
        again.setOnClickListener(new AgainClickListener());
    }

    /**
     * Only the close callback does anything: it loads the next ad.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(ScannerActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            // Reloading on close gives ShowGoogleInterstitial a loaded ad to show on a later
            // retry.
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return mInterstitialAd;
    }

    /**
     * Builds a default request; runs at start and after every closed ad.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Does nothing while no ad has finished loading, so the retry flow never waits on the network.
     */
    private void ShowGoogleInterstitial() {

        //Show Google interstitial
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }


    class MainTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // Returning true below consumes the down event, which is what makes the view deliver
            // the matching ACTION_UP to this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                heartBeatView.startAnimate(3);
                putfingure.setVisibility(View.GONE);
                scaning.setVisibility(View.VISIBLE);
                beep.start();
                hideResult();
                // Clearing result on every press discards a volume key pressed before touching.
                // Only a key pressed while the scan runs decides the outcome.
                result = 0;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A stopped player cannot be started again, so both are released and recreated
                // here to let the next press play the beep.
                beep.stop();
                putfingure.setVisibility(View.VISIBLE);
                scaning.setVisibility(View.GONE);
                beep.release();
                bell.release();
                beep = MediaPlayer.create(ScannerActivity.this, R.raw.ecg2);
                bell = MediaPlayer.create(ScannerActivity.this, R.raw.bpend);
                heartBeatView.stopAnimate(false);
            }
            return true;
        }

    }

    /**
     * Runs when the heartbeat view reports that its animation has finished; by then result holds
     * 0, 1 or 2 from the current hold.
     */
    class MainAnimationFinishedListener implements HeartBeatView.AnimationFinishedListener {
        @Override
        public void onAnimationFinished() {
            showResult(result);
            beep.stop();
            bell.start();
            putfingure.setVisibility(View.GONE);
            scaning.setVisibility(View.GONE);
            again.setVisibility(View.VISIBLE);
            pulsatorLayout.stop();
            // Removing the touch listener locks the fingerprint until the again button installs
            // RetryTouchListener.
            fingerPrintImage.setOnTouchListener(null);

            if(!Globals.isRate){
                if (!Globals.getPrefBoolean(ScannerActivity.this, "isRate")) {

                }
            }

        }
    }

    private void init(Bundle savedInstanceState) {
        beep = MediaPlayer.create(this, R.raw.ecg2);
        bell = MediaPlayer.create(ScannerActivity.this, R.raw.bpend);

        again = findViewById(R.id.again);
        putfingure = findViewById(R.id.putfing);
        scaning = findViewById(R.id.scanning);


        // Places the heart view below the monitor top. On 1080 by 1920 this is 1920/6 + 1080/8 =
        // 320 + 135 = 455 px.
        heartBeatView = findViewById(R.id.heart_beat_view);
        ((RelativeLayout.LayoutParams) heartBeatView.getLayoutParams()).topMargin
                = (height / 6) + (width / 8);

        // The monitor is half as tall as it is wide, 540 by 1080 px, with its top at height/6 =
        // 320 px. The result text and the prompt later copy these values to overlay it.
        monitorImage = findViewById(R.id.monitor);
        monitorImage.getLayoutParams().height = width / 2;
        monitorImage.getLayoutParams().width = width;
        ((RelativeLayout.LayoutParams) monitorImage.getLayoutParams()).topMargin = (height / 6);

        monitorLayout = findViewById(R.id.monitor_layout);

        // Uses integer arithmetic, so 1920 * 61 / 100 = 1171 px, then 75 dp converted by
        // Utils.pxFromDp is subtracted.
        fingerPrintImage = findViewById(R.id.fingerprint);
        ((RelativeLayout.LayoutParams) fingerPrintImage.getLayoutParams()).topMargin
                = ((height * 61) / 100) - Utils.pxFromDp(this, 75);

        // Reads the fingerprint margin just set, so it must stay after it; the pulsator top sits
        // 20 dp higher.
        pulsatorLayout = findViewById(R.id.pulsator);
        ((RelativeLayout.LayoutParams) pulsatorLayout.getLayoutParams()).topMargin
                = ((RelativeLayout.LayoutParams) fingerPrintImage.getLayoutParams()).topMargin
                - Utils.pxFromDp(this, 20);

        fingerprintLayout = findViewById(R.id.fingerprint_layout);

        floorImage = findViewById(R.id.floor);
        floorImage.getLayoutParams().height = width / 2;

        // Each light is a square a third of the width wide, 360 px. It is centred on (height/6 +
        // status bar height) / 2. With a 72 px status bar this gives (320 + 72) / 2 - 180 = 16 px.
        redLightImage = findViewById(R.id.red_light);
        redLightImage.getLayoutParams().height = width / 3;
        redLightImage.getLayoutParams().width = width / 3;
        ((RelativeLayout.LayoutParams) redLightImage.getLayoutParams()).topMargin
                = ((height / 6) + Utils.statusBarHeight(this)) / 2 - width / 6;

        greenLightImage = findViewById(R.id.green_light);
        greenLightImage.getLayoutParams().height = width / 3;
        greenLightImage.getLayoutParams().width = width / 3;
        ((RelativeLayout.LayoutParams) greenLightImage.getLayoutParams()).topMargin
                = ((height / 6) + Utils.statusBarHeight(this)) / 2 - width / 6;

        // Copies the monitor's width, height and margin, so the centred result text covers the
        // monitor image. It reads monitorImage params, so it must stay after they are set.
        monitorText = findViewById(R.id.monitor_text);
        monitorText.getLayoutParams().width = width;
        monitorText.getLayoutParams().height = monitorImage.getLayoutParams().height;
        ((RelativeLayout.LayoutParams) monitorText.getLayoutParams()).topMargin
                = ((RelativeLayout.LayoutParams) monitorImage.getLayoutParams()).topMargin;
        monitorText.setGravity(Gravity.CENTER);

        // The waiting prompt overlays the monitor in the same way, so prompt and result text
        // occupy the same spot.
        putfingure.getLayoutParams().width = width;
        putfingure.getLayoutParams().height = monitorImage.getLayoutParams().height;
        ((RelativeLayout.LayoutParams) putfingure.getLayoutParams()).topMargin
                = ((RelativeLayout.LayoutParams) monitorImage.getLayoutParams()).topMargin;
        putfingure.setGravity(Gravity.CENTER);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Distances come from width and height, so this runs after they are read. Each listener only
     * toggles a view's visibility at the start or end of its animation.
     */
    private void initAnimations() {


        // Slides down from two thirds of the screen height above its place, -1280 px on a 1920 px
        // display, to 0 over one second.
        monitorInAnimation = new TranslateAnimation(0, 0, -height * 2 / 3, 0);
        monitorInAnimation.setDuration(1000);
        monitorInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        monitorInAnimation.setAnimationListener(new MonitorInListener());

        monitorOutAnimation = new TranslateAnimation(0, 0, 0, -height);
        monitorOutAnimation.setDuration(1000);
        monitorOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        monitorOutAnimation.setAnimationListener(new MonitorOutListener());

        // Waits 800 ms, then fades in over 700 ms, so the fingerprint is fully visible 1.5 s after
        // start.
        fingerprintImageInAnimation = new AlphaAnimation(0, 1);
        fingerprintImageInAnimation.setDuration(700);
        fingerprintImageInAnimation.setStartOffset(800);
        fingerprintImageInAnimation.setInterpolator(new AccelerateInterpolator());
        fingerprintImageInAnimation.setAnimationListener(new FingerprintInListener());

        fingerprintImageOutAnimation = new AlphaAnimation(1, 0);
        fingerprintImageOutAnimation.setDuration(800);
        fingerprintImageOutAnimation.setInterpolator(new DecelerateInterpolator());
        fingerprintImageOutAnimation.setAnimationListener(new FingerprintOutListener());

        // Green enters from the left by half the width, -540 px at 1080, and red mirrors it from
        // the right. Both wait 700 ms before moving.
        greenLightInAnimation = new TranslateAnimation(-width / 2, 0, 0, 0);
        greenLightInAnimation.setDuration(300);
        greenLightInAnimation.setStartOffset(700);
        greenLightInAnimation.setInterpolator(new DecelerateInterpolator());
        greenLightInAnimation.setAnimationListener(new GreenLightInListener());

        greenLightOutAnimation = new TranslateAnimation(0, -width / 2, 0, 0);
        greenLightOutAnimation.setDuration(300);
        greenLightOutAnimation.setInterpolator(new DecelerateInterpolator());
        greenLightOutAnimation.setAnimationListener(new GreenLightOutListener());

        redLightInAnimation = new TranslateAnimation(width / 2, 0, 0, 0);
        redLightInAnimation.setDuration(300);
        redLightInAnimation.setStartOffset(700);
        redLightInAnimation.setInterpolator(new DecelerateInterpolator());
        redLightInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                redLightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        redLightOutAnimation = new TranslateAnimation(0, width / 2, 0, 0);
        redLightOutAnimation.setDuration(300);
        redLightOutAnimation.setInterpolator(new DecelerateInterpolator());
        redLightOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redLightImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Puts the text views into the waiting state: only the place-finger prompt shows.
     */
    public void showMainLayout() {
        again.setVisibility(View.GONE);
        scaning.setVisibility(View.GONE);
        putfingure.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys set the outcome for the current scan and return true, skipping super's
        // handling of them. Any other key falls back to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            result = 1;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            result = 2;
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the current players when the activity ends. Every earlier release was followed by
        // a new create, so these are the live ones.
        beep.release();
        bell.release();
        super.onDestroy();
    }

    /**
     * Values other than 1 or 2 leave both images unchanged.
     */
    private void shineLight(int result) {
        switch (result) {
            case 1:
                redLightImage.setImageResource(R.drawable.red_light_shine4);
                break;
            case 2:
                greenLightImage.setImageResource(R.drawable.green_light_shine1);
                break;
        }
    }

    /**
     * The parameter is reassigned, not the field, so a random pick leaves result unchanged.
     * Math.random() below 0.5 gives 1, otherwise 2.
     */
    private void showResult(int result) {
        if (result == 0) {
            if (Math.random() < 0.5) {
                result = 1; //simulate lie
            } else {
                result = 2; //simulate truth
            }
        }
        shineLight(result);
        setMonitorText(result);

    }

    /**
     * Called on each finger-down and on again, so an earlier outcome never shows during a new
     * scan.
     */
    private void hideResult() {
        turnOffLight();
        monitorText.setVisibility(View.GONE);
    }

    /**
     * For values other than 1 or 2, the text and colour stay as before, but the view is still made
     * visible.
     */
    private void setMonitorText(int result) {
        if (result == 1) {
            monitorText.setTextColor(Color.parseColor("#D50000"));
            monitorText.setText(R.string.lie);
        } else if (result == 2) {
            monitorText.setTextColor(Color.parseColor("#388E3C"));
            monitorText.setText(R.string.truth);
        }
        monitorText.setVisibility(View.VISIBLE);
    }


    /**
     * Undoes shineLight by restoring the unlit image on both lights.
     */
    private void turnOffLight() {
        greenLightImage.setImageResource(R.drawable.green_light1);
        redLightImage.setImageResource(R.drawable.red_light1);
    }


    /**
     * Shows the monitor layout as soon as the slide-in starts, so it is visible while it moves.
     */
    class MonitorInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            monitorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Hides the monitor layout only after the slide-out ends, so the motion stays visible.
     */
    class MonitorOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            monitorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Makes the fingerprint layout visible when the fade starts, which includes the 800 ms start
     * offset.
     */
    class FingerprintInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            fingerprintLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    class FingerprintOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fingerprintLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Shows the green light when its slide starts; the out listener hides it once its slide ends.
     */
    class GreenLightInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            greenLightImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    class GreenLightOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            greenLightImage.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Returns the screen to the waiting state and switches to the retry listeners, which also
     * drive the pulsator.
     */
    class AgainClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showMainLayout();
            hideResult();
            putfingure.setVisibility(View.VISIBLE);
            // Players are released and recreated because the finish handler stopped beep and
            // started bell.
            beep.release();
            bell.release();
            beep = MediaPlayer.create(ScannerActivity.this, R.raw.ecg2);
            bell = MediaPlayer.create(ScannerActivity.this, R.raw.bpend);
            //Show Google interstitial
            ShowGoogleInterstitial();

            // Both listeners are replaced on every tap. The retry pair differs from the first pair
            // in restarting and stopping the pulsator.
            fingerPrintImage.setOnTouchListener(new RetryTouchListener());
            heartBeatView.setAnimationFinishedListener(new ResultFinishedListener());
        }

        class RetryTouchListener implements View.OnTouchListener {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    heartBeatView.startAnimate(3);
                    // The finish handler stopped the pulsator, so it is reset and started again on
                    // each new press.
                    pulsatorLayout.reset();
                    pulsatorLayout.start();

                    putfingure.setVisibility(View.GONE);
                    scaning.setVisibility(View.VISIBLE);
                    beep.start();
                    hideResult();

                    // As in the first round, only a volume key pressed after this point decides
                    // the outcome.
                    result = 0;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    beep.stop();
                    putfingure.setVisibility(View.VISIBLE);
                    scaning.setVisibility(View.GONE);
                    beep.release();
                    bell.release();
                    beep = MediaPlayer.create(ScannerActivity.this, R.raw.ecg2);
                    bell = MediaPlayer.create(ScannerActivity.this, R.raw.bpend);
                    heartBeatView.stopAnimate(false);
                    // Also stops the pulsator, because this listener started it on the down event.
                    pulsatorLayout.stop();
                }
                return true;
            }
        }

        /**
         * Matches MainAnimationFinishedListener except that it leaves the prompt's visibility as
         * the touch handler set it.
         */
        class ResultFinishedListener implements HeartBeatView.AnimationFinishedListener {


            @Override
            public void onAnimationFinished() {

                showResult(result);
                beep.stop();
                bell.start();
                scaning.setVisibility(View.GONE);
                again.setVisibility(View.VISIBLE);
                pulsatorLayout.stop();
                fingerPrintImage.setOnTouchListener(null);

                if(!Globals.isRate){
                    if (!Globals.getPrefBoolean(ScannerActivity.this, "isRate")) {
                    }
                }


            }

        }


    }
}
