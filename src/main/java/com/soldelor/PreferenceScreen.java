/*
 * Settings screen that inflates its preferences from the XML resource, including the
 * show-system-apps checkbox the app loader reads.
 */
package com.soldelor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evmeria.frosted.corrupting.R;

public class PreferenceScreen extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
