/*
 * Static helpers used by the screens. The toast helpers turn numeric codes into string resources
 * found by name, the EditText checks match trimmed text against fixed regexes, and the rest answer
 * lookups about resources, the network, the app version and external storage.
 */
package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.BaseModel;

import java.util.regex.Pattern;

/**
 * Toasts, input checks and small lookups shared by the screens.
 */
public class AndroidUtil {

    private static final Pattern IP = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Letters, digits, Chinese characters and underscores: what a name may hold.
     */
    private static final Pattern INPUT = Pattern.compile("[\\w\\u4e00-\\u9fa5]+");
    /**
     * Printable ASCII only: codes, user names and passwords hold no Chinese characters.
     */
    private static final Pattern NOT_HANZI = Pattern.compile("[\\x21-\\x7e]+");

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message of a cloud-server code, server_error_&lt;code&gt; (a minus becomes "_").
     */
    public static void showErrorToast(Context context, int code) {
        // Example: code -3 becomes server_error__3. getIdentifier returns 0 when no such string
        // exists, and the unknown-error text is shown instead.
        int id = getStringId(context, "server_error_" + String.valueOf(code).replace('-', '_'));
        showToast(context, id != 0 ? id : R.string.error_unknown);
    }

    public static void showErrorToast(Context context, BaseModel model) {
        // A null model shows the message for ServerErrorCode.UNKNOWN_EXCEPTION.
        showErrorToast(context, model == null ? ServerErrorCode.UNKNOWN_EXCEPTION : model.getCode());
    }

    /**
     * Shows the message of a mainframe status or transport code, ics_error_&lt;code&gt;.
     */
    public static void showIcsErrorToast(Context context, Integer code) {
        // Example: code 5 looks up ics_error_5. A minus is kept here, so a negative code gives a
        // name with '-', which no resource name can contain, and it falls back to the
        // unknown-error text.
        int id = code == null ? 0 : getStringId(context, "ics_error_" + code);
        showToast(context, id != 0 ? id : R.string.ics_unknow_error);
    }

    public static boolean editIsEmpty(EditText edit) {
        // Trimming makes text that is only whitespace count as empty.
        return TextUtils.isEmpty(edit.getText().toString().trim());
    }

    public static boolean isIntValue(EditText edit) {
        // The trimmed text must parse as a signed int: "12" and "-5" pass, while "", "1.5" and
        // values past Integer.MAX_VALUE fail.
        try {
            Integer.parseInt(edit.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkEditTextIP(EditText edit) {
        return IP.matcher(edit.getText().toString().trim()).matches();
    }

    public static boolean checkEditTextInput(EditText edit) {
        // Empty text fails, since the pattern needs at least one character.
        return INPUT.matcher(edit.getText().toString().trim()).matches();
    }

    public static boolean checkEditTextInputNotHanzi(EditText edit) {
        // Space is outside 0x21 to 0x7e, so text with an inner space fails as well.
        return NOT_HANZI.matcher(edit.getText().toString().trim()).matches();
    }

    public static int getStringId(Context context, String name) {
        // Returns 0 when no resource has that name, which the error toasts test for.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage.
     */
    public static long getSDCardRemainSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes counts the bytes free to apps, and it needs API level 18 or later.
        return stat.getAvailableBytes();
    }

    /**
     * A picture sent as Base64 text (the EZ Wi-Fi QR code) made into a bitmap.
     */
    public static Bitmap convertStringToBitmap(String string) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
