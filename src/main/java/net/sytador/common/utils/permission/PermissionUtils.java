package net.sytador.common.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import net.sytador.common.R;

/**
 * Runtime permission helpers: checks, requests (remembered, so that a refusal can be told apart
 * from a permission never asked for), the overlay permission of the voice search pop-up, and
 * the dialogs that send the user to the system settings.
 */
public class PermissionUtils {

    private static final String PREFERENCE_NAME = "_permission";
    private static final String REQUESTED_PREFIX = "requested_";

    public static boolean permissionCheck(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void markRequested(Context context, String... permissions) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String permission : permissions) {
            editor.putBoolean(REQUESTED_PREFIX + permission, true);
        }
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Context context, int requestCode, String... permissions) {
        if (context instanceof Activity) {
            markRequested(context, permissions);
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * The answer arrives in the fragment's onRequestPermissionsResult.
     */
    public static void requestPermission(Fragment fragment, int requestCode, String... permissions) {
        Context context = fragment.getContext();
        if (context != null) {
            markRequested(context, permissions);
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * True when every permission asked for was granted.
     */
    public static boolean verifyPermssions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the permission was asked for and is still not granted.
     */
    public static boolean isPermissionDenied(Context context, String permission) {
        return !permissionCheck(context, permission) && getPreferences(context).getBoolean(REQUESTED_PREFIX + permission, false);
    }

    /**
     * True when the app may not draw over other apps (the voice search pop-up needs it).
     */
    public static boolean alertPermissionCheck(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    /**
     * Asks the user to allow drawing over other apps, and opens that setting.
     */
    public static void showAlertDialog(final Activity activity) {
        showSettingDialog(activity, R.string.permission_overlay_message,
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Asks the user to turn on location (GPS), and opens the location settings.
     */
    public static void showGPSDialog(final Activity activity) {
        showSettingDialog(activity, R.string.permission_gps_message, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void showSettingDialog(final Activity activity, int message, final Intent settingIntent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(settingIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
