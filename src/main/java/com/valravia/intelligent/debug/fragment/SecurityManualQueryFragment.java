/*
 * Builds a playback query screen where the user picks a start time, an end time and a camera, then
 * opens recorded video for that window. onCreateView wires three collapsible pickers and their
 * labels, sets a default window ending now, loads the device list and registers a receiver that
 * reloads it. getData asynchronously fetches remote devices and merges them after the cameras
 * stored locally for the last mainframe, keeping mIpcList and the picker's name list in the same
 * order. Clicking a header expands its picker with a height animation and collapses any other
 * picker that is not GONE. The confirm button validates the window and selection, then starts a
 * playback activity chosen by the selected object's type.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.VideoPlayerActivity;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Common;
import com.valravia.intelligent.debug.utils.DateFormatUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.debug.utils.callback.RequestCallBack;
import com.valravia.intelligent.widget.DateTimePickerScrollView;
import com.valravia.intelligent.widget.SecurityManualQueryAreaScrollView;
import com.lannevik.EzPlayBackActivity;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener, date-time change listener and area-scroll listener; onCreateView
 * registers it with each view.
 */
public class SecurityManualQueryFragment extends BaseFragment implements View.OnClickListener,
		DateTimePickerScrollView.OnDateTimeChangeListener, SecurityManualQueryAreaScrollView.OnScrollChangeListener {

	private DateTimePickerScrollView mStartTimeSV;
	private DateTimePickerScrollView mEndTimeSV;
	private SecurityManualQueryAreaScrollView mLoactionSV;
	private LinearLayout mStartTimeLayout;
	private LinearLayout mEndTimeLayout;
	private LinearLayout mLocationLayout;
	private View mStartLine;
	private View mEndLine;
	private View mLoctionLine;
	private TextView mStartTimeTV;
	private TextView mEndTimeTV;
	private TextView mLocationTV;
	/**
	 * The selected window; onChange replaces these references with the Calendar it receives, and
	 * the confirm button reads them.
	 */
	private Calendar mStartTime;
	private Calendar mEndTime;
	/**
	 * Selected device, either an Ipc.IpcInfo from the local database or an EzDevice.EzDeviceModel
	 * from the server; null means nothing is selected, and the confirm button rejects that.
	 */
	private Object mIpc;
	/**
	 * Filled in the same order as mIpcList, so a picker position is also an index into mIpcList.
	 */
	private List<String> mIpcNameList;
	private List<Object> mIpcList;

	/**
	 * Expanded height in pixels shared by all three pickers; every show and hide animation runs
	 * between 0 and this value.
	 */
	private int DTPSVHeight;
	
	/**
	 * Length in milliseconds of each expand or collapse animation.
	 */
	private static final int DURATION = 300;

	/**
	 * Reloads the device list whenever the matching broadcast arrives; it is registered in
	 * onCreateView and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.valravia.inteligent.broadcast.action_1".equals(action)) {
				Log.i("----", "---刷新萤石设备列表---");
				getData();
			}
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, which is the case the InflateParams suppression above covers.
		View view = inflater.inflate(R.layout.fram_security_manual_query, null);
		mStartTimeSV = (DateTimePickerScrollView) view.findViewById(R.id.start_time_sv);
		mEndTimeSV = (DateTimePickerScrollView) view.findViewById(R.id.end_time_sv);
		mLoactionSV = (SecurityManualQueryAreaScrollView) view.findViewById(R.id.location_sv);
		mStartTimeLayout = (LinearLayout) view.findViewById(R.id.start_time_layout);
		mEndTimeLayout = (LinearLayout) view.findViewById(R.id.end_time_layout);
		mLocationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
		mStartLine = view.findViewById(R.id.start_line);
		mEndLine = view.findViewById(R.id.end_line);
		mLoctionLine = view.findViewById(R.id.location_line);
		mStartTimeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
		mLocationLayout.setOnClickListener(this);
		mStartTimeTV = (TextView) view.findViewById(R.id.start_time);
		mEndTimeTV = (TextView) view.findViewById(R.id.end_time);
		mLocationTV = (TextView) view.findViewById(R.id.location);
		view.findViewById(R.id.manual_query_ok_btn).setOnClickListener(this);
		// The default window is the last hour; at 14:30 the start is 13:30 and the end, set below,
		// is 14:30.
		mStartTime = Calendar.getInstance();
		mStartTime.add(Calendar.HOUR_OF_DAY, -1);
		mStartTimeSV.setTime(mStartTime);
		mStartTimeSV.init();
		mStartTimeSV.chooseDefault();
		mStartTimeSV.setOnDateTimeChangeListener(this);
		mEndTime = Calendar.getInstance();
		mEndTimeSV.setTime(mEndTime);
		mEndTimeSV.init();
		mEndTimeSV.setVisibility(View.GONE);
		mEndTimeSV.setOnDateTimeChangeListener(this);
		mLoactionSV.setOnChangeListener(this);
		mStartTimeTV.setText(DateFormatUtil.long2DateString(mStartTime.getTimeInMillis(), "yyyy-MM-dd  HH:mm"));
		mEndTimeTV.setText(DateFormatUtil.long2DateString(mEndTime.getTimeInMillis(), "yyyy-MM-dd  HH:mm"));
		// Converts 160 dp to pixels for the animation target height.
		DTPSVHeight = ScreenUtil.dip2px(160);
		// Created before getData so the success callback can add to it.
		mIpcList = new ArrayList<>();
		// The result arrives asynchronously, so the location label stays empty until the callback
		// runs.
		getData();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valravia.inteligent.broadcast.action_1");
		// Registered against the hosting activity, so it has to be balanced by the unregister call
		// in onDestroy.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		return view;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Requests the device list for the last mainframe code; on success it rebuilds mIpcList, the
	 * name list, the selection and the location picker.
	 */
	private void getData() {
		final String mainframeCode = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_EZ_DEVICE, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(BaseModel object) {
				EzDevice bean = (EzDevice) object;
				if (bean != null) {
					Log.i("--", "---getEzList----"+bean.getEzList().size());
					if (mIpcList != null) {
						// Clearing first keeps repeated refreshes triggered by the broadcast from
						// piling up duplicate entries.
						mIpcList.clear();
					}
					IpcDB idb = new IpcDB();
					// Local cameras come first and server devices are appended; with 2 local and 3
					// remote entries, positions 0 and 1 are local and 2 to 4 are remote.
					mIpcList.addAll(idb.getIpcByCode(ConnMfManager.getLast().getMainframeCode()));
					idb.dispose();
					if (bean != null && !ListUtils.isEmpty(bean.getEzList())) {
						mIpcList.addAll(bean.getEzList());
					}
					if (!ListUtils.isEmpty(mIpcList)) {
						mIpcNameList = new ArrayList<>();
						// Keeps the earlier selection by index while it is still in range,
						// otherwise falls back to the first entry; if currentPosition is 4 and the
						// list shrinks to 3, index 0 is chosen.
						if (mIpcList.size() > currentPosition) {
							mIpc = mIpcList.get(currentPosition);
							if (mIpc instanceof Ipc.IpcInfo) {
								mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
							} else if (mIpc instanceof EzDevice.EzDeviceModel) {
								mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
							}
						} else {
							mIpc = mIpcList.get(0);
							if (mIpc instanceof Ipc.IpcInfo) {
								mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
							} else if (mIpc instanceof EzDevice.EzDeviceModel) {
								mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
							}
						}
						// Names are added in list order so that the picker position matches the
						// mIpcList index used by onChanged.
						for (int i = 0; i < mIpcList.size(); i++) {
							Object obj = mIpcList.get(i);
							if (obj instanceof Ipc.IpcInfo) {
								mIpcNameList.add(((Ipc.IpcInfo) obj).getIpcName());
							} else if (obj instanceof EzDevice.EzDeviceModel) {
								mIpcNameList.add(((EzDevice.EzDeviceModel) obj).getDeviceName());
							} else if (obj instanceof EzDevice.EzDeviceModel) {
								mIpcNameList.add(((EzDevice.EzDeviceModel) obj).getDeviceName());
							}
						}
						mLoactionSV.init(mIpcNameList);
					} else {
						// With no devices, the selection is cleared so the confirm button shows
						// the not-selected message.
						mIpc = null;
						mLocationTV.setText("");
						mLoactionSV.init(new ArrayList<String>());
					}
				} else {
					AndroidUtil.showToast(mContext, R.string.commom_tip_4);		
				}
			}

			@Override
			public void onFailListener(BaseModel model) {
				// Uses the server's error code when the failure carries a model, otherwise reports
				// a connection failure.
				if (model != null) {
					AndroidUtil.showErrorToast(mContext, model.getCode());
				} else {
					AndroidUtil.showToast(mContext, R.string.server_connection_failure);
				}
			}
			
		}, true, mainframeCode, "");
	}
	
	/**
	 * Grows the location picker from 0 to DTPSVHeight; it becomes visible when the animation
	 * starts so the growth is seen, and its default item is chosen once fully open.
	 */
	private void showThird(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mLoactionSV, 0, DTPSVHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mLoactionSV.setVisibility(View.VISIBLE);
				mLoctionLine.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLoactionSV.chooseDefault();
			}
		});
		animation.setDuration(DURATION);
		mLoactionSV.startAnimation(animation);
	}

	/**
	 * Shrinks the location picker to 0 and sets it GONE only when the animation ends, so the
	 * collapse is visible.
	 */
	private void hideThird(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mLoactionSV, DTPSVHeight, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLoactionSV.setVisibility(View.GONE);
				mLoctionLine.setVisibility(View.GONE);
			}
		});
		animation.setDuration(DURATION);
		mLoactionSV.startAnimation(animation);
	}
	
	@Override
	public void onClick(View v) {
		ChangeHeightAnimation ca = null;
		switch (v.getId()) {
		case R.id.start_time_layout:
			// Cancels any running animation before the visibility check decides whether to expand
			// or collapse.
			mStartTimeSV.clearAnimation();
			if (mStartTimeSV.getVisibility() == View.GONE) {
				showFirst(ca);
				if (mEndTimeSV.getVisibility() != View.GONE) {
					hideSecond(ca);
				}
				if (mLoactionSV.getVisibility() != View.GONE) {
					hideThird(ca);
				}
			} else {
				hideFirst(ca);
			}
			break;
		case R.id.end_time_layout:
			// Resyncs the end picker with mEndTime, because changing the start moves mEndTime
			// without touching this picker.
			mEndTimeSV.setTime(mEndTime);
			mEndTimeSV.clearAnimation();
			if (mEndTimeSV.getVisibility() == View.GONE) {
				showSecond(ca);
				if (mStartTimeSV.getVisibility() != View.GONE) {
					hideFirst(ca);
				}
				if (mLoactionSV.getVisibility() != View.GONE) {
					hideThird(ca);
				}
			} else {
				hideSecond(ca);
			}
			break;
		case R.id.location_layout:
			mLoactionSV.clearAnimation();
			if (mLoactionSV.getVisibility() == View.GONE) {
				showThird(ca);
				if (mStartTimeSV.getVisibility() != View.GONE) {
					hideFirst(ca);
				}
				if (mEndTimeSV.getVisibility() != View.GONE) {
					hideSecond(ca);
				}
			} else {
				hideThird(ca);
			}
			break;
		case R.id.manual_query_ok_btn:
			// Compares whole seconds, so an end equal to the start, such as two times within the
			// same second, is rejected as well as an earlier end.
			if ((mEndTime.getTimeInMillis() / 1000) <= (mStartTime.getTimeInMillis() / 1000)) {
				AndroidUtil.showToast(getActivity(), R.string.security_manual_end_time_error);
			} else if(mIpc == null) {
				AndroidUtil.showToast(getActivity(), R.string.security_manual_query_not_select_location);
			} else {	// 手动回放
				// A local camera needs its NVR record from the database; the player gets the NVR,
				// the window, the channel and the camera itself.
				if (mIpc instanceof Ipc.IpcInfo) {
					Ipc.IpcInfo ipc = (Ipc.IpcInfo) mIpc;
					NvrDB ndb = new NvrDB();
					Nvr.NvrInfo nvr = ndb.getNvrById(ConnMfManager.getLast().getMainframeCode(), ipc.getNvrId());
					ndb.dispose();
					if (nvr == null) {
						AndroidUtil.showToast(getActivity(), R.string.security_manual_query_not_find_nvr);
					} else {
						Intent intent = new Intent();
						intent.putExtra("action", true);
						intent.putExtra("info", nvr);
						intent.putExtra("start_time_key", mStartTime.getTimeInMillis());
						intent.putExtra("end_time_key", mEndTime.getTimeInMillis());
						intent.putExtra("id", ipc.getChannel());
						intent.putExtra("string", ipc);
						intent.setClass(getActivity(), VideoPlayerActivity.class);
						startActivity(intent);
					}
				} else if (mIpc instanceof EzDevice.EzDeviceModel) {
					// The token is fetched asynchronously and set on the SDK before the playback
					// screen opens.
					Common.getTokenWithCallback(mContext, new RequestCallBack() {
						
						@Override
						public void onSuccess(Object object) {
							EZOpenSDK.getInstance().setAccessToken((String) object);
							// The fragment may have been detached by the time the token arrives,
							// so the launch is skipped when there is no activity.
							if (getActivity() == null) {
								return;
							}
							Intent intent = new Intent();
							intent.putExtra("start_time_key", mStartTime.getTimeInMillis());
							intent.putExtra("end_time_key", mEndTime.getTimeInMillis());
							intent.putExtra("info", (EzDevice.EzDeviceModel) mIpc);
							intent.setClass(getActivity(), EzPlayBackActivity.class);
							startActivity(intent);
						}
						
						@Override
						public void onFailer(Object model) {
						}
					});
				} else {
					// Any other object type in the list cannot be played back.
					AndroidUtil.showToast(mContext, "not support");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onChange(DateTimePickerScrollView view, Calendar time) {
		Log.i("---", "----onChange----"+time.getTime());
		if (view == mStartTimeSV) {
			mStartTime = time;
			mStartTimeTV.setText(DateFormatUtil.long2DateString(mStartTime.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
			// A new Calendar keeps the end from sharing the start's instance; the end is reset to
			// one hour after the new start, so a start of 09:15 gives 10:15 and replaces any
			// earlier end choice.
			Calendar endTimeTemp = Calendar.getInstance();
			endTimeTemp.setTime(time.getTime());
			endTimeTemp.add(Calendar.HOUR_OF_DAY, 1);
			mEndTimeTV.setText(DateFormatUtil.long2DateString(endTimeTemp.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
			mEndTime = endTimeTemp;
		} else if (view == mEndTimeSV) {
			// Changing the end only updates the end and leaves the start alone.
			mEndTime = time;
			mEndTimeTV.setText(DateFormatUtil.long2DateString(mEndTime.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
		}
	}

	/**
	 * Last index chosen in the location picker; getData reuses it to keep the selection across
	 * reloads.
	 */
	private int currentPosition = 0;
	@Override
	public void onChanged(SecurityManualQueryAreaScrollView view, int position) {
		// The position is used directly as an index into mIpcList, which relies on the name list
		// and mIpcList staying in the same order.
		mIpc = mIpcList.get(position);
		if (mIpc instanceof Ipc.IpcInfo) {
			mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
		} else if (mIpc instanceof EzDevice.EzDeviceModel) {
			mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
		} else {
			mLocationTV.setText("unknown device");
		}
		currentPosition = position;
	}

	/**
	 * Animates a view's layout height linearly from start to end; delta holds end minus start, so
	 * going from 0 to 480 gives 240 at time 0.5.
	 */
	private static class ChangeHeightAnimation extends Animation {
		private int start;
		private int delta;
		private View view;

		private ChangeHeightAnimation(View view, int start, int end) {
			this.start = start;
			this.delta = end - start;
			this.view = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int val = 0;
            // The last frame takes the exact end value, because the int cast can fall short before
            // then; with a delta of 481, a time of 0.999 yields only 480.
            if (interpolatedTime < 1.0f) {
            	val = start + (int)(delta * interpolatedTime);
            } else {
            	val = start + delta;
            }
            // Writes the height into the existing LayoutParams and requests layout so the parent
            // measures the view again on every frame.
            view.getLayoutParams().height = val;
			view.requestLayout();
		}
	}

	/**
	 * Expands the start-time picker in the same way as showThird, making it and its divider
	 * visible at the start and choosing its default at the end.
	 */
	private void showFirst(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mStartTimeSV, 0, DTPSVHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mStartLine.setVisibility(View.VISIBLE);
				mStartTimeSV.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mStartTimeSV.chooseDefault();
			}
		});
		animation.setDuration(DURATION);
		mStartTimeSV.startAnimation(animation);
	}
	
	/**
	 * Collapses the start-time picker and hides it and its divider after the animation ends.
	 */
	private void hideFirst(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mStartTimeSV, DTPSVHeight, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mStartTimeSV.setVisibility(View.GONE);
				mStartLine.setVisibility(View.GONE);
			}
		});
		animation.setDuration(DURATION);
		mStartTimeSV.startAnimation(animation);
	}
	
	/**
	 * Expands the end-time picker, making it and its divider visible at the start and choosing its
	 * default at the end.
	 */
	private void showSecond(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mEndTimeSV, 0, DTPSVHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mEndTimeSV.setVisibility(View.VISIBLE);
				mEndLine.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mEndTimeSV.chooseDefault();
			}
		});
		animation.setDuration(DURATION);
		mEndTimeSV.startAnimation(animation);
	}
	
	/**
	 * Collapses the end-time picker and hides it and its divider after the animation ends.
	 */
	private void hideSecond(ChangeHeightAnimation ca) {
		ChangeHeightAnimation animation = new ChangeHeightAnimation(mEndTimeSV, DTPSVHeight, 0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mEndTimeSV.setVisibility(View.GONE);
				mEndLine.setVisibility(View.GONE);
			}
		});
		animation.setDuration(DURATION);
		mEndTimeSV.startAnimation(animation);
	}
}
