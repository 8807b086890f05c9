/*
 * Builds and shows modal AlertDialogs for progress, plain messages, network errors, a position
 * change and GPS prompts. Most methods create a new dialog on each call, show it at once and keep
 * nothing afterwards. The progress pair is the exception: showProgress stores its dialog in a
 * shared static field and hideProgress dismisses whatever that field holds, so calls should pair
 * up. A second showProgress before hideProgress replaces the reference, and hideProgress then
 * reaches only the newer dialog.
 */
package apps.mpulse.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import apps.mpulse.R;
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack;
import apps.mpulse.utilities.gtmutil.Gtm_Methods;
import apps.mpulse.utilities.salesutil.Sales_Methods;

public class AlertUtils {
    /**
     * Set only by showProgress and read by hideProgress; dismissing does not clear it, so it is
     * null only before the first showProgress.
     */
    private static AlertDialog progressDialog;

    public static void showProgress(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the dialog sizes the view rather than a parent layout.
        View view = inflater.inflate(R.layout.progress_dialog_layout, null);
        TextView text = view.findViewById(R.id.textView3);
        text.setText(message);
        builder.setView(view);
        // Not cancelable, so back presses and outside touches leave it open; hideProgress is the
        // way to close it.
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    public static void hideProgress() {
        // The isShowing check makes a call with no dialog up, or a repeated call, do nothing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Non-cancelable with one button, so the only way out is Yes, which passes the activity and
     * the still-open dialog to Sales_Methods.logout.
     */
    public static void positionChangeDialog(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Confirm")
                .setMessage("Your position has been changed. You will be logged out of the app")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> Sales_Methods.INSTANCE.logout(activity, dialog)).create().show();
    }

    /**
     * One Ok button that only dismisses; non-cancelable, so the user must press Ok to close it.
     */
    public static void BasicMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message).setNegativeButton("Ok", (dialog, which) ->
                dialog.dismiss()).setCancelable(false).show();
    }

    /**
     * Dismisses first and then calls onClickListener.onClick, so the callback runs after the
     * dialog closes; a null listener fails only when Ok is pressed.
     */
    public static void BasicMessage(Context context, String message, Gtm_ResultCallBack.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message).setNegativeButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            onClickListener.onClick();
        }).setCancelable(false).show();
    }

    /**
     * Repeats until the network check passes: with network, Ok recreates the activity through
     * Gtm_Methods; without it, the dialog closes and this method shows a fresh copy unless the
     * activity is finishing.
     */
    public static void ErrorMessageForNetwork(final Activity context, final String message) {
        new AlertDialog.Builder(context)
                .setTitle("No Network").setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> {
                    if (Gtm_Methods.INSTANCE.hasNetwork(context)) {
                        dialog.dismiss();
                        Gtm_Methods.INSTANCE.recreateActivityCompat(context);
                    } else {
                        dialog.dismiss();
                        if (!context.isFinishing()) {
                            ErrorMessageForNetwork(context, message);
                        }
                    }
                }).show();
    }

    /**
     * Opens the system location settings with startActivityForResult, so the activity gets
     * RES_CODE back in onActivityResult when the user returns.
     */
    public static void GpsAlert(final Activity activity, int RES_CODE) {
        new AlertDialog.Builder(activity).setTitle("GPS Alert").setCancelable(false)
                .setMessage("Your GPS is disabled, Please enable to continue!!!")
                .setPositiveButton("Yes, Enable GPS", (dialogInterface, i) -> {
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RES_CODE);
                    dialogInterface.dismiss();
                }).show();
    }

    /**
     * Same behaviour as GpsAlert(Activity, int); only the button label differs.
     */
    public static void EnableGps(final Activity activity, int RES_CODE) {
        new AlertDialog.Builder(activity).setTitle("GPS Alert").setCancelable(false)
                .setMessage("Your GPS is disabled, Please enable to continue!!!")
                .setPositiveButton("Enable", (dialogInterface, i) -> {
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RES_CODE);
                    dialogInterface.dismiss();
                }).show();
    }

    /**
     * Cancelable and started with plain startActivity, so no result comes back and no NEW_TASK
     * flag is set, which suits an activity context.
     */
    public static void GpsAlert(final Context context) {
        new AlertDialog.Builder(context, R.style.AppThemeDialog).setTitle("GPS Alert")
                .setMessage("Your GPS is disabled, Please enable to continue!!!")
                .setPositiveButton("Yes, Enable GPS", (dialogInterface, i) -> {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialogInterface.dismiss();
                }).show();
    }

    /**
     * Uses create() rather than show() so the window type can be set before the dialog appears;
     * the settings intent carries FLAG_ACTIVITY_NEW_TASK because a non-activity context has no
     * task of its own to start into.
     */
    public static void GpsAlertFromService(final Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppThemeDialog).setTitle("GPS Alert")
                .setMessage("Your GPS is disabled, Please enable to continue!!!")
                .setPositiveButton("Yes, Enable GPS", (dialogInterface, i) -> {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    dialogInterface.dismiss();
                }).create();
        // getWindow can be null. The overlay window type (the system alert type before Android 8) lets
        // a non-activity context show the dialog, and it needs the overlay permission.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alertDialog.show();
    }
}
