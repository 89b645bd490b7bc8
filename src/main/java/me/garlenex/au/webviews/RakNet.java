/*
 * Exposes a native RakNet connection to page JavaScript and relays native events back into the
 * page. Scripts call init or connect to create a fresh native instance, then use updateMsg,
 * sendMsg and the other calls. Apart from test, init and connect, each method returns quietly
 * while no instance exists (getConnectState returns 0). Native callbacks are posted to the UI
 * thread and become calls on a page-global raknetCB object.
 */
package me.garlenex.au.webviews;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;

import me.garlenex.au.natives.IRakNetCallBack;
import me.garlenex.au.utils.X5WebView;

public class RakNet {
    Activity mActivity;
    X5WebView webView;
    /**
     * Current native instance: null before the first init or connect and after dispose, and
     * replaced by each init.
     */
    me.garlenex.au.natives.RakNet raknet;

    public RakNet(Activity activity, X5WebView x5WebView) {
        mActivity = activity;
        webView = x5WebView;
    }

    @JavascriptInterface
    public void test() {
        Toast.makeText(mActivity, "test", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void dispose() {
        if (raknet == null) {
            return;
        }
        raknet.dispose();
        raknet = null;
    }

    @JavascriptInterface
    public void sendMsg(byte[] data, int datalen, short channel) {
        if (raknet == null) {
            return;
        }
        // Rejects a null array or a length outside 0..data.length, so the native call only gets a
        // length that fits the array; zero still goes through.
        if (data == null || datalen < 0 || datalen > data.length) {
            return;
        }
        raknet.sendMsg(data, datalen, channel);
    }

    @JavascriptInterface
    public void updateMsg() {
        if (raknet == null) {
            return;
        }
        raknet.updateMsg();
    }

    @JavascriptInterface
    public void disconnect() {
        if (raknet == null) {
            return;
        }
        raknet.disconnect();
    }

    @JavascriptInterface
    public boolean connect(String host, int port) {
        // Each connect builds a new native instance with its own callback object, disposing any
        // previous one first; the boolean from init is ignored.
        init();
        return raknet.connect(host, port);
    }

    @JavascriptInterface
    public int getConnectState() {
        if (raknet == null) {
            return 0;
        }
        return raknet.getConnectState();
    }

    @JavascriptInterface
    public boolean init() {
        if (raknet != null) {
            raknet.dispose();
            raknet = null;
        }
        raknet = new me.garlenex.au.natives.RakNet();
        // The third argument turns NAT use on and the fourth turns crypto off; the native init
        // result is returned to the page caller.
        return raknet.init(new IRakNetCallBack() {
            @Override
            public void onConnect() {
                Log.e("raknet", "onConnect");
                // evaluateJavascript has to run on the web view's UI thread, so each callback
                // posts its script there instead of calling it directly.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:raknetCB.OnConnected()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onConnectFail(int errorcode) {
                Log.e("raknet", "onConnectFail" + errorcode);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The integer code is concatenated straight into the script, so code 3
                        // becomes raknetCB.OnError(3).
                        webView.evaluateJavascript("javascript:raknetCB.OnError(" + errorcode + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onDisConnect(int errorcode) {
                Log.e("raknet", "onDisConnect: " + errorcode);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:raknetCB.OnDisconnected(" + errorcode + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }

            @Override
            public void handleRead(final byte[] data, final int datalen, short category) {
                Log.e("raknet", "handleRead" + datalen);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first datalen bytes are Base64-encoded, with NO_WRAP so the
                        // text fits in one quoted JS string. For example, bytes 01 02 03 with
                        // datalen 3 give raknetCB.OnRead("AQID",3). The category argument is not
                        // passed to the page.
                        webView.evaluateJavascript("javascript:raknetCB.OnRead(\"" + Base64.encodeToString(data, 0, datalen, Base64.NO_WRAP) + "\"," + datalen + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }
        }, true, false);
    }

    @JavascriptInterface
    public void unLoadModule() {
        if (raknet == null) {
            return;
        }
        raknet.unLoadModule();
    }

    @JavascriptInterface
    public void loadModule() {
        if (raknet == null) {
            return;
        }
        raknet.loadModule();
    }

}
