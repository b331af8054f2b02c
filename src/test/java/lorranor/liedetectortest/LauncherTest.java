/*
 * Checks the app's launcher entries. It asks the package manager for every activity in this
 * package that answers a main intent in the launcher category and expects exactly three. It then
 * builds and sets up each one through Robolectric with that intent aimed at its class, and asserts
 * that its layout holds the back arrow view.
 */
package lorranor.liedetectortest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachLauncherEntryStartsItsScreen() throws Exception {
        // Every data source gets a 60000 ms duration with no preparation delay, so a screen that
        // opens a MediaPlayer while it is set up finds media info for it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(launcher, 0);
        // A fourth entry, or a missing one, fails here before any screen is built.
        assertEquals(3, entries.size());
        for (ResolveInfo entry : entries) {
            Class<? extends Activity> screen =
                    Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // Copying the launcher intent keeps its action and category, as a launch from the home
            // screen would, and setClassName aims it at this entry alone.
            Activity activity = Robolectric.buildActivity(screen,
                    new Intent(launcher).setClassName(context, entry.activityInfo.name)).setup().get();
            // The class name is the failure message, so a failing entry names itself.
            assertNotNull(entry.activityInfo.name, activity.findViewById(R.id.ivBack));
        }
    }
}
