/*
 * Page-facing "splash" bridge object whose one method asks MainActivity to hide its splash view on
 * the UI thread.
 */
package me.garlenex.au.webviews;

import android.webkit.JavascriptInterface;

import me.garlenex.au.MainActivity;

public class Splash {
    private MainActivity context;
    public Splash(MainActivity c)
    {
        context=c;
    }
    @JavascriptInterface
    public void HideSplash()
    {
        context.HideSplash();
    }
}
