/*
 * Robolectric tests that drive the app from the splash screen into the main app list, then check
 * listing, searching, navigation, the menu and both ways of sharing. Before each test,
 * startFromSplash registers four fake packages backed by small files in a temporary folder and
 * opens the main screen through the splash start button. The helpers read the activity's app list
 * and pull the send intent out of the chooser it starts. Background tasks run inline, so their
 * results arrive once the main looper is idled.
 */
package com.soldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.frosted.corrupting.R;
import com.evmeria.model.ApplicationBean;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fresh for each test; install writes the fake APK files here, so each file's bytes are known
     * to the copy checks.
     */
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    Application app = RuntimeEnvironment.getApplication();
    MainActivity main;
    EditText search;

    /**
     * Registers a package whose label is name and whose sourceDir points to name.apk in the
     * temporary folder. With written false, the path is set but no file exists, so reading the APK
     * fails. The returned File is that path either way.
     */
    File install(String name, int flags, boolean written) throws Exception {
        File apk = new File(apks.getRoot(), name + ".apk");
        if (written) Files.write(apk.toPath(), ("apk of " + name).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "test." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    /**
     * Reads the activity's live list, so the result follows the current search and settings.
     */
    List<String> names() {
        List<String> names = new ArrayList<String>();
        for (ApplicationBean bean : main.applicationList) names.add(bean.getAppName());
        return names;
    }

    int position(String name) {
        // Returns -1 when the name is not in the list, for example while a search hides it.
        return names().indexOf(name);
    }

    /**
     * Idles the main looper first so a posted onPostExecute can start the chooser. The app's
     * intent sits in the chooser's EXTRA_INTENT, and null means no activity was started.
     */
    Intent sharedIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Installs Alpha, Beta, Gamma (whose APK is gone) and a system app, then starts the app and taps start
    @Before
    public void startFromSplash() throws Exception {
        // Each AsyncTask's background step runs at once on the calling thread, while onPostExecute
        // still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("Alpha", 0, true);
        install("Beta", 0, true);
        install("Gamma", 0, false);
        install("Kernel", ApplicationInfo.FLAG_SYSTEM, true);
        // With the permission already granted, the start button goes straight on to MainActivity
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = SplashActivityTest.launch();
        splash.findViewById(R.id.splash_startbutton).performClick();
        // The intent the splash screen started feeds a real activity build, which runs its
        // lifecycle through to resume.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        search = (EditText) main.findViewById(R.id.editText1);
    }

    @Test
    public void listsUserAppsWithAdsAndTheSettingShowsSystemApps() {
        assertTrue(names().containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
        assertFalse(names().contains("Kernel"));
        GridView grid = (GridView) main.findViewById(R.id.package_list_grid);
        assertEquals(names().size(), grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(position("Beta"), null, grid);
        assertEquals("Beta", ((TextView) cell.findViewById(R.id.custom_name)).getText().toString());
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.banner_wrapper)).getChildAt(0) instanceof AdView);

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent settings = shadowOf(main).getNextStartedActivity();
        PreferenceScreen screen = Robolectric.buildActivity(PreferenceScreen.class, settings).setup().get();
        CheckBoxPreference showSystemApps = (CheckBoxPreference) screen.findPreference("preference_show_systemapps");
        // Changing the checkbox stores the preference; after idling, the main list reflects the
        // change both ways.
        showSystemApps.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names().containsAll(Arrays.asList("Alpha", "Kernel")));
        showSystemApps.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(names().contains("Kernel"));
        assertTrue(names().contains("Alpha"));
    }

    @Test
    public void searchKeepsMatchingNamesIgnoringCase() {
        int all = names().size();
        // Matching ignores case: ALP keeps Alpha and nothing else.
        search.setText("ALP");
        assertEquals(Arrays.asList("Alpha"), names());
        search.setText("");
        assertEquals(all, names().size());
    }

    @Test
    public void backAndNavigationClearTheSearchThenLeave() {
        // The first back press only clears a non-empty search, and the activity keeps running.
        search.setText("be");
        main.onBackPressed();
        assertEquals("", search.getText().toString());
        search.setText("ga");
        SplashActivityTest.clickNavigation((Toolbar) main.findViewById(R.id.toolbar));
        assertEquals("", search.getText().toString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuHasItsItemsAndRatesUs() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(3, toolbar.getMenu().size());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_rateus));
        assertEquals("market://details?id=com.evmeria.frosted.corrupting",
                shadowOf(main).getNextStartedActivity().getDataString());
        // From here on, startActivity throws when no activity resolves the intent, as on a device
        // without the store app, and the activity answers with a toast.
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_rateus);
        assertEquals(main.getString(R.string.home_toastnoplaystore), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesOneAppAsACopyInTheShareAppsFolder() throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.package_list_grid);
        grid.getAdapter().getView(position("Alpha"), null, grid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Alpha", ((TextView) dialog.findViewById(R.id.share_single_name)).getText().toString());
        dialog.findViewById(R.id.share_single_button).performClick();
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        File copy = new File(Environment.getExternalStorageDirectory(), "Share Apps/Alpha.apk");
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("apk of Alpha", new String(Files.readAllBytes(copy.toPath())));
        assertFalse(dialog.isShowing());

        // Gamma has no APK file, so the copy fails: no chooser starts and the failure toast shows.
        grid.getAdapter().getView(position("Gamma"), null, grid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_single_button).performClick();
        assertNull(sharedIntent());
        assertEquals(main.getString(R.string.share_single_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheChosenAppsFromTheMenu() throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_sharemultiple));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.share_multi_list);
        assertEquals(names().size(), list.getAdapter().getCount());
        View send = dialog.findViewById(R.id.share_multi_button);
        // Sending with nothing ticked only shows a toast and keeps the dialog open.
        send.performClick();
        assertNull(sharedIntent());
        assertEquals(main.getString(R.string.share_multi_noselected), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Row clicks toggle: Gamma is ticked, then Beta is ticked, then Gamma is unticked, leaving
        // only Beta ticked from these clicks.
        for (String name : Arrays.asList("Gamma", "Beta", "Gamma")) {
            int row = position(name);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        }
        // Alpha is ticked by a tap on its checkbox rather than on its row
        shadowOf(Looper.getMainLooper()).idle();
        // ListView holds views only for visible rows, so the child index is the adapter position
        // minus the first visible position.
        View box = list.getChildAt(position("Alpha") - list.getFirstVisiblePosition()).findViewById(R.id.checkBoxMultiple);
        int[] boxAt = new int[2], listAt = new int[2];
        box.getLocationInWindow(boxAt);
        list.getLocationInWindow(listAt);
        // Centre of the checkbox in the list's own coordinates, which is what the list's touch
        // events expect. For example, a box at window x 300 and 40 wide, in a list at window x 0,
        // gives x = 320.
        float x = boxAt[0] - listAt[0] + box.getWidth() / 2f, y = boxAt[1] - listAt[1] + box.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a tap on the checkbox itself.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the delayed tap handling that the views post to the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((CheckBox) box).isChecked());
        send.performClick();
        Intent shared = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // The streams point at the original APK paths in the temporary folder, not at copies.
        // Gamma is absent because its second click unticked it.
        assertEquals(new HashSet<Uri>(Arrays.asList(Uri.fromFile(new File(apks.getRoot(), "Alpha.apk")),
                Uri.fromFile(new File(apks.getRoot(), "Beta.apk")))),
                new HashSet<Uri>(shared.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        assertFalse(dialog.isShowing());
    }
}
