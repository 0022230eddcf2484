// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the platform client unchanged, so the app can extend it.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
