package lorranor.liedetectortest.activity;

import android.content.Context;

public class Utils {

    /**
     * Converts dp to whole pixels for the display's density.
     */
    public static int pxFromDp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The system's status bar height in pixels, or 0 where the system defines none.
     */
    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
