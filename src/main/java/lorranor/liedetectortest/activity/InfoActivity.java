/*
 * Shows a bundled HTML page from the app's assets in an untitled WebView with pinch zoom, over a
 * drawable background, with a back icon that leaves the screen.
 */
package lorranor.liedetectortest.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import lorranor.liedetectortest.R;

public class InfoActivity extends AppCompatActivity {

    WebView webView;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        webView = findViewById(R.id.webview);
        ivBack = findViewById(R.id.ivBack);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The transparent WebView colour lets the bg8 drawable set next show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.bg8);
        webView.loadUrl("file:///android_asset/truth_lie.html");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon acts like the system back key, so it takes the same path as leaving the
                // activity.
                onBackPressed();
            }
        });


    }
}
