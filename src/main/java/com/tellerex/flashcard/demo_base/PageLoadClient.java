package com.tellerex.flashcard.demo_base;

import android.webkit.WebViewClient;

/**
 * Keeps the pages the dialog posts to, and their links, inside its own WebView.
 */
final class PageLoadClient extends WebViewClient {
    /**
     * Setting any WebViewClient on a WebView makes the view load links itself instead of handing
     * them to a browser.
     */
    PageLoadClient(WebDialog dialog) {
    }
}
