/*
 * Robolectric tests for the splash screen and the more-apps screen: the first-run notice, the
 * start button's permission and folder handling, and the store links. launch starts whichever
 * activity the manifest marks as launcher, and clickNavigation presses the toolbar's navigation
 * button; MainActivityTest reuses both. The start tests check that Share Apps is made on external
 * storage only once the write permission is held, after which MainActivity is started.
 */
package com.soldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmeria.frosted.corrupting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    // Starts the manifest's launcher activity, as the phone's home screen does
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest's launcher entry, and the class named
        // there is loaded and built with that intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static void clickNavigation(Toolbar tb) {
        // The navigation icon is a child ImageButton of the toolbar; each ImageButton child found
        // is clicked.
        for (int i = 0; i < tb.getChildCount(); i++) {
            if (tb.getChildAt(i) instanceof ImageButton) tb.getChildAt(i).performClick();
        }
    }

    @Test
    public void firstRunShowsTheNoticeUntilAccepted() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof Splash_Activity);
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Accepting stores dist_flag as true in the default preferences and closes the notice.
        notice.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("dist_flag", false));
        assertFalse(notice.isShowing());

        // Clearing the recorded dialog means the null below shows that the second launch, with the
        // flag now set, opened none.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheNoticeFinishes() throws Exception {
        Activity splash = launch();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining the notice closes the splash screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startMakesTheFolderAndOpensTheAppsWhenAllowed() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Share Apps");
        Activity splash = launch();
        // Granted after launch but before the press, so the start button checks the permission at
        // press time.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.findViewById(R.id.splash_startbutton).performClick();
        assertTrue(folder.isDirectory());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksForThePermissionAndFollowsTheAnswer() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Share Apps");
        Splash_Activity splash = (Splash_Activity) launch();
        splash.findViewById(R.id.splash_startbutton).performClick();
        // Without the permission, the press asks for it with this request code, and Robolectric
        // records the system prompt as a started activity.
        assertEquals(2701, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result is fed in by hand; a denial shows an AlertDialog and leaves the folder
        // uncreated.
        splash.onRequestPermissionsResult(2701, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());
        assertFalse(folder.exists());

        // A grant answering the same request code carries on as a direct start would.
        splash.onRequestPermissionsResult(2701, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsLinksToTheStoreAndBack() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.splash_morebutton).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();

        // Buttons and store packages are paired by index, and each press must open a market
        // details link for its package.
        int[] buttons = {R.id.more_button_locationtracker, R.id.more_button_callerspeaker,
                R.id.more_button_musicplayer, R.id.more_button_namewallpaper};
        String[] packages = {"com.hextechdominikedge.tarocards", "com.qeen.king.ebnem.clenk.epp",
                "com.qjoker.renlpianotenshen", "com.Naru.Catr.Djete.eqq"};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            Intent market = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + packages[i], market.getDataString());
        }

        // From here on, starting an unresolvable intent throws, and the screen shows the no-store
        // toast instead.
        shadowOf(app).checkActivities(true);
        more.findViewById(R.id.more_button_musicplayer).performClick();
        assertEquals(more.getString(R.string.home_toastnoplaystore), ShadowToast.getTextOfLatestToast());

        // The toolbar's navigation button finishes the more-apps screen.
        clickNavigation((Toolbar) more.findViewById(R.id.toolbar));
        assertTrue(more.isFinishing());
    }
}
