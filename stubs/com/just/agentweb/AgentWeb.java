// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: only what the app calls,
// one android.webkit.WebView; this class is also its own builder, JS entrance, settings, interface holder and life cycle.
package com.just.agentweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private WebView webView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    // No progress indicator, unknown-url handling or security checks in the stand-in: these three are kept as no-ops.
    public AgentWeb closeIndicator() {
        return this;
    }

    public AgentWeb interceptUnkownUrl() {
        return this;
    }

    public AgentWeb setSecurityType(SecurityType type) {
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        webViewClient = client;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        return this;
    }

    public AgentWeb createAgentWeb() {
        webView = new WebView(activity);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Only JavaScript is switched on here, while AgentWeb's own default settings also turn on
        // further options such as DOM storage, so pages that depend on those may behave
        // differently under this stub.
        webView.getSettings().setJavaScriptEnabled(true);
        parent.addView(webView, layoutParams);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    /** Runs name('p1', ...) in the page on the main thread; each param arrives as one JS string. */
    public void quickCallJs(String name, String... params) {
        StringBuilder js = new StringBuilder(name).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i == 0 ? "" : ",").append(quote(params[i]));
        }
        String code = js.append(')').toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(code, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(code, null));
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\u2028': b.append("\\u2028"); break;
                case '\u2029': b.append("\\u2029"); break;
                default: b.append(c);
            }
        }
        return b.append('\'').toString();
    }

    public AgentWeb addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        parent.removeView(webView);
        webView.destroy();
    }

    /** Goes back in the page if it can; returns whether it did. */
    public boolean back() {
        // AgentWeb's own back() first lets its event handler leave a full-screen video view before
        // going back in history; this stub checks history only, so with no earlier page it returns
        // false and the key is left to the activity.
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }
}
