/*
 * Base activity that gives subclasses a shared title bar and a static registry of live activities.
 * onCreate hides the window title, sets mContext and adds the instance to the registry, and
 * onDestroy removes it. clearAllAct finishes every registered activity that is not already
 * finishing. The title helpers look up fixed view ids, so a subclass must call setContentView with
 * a layout holding those ids before using them. Every showActivity overload ends in
 * startActivityForResult, with request code 0 unless one is given.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Intent extra keys shared by subclasses; for example, ChooseAreaActivity reads ID_KEY from
     * its intent and returns its result under INFO_KEY.
     */
    public static final String LIST_KEY = "list";
    public static final String USER_KEY = "user";
    public static final String TYPE_KEY = "type";
    public static final String ID_KEY = "id";
    public static final String STRING_KEY = "string";
    public static final String INFO_KEY = "info";
    public static final String START_TIME_KEY = "start_time_key";
    public static final String END_TIME_KEY = "end_time_key";
    public static final String ACTION_KEY = "action";

    public android.os.Handler iHandler;
    public Context mContext;
    /**
     * Static, so the list is shared by every subclass; an activity stays listed from its onCreate
     * until its onDestroy.
     */
    private static List<Activity> activityList = new LinkedList<Activity>();
    public TextView mTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before content is added; subclasses call super.onCreate
        // before setContentView, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        addActivity(this);
    }

    /**
     * resId must be a color resource, since it goes through getColor rather than being used as a
     * drawable.
     */
    public void setTitleBackground(int resId) {
        View view = findViewById(R.id.title_layout);
        view.setBackgroundColor(getResources().getColor(resId));
    }

    public void onBack() {
        onBack(R.drawable.common_title_back_btn_b);
    }

    public void onBack(int resId) {
        // Passes the current mBackClickListener, which is either the default that finishes this
        // activity or the last listener given to onBack.
        onBack(mBackClickListener,resId);
    }

    public void onBack(View.OnClickListener l) {
        onBack(l, R.drawable.common_title_back_btn_b);
    }

    public void onBack(View.OnClickListener l, int resId) {
        // Storing l here means a later onBack(int) call reuses this listener instead of the
        // default.
        mBackClickListener = l;
        mTitleLeft = (TextView) findViewById(R.id.title_left_btn);
        Drawable left = getResources().
                getDrawable(resId);
        // setCompoundDrawables draws nothing until the drawable has bounds, so the drawable's
        // minimum size is used as its bounds.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        mTitleLeft.setCompoundDrawables(left, null, null, null);
        mTitleLeft.setOnClickListener(l);
        mTitleLeft.setVisibility(View.VISIBLE);
    }

    public void showTitleRightButton(View.OnClickListener l) {
        showTitleRightTextBtn(l, R.string.btn_confirm);
    }

    public void showTitleRightDrableButton(View.OnClickListener l, int resId) {
        TextView tv = (TextView) findViewById(R.id.title_right_btn);
        Drawable right = getResources().
                getDrawable(resId);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tv.setCompoundDrawables(null, null, right, null);
        tv.setOnClickListener(l);
        tv.setVisibility(View.VISIBLE);
    }

    public void showTitleRightTextBtn(View.OnClickListener l, int resId) {
        TextView tv = (TextView) findViewById(R.id.title_right_btn);
        // Clears any icon that showTitleRightDrableButton set earlier, so only the text shows.
        tv.setCompoundDrawables(null, null, null, null);
        tv.setText(resId);
        tv.setOnClickListener(l);
        tv.setVisibility(View.VISIBLE);
    }

    public void showTitleRightTextBtn(View.OnClickListener l, int resId, int textColor) {
        TextView tv = (TextView) findViewById(R.id.title_right_btn);
        tv.setCompoundDrawables(null, null, null, null);
        tv.setText(resId);
        // textColor is a color resource id and is resolved through getColor.
        tv.setTextColor(getResources().getColor(textColor));
        tv.setOnClickListener(l);
        tv.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(title);
    }

    public void setTitleText(int resId) {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(resId);
    }

    public void showActivity(Class<?> cls) {
        Intent it = new Intent();
        it.setClass(this, cls);
        showActivity(it);
    }

    public void showActivity(Class<?> cls, int requestCode) {
        Intent it = new Intent();
        it.setClass(this, cls);
        showActivity(it, requestCode);
    }

    public void showActivity(Intent it) {
        // Request code 0 is non-negative, so the started activity's result is still delivered to
        // onActivityResult.
        showActivity(it, 0);
    }

    public void showActivity(Intent it, int requestCode) {
        startActivityForResult(it, requestCode);
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void delActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static void clearAllAct() {
        for (Activity activity : activityList) {
            // Entries are not removed here; each activity leaves the list in its own onDestroy.
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delActivity(this);
    }

    /**
     * 前台还是背景 true 前台运行 false 后台运行
     *
     * @return true 前台运行 false 后台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is reported as background.
        if (appProcesses == null)
            return false;
        // Returns true only when a process named like this package has IMPORTANCE_FOREGROUND; if
        // none matches, it returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default back action: it only finishes the current activity.
     */
    public View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
