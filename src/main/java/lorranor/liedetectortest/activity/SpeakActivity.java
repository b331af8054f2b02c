/*
 * Runs a mock lie detector screen. Releasing the microphone button picks a random verdict and
 * launches the platform speech recognizer. A successful recognition starts the needle's analyze
 * animation with spoken feedback. The activity is the listener for its loaded animations, so the
 * analyze animation's start prepares a fresh sound player and resets the verdict guards, and its
 * end speaks the verdict, plays the sound, swaps the screen image and swings the needle. An
 * interstitial ad is loaded at creation and shown on leaving if ready.
 */
package lorranor.liedetectortest.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Locale;
import java.util.Random;

import lorranor.liedetectortest.R;

public class SpeakActivity extends AppCompatActivity implements Animation.AnimationListener {

    ImageView needle, ivBack;
    TextView tvspeaka;
    RelativeLayout imgscreen;
    MediaPlayer mps;
    /**
     * Guards that let a verdict branch play its sound, image and needle swing once until the next
     * animation start clears them; each branch also clears the other branch's guard.
     */
    int count = 0;
    int count1 = 0;
    RelativeLayout starticnspk;
    TextToSpeech tts;
    /**
     * Drawn in 0..7 on each microphone release and read when the analyze animation ends.
     */
    int randno;
    /**
     * Angle in degrees where the last lie or truth swing stopped, used as the start angle of the
     * next swing of the same kind.
     */
    float currentvals1 = 0, currentvals2 = 0;
    Animation animMove, animblink, animanalyze, animblink2, animblink3;
    InterstitialAd interstitialAd;
    int analyzeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_speak);

        // Loading starts here so an ad can already be loaded when onBackPressed checks it.
        LoadFBInterestial();
        // The English locale is applied only once TtsInitListener reports a non-error init.
        tts = new TextToSpeech(this, new TtsInitListener());
        tvspeaka = findViewById(R.id.valuespeak);
        imgscreen = findViewById(R.id.imgscreen);
        needle = findViewById(R.id.imageView2);
        starticnspk = findViewById(R.id.imageView1);

        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animblink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animblink2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_to);
        animblink3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_th);
        animanalyze = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.analyze);

        // The activity receives start and end callbacks for these five animations; the needle
        // swings built in onAnimationEnd get no listener, so they do not re-enter it.
        animMove.setAnimationListener(this);
        animblink.setAnimationListener(this);
        animblink2.setAnimationListener(this);
        animblink3.setAnimationListener(this);
        animanalyze.setAnimationListener(this);
        starticnspk.setBackgroundResource(R.drawable.micro);
        starticnspk.setOnTouchListener(new MicTouchListener());

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1337 ties this to the recognizer launched in MicTouchListener; any other code, a cancel,
        // or the cancel passed in when no recognizer exists falls to the Not Sure branch, which
        // clears the text and restores the plain screen.
        if ((requestCode == 1337) && (resultCode == RESULT_OK)) {
            // Each tap on the microphone clears analyzeCount, so each ask starts one analysis.
            if (analyzeCount == 0) {

                // QUEUE_FLUSH drops any speech still queued so the prompt plays at once.
                tts.speak("Analyzing please wait", TextToSpeech.QUEUE_FLUSH, null);
                needle.startAnimation(animanalyze);
                analyzeCount++;
            }
        } else {
            tts.speak("Not Sure", TextToSpeech.QUEUE_FLUSH, null);
            tvspeaka.setText("");
            imgscreen.setBackgroundResource(R.drawable.screen);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An even random number means "lie", an odd one means "truth"
        if (randno % 2 == 0) {
            // The lie phrase is spoken on every lie end, while the sound, image and swing run only
            // when count is 0.
            tts.speak("You lie", TextToSpeech.QUEUE_FLUSH, null);
            if (count == 0) {

                // mps was created in onAnimationStart for this analyze run.
                mps.start();
                imgscreen.setBackgroundResource(R.drawable.lie);
                // The needle turns about its centre from currentvals1 to 70 degrees over 1000 ms,
                // e.g. 0 to 70 the first time and 70 to 70 after that; setFillAfter keeps it at
                // 70.
                RotateAnimation rat2 = new RotateAnimation(currentvals1, 70, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rat2.setDuration(1000);
                rat2.setFillAfter(true);
                needle.startAnimation(rat2);
                currentvals1 = 70;
                count = count + 1;
                count1 = 0;
            }
        } else {
            if (count1 == 0) {
                tts.speak("You speak truth", TextToSpeech.QUEUE_FLUSH, null);
                mps.start();
                imgscreen.setBackgroundResource(R.drawable.truth);
                // Mirror of the lie swing toward -70 degrees, though here the spoken phrase is
                // inside the guard as well.
                RotateAnimation rat3 = new RotateAnimation(currentvals2, -70, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rat3.setDuration(1000);
                rat3.setFillAfter(true);
                needle.startAnimation(rat3);
                currentvals2 = -70;
                count1 = count1 + 1;
                count = 0;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Each start releases the last player, makes a new one and resets both counters, so the
        // next end can play a verdict.
        if (mps != null) mps.release();
        mps = MediaPlayer.create(getBaseContext(), R.raw.lady);
        count = 0;
        count1 = 0;
    }

    class TtsInitListener implements TextToSpeech.OnInitListener {

        /**
         * Any status other than ERROR counts as ready.
         */
        public void onInit(int status) {
            if (status != TextToSpeech.ERROR) {
                tts.setLanguage(Locale.ENGLISH);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native player and the speech engine before the activity is destroyed.
        if (mps != null) mps.release();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An ad appears only if one has loaded; super then finishes the activity either way.
        showFBInterestial();
        super.onBackPressed();
    }

    private void LoadFBInterestial() {
        interstitialAd = new InterstitialAd(SpeakActivity.this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    private void showFBInterestial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // A fresh ad object is created and loaded after each show so a later back press can
            // show another.
            LoadFBInterestial();
        }
    }

    class MicTouchListener implements View.OnTouchListener {

        /**
         * Returning true consumes every event, so ACTION_UP keeps arriving here after ACTION_DOWN.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    starticnspk.setBackgroundResource(R.drawable.micro);
                    break;
                case MotionEvent.ACTION_UP:
                    starticnspk.setBackgroundResource(R.drawable.micro);
                    Random rnd = new Random();
                    // nextInt(8) yields 0..7: four even values give lie and four odd give truth,
                    // each equally likely.
                    randno = rnd.nextInt(8);
                    analyzeCount = 0;
                    // The recognized text is never read in onActivityResult; only the result code
                    // matters.
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    try {
                        startActivityForResult(intent, 1337);
                        // The analyzing image is set only after the recognizer launched without
                        // error.
                        imgscreen.setBackgroundResource(R.drawable.anaylzing);
                    } catch (ActivityNotFoundException e) {
                        // No speech recognizer is installed: treated as a failed recognition.
                        onActivityResult(1337, RESULT_CANCELED, null);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

    }
}
