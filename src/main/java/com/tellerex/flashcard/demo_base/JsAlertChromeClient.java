/*
 * Shows a page's JavaScript alert as a native, non-cancelable dialog built on the owning
 * WebDialog's context.
 */
package com.tellerex.flashcard.demo_base;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient {
    JsAlertChromeClient(WebDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        new AlertDialog.Builder(dialog.context)
            .setTitle("AcmeCard")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false)
            .create()
            .show();
        // Confirming at once and returning true marks the alert as handled, so page script
        // continues without waiting for OK.
        result.confirm();
        return true;
    }
    final WebDialog dialog;
}
