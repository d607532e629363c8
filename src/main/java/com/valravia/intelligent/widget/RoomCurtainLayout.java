/*
 * Builds one row for a curtain device: a full-width, wrap-content FrameLayout holding the inflated
 * view_room_curtain layout. The row shows the device description as its title, with open, close
 * and stop buttons. The constructor flags decide which buttons are made visible. Each button click
 * goes to the OnCurtainClickListener with this row as the argument.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Device;

public class RoomCurtainLayout extends FrameLayout implements View.OnClickListener {
	private Device mDevice;
	private TextView mCurtainName;
	private Button mOpenBtn;
	private Button mCloseBtn;
	private Button mStopBtn;
	private boolean mCanOpen;
	private boolean mCanClose;
	private boolean mCanStop;
	private OnCurtainClickListener listener;

	public RoomCurtainLayout(Context context, Device device, boolean canOpen, boolean canClose, boolean canStop) {
		super(context);
		mDevice = device;
		mCanOpen = canOpen;
		mCanClose = canClose;
		mCanStop = canStop;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// AbsListView parameters let the row serve as a list item view that spans the full width.
		AbsListView.LayoutParams LV_PARAMS = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		setLayoutParams(LV_PARAMS);
		// Inflated without a parent, then added as this layout's child at the end of init.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_room_curtain, null);
		mCurtainName = (TextView) view.findViewById(R.id.curtain_name);
		mCurtainName.setText(mDevice.getDeviceDes());
		mOpenBtn = (Button) view.findViewById(R.id.curtain_open_btn);
		mCloseBtn = (Button) view.findViewById(R.id.curtain_close_btn);
		mStopBtn = (Button) view.findViewById(R.id.curtain_stop_btn);
		mOpenBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		// A false flag does not hide the button; it keeps whatever visibility the layout file
		// gives it.
		if (mCanOpen) {
			mOpenBtn.setVisibility(View.VISIBLE);
		}
		if (mCanClose) {
			mCloseBtn.setVisibility(View.VISIBLE);
		}
		if (mCanStop) {
			mStopBtn.setVisibility(View.VISIBLE);
		}
		addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case passes this row, not the clicked button, to the listener; with no listener
		// set, the click does nothing.
		case R.id.curtain_open_btn:
			if (listener != null) {
				listener.onOpen(this);
			}
			break;
		case R.id.curtain_stop_btn:
			if (listener != null) {
				listener.onStop(this);
			}
			break;
		case R.id.curtain_close_btn:
			if (listener != null) {
				listener.onClose(this);
			}
			break;
		}
	}

	public void setOnCurtainClickListener(OnCurtainClickListener listener) {
		this.listener = listener;
	}

	public OnCurtainClickListener getOnCurtainClickListener() {
		return this.listener;
	}

	public interface OnCurtainClickListener {
		void onOpen(View view);

		void onStop(View view);

		void onClose(View view);
	}
}
