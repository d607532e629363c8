/*
 * Collects a device serial number and verification code, either typed in or filled from a scan by
 * CommonCaptureActivity. It submits them with the last mainframe code as an ADD_EZ_DEVICE server
 * task. On success it sends a broadcast and finishes; on failure it shows the server error code,
 * or a connection-failure message when no model comes back. parseResultString turns scanned text
 * into "serial~code". When both parts are found, onActivityResult fills the fields and clicks the
 * OK button in code, so the device is submitted at once.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.videogo.util.Base64;
import com.zxing.activity.CommonCaptureActivity;

import java.net.URLDecoder;

/**
 * 萤石云新增设备页面
 */
public class EzAddCameraActivity extends BaseActivity implements View.OnClickListener {

    private EditText number;

    private EditText code;

    private ImageView scan;

    private Button ok;

    /**
     * Request code for the scanner; onActivityResult does not compare against it.
     */
    private int REQUEST_CODE = 1;

    /**
     * Hides the inherited Activity.RESULT_OK; onActivityResult accepts only results whose code
     * equals 0xA1, so the scanning activity has to finish with that value.
     */
    private int RESULT_OK = 0xA1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_add_camera);
        onBack();
        setTitleText(R.string.setting_add_device);
        number = (EditText) findViewById(R.id.input_number);
        code = (EditText) findViewById(R.id.input_code);
        scan = (ImageView) findViewById(R.id.camera_scan);
        scan.setOnClickListener(this);
        ok = (Button) findViewById(R.id.ok_btn);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_scan:

                Intent it = new Intent(mContext, CommonCaptureActivity.class);
                startActivityForResult(it, REQUEST_CODE);
                break;

            case R.id.ok_btn:
                // Both fields must be non-empty before submitting. The check uses the raw text,
                // while the values sent below are trimmed.
                if (TextUtils.isEmpty(number.getText().toString())) {
                    AndroidUtil.showToast(mContext, "请输入序列号");
                    return;
                }
                if (TextUtils.isEmpty(code.getText().toString())) {
                    AndroidUtil.showToast(mContext, "请输入验证码");
                    return;
                }
                String mainframeCode = ConnMfManager.getLastMainframeCode();
                ServerAsyncTaskManager.getInstance().executeTask(
                        ServerAsyncTaskManager.Task.ADD_EZ_DEVICE,
                        mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                            @Override
                            public void onSuccessListener(BaseModel object) {
                                Intent intent = new Intent();
                                // The addition is announced through a broadcast with this action
                                // before the screen closes.
                                intent.setAction("com.valravia.inteligent.broadcast.action_1");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onFailListener(BaseModel object) {
                                // A null model means no server response arrived, so the generic
                                // connection-failure message is shown.
                                if (object != null) {
                                    AndroidUtil.showErrorToast(mContext, object.getCode());
                                } else {
                                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                                }
                            }
                        }, mainframeCode, number.getText().toString()
                        .trim(), code.getText().toString().trim());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying 0xA1 is handled, whatever its request code; the scanned text is
        // expected under the "info" extra.
        if (resultCode == RESULT_OK) {

            // 扫描二维码或条码得到的文字结果
            String resultString = data.getExtras().getString("info");
            Log.i("--", "------接收来自扫码二维码的结果-----------");
            if (TextUtils.isEmpty(resultString)) {
                AndroidUtil.showToast(mContext, "无法正确解析二维码的结果， 请手动收入");
            } else {
                String finalStr = parseResultString(resultString);
                String devId = "";
                String verifyCode = "";
                // Splits the "serial~code" string from parseResultString; "SN1~C1" gives devId SN1
                // and code C1, while "SN1~" splits to one element, so the code stays empty.
                String[] strArr = finalStr.split("~");
                if (strArr.length > 0) {
                    devId = finalStr.split("~")[0];
                }
                if (strArr.length > 1) {
                    verifyCode = finalStr.split("~")[1];
                }
                Log.i("--", "---------------devId:" + devId);

                if (TextUtils.isEmpty(devId) && TextUtils.isEmpty(verifyCode)) {
                    AndroidUtil.showToast(mContext, "无法正确解析二维码的结果， 请手动收入");
                } else {
                    if (!TextUtils.isEmpty(devId)) {
                        number.setText(devId);
                    }
                    if (!TextUtils.isEmpty(verifyCode)) {
                        code.setText(verifyCode);
                    }
                    // Submits automatically only when both values came from the scan; a partial
                    // result just fills one field for the user to finish.
                    if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(verifyCode)) {
                        ok.callOnClick();
                    }
                }
            }
        }
    }

    /**
     * 解析二维码的扫描结果
     *
     * @param resultString
     * @return devId~verifyCode
     */
    private String parseResultString(String resultString) {
        String mSerialNoStr = "";	//设备序列号
        String mSerialVeryCodeStr = ""; //设备验证码

        // 包含 h5/qrcode/intro 的 https 二维码：不解析，序列号和验证码均为空
        // 京东二维码：f= 后跟一串 base64 字符串，解码后以 $$$ 开头，
        // 第二行为序列号，第三行为验证码
        // 其他二维码：按换行符分隔，跳过第一行，随后依次为序列号和验证码

        String httpsPrefix = "https://";
        String httpPrefix = "http://";

        // For this URL form both values stay empty, so the caller gets "~" and shows its
        // cannot-parse toast.
        if (resultString.startsWith(
                httpsPrefix) && resultString.contains("h5/qrcode/intro")) {
            mSerialNoStr = "";
            mSerialVeryCodeStr = "";
        } else if (resultString.startsWith(httpPrefix) && resultString.contains("smart.jd.com")) {
            try {
                mSerialNoStr = "";
                mSerialVeryCodeStr = "";
                String deviceInfoMarker = "$$$";
                String contentMarker = "f=";
                // The URL is percent-decoded before searching for the marker. Without "f=", the
                // whole decoded URL becomes the serial.
                resultString = URLDecoder.decode(resultString, "UTF-8");
                int contentIndex = resultString.indexOf(contentMarker);
                if (contentIndex < 0) {
                    mSerialNoStr = resultString;
                } else {
                    contentIndex += contentMarker.length();
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    String decoded = new String(
                            Base64.decode(resultString.substring(contentIndex).trim()));
                    int index = decoded.indexOf(deviceInfoMarker);
                    if (index < 0) {
                        mSerialNoStr = decoded;
                    } else {
                        index += deviceInfoMarker.length();
                        resultString = decoded.substring(index);
                        // The text after "$$$" is split on CRLF and element 0 is skipped; for
                        // decoded "$$$\r\nSN1\r\nC1", infos is ["", "SN1", "C1"].
                        String[] infos = resultString.split("\r\n");
                        if (infos.length >= 2) {
                            mSerialNoStr = infos[1];
                        }

                        if (infos.length >= 3) {
                            mSerialVeryCodeStr = infos[2];
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the decoding steps leaves whatever was set before it; if it
                // happens before any assignment, both values are empty.
                e.printStackTrace();
            }
        } else {
            mSerialNoStr = "";
            mSerialVeryCodeStr = "";
            String stringOrigin = resultString;
            int firstIndex = -1;
            String tag = null;
            int tagLength = 1;
            // Two-character separators are listed first. Each loop takes the first separator in
            // this list order that occurs at all, not the one at the earliest position.
            String[] newlineCharacterSet = {"\n\r", "\r\n", "\r", "\n"};
            for (String str : newlineCharacterSet) {
                if (firstIndex == -1) {
                    firstIndex = resultString.indexOf(str);
                    // A separator within the last two characters is ignored, so "SN1\n" is treated
                    // as having no first line and the next separator kind is tried.
                    if (firstIndex > stringOrigin.length() - 3) {
                        firstIndex = -1;
                    }

                    if (firstIndex != -1) {
                        tag = str;
                        tagLength = tag.length();
                    }
                }
            }

            if (firstIndex != -1) {
                // Drops the first line. For "X\r\nSN1\r\nC1\r\nM" this leaves "SN1\r\nC1\r\nM".
                resultString = resultString.substring(firstIndex + tagLength);
            }

            int secondIndex = -1;
            for (String str : newlineCharacterSet) {
                if (secondIndex == -1) {
                    secondIndex = resultString.indexOf(str);
                    if (secondIndex != -1) {
                        // The serial is the text before the next separator; in the example, "SN1",
                        // leaving "C1\r\nM" after the cut below.
                        mSerialNoStr = resultString.substring(0, secondIndex);
                        tag = str;
                        tagLength = tag.length();
                    }
                }
            }


            if (secondIndex != -1) {
                if (mSerialNoStr != null && (secondIndex + tagLength <= resultString.length())) {
                    resultString = resultString.substring(secondIndex + tagLength);
                }
            }

            int thirdIndex = -1;
            for (String str : newlineCharacterSet) {
                if (thirdIndex == -1) {
                    thirdIndex = resultString.indexOf(str);
                    if (thirdIndex != -1) {
                        // The verification code is the text before the next separator, "C1" in the
                        // example. The cut below uses the tag length found by the second loop,
                        // because this loop does not update it.
                        mSerialVeryCodeStr = resultString.substring(0, thirdIndex);
                    }
                }
            }

            if (thirdIndex != -1) {
                if (mSerialNoStr != null && (thirdIndex + tagLength <= resultString.length())) {
                    resultString = resultString.substring(thirdIndex + tagLength);
                }
            }
            // With no second separator, the third search also finds none. The remaining text
            // becomes the serial and the code stays empty; for example, "SN1" alone gives "SN1~".
            if (secondIndex == -1) {
                mSerialNoStr = resultString;
            }
            if (mSerialNoStr == null) {
                mSerialNoStr = stringOrigin;
            }
        }
        // The two parts are joined with "~", which onActivityResult splits back into serial and
        // code.
        return mSerialNoStr + "~" + mSerialVeryCodeStr;
    }
}
