/*
 * Hosts the web page that drives the app. It loads the native RakNet library and opens the start
 * page in the X5 web view. It then exposes two bridge objects to page scripts: "splash" to hide
 * the splash view, and "raknet" to wrap the native connection.
 */
package me.garlenex.au;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import me.garlenex.au.utils.X5WebView;
import me.garlenex.au.webviews.RakNet;
import me.garlenex.au.webviews.Splash;

public class MainActivity extends Activity {
    private View splash;
    private RakNet raknet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The library must be loaded before any bridge call reaches a native method, or that call
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("RakNet");
        splash = findViewById(R.id.splash);

        X5WebView web = findViewById(R.id.web);
        web.loadUrl("https://castle.example/");
        web.addJavascriptInterface(new Splash(this), "splash");
        raknet = new RakNet(this, web);
        web.addJavascriptInterface(raknet, "raknet");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止锁屏
    }

    @Override
    protected void onDestroy() {
        // Releases the native connection before the activity goes away; the bridge's dispose does
        // nothing if no instance was created.
        raknet.dispose();
        super.onDestroy();
    }

    public void HideSplash() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (splash != null) {
                    splash.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
