/*
 * Lets the user sign in to a mainframe in one of three modes, chosen by the integer "type" intent
 * extra: local, internet or maintenance. onCreate reads the mode, and init shows only the matching
 * form, fills it from the last saved LoginUserManager entry and picks the title. Tapping the login
 * button checks that form, saves the entered values back through LoginUserManager, then starts a
 * chain of asynchronous tasks. Internet and maintenance logins first ask the server for a
 * MainframeConfig and fetch the Tpd config only when its count is positive; every successful path
 * ends in getIcsConfig, which opens MainActivity and closes this screen.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.manager.LoginUserManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.MainframeConfig;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.utils.AndroidUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private View mLocalLoginLayout;
	private View mInternetLoginLayout;
	private View mMaintainLoginLayout;
	
	private Button mLoginBtn;
	
	private EditText mIpaddr;
	private EditText mMainframeUsername;
	private EditText mMainframePwd;
	private EditText mMainframeCode;
	private EditText mMaintainMainframeCode;
	private EditText mMaintainPhone;
	private EditText mMaintainCode;
	
	/**
	 * Login mode, compared against the ConnMfManager.ConnType constants; any value other than
	 * LOCAL_LOGIN or INTERNET_LOGIN is handled as maintenance login.
	 */
	private int mLoginType = 1;
	
	/**
	 * String resource id of the title; it is set only by init and stays 0 until init runs.
	 */
	private int title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "type" extra falls back to 1.
		mLoginType = getIntent().getIntExtra("type", 1);
		
		setContentView(R.layout.activity_login);
		
		mLocalLoginLayout = findViewById(R.id.local_login_layout);
		mInternetLoginLayout = findViewById(R.id.internet_login_layout);
		mMaintainLoginLayout = findViewById(R.id.maintain_login_layout);
		
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		
		mIpaddr = (EditText) findViewById(R.id.ipaddr);
		mMainframeUsername = (EditText) findViewById(R.id.mainframe_username);
		mMainframePwd = (EditText) findViewById(R.id.mainframe_password);
		
		mMainframeCode = (EditText) findViewById(R.id.mainframe_code);
		
		mMaintainMainframeCode = (EditText) findViewById(R.id.maintain_mainframe_code);
		mMaintainPhone = (EditText) findViewById(R.id.maintain_phone);
		mMaintainCode = (EditText) findViewById(R.id.maintain_code);
		
		// init must run before setTitleText below, because init is what sets title.
		init();
		
		setTitleBackground(R.color.white);
		setTitleText(title);
		onBack(this);
		
		mLoginBtn.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		// All three forms are hidden first so that only the one matching the mode ends up visible.
		mLocalLoginLayout.setVisibility(View.GONE);
		mInternetLoginLayout.setVisibility(View.GONE);
		mMaintainLoginLayout.setVisibility(View.GONE);
		
		if(mLoginType == ConnMfManager.ConnType.LOCAL_LOGIN){
			title = R.string.title_local_login;
			
			mLocalLoginLayout.setVisibility(View.VISIBLE);
			
			// Fields are filled only when a previous login user was saved; otherwise they keep
			// their layout defaults.
			if(LoginUserManager.getLast() != null) {
				mIpaddr.setText(LoginUserManager.getLast().getLocalIp());
				mMainframeUsername.setText(LoginUserManager.getLast().getLocalName());
				mMainframePwd.setText(LoginUserManager.getLast().getLocalPassword());
			}
		
		}else if(mLoginType == ConnMfManager.ConnType.INTERNET_LOGIN) {
			title = R.string.title_internet_login;
			
			mInternetLoginLayout.setVisibility(View.VISIBLE);
			
			if(LoginUserManager.getLast() != null){
				mMainframeCode.setText(LoginUserManager.getLast().getInternetCode());
			}
			
		}else {
			title = R.string.title_maintain_login;
			
			mMaintainLoginLayout.setVisibility(View.VISIBLE);
			
			if(LoginUserManager.getLast() != null){
				mMaintainMainframeCode.setText(LoginUserManager.getLast().getMaintainCode());
				mMaintainPhone.setText(LoginUserManager.getLast().getMaintainPhone());
				mMaintainCode.setText(LoginUserManager.getLast().getMaintainVcode());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar back button returns to the mode chooser and closes this screen.
		case R.id.title_left_btn:
			showActivity(ChooseLoginActivity.class);
			finish();
			break;
		case R.id.login_btn:
			if(mLoginType == ConnMfManager.ConnType.LOCAL_LOGIN){
				localLogin();
			}else if(mLoginType == ConnMfManager.ConnType.INTERNET_LOGIN){
				intenerLogin();
			}else {
				maintainLogin();
			}
		default:
			break;
		}
		
	}
	
	/**
	 * Checks run in this order and stop at the first failure with a toast: empty address, empty
	 * username, username failing checkEditTextInputNotHanzi, empty password, password failing that
	 * check. Values are trimmed first, so input made only of spaces counts as empty.
	 */
	private void localLogin(){
		String ipAddr = mIpaddr.getText().toString().trim();
		String username = mMainframeUsername.getText().toString().trim();
		String password = mMainframePwd.getText().toString().trim();
		
		if(TextUtils.isEmpty(ipAddr)){
			AndroidUtil.showToast(mContext, R.string.login_ipaddress_empty_error);
			return ;
		}
		if(TextUtils.isEmpty(username)){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_empty_error);
			return ;
		}
		if(AndroidUtil.checkEditTextInputNotHanzi(mMainframeUsername) == false){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_error);
			return ;
		}
		if(TextUtils.isEmpty(password)){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_pwd_empty_error);
			return ;
		}
		if(AndroidUtil.checkEditTextInputNotHanzi(mMainframePwd) == false){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_pwd_error);
			return ;
		}

		// Local login makes no server login call: the mainframe record is built here with the
		// fixed code "local", local port 443 and internet port 8443, and stored as the last
		// mainframe before the ICS config is requested.
		Mainframe mainframe = new Mainframe();
		mainframe.setMainframeCode("local");
		mainframe.setAdminName(username);
		mainframe.setAdminPassword(password);
		mainframe.setLocalAddress(ipAddr);
		mainframe.setConnType(ConnMfManager.ConnType.LOCAL_LOGIN);
		mainframe.setLocalPort(443);
		mainframe.setInternetPort(8443);
		ConnMfManager.setLast(mainframe);
		
		// The entered values are written back so that init can fill them in next time.
		LoginUserManager.LoginUser user = LoginUserManager.getLast();
		user.setLocalIp(ipAddr);
		user.setLocalName(username);
		user.setLocalPassword(password);
		LoginUserManager.setLast(user);
		
		getIcsConfig();
	}
	
	/**
	 * Checks the mainframe code, saves it for the next visit, then runs the INTERNET_LOGIN server
	 * task with that code as its argument.
	 */
	private void intenerLogin(){
		final String mainframeCode = mMainframeCode.getText().toString().trim();

		if(TextUtils.isEmpty(mainframeCode)){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_code_empty_error);
			return ;
		}
		if(AndroidUtil.checkEditTextInputNotHanzi(mMainframeCode) == false){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_code_error);
			return ;
		}
		
		LoginUserManager.LoginUser user = LoginUserManager.getLast();
		user.setInternetCode(mainframeCode);
		LoginUserManager.setLast(user);
		
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.INTERNET_LOGIN, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel o) {
				// The success result is cast to MainframeConfig; a positive Tpd count adds the
				// getTpdConfig step before getIcsConfig, while 0 goes straight to getIcsConfig.
				MainframeConfig config = (MainframeConfig) o;
				if(config.getCountTpd() > 0){
					getTpdConfig(mainframeCode);
				}else {
					getIcsConfig();
				}
			}
			
			@Override
			public void onFailListener(BaseModel o) {
				// A null failure model means no usable answer came back, so a generic connection
				// failure is shown instead of a server error code.
				if(o != null){
					AndroidUtil.showErrorToast(mContext, o.getCode());
				}else {
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
			}
		}, mainframeCode);
	}
	
	private void maintainLogin(){
		final String mainframeCode = mMaintainMainframeCode.getText().toString().trim();
		String phone = mMaintainPhone.getText().toString().trim();
		String code = mMaintainCode.getText().toString().trim();
		
		if(TextUtils.isEmpty(mainframeCode)){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_code_empty_error);
			return ;
		}
		if(AndroidUtil.checkEditTextInputNotHanzi(mMaintainMainframeCode) == false){
			AndroidUtil.showToast(mContext, R.string.login_mainframe_code_error);
			return ;
		}
		
		// phone number must be exactly 11 digits
		if(phone.matches("^[0-9]{11}$") == false){
			AndroidUtil.showToast(mContext, R.string.login_maintain_phone_error);
			return ;
		}
		
		// Any code shorter than 8 characters is rejected, empty included; for example "1234567" (7
		// characters) stops here, while "12345678" goes on to the next check.
		if(TextUtils.isEmpty(code) || code.length() < 8){
			AndroidUtil.showToast(mContext, R.string.login_maintain_code_empty_error);
			return ;
		}
		if(AndroidUtil.checkEditTextInputNotHanzi(mMaintainCode) == false){
			AndroidUtil.showToast(mContext, R.string.login_maintain_code_error);
			return ;
		}
		
		LoginUserManager.LoginUser user = LoginUserManager.getLast();
		user.setMaintainCode(mainframeCode);
		user.setMaintainPhone(phone);
		user.setMaintainVcode(code);
		LoginUserManager.setLast(user);
		
		// Same flow as intenerLogin, but the MAINTAIN_LOGIN task receives the mainframe code,
		// phone and code, in that order.
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.MAINTAIN_LOGIN, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel o) {
				MainframeConfig config = (MainframeConfig) o;
				if(config.getCountTpd() > 0){
					getTpdConfig(mainframeCode);
				}else {
					getIcsConfig();
				}
			}
			
			@Override
			public void onFailListener(BaseModel o) {
				if(o != null){
					AndroidUtil.showErrorToast(mContext, o.getCode());
				}else {
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
			}
		}, mainframeCode, phone, code);
	}
	
	/**
	 * Last step of every login path: on success it opens MainActivity and finishes this screen; on
	 * failure the user stays here and sees the ICS status, or an unknown-error toast when no model
	 * came back.
	 */
	private void getIcsConfig(){
		ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ICS_CONFIG, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(ICSBaseModel o) {
				showActivity(MainActivity.class);
				finish();
			}
			
			@Override
			public void onFailListener(ICSBaseModel o) {
				if(o != null){
					AndroidUtil.showIcsErrorToast(mContext, o.getStauts());
				}else {
					AndroidUtil.showToast(mContext, R.string.ics_unknow_error);
				}
			}
		});
	}
	
	/**
	 * Passes info, the mainframe code, to the GET_TPD_CONFIG task and moves on to getIcsConfig
	 * only when that task succeeds.
	 */
	private void getTpdConfig(String info){
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_TPD_CONFIG, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel o) {
				getIcsConfig();
			}
			
			@Override
			public void onFailListener(BaseModel o) {
				
				if(o != null){
					AndroidUtil.showErrorToast(mContext, o.getCode());
				}else {
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
			}
		}, info);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// The hardware back key acts like the title back button, returning to the mode chooser
		// instead of the default back navigation.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showActivity(ChooseLoginActivity.class);
			finish();
			handle = true;
		}else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

}
