/*
 * Lets the user activate the current mainframe with a phone number and a verification code.
 * Tapping the code link checks the phone entry and asks ServerAsyncTaskManager for a code; on
 * success it starts a one-second countdown on mHandler that keeps the link disabled until it ends.
 * Tapping activate sends the mainframe code, phone and code; on success it deletes the local NVR
 * and IPC rows of that mainframe, closes all pages and opens the login choice page. mHandler and
 * mRunnable are created in onCreate, and onDestroy removes any pending countdown.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.utils.AndroidUtil;

/**
 * 激活主机的页面
 *
 */
public class ActivateMainframeActivity extends BaseActivity implements View.OnClickListener{

    /**激活按钮*/
    private Button mActivateBtn;
    /**电话编号*/
    private EditText mActivateMainframePhone;
    /**验证码*/
    private EditText mActivateMainframeVcode;
    /**获取验证码*/
    private TextView mGetVcode;
    /**发送验证码间隔*/
    private int mCountTime  = 60;
    /**倒计时*/
    private Handler mHandler;
    /**
     * Countdown tick posted on mHandler; it reposts itself every second while mCountTime is at
     * least 1.
     */
    private Runnable mRunnable;

    private final static int GET_VCODE_COUNT = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_mainframe);

        //初始化所有View
        mActivateBtn = (Button) findViewById(R.id.activate_btn);
        mActivateMainframePhone = (EditText) findViewById(R.id.activate_mainframe_phone);
        mActivateMainframeVcode = (EditText) findViewById(R.id.activate_mainframe_vcode);
        mGetVcode = (TextView) findViewById(R.id.get_vcode);

        //设置title
        setTitleBackground(R.color.white);
        setTitleText(R.string.title_activate_mainframe);

        onBack(this);

        mActivateBtn.setOnClickListener(this);
        mGetVcode.setOnClickListener(this);

        initHandler();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so the runnable no longer touches the views once the
        // page is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace from 60: ticks show 60, 59 … 1, each scheduling the next before
                // decrementing; the tick that finds 0 restores the hint, re-enables the link and
                // resets the count to 60 without rescheduling, about 60 seconds after the start.
                if(mCountTime<1){
                    mCountTime = GET_VCODE_COUNT;
                    mGetVcode.setText(R.string.activate_mainframe_get_vcode_hint);
                    mGetVcode.setClickable(true);
                }else {
                    mGetVcode.setText(getString(R.string.activate_mainframe_get_vcode,mCountTime));
                    mGetVcode.setClickable(false);
                    mHandler.postDelayed(mRunnable,1000);
                    mCountTime--;
                }



            }
        };
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activate_btn:
                activate();
                break;
            case R.id.get_vcode:
                // Trimmed phone text shorter than 11 characters is rejected with a toast and no
                // request is made.
                if (TextUtils.isEmpty(mActivateMainframePhone.getText().toString().trim()) || mActivateMainframePhone.getText().toString().trim().length() < 11){
                    AndroidUtil.showToast(mContext,R.string.activate_mainframe_error_phone);
                    return;
                }
                //获取验证码
               ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_VCODE, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel object) {
                        // The countdown starts only once the server reports success; on failure
                        // the link stays clickable. A second code restarts the one countdown.
                        mHandler.removeCallbacks(mRunnable);
                        mCountTime = GET_VCODE_COUNT;
                        mHandler.post(mRunnable);
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        // A null model is shown as a connection failure; otherwise the server's
                        // error code picks the message.
                        if (model != null) {
                            AndroidUtil.showErrorToast(mContext, model.getCode());
                        } else {
                            AndroidUtil.showToast(mContext,R.string.server_connection_failure);
                        }
                    }
                },mActivateMainframePhone.getText().toString().trim(), 3);
                break;
            // The title's left button goes to ChooseLoginActivity and closes this page.
            case R.id.title_left_btn:
                showActivity(ChooseLoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 激活主机
     */
    private void activate(){
        String mainframeCode = ConnMfManager.getLastMainframeCode();
        String phone = mActivateMainframePhone.getText().toString().trim();
        String vcode = mActivateMainframeVcode.getText().toString().trim();
        // Only emptiness is checked here; the 11-character rule from the code request is not
        // applied to activation.
        if (TextUtils.isEmpty(phone)){
            AndroidUtil.showToast(mContext,R.string.activate_mainframe_phone_hint);
            return;
        }
        if (TextUtils.isEmpty(vcode)){
            AndroidUtil.showToast(mContext,R.string.activate_mainframe_vcode_hint);
            return;
        }

        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.ACTIVATE_MAINFRAME, mContext,new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel model) {
                AndroidUtil.showToast(mContext,R.string.activate_mainframe_success);
                // On success the local NVR and IPC rows for this mainframe are removed, then all
                // pages are cleared and the login choice page is opened.
                clear();
                clearAllAct();
                showActivity(ChooseLoginActivity.class);
                finish();
            }

            @Override
            public void onFailListener(BaseModel model) {
                if (model != null) {
                    AndroidUtil.showErrorToast(mContext, model.getCode());
                } else {
                    AndroidUtil.showToast(mContext,R.string.server_connection_failure);
                }
            }
        },mainframeCode,phone,vcode);
    }

    /**
     * 清除当前主机的NVR和IPC数据
     */
    private void clear() {
        // Each DB helper is created, used for one delete keyed by the current mainframe code, then
        // disposed before the next one is opened.
        NvrDB ndb = new NvrDB();
        ndb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
        ndb.dispose();
        IpcDB idb = new IpcDB();
        idb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
        idb.dispose();
    }
}
