/*
 * Shows the mainframe alarm screen by inflating its layout on creation; all other behaviour comes
 * from BaseActivity.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;

import com.valravia.intelligent.debug.R;

public class MainframeAlarmActivity extends BaseActivity {

	public final static int START_ALARM_RECORD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_alarm);
		
	}

}
