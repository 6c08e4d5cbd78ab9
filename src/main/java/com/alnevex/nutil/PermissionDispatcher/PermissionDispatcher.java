/*
 * Checks, requests and dispatches runtime permissions for an activity. requestPermissions finds
 * the Activity behind a context, drops storage permissions that no longer apply, and may show a
 * rationale dialog. It then either asks the system or sends a made-up result straight to the
 * activity's onRequestPermissionsResult. The activity forwards that result to
 * onRequestPermissionsResult here, which splits it into granted and denied lists for each
 * PermissionCallbacks receiver. hasPermissions and requestPermissions use the same obsolete
 * filter, so they agree on what is needed.
 */
package com.alnevex.nutil.PermissionDispatcher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnevex.nutil.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查、申请与结果分发
 */
public class PermissionDispatcher {

    private static final String TAG = "PermissionDispatcher";

    /**
     * 权限结果回调；调用方在页面的 onRequestPermissionsResult 中把结果交给
     * {@link #onRequestPermissionsResult(int, String[], int[], Object...)}
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        /**
         * Called only with a non-empty list, so a result with no grants skips this call.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Also receives permissions whose result entry is missing.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** 是否已拥有全部权限 */
    public static boolean hasPermissions(Context context, String... perms) {
        // Without a context nothing can be checked, so the answer is false.
        if (context == null) {
            return false;
        }
        // A null array asks for nothing and counts as granted; an empty array reaches true through
        // the loop.
        if (perms == null) {
            return true;
        }
        for (String perm : perms) {
            // Storage permissions dropped on API 33+ count as granted, so asking only for those
            // returns true.
            if (isObsolete(perm)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果回到 host 页面的 onRequestPermissionsResult。
     * rationale 不为空且系统建议说明时，先弹框说明；取消说明框按全部拒绝回给页面
     */
    public static void requestPermissions(Context host, String rationale, final int requestCode, String... perms) {
        // The system request needs an Activity; a ContextWrapper chain is unwrapped, and anything
        // else is logged and dropped with no callback.
        final Activity activity = findActivity(host);
        if (activity == null) {
            L.e(TAG, "requestPermissions: host is not an Activity: " + host);
            return;
        }
        // wanted is what is actually requested; the dialog listeners below capture it.
        final String[] wanted = filterObsolete(perms);
        // Nothing is left to ask, so the activity gets an immediate all-granted result instead of
        // a system request: perms {READ_EXTERNAL_STORAGE} on API 33 gives asked
        // {READ_EXTERNAL_STORAGE}, results {GRANTED}.
        if (wanted.length == 0) {
            if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                // The caller's array is echoed back so the result names what was asked, dropped
                // entries included; a null array falls back to the empty wanted array.
                String[] asked = perms != null ? perms : wanted;
                int[] results = new int[asked.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                        .onRequestPermissionsResult(requestCode, asked, results);
            }
            return;
        }
        // The rationale dialog appears only when the message is non-empty and the system says at
        // least one wanted permission needs explaining.
        boolean showRationale = false;
        if (rationale != null && rationale.length() > 0) {
            for (String perm : wanted) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    showRationale = true;
                    break;
                }
            }
        }
        // With no rationale the request goes straight to the system, whose answer arrives in the
        // activity's onRequestPermissionsResult.
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, wanted, requestCode);
            return;
        }
        // Back and outside touches don't close the dialog, so the user must press one of its two
        // buttons.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming makes the same system request the no-rationale path would
                        // make.
                        ActivityCompat.requestPermissions(activity, wanted, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining reports every wanted permission as denied without asking the
                        // system; an activity without the callback interface gets nothing.
                        if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                            int[] results = new int[wanted.length];
                            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                            ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                                    .onRequestPermissionsResult(requestCode, wanted, results);
                        }
                    }
                })
                .show();
    }

    /**
     * 分发权限结果：有通过的调 onPermissionsGranted，有拒绝的调 onPermissionsDenied
     * （receivers 中不是 PermissionCallbacks 的忽略；缺结果的权限按拒绝算）
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // Permissions are split by index against grantResults, and a missing or short grantResults
        // counts the unmatched ones as denied: permissions {A,B} with results {GRANTED} gives
        // granted [A], denied [B].
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults != null && i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
        }
        // With no receivers the split is built but nobody is notified.
        if (receivers == null) {
            return;
        }
        // Every PermissionCallbacks receiver is handed the same list objects, so a change one
        // receiver makes is seen by the next; other objects are skipped.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * Android 13 起（targetSdk 33+）存储读写权限不再授予，也不再需要：检查和申请时跳过
     */
    private static boolean isObsolete(String perm) {
        // Only storage read and write are obsolete, and only on API 33 and up; any other value,
        // null included, is kept.
        return Build.VERSION.SDK_INT >= 33
                && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm));
    }

    /**
     * Returns a new array without obsolete entries, in the same order; null input gives an empty
     * array.
     */
    private static String[] filterObsolete(String[] perms) {
        List<String> list = new ArrayList<>();
        if (perms != null) {
            for (String perm : perms) {
                if (!isObsolete(perm)) {
                    list.add(perm);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Walks down the ContextWrapper chain to the first Activity, returning null at a non-wrapper
     * or a null base.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would otherwise loop forever.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
