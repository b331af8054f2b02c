/*
 * Drives the speech screen through Robolectric. A tap on the microphone image must start a
 * speech-recognition request, which the test answers itself after fixing the screen's randno field
 * so the verdict is known. Helpers read back what the text-to-speech engine last said and which
 * drawable backs the screen image. The tests cover a lie, the truth, a cancelled answer, a missing
 * recognizer, and the back arrow with its interstitial.
 */
package lorranor.liedetectortest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import lorranor.liedetectortest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeakActivityTest {
    private SpeakActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(SpeakActivity.class).setup().get();
    }

    /** Taps the microphone and returns the recognition request it makes. */
    private ShadowActivity.IntentForResult ask() {
        // A DOWN then an UP through the shared touch helper make one tap on the microphone.
        ScannerActivityTest.touch(activity.findViewById(R.id.imageView1), MotionEvent.ACTION_DOWN);
        ScannerActivityTest.touch(activity.findViewById(R.id.imageView1), MotionEvent.ACTION_UP);
        // Returns null when the tap started no activity for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private String spoken() {
        return shadowOf(activity.tts).getLastSpokenText();
    }

    private int screenDrawable() {
        return shadowOf(activity.imgscreen.getBackground()).getCreatedFromResId();
    }

    /** Asks, fixes the drawn verdict, answers OK and lets the analysis run out. */
    private void answer(int randno) {
        ShadowActivity.IntentForResult request = ask();
        // Set between the tap and the result, so the result handling reads this value.
        activity.randno = randno;
        // The result is RESULT_OK with an empty Intent as data, so it carries no recognized text.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Analyzing please wait", spoken());
        // The needle runs the analyze animation until idle() lets it end, after which the mps
        // player must be playing.
        assertSame(activity.animanalyze, activity.needle.getAnimation());
        ScannerActivityTest.idle();
        assertTrue(activity.mps.isPlaying());
    }

    @Test
    public void tappingTheMicrophoneAsksForSpeech() {
        ShadowActivity.IntentForResult request = ask();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", request.intent.getAction());
        assertEquals("free_form", request.intent.getStringExtra("android.speech.extra.LANGUAGE_MODEL"));
        assertEquals(1337, request.requestCode);
        assertEquals(R.drawable.anaylzing, screenDrawable());
    }

    @Test
    public void anEvenDrawShowsALie() {
        // 2 is even, so the verdict is a lie; answer(1) in the next test gives the truth.
        answer(2);
        assertEquals("You lie", spoken());
        assertEquals(R.drawable.lie, screenDrawable());
        // After a lie, currentvals1 holds 70; after the truth, the next test finds -70 in
        // currentvals2.
        assertEquals(70f, activity.currentvals1, 0f);
    }

    @Test
    public void aLaterAskWithAnOddDrawShowsTheTruth() {
        answer(2);
        // A second ask after a verdict checks that the screen handles a later request.
        answer(1);
        assertEquals("You speak truth", spoken());
        assertEquals(R.drawable.truth, screenDrawable());
        assertEquals(-70f, activity.currentvals2, 0f);
    }

    @Test
    public void aCancelledRecognitionIsNotSure() {
        ShadowActivity.IntentForResult request = ask();
        activity.tvspeaka.setText("earlier");
        // A cancelled result comes with no data Intent at all.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Not Sure", spoken());
        assertEquals("", ((TextView) activity.findViewById(R.id.valuespeak)).getText().toString());
    }

    @Test
    public void withoutASpeechRecognizerATapIsNotSure() {
        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // resolves, so the recognition request fails as it would on a device with no recognizer.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(null, ask());
        assertEquals("Not Sure", spoken());
        assertEquals(R.drawable.screen, screenDrawable());
    }

    @Test
    public void backShowsTheLoadedInterstitialAndLeaves() {
        InterstitialAd ad = activity.interstitialAd;
        // The ad is already loaded after setup, because loadAd marks it loaded at once.
        assertTrue(ad.isAdLoaded());
        activity.findViewById(R.id.ivBack).performClick();
        // show() clears the loaded flag, so this proves the back arrow showed the ad.
        assertFalse(ad.isAdLoaded());
        // A fresh interstitial has replaced the one that was shown.
        assertNotSame(ad, activity.interstitialAd);
        assertTrue(activity.isFinishing());
    }
}
