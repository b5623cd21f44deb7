/*
 * Fetches the notice off the UI thread through welcome.fetchNotice. It then shows the notice as
 * HTML in the welcome screen's ad view and stores it in Welcome2.noticeText for the player screen.
 */
package com.tellerex.flashcard.demo_base;

import android.os.AsyncTask;
import android.text.Html;

class LoadNoticeTask extends AsyncTask<String, Void, String>{
    final Welcome2 welcome; 
    LoadNoticeTask(Welcome2 welcome){       
        this.welcome=welcome;
    }
    @Override
    protected String doInBackground(String... params) {
        return welcome.fetchNotice();
    }
    @Override
    protected void onPostExecute(String notice) {
        // Only a result other than this fixed marker updates the view and the shared text.
        if (!notice.equals("x??")){
            welcome.adView.setText(Html.fromHtml(notice));
            Welcome2.noticeText=notice;
        }
    }
}
