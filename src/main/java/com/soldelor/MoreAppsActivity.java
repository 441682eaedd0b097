/*
 * Shows a page of other store apps. Each of four buttons passes one fixed package name to
 * openStorePage, which opens that Play Store listing through a market: URI. Toolbar navigation
 * simply finishes the activity and returns to the caller.
 */
package com.soldelor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.evmeria.frosted.corrupting.R;

public class MoreAppsActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        tb.setTitle("Our More Apps");
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each listener supplies only a package name, and openStorePage builds the URI. The id of
        // each button need not describe the app it opens, so go by the string passed.
        findViewById(R.id.more_button_locationtracker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage("com.hextechdominikedge.tarocards");
            }
        });

        findViewById(R.id.more_button_callerspeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage("com.qeen.king.ebnem.clenk.epp");
            }
        });

        findViewById(R.id.more_button_musicplayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage("com.qjoker.renlpianotenshen");
            }
        });

        findViewById(R.id.more_button_namewallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage("com.Naru.Catr.Djete.eqq");
            }
        });
    }

    private void openStorePage(String packagename) {

        Intent intent;
        try {
            Uri uri = Uri.parse("market://details?id=" + packagename );
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.home_toastnoplaystore,
                    Toast.LENGTH_SHORT).show();

        }

    }
}
