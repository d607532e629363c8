/*
 * Hosts the room, security and setting tab fragments plus a voice button, swapping fragments by
 * hiding and showing them in the single main_content container. The selected tab is tracked by its
 * view id in mCurrentTab, which is saved across recreation, and chooseFram sends each switch
 * through addContentLayout, changeBtnImage and changeTitle. The title bar's right button opens a
 * SkipDialog whose buttons either lead to mainframe activation or clear the NvrDB and IpcDB rows
 * for the last mainframe and return to the login chooser, depending on whether the last connection
 * was an internet login.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.dialog.SkipDialog;
import com.valravia.intelligent.debug.fragment.MyRoomFragment;
import com.valravia.intelligent.debug.fragment.SecurityFragment;
import com.valravia.intelligent.debug.fragment.SettingFragment;
import com.valravia.intelligent.debug.manager.AppManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.utils.AndroidUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, SkipDialog.OnSkipDialogClickListener {
	
	private ImageView mMainTabMyRoom;
	private ImageView mMainTabSecurity;
	private ImageView mMainTabSetting;
	private ImageView mMainTabVoice;
		
	/**
	 * View id of the selected tab, not a position; chooseFram switches on it.
	 */
	private int mCurrentTab;
	
	private MyRoomFragment mMyRoomFragment;
	private SecurityFragment mSecurityFragment;
	private SettingFragment mSettingFragment;

	/**
	 * Fragment currently shown; addContentLayout hides it on the next switch and onActivityResult
	 * forwards results to it.
	 */
	private Fragment mOldFragment;
	
	/**
	 * Created on the first tap of the title right button and reused afterwards, so its title stays
	 * the one chosen for the connection type at that first tap.
	 */
	private SkipDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showTitleRightTextBtn(this, R.string.btn_complete);
		
		// After recreation the fragment manager has restored the fragments under their class-name
		// tags, the same tags addContentLayout adds them with. All of them are hidden and the
		// transaction executed at once, so that addContentLayout already sees them as hidden and
		// shows only the saved tab.
		if(savedInstanceState != null){
			mCurrentTab = savedInstanceState.getInt("CurrentTab");
			FragmentManager fm = getSupportFragmentManager();
			mMyRoomFragment = (MyRoomFragment) fm.findFragmentByTag(MyRoomFragment.class.getName());
			mSecurityFragment = (SecurityFragment) fm.findFragmentByTag(SecurityFragment.class.getName());
			mSettingFragment = (SettingFragment) fm.findFragmentByTag(SettingFragment.class.getName());
			FragmentTransaction ft = fm.beginTransaction();
			if (mMyRoomFragment != null) {
				ft.hide(mMyRoomFragment);
			}
			if (mSecurityFragment != null) {
				ft.hide(mSecurityFragment);
			}
			if (mSettingFragment != null) {
				ft.hide(mSettingFragment);
			}
			ft.commit();
			fm.executePendingTransactions();
		}else{
			mCurrentTab = R.id.main_tab_my_room;
		}
		
		mMainTabMyRoom = (ImageView) findViewById(R.id.main_tab_my_room);
		mMainTabSecurity = (ImageView) findViewById(R.id.main_tab_security);
		mMainTabSetting = (ImageView) findViewById(R.id.main_tab_setting);
		mMainTabVoice = (ImageView) findViewById(R.id.main_tab_voice);
		
		mMainTabMyRoom.setOnClickListener(this);
		mMainTabSecurity.setOnClickListener(this);
		mMainTabSetting.setOnClickListener(this);
		mMainTabVoice.setOnClickListener(this);
		
		// The selected tab always opens with the slide-in-left animation, whether freshly started
		// or restored.
		chooseFram(mCurrentTab, R.anim.anim_my_slide_in_left);
		AppManager.checkUpgrade(this);
	}

	/**
	 * Fragments are created lazily, once each, and then reused. mCurrentTab is updated even for an
	 * id that matches no tab, and in that case nothing else changes.
	 */
	private void chooseFram(int index, int anim) {
		switch (index) {
		case R.id.main_tab_my_room:
			if (mMyRoomFragment == null) {
				mMyRoomFragment = new MyRoomFragment();
			}
			addContentLayout(mMyRoomFragment, anim);
			changeBtnImage(index);
			changeTitle(index);
			break;
		case R.id.main_tab_security:
			if (mSecurityFragment == null) {
				mSecurityFragment = new SecurityFragment();
			}
			addContentLayout(mSecurityFragment, anim);
			changeBtnImage(index);
			changeTitle(index);
			break;
		case R.id.main_tab_setting:
			if (mSettingFragment == null) {
				mSettingFragment = new SettingFragment();
			}
			addContentLayout(mSettingFragment, anim);
			changeBtnImage(index);
			changeTitle(index);
			break;
		default:
			break;
		}
		mCurrentTab = index;
	}

	/**
	 * All three tab icons are reset to their normal image before the selected one gets its _sel
	 * image; the voice button is never changed here.
	 */
	private void changeBtnImage(int id) {
		mMainTabMyRoom.setImageResource(R.drawable.main_tab_my_room);
		mMainTabSecurity.setImageResource(R.drawable.main_tab_security);
		mMainTabSetting.setImageResource(R.drawable.main_tab_setting);
		switch (id) {
		case R.id.main_tab_my_room:
			mMainTabMyRoom.setImageResource(R.drawable.main_tab_my_room_sel);
			break;

		case R.id.main_tab_security:
			mMainTabSecurity.setImageResource(R.drawable.main_tab_security_sel);
			break;

		case R.id.main_tab_setting:
			mMainTabSetting.setImageResource(R.drawable.main_tab_setting_sel);
			break;

		default:
			break;
		}
	}
	
	private void changeTitle(int id) {
		switch (id) {
		case R.id.main_tab_my_room:
			setTitleText(R.string.title_room);
			break;
		case R.id.main_tab_security:
			setTitleText(R.string.title_security);
			break;
		case R.id.main_tab_setting:
			setTitleText(R.string.title_setting);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CurrentTab", mCurrentTab);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_right_btn:
			if(ConnMfManager.getLast().getConnType() == ConnMfManager.ConnType.INTERNET_LOGIN){
				if(mDialog == null) {
					mDialog = new SkipDialog(mContext);
					mDialog.setTitleText(R.string.activate_mainframe);
					mDialog.setListener(this);
				}
				
				if(mDialog.isShowing() == false){
					mDialog.show();
				}
			}else {
				if(mDialog == null){
					mDialog = new SkipDialog(mContext);
					mDialog.setTitleText(R.string.complete_exit);
					mDialog.setListener(this);
				}
				
				if(mDialog.isShowing() == false){
					mDialog.show();
				}
			}
			break;
		case R.id.main_tab_my_room:
			// Tapping the tab that is already selected does nothing.
			if (mCurrentTab != R.id.main_tab_my_room) {
				chooseFram(v.getId(), R.anim.anim_my_slide_in_left);
			}
			break;
		case R.id.main_tab_security:
			if (mCurrentTab != R.id.main_tab_security) {
				int anim;
				// Security uses the slide-in-right animation when coming from room and
				// slide-in-left when coming from setting; room always uses left and setting always
				// uses right.
				if(mCurrentTab == R.id.main_tab_my_room){
					anim = R.anim.anim_my_slide_in_right;
				}else {
					anim = R.anim.anim_my_slide_in_left;
				}
				chooseFram(v.getId(), anim);
			}
			break;
		case R.id.main_tab_setting:
			if (mCurrentTab != R.id.main_tab_setting) {
				chooseFram(v.getId(), R.anim.anim_my_slide_in_right);
			}
			break;
		case R.id.main_tab_voice:
			// Voice is not offered for local logins; a toast explains this instead.
			if(ConnMfManager.isLocalLogin()){
				AndroidUtil.showToast(mContext, R.string.local_not_voice);
			}else{
				showActivity(VoiceActivity.class);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, and only to the fragment shown at that moment.
		if (resultCode == RESULT_OK) {
	    	if(mOldFragment != null){
	    		mOldFragment.onActivityResult(requestCode, resultCode, data);
	    	}
	    }
	}
	
	/**
	 * The previous fragment is hidden in the same transaction that shows or adds the new one, so a
	 * switch happens in one animated step. A fragment that is already added is shown if hidden and
	 * hidden if visible; a new one is added with its class name as tag, which onCreate relies on
	 * to find it after recreation.
	 */
	private void addContentLayout(Fragment fragment, int anim) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(anim, R.anim.anim_my_fade_out);

		if(mOldFragment != null && mOldFragment.isAdded()){
			ft.hide(mOldFragment);
		}
		mOldFragment = fragment;
		
		if (fragment.isAdded()) {
			if (fragment.isHidden()) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		} else {
			ft.add(R.id.main_content, fragment, fragment.getClass().getName());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		ft.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back sends the whole task to the background instead of finishing, so this screen and its
		// fragments stay as they are.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			moveTaskToBack(true);
			handle = true; 
		}else{
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	@Override
	public void onOKBtnClick(Dialog dialog) {
		dialog.cancel();
		// For internet logins OK opens activation and keeps this screen; for other logins OK
		// clears the stored rows and returns to the login chooser.
		if(ConnMfManager.getLast().getConnType() == ConnMfManager.ConnType.INTERNET_LOGIN){
			showActivity(ActivateMainframeActivity.class);
		}else {
			clear();
			showActivity(ChooseLoginActivity.class);
			finish();
		}
	}

	@Override
	public void onCancelBtnClick(Dialog dialog) {
		dialog.cancel();
		// Cancel logs out only for internet logins; for other logins it just closes the dialog.
		if(ConnMfManager.getLast().getConnType() == ConnMfManager.ConnType.INTERNET_LOGIN){
			clear();
			showActivity(ChooseLoginActivity.class);
			finish();
		}
	}

	@Override
	public void onSkipBtnClick(Dialog dialog) {
		dialog.cancel();
	}
	
	/**
	 * Deletes the NvrDB and IpcDB rows for the last mainframe code, disposing each DB object right
	 * after its delete.
	 */
	private void clear(){
		NvrDB ndb = new NvrDB();
		ndb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
		ndb.dispose();
		
		IpcDB idb = new IpcDB();
		idb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
		idb.dispose();
	}
}
