/*
 * Drives the fingerprint scanner screen through Robolectric. Touching the fingerprint starts the
 * heart-beat trace and the beep, and running the main looper lets the trace end and a verdict
 * appear. Helpers read the verdict back from the monitor text, its colour and the two light
 * drawables. Volume keys pressed during a scan pick the verdict, and the again button clears it
 * and shows the interstitial. A separate test checks how the heart-beat view counts its repeats,
 * and the static touch() and idle() helpers are shared with SpeakActivityTest.
 */
package lorranor.liedetectortest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import lorranor.liedetectortest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private ScannerActivity activity;

    @Before
    public void setUp() {
        // Every MediaPlayer the screen makes gets a 60-second duration for any source, so the beep
        // and bell players can be prepared and report playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
    }

    /** Runs the main looper until the animations have ended, advancing the clock frame by frame. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action) {
        // Each event lands at (10, 10) with zero down and event times; only the action differs, so
        // a DOWN followed by an UP forms a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private HeartBeatView heartBeat() {
        return (HeartBeatView) view(R.id.heart_beat_view);
    }

    private int drawableId(int id) {
        // getCreatedFromResId gives the resource the shown drawable was inflated from, so the
        // lights are compared by resource id rather than by pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Robolectric plays an endless animator twice, so a pulse that stops halfway was stopped. */
    private boolean stoppedMidPulse() {
        // Child 3 is the last of the four ovals, delayed 3 * 3000 / 4 = 2250 ms, so it is the oval
        // that starts its pulse latest.
        float scale = ((PulsatorOvalLayout) view(R.id.pulsator)).getChildAt(3).getScaleX();
        // A scale of exactly 0 (reset or never started) or exactly 1 (ran to its end) counts as
        // not stopped midway.
        return scale > 0f && scale < 1f;
    }

    /** Holds the fingerprint until the trace ends, pressing the key, if any, during the scan. */
    private void scan(int keyCode) {
        touch(view(R.id.fingerprint), MotionEvent.ACTION_DOWN);
        // A keyCode of 0 means no key, which leaves the verdict to the screen's own choice.
        if (keyCode != 0) {
            // The key is sent while the finger is still down and before idle() lets the scan end,
            // and dispatchKeyEvent must report it as handled.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        }
        idle();
    }

    private boolean showsLie() {
        TextView text = (TextView) view(R.id.monitor_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        // Any text other than the lie string must be the truth string, which the else branch
        // asserts, so an empty or third verdict fails instead of counting as truth.
        boolean lie = text.getText().toString().equals(activity.getString(R.string.lie));
        if (lie) {
            assertEquals(Color.parseColor("#D50000"), text.getCurrentTextColor());
            assertEquals(R.drawable.red_light_shine4, drawableId(R.id.red_light));
            assertEquals(R.drawable.green_light1, drawableId(R.id.green_light));
        } else {
            assertEquals(activity.getString(R.string.truth), text.getText().toString());
            assertEquals(Color.parseColor("#388E3C"), text.getCurrentTextColor());
            assertEquals(R.drawable.green_light_shine1, drawableId(R.id.green_light));
            assertEquals(R.drawable.red_light1, drawableId(R.id.red_light));
        }
        return lie;
    }

    @Test
    public void holdingTheFingerprintScansAndShowsAVerdict() {
        // Only ACTION_DOWN is sent, so the finger counts as held for the whole scan.
        touch(view(R.id.fingerprint), MotionEvent.ACTION_DOWN);
        assertTrue(heartBeat().isAnimating());
        assertTrue(activity.beep.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.scanning).getVisibility());
        assertEquals(View.GONE, view(R.id.putfing).getVisibility());

        // Running the looper lets the trace end and the verdict appear; with no volume key
        // pressed, showsLie() accepts either verdict.
        idle();
        showsLie();
        assertTrue(activity.bell.isPlaying());
        assertFalse(activity.beep.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.again).getVisibility());
        assertEquals(View.GONE, view(R.id.scanning).getVisibility());

        // A touch while the verdict is shown starts no new trace.
        touch(view(R.id.fingerprint), MotionEvent.ACTION_DOWN);
        assertFalse(heartBeat().isAnimating());
    }

    @Test
    public void volumeKeysChooseTheVerdictSecretly() {
        // Volume down during a scan forces a lie, and volume up after again forces the truth.
        scan(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(showsLie());
        view(R.id.again).performClick();
        scan(KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(showsLie());
    }

    @Test
    public void withoutAKeyTheVerdictIsLieOrTruthAtRandom() {
        scan(0);
        boolean first = showsLie();
        boolean other = false;
        // Up to 21 scans must include both verdicts. If each draw is an even chance, all 20
        // rescans matching the first verdict has odds of 2^-20, about one in a million.
        for (int i = 0; i < 20 && !other; i++) {
            view(R.id.again).performClick();
            scan(0);
            other = showsLie() != first;
        }
        assertTrue(other);
    }

    @Test
    public void liftingTheFingerEarlyGivesNoVerdict() {
        touch(view(R.id.fingerprint), MotionEvent.ACTION_DOWN);
        // Lifting the finger before the trace ends cancels the scan at once: the trace and the
        // beep stop and the put-finger prompt returns.
        touch(view(R.id.fingerprint), MotionEvent.ACTION_UP);
        assertFalse(heartBeat().isAnimating());
        assertFalse(activity.beep.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.putfing).getVisibility());
        assertEquals(View.GONE, view(R.id.scanning).getVisibility());

        // Idling afterwards proves that no verdict arrives late from the cancelled scan.
        idle();
        assertEquals(View.GONE, view(R.id.monitor_text).getVisibility());
        assertEquals(View.GONE, view(R.id.again).getVisibility());
    }

    @Test
    public void againClearsTheVerdictShowsTheAdAndScansAnew() {
        scan(KeyEvent.KEYCODE_VOLUME_DOWN);
        // A one-element array lets the anonymous listener set the flag, since locals it captures
        // must be effectively final.
        boolean[] adOpened = {false};
        // Swapping the listener after the first scan still catches the opening, because the ad's
        // show() calls onAdOpened on whichever listener is set at that moment.
        activity.mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                adOpened[0] = true;
            }
        });

        view(R.id.again).performClick();
        // show() calls the listener only when the ad is loaded, so this also proves the ad was
        // loaded when again was tapped.
        assertTrue(adOpened[0]);
        assertEquals(View.GONE, view(R.id.monitor_text).getVisibility());
        assertEquals(R.drawable.red_light1, drawableId(R.id.red_light));
        assertEquals(View.VISIBLE, view(R.id.putfing).getVisibility());
        assertEquals(View.GONE, view(R.id.again).getVisibility());

        scan(KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(showsLie());
        assertTrue(activity.bell.isPlaying());
        // The pulsator was halted partway through a pulse when the verdict came, not reset or left
        // to run out.
        assertTrue(stoppedMidPulse());
    }

    @Test
    public void backArrowLeavesTheScreen() {
        view(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartBeatLoopsShareOneRepeatCountAndFinishOnce() {
        // Single-element arrays let the lambda update the count and the finish time.
        int[] finished = {0};
        long[] finishedAt = {0};
        // Under Robolectric the uptime clock moves as the looper is idled, so finishedAt is the
        // simulated time from the start to the finish callback.
        long start = SystemClock.uptimeMillis();
        heartBeat().setAnimationFinishedListener(() -> {
            finished[0]++;
            finishedAt[0] = SystemClock.uptimeMillis() - start;
        });
        heartBeat().startAnimate(4);
        idle();
        // The listener fires exactly once for the whole trace, not once per strip.
        assertEquals(1, finished[0]);
        assertFalse(heartBeat().isAnimating());
        // Two repeats end after one loop of each strip (about 7.7 s); counted per strip they
        // would take two loops of img3 (about 9.4 s).
        assertTrue(finishedAt[0] > 7000 && finishedAt[0] < 8500);

        // With no repeats left the trace still ends and reports once.
        heartBeat().startAnimate(2);
        // Idling again lets the second trace run to its end.
        idle();
        // A count of 2 means the second run reported once and the first did not report again.
        assertEquals(2, finished[0]);
        assertFalse(heartBeat().isAnimating());
    }
}
