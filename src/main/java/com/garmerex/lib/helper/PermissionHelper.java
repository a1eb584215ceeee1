/*
 * Checks runtime permissions. The fragment variant explains the need in a dialog before asking the
 * system.
 */
package com.garmerex.lib.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionHelper {

    /**
     * Returns true only when the permission is not denied. Otherwise it shows the message with OK
     * and Cancel buttons and returns false at once. Tapping OK requests the permission, and the
     * system delivers the result later to the activity's permission callback with requestCode.
     * Cancel only closes the dialog. The fragment must be attached, because its activity is used
     * for the check, the dialog and the request.
     */
    public static boolean doPermissionCheck(final Fragment fragment, final String permission, final int requestCode, final String message)
    {
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_DENIED)
        {
            new AlertDialog.Builder(fragment.getActivity())
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(fragment.getActivity(), new String[] {permission}, requestCode);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
            return false;
        }

        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
