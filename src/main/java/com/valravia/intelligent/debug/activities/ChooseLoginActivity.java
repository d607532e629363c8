/*
 * Offers three login modes. Each button opens LoginActivity with the matching ConnType under
 * TYPE_KEY and then finishes this screen, so going back from the login screen does not return
 * here.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.manager.ConnMfManager;

public class ChooseLoginActivity extends BaseActivity implements View.OnClickListener{

	private Button mLocalLogin;
	private Button mInternetLogin;
	private Button mMaintainLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_login);
		
		mLocalLogin = (Button) findViewById(R.id.local_login);
		mInternetLogin = (Button) findViewById(R.id.internet_login);
		mMaintainLogin = (Button) findViewById(R.id.maintain_login);
		
		mLocalLogin.setOnClickListener(this);
		mInternetLogin.setOnClickListener(this);
		mMaintainLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click; only the case for the clicked button fills it in, and any
		// other view id leaves it unused.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.internet_login:
			it.setClass(mContext, LoginActivity.class);
			it.putExtra(TYPE_KEY, ConnMfManager.ConnType.INTERNET_LOGIN);
			showActivity(it);
			finish();
			break;

		case R.id.local_login:
			it.setClass(mContext, LoginActivity.class);
			it.putExtra(TYPE_KEY, ConnMfManager.ConnType.LOCAL_LOGIN);
			showActivity(it);
			finish();
			break;

		case R.id.maintain_login:
			it.setClass(mContext, LoginActivity.class);
			it.putExtra(TYPE_KEY, ConnMfManager.ConnType.MAINTAIN_LOGIN);
			showActivity(it);
			finish();
			break;
		}
	}
}
