/*
 * Runs the entry screen. It initialises mobile ads and shows a distribution agreement until it has
 * been accepted once, and it lets the user into MainActivity only with write-storage permission.
 * With the permission granted, the start button creates the "Share Apps" folder and opens
 * MainActivity; otherwise it requests the permission. onRequestPermissionsResult repeats those
 * folder-and-start steps on a grant, or shows an explanation dialog on a denial. The "dist_flag"
 * preference is the only state kept across launches: accepting sets it to true, and declining
 * finishes the activity without storing it.
 */
package com.soldelor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmeria.folder.CreateFolder;
import com.evmeria.frosted.corrupting.R;
import com.google.android.gms.ads.MobileAds;

public class Splash_Activity extends AppCompatActivity
{
    /**
     * Holds the stored "dist_flag"; it stays false until the agreement has been accepted.
     */
    boolean showDistbution = false;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise this activity's
     * storage request.
     */
    private int STORAGE_PERMISSION_CODE = 2701;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_new);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Defaults to false, so the agreement dialog appears on every launch until the user
        // accepts it once.
        showDistbution = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dist_flag", false);
        if (!showDistbution) {
            distributionAlert().show();
        }

        findViewById(R.id.splash_startbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContextCompat.checkSelfPermission(Splash_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Checks WRITE_EXTERNAL_STORAGE; the granted path matches the one in
                // onRequestPermissionsResult, so both routes end the same way.
                if (isReadStorageAllowed()) {
                    CreateFolder cf = new CreateFolder(Splash_Activity.this);
                    cf.createFolder("Share Apps");
                    startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                } else {
                    requestStoragePermission();
                }
            }
        });

        findViewById(R.id.splash_morebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Activity.this , MoreAppsActivity.class));
            }
        });

    }



    /**
     * Returns true only for PERMISSION_GRANTED, and any other result gives false.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
        }
        // The request is made whether or not a rationale is due. The answer arrives later,
        // asynchronously, in onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == STORAGE_PERMISSION_CODE){
            // An empty grantResults, as when the request is interrupted, counts as a denial. Only
            // the first entry is checked because exactly one permission is requested.
            if(grantResults.length >0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                CreateFolder cf = new CreateFolder(Splash_Activity.this);
                cf.createFolder("Share Apps");
                startActivity(new Intent(Splash_Activity.this , MainActivity.class));
            }else{
                onCreateAlertDialog().show();
            }
        }
    }

    /**
     * The dialog's single OK button only dismisses it, so the user stays on the splash screen and
     * can press start to be asked again.
     */
    public AlertDialog onCreateAlertDialog(){
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Apps Backup Permission")
                .setMessage("Please allow Permission for backup apps to SD Card")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }


    public MaterialDialog.Builder distributionAlert() {

        // Messages 1 and 2 are joined directly, and a blank line separates them from message 3.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(Splash_Activity.this)
                .title(getString(R.string.distbution_title))
                .content(getString(R.string.distbution_message1) + getString(R.string.distbution_message2) + "\n\n" + getString(R.string.distbution_message3))
                .positiveText(R.string.distbution_accept)
                .negativeText(R.string.distbution_cancel).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(Splash_Activity.this).edit();
                        prefEditor.putBoolean("dist_flag", true);
                        // commit() writes synchronously, so the flag is stored before the dialog
                        // closes; the next onCreate then reads true and skips the dialog.
                        prefEditor.commit();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Declining stores nothing, so the agreement is shown again on the next
                        // launch.
                        finish();
                    }
                }).cancelable(false);

        // Returns the builder unshown; onCreate calls show() on it.
        return mBuilder;
    }

}
