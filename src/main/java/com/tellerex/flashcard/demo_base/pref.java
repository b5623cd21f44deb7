/*
 * Settings screen built from the pref XML resource; its values are the default shared preferences
 * that myie.loadSettings reads.
 */
package com.tellerex.flashcard.demo_base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class pref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);
    }
}
