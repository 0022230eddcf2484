// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the platform client unchanged, so the app can extend it.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
