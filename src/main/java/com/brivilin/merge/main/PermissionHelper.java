/*
 * Manages Android runtime permissions for one Activity, each described by a PermissionModel that
 * pairs a permission with a display label and rationale text. Permissions are requested through
 * requestAllPermissions or requestMissingPermissions, and the host activity must forward its
 * onRequestPermissionsResult and onActivityResult calls so the helper can react. After a denial it
 * may show a dialog that opens the app's system settings page, and it rechecks every permission
 * when that page returns. A single PermissionGrantListener, set through setListener, is notified
 * through onAllGranted on the completion paths, including when the dialog is cancelled.
 */
package com.brivilin.merge.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper
{
    public static final int REQUEST_CODE_SETTINGS = 12345;
    public static final int REQUEST_CODE_ALL = 105105;
    private static final String TAG = "PermissionHelper";
    /**
     * The model arrays can use the request-code constants declared further down because those are
     * static compile-time constants, already set before any instance field is initialised. By
     * default both storage and microphone are handled.
     */
    private PermissionModel[] permissionModels = {new PermissionModel("存储",
            Manifest.permission.READ_EXTERNAL_STORAGE, "我们需要您允许我们访问你的存储，实现自定义头像的功能上传和保存功能",
            REQUEST_CODE_STORAGE),
            new PermissionModel("麦克风",
                    Manifest.permission.RECORD_AUDIO, "我们需要您允许我们访问你的麦克风，实现跟读环节的功能",
                    REQUEST_CODE_RECORD_AUDIO)};

    private PermissionModel[] audioModels = {new PermissionModel("麦克风",
            Manifest.permission.RECORD_AUDIO, "我们需要您允许我们访问你的麦克风，实现跟读环节的功能",
            REQUEST_CODE_RECORD_AUDIO)};

    private PermissionModel[] storageModels = {new PermissionModel("存储",
            Manifest.permission.READ_EXTERNAL_STORAGE, "我们需要您允许我们访问你的存储，实现自定义头像的功能上传和保存功能",
            REQUEST_CODE_STORAGE)};

    private static final int REQUEST_CODE_101 = 101;
    private static final int REQUEST_CODE_102 = 102;
    private static final int REQUEST_CODE_STORAGE = 103;
    private static final int REQUEST_CODE_PERMISSIONS = 10086;
    private static final int REQUEST_CODE_RECORD_AUDIO = 10087;

    private Activity activity;
    private PermissionGrantListener listener;

    public PermissionHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Selects a single-permission set: type 0 keeps only storage, and any other value (for example
     * 1 or -1) keeps only the microphone.
     */
    public PermissionHelper(Activity activity, int type)
    {
        this.activity = activity;
        permissionModels = type == 0 ? storageModels : audioModels;
    }

    /**
     * Scans the models in order and returns the rationale of the first one whose permission string
     * matches. It returns null when there are no models, when nothing matches, or when permission
     * is null, because equals(null) is false.
     */
    public String getRationale(String permission)
    {
        if (permissionModels == null || permissionModels.length == 0)
        {
            return null;
        }

        for (PermissionModel permissionModel : permissionModels)
        {
            if (permissionModel != null && permissionModel.permission != null
                    && permissionModel.permission.equals(permission))
            {
                return permissionModel.rationale;
            }
        }
        return null;
    }

    /**
     * 请求所有未被授予的权限
     */
    public void requestMissingPermissions()
    {
        try
        {
            // Collects only the permissions not yet granted, so an already-granted storage
            // permission is not asked for again.
            List<String> permissions = new ArrayList<String>();
            for (PermissionModel permissionModel : permissionModels)
            {
                if (ContextCompat.checkSelfPermission(activity, permissionModel.permission) == PackageManager.PERMISSION_GRANTED)
                {
                } else
                {
                    permissions.add(permissionModel.permission);
                }
            }
            if (permissions.size() > 0)
            {
                // Uses REQUEST_CODE_PERMISSIONS, which onRequestPermissionsResult does not handle,
                // so the system result of this request is not processed by the helper.
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSIONS);
            }
            // The listener is notified as soon as the request has been issued, without waiting for
            // the user's answer. It is also notified when nothing was missing.
            if (listener != null)
            {
                listener.onAllGranted();
            }
        } catch (Throwable e)
        {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Acts only on a return from the settings page opened with REQUEST_CODE_SETTINGS. The listener
     * is called only if every model's permission is now granted; otherwise nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_SETTINGS)
        {
            if (hasAllPermissions())
            {
                if (listener != null)
                {
                    listener.onAllGranted();
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only results of requestAllPermissions, which uses REQUEST_CODE_ALL, are handled here.
        if (requestCode == REQUEST_CODE_ALL)
        {
            showRationaleDialog(permissions, grantResults);
        }
    }

    /**
     * Walks the results in parallel with the permissions array, so permissions must have at least
     * as many entries as grantResults. Only permissions that have a model label and were denied
     * are gathered into a label list.
     */
    private void showRationaleDialog(String[] permissions, int[] grantResults)
    {
        Log.e("fuck", "onConfirmPermission permissions size =" + permissions.length + ",mPermissionModels size=" + permissionModels.length);
        StringBuilder allRationale = new StringBuilder();
        StringBuilder allLabel = new StringBuilder();
        boolean needSetting = false;
        // Permissions without a model label are skipped.
        for (int i = 0; i < grantResults.length; i++) {
            //没有该注释的，忽略显示
            if (!TextUtils.isEmpty(getPermissionLabel(permissions[i]))) {
                //只有未允许的才需要
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user chose not to be asked again.
                    boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    if (flag) {
                        String rationale = getRationale(permissions[i]);

                        if (allRationale.length() != 0) {
                            if (allRationale.indexOf(rationale) < 0) {
                                allRationale.append("\n" + rationale);
                            }
                        } else {
                            allRationale.append(rationale);
                        }
                    }
                    // Once any denied permission has set needSetting to true, it stays true for
                    // the rest of the loop.
                    if (needSetting) {
                        needSetting = true;
                    } else {
                        needSetting = flag;
                    }

                    String label = getPermissionLabel(permissions[i]);

                    // Labels are joined with the ideographic comma. A label is skipped if it
                    // already appears as a substring, so each denied permission's label is listed
                    // once even if several denied permissions share that label.
                    if (allLabel.length() != 0) {
                        if (allLabel.indexOf(label) < 0) {
                            allLabel.append("、" + label);
                        }
                    } else {
                        allLabel.append(label);
                    }
                }
            }
        }
        // If any denied permission can still show a rationale, the listener is notified and no
        // dialog is shown.
        if (needSetting) {
            if (listener != null) {
                listener.onAllGranted();
            }
        } else {
            // Nothing labelled was denied, for example when every permission was granted, so the
            // listener is notified without a dialog.
            if (allLabel.length() == 0) {
                if (listener != null) {
                    listener.onAllGranted();
                }
                return;
            }
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            // The positive button opens settings with REQUEST_CODE_SETTINGS, so the return is
            // handled by onActivityResult, which rechecks permissions. The negative button
            // notifies the listener at once.
            dialog.setTitle("权限申请").setMessage("请在打开的窗口的权限中开启" + allLabel.toString() + "权限，以正常使用该功能").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings(REQUEST_CODE_SETTINGS);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onAllGranted();
                    }
                }
            });
            // The dialog cannot be dismissed with Back or an outside tap, so one of the two
            // buttons must be chosen.
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    public void setListener(PermissionGrantListener listener)
    {
        this.listener = listener;
    }

    /**
     * Opens this app's system details page for a result under the given code. It returns false if
     * launching throws anything, for example when no activity can handle the intent.
     */
    public boolean openAppSettings(int requestCode)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e)
        {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Uses the same first-match lookup as getRationale. A null result marks a permission that has
     * no model, and showRationaleDialog uses that to skip it.
     */
    public String getPermissionLabel(String permission)
    {
        if (permissionModels == null || permissionModels.length == 0)
        {
            return null;
        }

        for (PermissionModel permissionModel : permissionModels)
        {
            if (permissionModel != null && permissionModel.permission != null
                    && permissionModel.permission.equals(permission))
            {
                return permissionModel.label;
            }
        }
        return null;
    }

    /**
     * 请求所有核心权限
     */
    public void requestAllPermissions()
    {
        // Requests every model's permission, whether or not it is already granted, under
        // REQUEST_CODE_ALL, the one code that onRequestPermissionsResult processes.
        String[] permissions = new String[permissionModels.length];
        for (int i = 0; i < permissions.length; i++)
        {
            permissions[i] = permissionModels[i].permission;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_ALL);
    }

    public PermissionModel[] getPermissionModels()
    {
        // Returns the helper's own array, so changes to its elements affect later lookups and
        // requests.
        return permissionModels;
    }

    /**
     * 判断是否已经拥有所有权限
     */
    public boolean hasAllPermissions()
    {
        // Returns true when the model array is empty. Otherwise it stops at the first permission
        // that is not granted.
        for (PermissionModel permissionModel : permissionModels)
        {
            if (ContextCompat.checkSelfPermission(activity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }

        return true;
    }

    public static interface PermissionGrantListener
    {
        void onAllGranted();
    }

    public static interface CancelListener {
        void onCancel();
    }

    /**
     * Holds the fields in public, mutable form. label and rationale feed the settings dialog, and
     * permission is the key used by every lookup.
     */
    public static class PermissionModel
    {
        public PermissionModel(String label, String permission, String rationale, int reqCode)
        {
            this.label = label;
            this.permission = permission;
            this.rationale = rationale;
            this.requestCode = reqCode;
        }

        public String label;

        public String permission;

        public String rationale;

        public int requestCode;
    }
}
