/*
 * Sets up process-wide state when the app starts: it loads eight typefaces into public static
 * fields that other code can read, logs signing-certificate digests of a separate installed
 * package, and replaces the StrictMode VM policy. The Application's onCreate runs before any
 * activity or service of the app is created, so the static typefaces are set by the time screens
 * draw; until then they are null.
 */
package com.sydanex.ambrish;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.sydanex.ambrish.utils.FontUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyApplication extends Application {
    /**
     * Null until InitFonts runs; each weight has a bold and a normal field, all shared across the
     * process.
     */
    public static Typeface ROBOTO_LIGHT_BOLD = null;
    public static Typeface ROBOTO_LIGHT_NORMAL = null;
    public static Typeface ROBOTO_MEDIUM_BOLD = null;
    public static Typeface ROBOTO_MEDIUM_NORMAL = null;
    public static Typeface ROBOTO_REGULAR_BOLD = null;
    public static Typeface ROBOTO_REGULAR_NORMAL = null;
    public static Typeface ROBOTO_THIN_BOLD = null;
    public static Typeface ROBOTO_THIN_NORMAL = null;

    @Override
    public void onCreate() {
        super.onCreate();
        InitFonts();
        printHashKey();
        // An empty Builder enables no detections or penalties, so this turns off whatever VM
        // policy checks were in place before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Every call reloads all eight typefaces from FontUtils with the application context,
     * overwriting the previous static values.
     */
    public void InitFonts() {
        ROBOTO_LIGHT_NORMAL = FontUtils.ROBOTO_LIGHT_NORMAL(getApplicationContext());
        ROBOTO_LIGHT_BOLD = FontUtils.ROBOTO_LIGHT_BOLD(getApplicationContext());
        ROBOTO_MEDIUM_NORMAL = FontUtils.ROBOTO_MEDIUM_NORMAL(getApplicationContext());
        ROBOTO_MEDIUM_BOLD = FontUtils.ROBOTO_MEDIUM_BOLD(getApplicationContext());
        ROBOTO_REGULAR_NORMAL = FontUtils.ROBOTO_REGULAR_NORMAL(getApplicationContext());
        ROBOTO_REGULAR_BOLD = FontUtils.ROBOTO_REGULAR_BOLD(getApplicationContext());
        ROBOTO_THIN_NORMAL = FontUtils.ROBOTO_THIN_NORMAL(getApplicationContext());
        ROBOTO_THIN_BOLD = FontUtils.ROBOTO_THIN_BOLD(getApplicationContext());
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the installed package com.sydanex.tts.
     * If that package is missing or the digest algorithm is unavailable, nothing is logged.
     */
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.sydanex.tts", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends each logged hash with a newline.
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
}
