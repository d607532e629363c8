/*
 * Shows an area's video sources and displays as a bottom-anchored dialog and lets the user pick
 * one or route a source to a display. onCreate reads the local device and ability databases in
 * initData, then fills up to eight fixed input slots and one inflated row per output. show() posts
 * selStatusRun, which asks for the matrix's live routing and marks each output with the input
 * feeding it. Touches on the menu layout are hit-tested against the input icons. A quick tap
 * selects an input through the listener, while a drag moves a popup over the outputs and a drop
 * records the pairing and sends a matrix command through ctrl. The maps built in initData link
 * device ids to matrix keywords, and the touch, status and control code all read them.
 */
package com.valravia.intelligent.debug.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.MyAppUtil;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.PopWindowRoomVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影音列表选择窗口
 *
 */
@SuppressLint("InflateParams")
public class RoomVideoMenuDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Root of the menu: it receives every touch on the dialog and anchors the drag popup.
	 */
	private LinearLayout mMenuLayout;

	private LinearLayout mInputLayoutLine1;				// 信源输入第一行
	/**
	 * Hidden when fewer than five inputs are listed, and hidden together with line one when there
	 * are none.
	 */
	private LinearLayout mInputLayoutLine2;				// 信源输入第二行
	/**
	 * Slots are filled in mInList order, so slot n shows mInList index n-1; a slot's visibility
	 * decides whether checkInputTouch tests its icon.
	 */
	private LinearLayout mInputLayout1;					// 信源输入1
	private LinearLayout mInputLayout2;					// 信源输入2
	private LinearLayout mInputLayout3;					// 信源输入3
	private LinearLayout mInputLayout4;					// 信源输入4
	private LinearLayout mInputLayout5;					// 信源输入5
	private LinearLayout mInputLayout6;					// 信源输入6
	private LinearLayout mInputLayout7;					// 信源输入7
	private LinearLayout mInputLayout8;					// 信源输入8
	/**
	 * Hit areas for the matching slots; their window bounds are compared with the touch point.
	 */
	private RelativeLayout mInputIcon1;					// 信源输入图标1
	private RelativeLayout mInputIcon2;					// 信源输入图标2
	private RelativeLayout mInputIcon3;					// 信源输入图标3
	private RelativeLayout mInputIcon4;					// 信源输入图标4
	private RelativeLayout mInputIcon5;					// 信源输入图标5
	private RelativeLayout mInputIcon6;					// 信源输入图标6
	private RelativeLayout mInputIcon7;					// 信源输入图标7
	private RelativeLayout mInputIcon8;					// 信源输入图标8
	/**
	 * Created once in onCreate and reused for every drag; it follows the finger and is dismissed
	 * on a miss or at the end of MoveAnimation.
	 */
	private PopWindowRoomVideo mPopWindow;				// 输入拖动时显示的窗口
	/**
	 * May stay null; every callback site checks it before use.
	 */
	public OnVideoDevChangeListener listener;

	private int mAreaId;								// 区域ID
	private Context mContext;							// 上下文
	/**
	 * The key is the output's row position, which equals its mOutList index, not its device id. It
	 * is written by the status query and by drops, and read by actionUp and showOutPutView.
	 */
	private Map<Integer, Device> mMatchup = new HashMap<>();// 键：输出 值：输入

	/**
	 * One child per mOutList entry in the same order; each child is tagged with its device id and
	 * its icon with its list index.
	 */
	private LinearLayout mOutputLayout;					// 信源输出
	/**
	 * Area inputs first, then any matrix inputs not already present; only the first eight get a
	 * slot.
	 */
	private List<Device> mInList;						// 信源输入列表
	private List<Device> mOutList;						// 信源输出列表
	
	/**
	 * Zero when no press on an input is in progress; a release under 200 ms after this time counts
	 * as a tap.
	 */
	private long mTouchTime;							// 手指按下信源图标的时间
	/**
	 * One-based slot number, 0 when nothing was hit, so callers subtract one to index mInList.
	 */
	private int mTouchInputIndex;						// 手指按下的信源图标索引
	
	/**
	 * When several outputs belong to matrices, the last one found in initData wins; while null no
	 * status is queried and no route is sent.
	 */
	private Device mMatrix;								// 矩阵
	/**
	 * Input device id to matrix ability keyword. The status code looks keywords up as "in" plus a
	 * number, so it expects keywords of that form.
	 */
	private Map<Integer, String> mMatrixIn = new HashMap<>();// 矩阵输入
	/**
	 * Reverse of mMatrixIn: keyword to input device.
	 */
	private Map<String, Device> mMatrixInDev = new HashMap<>();// 矩阵输入设备
	/**
	 * Output device id to matrix ability keyword.
	 */
	private Map<Integer, String> mMatrixOut = new HashMap<>();// 矩阵输出
	/**
	 * Reverse of mMatrixOut, keyed by "out" plus a number when read by the status code.
	 */
	private Map<String, Device> mMatrixOutDev = new HashMap<>();// 矩阵输出设备

	/**
	 * Created with no looper argument, so it posts to the thread that built the dialog.
	 */
	private Handler mSelStatusHan = new Handler();
    /**
     * Reads the current matrix routing and copies it into mMatchup, redrawing the output rows for
     * each match found.
     */
    Runnable selStatusRun = new Runnable() {
		
		@Override
		public void run() {
			if (mMatrix != null) {
				// The task takes an array of ids, so the single matrix id is wrapped.
				int deviceId[] = { mMatrix.getDeviceId() };
				ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, mContext,
						new ICSAsyncTaskManager.AsyncTaskListener() {

							@Override
							public void onSuccessListener(ICSBaseModel object) {
								ICSDevicesStatus status = (ICSDevicesStatus) object;
								List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
								if (!ListUtils.isEmpty(devstatus)) {
									// Only the matrix was queried, so only the first status entry
									// is read.
									ICSDevicesStatus.ICSDeviceStatus airStatus = devstatus.get(0);
									List<ICSStatus> list = airStatus.getStatus();
									if (!ListUtils.isEmpty(list)) {
										for (int i = 0; i < list.size(); i++) {
											// Each "output" ability carries the number of its
											// source input as its value, so a value of 3 is looked
											// up under key in3.
											if (list.get(i).getAbility().startsWith("output")) {
												// A value that is not a plain integer throws
												// NumberFormatException here and ends the loop.
												int inputNum = Integer.parseInt(list.get(i).getValue());
												int outNum = JavaUtil.getNumberByString(list.get(i).getAbility());
												if (mMatrixInDev.containsKey("in" + inputNum)) {
													Device inputDev = mMatrixInDev.get("in" + inputNum);
													if (mMatrixOutDev.containsKey("out" + outNum)) {
														Device outputDev = mMatrixOutDev.get("out" + outNum);
														for (int j = 0; j < mOutputLayout
																.getChildCount(); j++) {
															View outputView = mOutputLayout.getChildAt(j);
															// The row tag is the output device id set in
															// initOutputView, which is how a matrix port is
															// mapped back to a row.
															int tag = (Integer) outputView.getTag();
															if (tag == outputDev.getDeviceId()) {
																// The pairing is stored by row position so that it
																// lines up with the keys actionUp uses.
																mMatchup.put(j, inputDev);
																showOutPutView();
																// Stops at the first row carrying that device id.
																break;
															}
														}
													}
												}
											}
										}
									}
								}
							}

							@Override
							public void onFailListener(ICSBaseModel object) {
								
							}
						}, deviceId);
			}
		}
	};

	/**
	 * 构造
	 * @param context 上下文
	 * @param themeResId 样式
	 * @param areaId 区域ID
	 */
	public RoomVideoMenuDialog(Context context, int themeResId, int areaId) {
		// Only stores the arguments; the database reads and view setup wait until onCreate.
		super(context, themeResId);
		this.mContext = context;
		this.mAreaId = areaId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.dialog_room_video_menu);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Dim the background
		// Combined with bottom gravity, this makes the menu a full-width sheet at the screen's
		// foot.
		params.width = ScreenUtil.getScreenWidth(); // Setting width full screen
		window.setAttributes(params); // Setting properties effective
		
		// A fully transparent background, so only the layout's own drawing shows around the menu.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		
		findViewById(R.id.room_video_menu_colse_btn).setOnClickListener(this);
		mPopWindow = new PopWindowRoomVideo(mContext);
		mMenuLayout = (LinearLayout) findViewById(R.id.room_video_menu_layout);

		// One listener covers the whole menu; checkInputTouch decides whether a press landed on an
		// input.
		mMenuLayout.setOnTouchListener(this);
		// Must run before the two view builders, which read mInList, mOutList and the matrix maps.
		initData();
		
		initInputView();
		initOutputView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mInList = new ArrayList<Device>();		// 信源输入真实物理设备
		mOutList = new ArrayList<Device>();		// 信源输出
		DeviceDB ddb = new DeviceDB();			// 设备数据库
		List<Device> list = ddb.getDevice(ConnMfManager.getLastMainframeCode(), mAreaId, 5);
		
		AbilityDB adb = new AbilityDB();		// 定义数据库
		try {
		// The finally block disposes both databases even if a lookup or a parseInt throws.
		for (int i = 0; i < list.size(); i++) {
			
			// Sub-types IN_ONE and IN_TWO are listed as inputs, OUT_ONE and OUT_TWO as outputs. Other
			// devices in the area are ignored.
			if (list.get(i).getSubType() == Device.SubTypeVideo.IN_ONE || list.get(i).getSubType() == Device.SubTypeVideo.IN_TWO) {	// 信源输入
				
				mInList.add(list.get(i));
				
			} else if (list.get(i).getSubType() == Device.SubTypeVideo.OUT_ONE || list.get(i).getSubType() == Device.SubTypeVideo.OUT_TWO) {	// 信源输出
				Device outDev = list.get(i);
				mOutList.add(outDev);
				// Looks up which matrix, if any, drives this output; a null result leaves mMatrix
				// as it is.
				Integer matId = adb.checkMatrixByDev(ConnMfManager.getLastMainframeCode(), outDev.getDeviceId());// 根据对应的输出查询矩阵
				if (matId != null) {
					mMatrix = ddb.getDeviceById(ConnMfManager.getLastMainframeCode(), matId);
				}
			}
		}
		
		if (mMatrix != null) {
			// Each ability of the matrix names one of its ports, and its sigtype holds the id of
			// the device on that port as text.
			List<Ability> abilities = adb.getConstAbilities(mMatrix.getMainframeCode(), mMatrix.getDeviceId());	// 获取矩阵所有输入输出


			for (int i = 0; i < abilities.size(); i++) {
				// Keywords containing "in" are taken as inputs; only the rest are then checked for
				// "out".
				if (abilities.get(i).getKeyword().contains("in")) {
					Device inDev = ddb.getDeviceById(ConnMfManager.getLastMainframeCode(),
							Integer.parseInt(abilities.get(i).getSigtype()));
					// Ports whose device id is not in the database are skipped and never enter the
					// maps.
					if (inDev != null) {
						mMatrixIn.put(Integer.parseInt(abilities.get(i).getSigtype()), abilities.get(i).getKeyword());
						mMatrixInDev.put(abilities.get(i).getKeyword(), inDev);
						
						// Compares device ids so that a source already listed for the area is not
						// shown twice.
						boolean needAdd = true;
						for (int j = 0; j < mInList.size(); j++) {
							if (mInList.get(j).getDeviceId() == inDev.getDeviceId()) {
								needAdd = false;
								break;
							}
						}
						if (needAdd) {
							mInList.add(inDev);
						}
					}
				} else if (abilities.get(i).getKeyword().contains("out")) {
					Device outDev = ddb.getDeviceById(ConnMfManager.getLastMainframeCode(),
							Integer.parseInt(abilities.get(i).getSigtype()));
					if (outDev != null) {
						mMatrixOut.put(Integer.parseInt(abilities.get(i).getSigtype()), abilities.get(i).getKeyword());
						mMatrixOutDev.put(abilities.get(i).getKeyword(), outDev);
					}
				}
				
			}
			
		}
		} finally {
			ddb.dispose();
			adb.dispose();
		}
	}
	
	/**
	 * 初始化信源输入视图
	 */
	private void initInputView() {
		mInputLayoutLine1 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout_line1);
		mInputLayoutLine2 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout_line2);
		mInputLayout1 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout1);
		mInputLayout2 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout2);
		mInputLayout3 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout3);
		mInputLayout4 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout4);
		mInputLayout5 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout5);
		mInputLayout6 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout6);
		mInputLayout7 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout7);
		mInputLayout8 = (LinearLayout) findViewById(R.id.room_video_menu_input_layout8);
		
		// All slots are hidden first, and only those that receive a device are shown again below.
		mInputLayout1.setVisibility(View.INVISIBLE);
		mInputLayout2.setVisibility(View.INVISIBLE);
		mInputLayout3.setVisibility(View.INVISIBLE);
		mInputLayout4.setVisibility(View.INVISIBLE);
		mInputLayout5.setVisibility(View.INVISIBLE);
		mInputLayout6.setVisibility(View.INVISIBLE);
		mInputLayout7.setVisibility(View.INVISIBLE);
		mInputLayout8.setVisibility(View.INVISIBLE);
		
		mInputIcon1 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon1);
		mInputIcon2 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon2);
		mInputIcon3 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon3);
		mInputIcon4 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon4);
		mInputIcon5 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon5);
		mInputIcon6 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon6);
		mInputIcon7 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon7);
		mInputIcon8 = (RelativeLayout) findViewById(R.id.room_video_menu_input_icon8);
		
		if (!ListUtils.isEmpty(mInList)) {
			// Line one holds slots 1–4, so line two is only needed from the fifth input.
			if (mInList.size() < 5) {
				mInputLayoutLine2.setVisibility(View.GONE);
			}
			int incount = mInList.size();
			
			// Inputs past the eighth get no slot and cannot be touched.
			incount = Math.min(incount, 8);
			
			for (int i = 0; i < incount; i++) {
				
				ImageView logoView = null;
				TextView nameView = null;
				// Index i fills slot i+1, with its logo and name views found inside that slot's
				// layout.
				if (i == 0) {
					logoView = (ImageView) mInputLayout1.findViewById(R.id.room_video_menu_input_logo1);
					nameView = (TextView) mInputLayout1.findViewById(R.id.room_video_menu_input_name1);
					mInputLayout1.setVisibility(View.VISIBLE);
				} else if (i == 1) {
					logoView = (ImageView) mInputLayout2.findViewById(R.id.room_video_menu_input_logo2);
					nameView = (TextView) mInputLayout2.findViewById(R.id.room_video_menu_input_name2);
					mInputLayout2.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					logoView = (ImageView) mInputLayout3.findViewById(R.id.room_video_menu_input_logo3);
					nameView = (TextView) mInputLayout3.findViewById(R.id.room_video_menu_input_name3);
					mInputLayout3.setVisibility(View.VISIBLE);
				} else if (i == 3) {
					logoView = (ImageView) mInputLayout4.findViewById(R.id.room_video_menu_input_logo4);
					nameView = (TextView) mInputLayout4.findViewById(R.id.room_video_menu_input_name4);
					mInputLayout4.setVisibility(View.VISIBLE);
				} else if (i == 4) {
					logoView = (ImageView) mInputLayout5.findViewById(R.id.room_video_menu_input_logo5);
					nameView = (TextView) mInputLayout5.findViewById(R.id.room_video_menu_input_name5);
					mInputLayout5.setVisibility(View.VISIBLE);
				} else if (i == 5) {
					logoView = (ImageView) mInputLayout6.findViewById(R.id.room_video_menu_input_logo6);
					nameView = (TextView) mInputLayout6.findViewById(R.id.room_video_menu_input_name6);
					mInputLayout6.setVisibility(View.VISIBLE);
				} else if (i == 6) {
					logoView = (ImageView) mInputLayout7.findViewById(R.id.room_video_menu_input_logo7);
					nameView = (TextView) mInputLayout7.findViewById(R.id.room_video_menu_input_name7);
					mInputLayout7.setVisibility(View.VISIBLE);
				} else if (i == 7) {
					logoView = (ImageView) mInputLayout8.findViewById(R.id.room_video_menu_input_logo8);
					nameView = (TextView) mInputLayout8.findViewById(R.id.room_video_menu_input_name8);
					mInputLayout8.setVisibility(View.VISIBLE);
				}
				setInputView(mInList.get(i), logoView, nameView);
			}
		} else {
			mInputLayoutLine1.setVisibility(View.GONE);
			mInputLayoutLine2.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置信源输入视图
	 * @param device 输入设备
	 * @param logoView 图标
	 * @param nameView 名称
	 */
	private void setInputView(Device device, ImageView logoView, TextView nameView) {
		// The description is split on commas: the part before the first comma selects the logo and
		// the second part is shown as the name. Without a comma the name view keeps its layout
		// text.
		String[] devFullName = device.getDeviceDes().split(",");
		if (devFullName.length > 1) {
			nameView.setText(devFullName[1]);
		}
		// Lowercases and removes all whitespace, so "Apple TV" becomes "appletv" before it is
		// matched.
		String devTypeName = devFullName[0].toLowerCase().replaceAll("\\s*", "");
		// The first brand string contained in the type wins; with no match, the logo stays as the
		// layout sets it.
		if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_appletv).toLowerCase())) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_appletv);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_xiaomi))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_xiaomi);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_leshi))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_leshi);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_tianmao))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_tianmao);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_dvd))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_dvd);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_huashu))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_huashu);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_huawei))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_huawei);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_amplifier))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_amplifier);
		} else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_satellite))) {
			logoView.setImageResource(R.drawable.room_video_menu_input_logo_satellite);
		}
	}
	
	/**
	 * 初始化信源输出视图
	 */
	private void initOutputView() {
		// Builds one row per output in mOutList order, so row position and list index stay equal.
		mOutputLayout = (LinearLayout) findViewById(R.id.room_video_menu_output_layout);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < mOutList.size(); i++) {
			// Inflated with no parent, so the row gets its layout parameters when it is added to
			// mOutputLayout.
			View outputView = inflater.inflate(R.layout.view_room_video_menu_output, null);
			View icon = outputView.findViewById(R.id.room_video_menu_output_icon);
			// The icon tag is the mOutList index read by onClick, and the row tag is the device id
			// read by selStatusRun.
			icon.setTag(i);
			
			TextView name = (TextView) outputView.findViewById(R.id.room_video_menu_output_name);
			Device dev = mOutList.get(i);
			String[] devFullName = dev.getDeviceDes().split(",");
			if (devFullName.length > 1) {
				name.setText(devFullName[1]);
			}
			icon.setOnClickListener(this);
			outputView.setTag(dev.getDeviceId());
			mOutputLayout.addView(outputView);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button and the output icons register this listener.
		switch (v.getId()) {
		case R.id.room_video_menu_colse_btn:
			dismiss();
			break;
		
		case R.id.room_video_menu_output_icon:
			if (listener != null) {
				// The icon tag is the Integer index set in initOutputView, so it unboxes straight
				// into mOutList.
				listener.onVideoOutputDevChanged(mOutList.get((Integer) v.getTag()));
			}
			dismiss();
			break;
		}
	}
	
	/**
	 * 信源输入图标点击
	 * @param index 输入图标索引
	 */
	public void inputIconOnClick(int index) {
		// Ignores indices past the end of the list; a valid tap reports the input and then closes
		// the dialog.
		if (index < mInList.size()) {
			Device dev = mInList.get(index);
			if (listener != null) {
				listener.onVideoInputDevChanged(dev);
			}
			dismiss();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shifts the popup by half its size so that it is centred on the finger.
		int showX = (int) event.getX() - mPopWindow.getWidth() / 2;
		int showY = (int) event.getY() - mPopWindow.getHeight() / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts only when it lands inside a visible input icon; otherwise false
			// leaves the press to the layout's default handling.
			if (checkInputTouch((int) event.getX(), (int) event.getY())) {
				mTouchTime = System.currentTimeMillis();
				actionDown(showX, showY, event);
				return true;
			} else {
				return false;
			}
		case MotionEvent.ACTION_MOVE:
			actionMove(showX, showY, event);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			actionUp(event);
			// A tap is a release within 200 ms of a press on an icon. For example, a press at 1000
			// ms and a release at 1150 ms select input mTouchInputIndex-1. actionUp runs first, so
			// a quick drop on an output also routes it.
			if (mTouchTime != 0 && (System.currentTimeMillis() - mTouchTime) < 200) {
				inputIconOnClick(mTouchInputIndex - 1);
			}
			// Cleared so that a later release without a fresh press on an icon is not taken as a
			// tap.
			mTouchTime = 0;
			break;
		}
		return false;
	}
	
	/**
	 * 处理手指按下事件
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param event 手指按下事件
	 */
	private void actionDown(int x, int y, MotionEvent event) {
		// Only inputs wired to the matrix can be dragged; for others no popup appears.
		String keyword = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// The popup's image is chosen from the dragged device's description.
		mPopWindow.setImage(mInList.get(mTouchInputIndex - 1).getDeviceDes());
		mPopWindow.showAtLocation(mMenuLayout, Gravity.START | Gravity.TOP, x, y);
		// Row i is checked against mOutList index i, which relies on the rows being in list order.
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			String outKeyword = checkOutputInMatrix(mOutList.get(i).getDeviceId());
			if (TextUtils.isEmpty(outKeyword)) {
				continue;
			}
			LinearLayout output = (LinearLayout) mOutputLayout.getChildAt(i);
			View icon = output.findViewById(R.id.room_video_menu_output_icon);
			// Only matrix outputs are lit as drop targets; the other rows keep their current look.
			output.findViewById(R.id.room_video_menu_output_tray).setBackgroundResource(R.drawable.room_video_menu_output_tray_activation);
			icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_activation);
		}
	}
	
	/**
	 * 处理手指移动事件
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param event 手指移动事件
	 */
	private void actionMove(int x, int y, MotionEvent event) {
		String keyword = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Moves the already-shown popup to keep it centred under the finger.
		mPopWindow.update(x, y, mPopWindow.getWidth(), mPopWindow.getHeight());
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			String outKeyword = checkOutputInMatrix(mOutList.get(i).getDeviceId());
			if (TextUtils.isEmpty(outKeyword)) {
				continue;
			}
			LinearLayout output = (LinearLayout) mOutputLayout.getChildAt(i);
			View icon = output.findViewById(R.id.room_video_menu_output_icon);
			View tray = output.findViewById(R.id.room_video_menu_output_tray);
			int location[] = new int[2];
			// An icon is hovered only while the pointer lies strictly inside its window rectangle;
			// otherwise it falls back to the activation look.
			icon.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + icon.getHeight();
			int left = location[0];
			int right = left + icon.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_hover);
				tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
			} else {
				icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_activation);
				tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_activation);
			}
		}
	}
	
	/**
	 * 处理手指放开事件
	 * @param event 手指放开事件
	 */
	private void actionUp(MotionEvent event) {
		// Set when a drop hits a target, so that the popup is left for the animation to dismiss.
		boolean dragFlag = false;	// 是否拖动窗口
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			LinearLayout output = (LinearLayout) mOutputLayout.getChildAt(i);
			View icon = output.findViewById(R.id.room_video_menu_output_icon);
			View tray = output.findViewById(R.id.room_video_menu_output_tray);
			// Every row is reset before the hit test, then redrawn from the drop result or its
			// stored pairing.
			tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
			icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);
			int location[] = new int[2];
			icon.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + icon.getHeight();
			int left = location[0];
			int right = left + icon.getWidth();
			String keyword = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
			String outKeyword = checkOutputInMatrix(mOutList.get(i).getDeviceId());
			// A drop counts only if both the dragged input and this row's output are matrix ports
			// and the pointer is inside the icon.
			if (!TextUtils.isEmpty(keyword) && event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom
					&& !TextUtils.isEmpty(outKeyword)) {
				// Cancels any animation still running on this row before starting a new one.
				output.clearAnimation();
				icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_hover);
				tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
				// Moves the popup from the drop point to the icon's centre. For an icon at left
				// 100 and top 400 sized 80×80, a drop at (130, 420) ends at (140, 440).
				MoveAnimation ma = new MoveAnimation(output, mPopWindow, (int) event.getX(), (int) event.getY(), (icon.getWidth() / 2 + left),
						(icon.getHeight() / 2 + top));
				ma.setDuration(100);
				output.startAnimation(ma);
				dragFlag = true;
				// The pairing is stored before the command is sent; ctrl's failure path only shows
				// a toast.
				mMatchup.put(i, mInList.get(mTouchInputIndex - 1));
				ctrl(mTouchInputIndex - 1, i);
			} else {
				// Rows that were not hit show their stored pairing, or the empty look if they have
				// none.
				Device dev = mMatchup.get(i);
				if (dev != null) {
					icon.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
					tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
				} else {
					icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);
					tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
				}
			}
		}
		// On a miss the popup is dismissed at once; on a hit MoveAnimation dismisses it at its
		// end.
		if (!dragFlag) {
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
		}
	}

	/**
	 * 移动动画
	 */
	private static class MoveAnimation extends Animation {
		
		/**
		 * Overrides applyTransformation only as a per-frame callback that repositions the popup;
		 * it applies no transform of its own to the row.
		 */
		private LinearLayout output;				// 输出
		private PopWindowRoomVideo window;			// 窗口控件
		private int startX;							// 开始横坐标
		private int startY;							// 开始纵坐标
		private int deltaX;							// 横坐标偏移
		private int deltaY;							// 纵坐标偏移
		
		/**
		 * 构造
		 * @param output 输出
		 * @param window 窗口控件
		 * @param startX 开始横坐标
		 * @param startY 开始纵坐标
		 * @param endX 结束横坐标
		 * @param endY 结束纵坐标
		 */
		private MoveAnimation(LinearLayout output, PopWindowRoomVideo window, int startX, int startY, int endX, int endY) {
			this.output = output;
			this.window = window;
			this.startX = startX;
			this.startY = startY;
			// Stores the offsets so that each frame places the popup at start plus offset times
			// progress.
			deltaX = endX - startX;
			deltaY = endY - startY;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int x = 0;
			int y = 0;
			// Before the end, positions are interpolated and truncated to ints. At progress 1 the
			// popup snaps to the end point, the row takes the selected look and the popup's image,
			// and the popup is dismissed.
			if (interpolatedTime < 1.0f) {
				x = startX + (int) (deltaX * interpolatedTime);
				y = startY + (int) (deltaY * interpolatedTime);
			} else {
				x = startX + deltaX;
				y = startY + deltaY;
				View icon = output.findViewById(R.id.room_video_menu_output_icon);
				View tray = output.findViewById(R.id.room_video_menu_output_tray);
				ImageView logo = (ImageView) output.findViewById(R.id.room_video_menu_output_logo);
				icon.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
				tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
				// The popup's current image resource becomes the output's logo, showing which
				// source now feeds it.
				logo.setImageResource(window.getImage());
				window.dismiss();
			}
			// Converts the centre point to the popup's top-left corner before moving it.
			int showX = x - window.getWidth() / 2;
			int showY = y - window.getHeight() / 2;
			window.update(showX, showY, window.getWidth(), window.getHeight());
		}
	}
	
	/**
	 * 检测输入图标触摸
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 是否包含坐标点
	 */
	private boolean checkInputTouch(int x, int y) {
		
		// Reset first so that a miss leaves 0, which onTouch treats as no input.
		mTouchInputIndex = 0;
		boolean result = false;
		int location[] = new int[2];
		// Slots are tested in order and the first hit wins; hidden slots are skipped. Edges are
		// exclusive, so a touch exactly on a border misses.
		if (mInputLayout1.getVisibility() == View.VISIBLE) {
			mInputIcon1.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon1.getHeight();
			int left = location[0];
			int right = left + mInputIcon1.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 1;
				return true;
			}
		}
		
		if (mInputLayout2.getVisibility() == View.VISIBLE) {
			mInputIcon2.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon2.getHeight();
			int left = location[0];
			int right = left + mInputIcon2.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 2;
				return true;
			}
		}
		
		if (mInputLayout3.getVisibility() == View.VISIBLE) {
			mInputIcon3.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon3.getHeight();
			int left = location[0];
			int right = left + mInputIcon3.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 3;
				return true;
			}
		}
		
		if (mInputLayout4.getVisibility() == View.VISIBLE) {
			mInputIcon4.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon4.getHeight();
			int left = location[0];
			int right = left + mInputIcon4.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 4;
				return true;
			}
		}
		
		if (mInputLayout5.getVisibility() == View.VISIBLE) {
			mInputIcon5.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon5.getHeight();
			int left = location[0];
			int right = left + mInputIcon5.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 5;
				return true;
			}
		}
		
		if (mInputLayout6.getVisibility() == View.VISIBLE) {
			mInputIcon6.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon6.getHeight();
			int left = location[0];
			int right = left + mInputIcon6.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 6;
				return true;
			}
		}
		
		if (mInputLayout7.getVisibility() == View.VISIBLE) {
			mInputIcon7.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon7.getHeight();
			int left = location[0];
			int right = left + mInputIcon7.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 7;
				return true;
			}
		}

		if (mInputLayout8.getVisibility() == View.VISIBLE) {
			mInputIcon8.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + mInputIcon8.getHeight();
			int left = location[0];
			int right = left + mInputIcon8.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 8;
				// The last slot sets the result instead of returning, which has the same outcome.
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 检测输入是否在矩阵中
	 * @param deivceId 设备ID
	 * @return 矩阵设备关键字
	 */
	private String checkInputInMatrix(int deivceId) {
		// Returns null for devices that are not matrix inputs; callers test the result with
		// TextUtils.isEmpty, which treats null as empty.
		return mMatrixIn.get(deivceId);
	}
	
	/**
	 * 检测输出是否在矩阵中
	 * @param deivceId 设备ID
	 * @return 矩阵设备关键字
	 */
	private String checkOutputInMatrix(int deivceId) {
		// Returns null for devices that are not matrix outputs.
		return mMatrixOut.get(deivceId);
	}
	
	/**
	 * 添加设备改变事件
	 * @param listener 视频设备改变事件
	 */
	public void setOnVideoDevChangeListener(OnVideoDevChangeListener listener) {
		// Replaces any earlier listener; null turns the callbacks off.
		this.listener = listener;
	}

	/**
	 * 视频设备改变事件
	 */
	public interface OnVideoDevChangeListener {
		
		/**
		 * 视频输入设备改变事件
		 * @param dev 视频输入设备
		 */
		void onVideoInputDevChanged(Device dev);
		
		/**
		 * 视频输出设备改变事件
		 * @param dev 视频输出设备
		 */
		void onVideoOutputDevChanged(Device dev);
	}

	/**
	 * 修改匹配
	 * @param inPos 输入位置
	 * @param outPos 输出位置
	 */
	private void ctrl(int inPos, int outPos) {
		// Without a matrix, nothing is sent and the drop only changes the display.
		if (mMatrix != null) {
			Device inDev = mInList.get(inPos);
			Device outDev = mOutList.get(outPos);
			String inKey = mMatrixIn.get(inDev.getDeviceId());
			String outKey = mMatrixOut.get(outDev.getDeviceId());
			// JavaUtil.getNumberByString derives the port numbers sent to the matrix from the
			// stored keywords.
			int in = JavaUtil.getNumberByString(inKey);
			int out = JavaUtil.getNumberByString(outKey);
			ICSControl.ctrlMatrix(mContext, mMatrix.getDeviceId(), in, out,
					new ICSAsyncTaskManager.AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(ICSBaseModel object) {
					}
					
					@Override
					public void onFailListener(ICSBaseModel object) {
						// Success is ignored; a failure shows a toast, and the displayed pairing
						// stays as it was drawn.
						AndroidUtil.showToast(mContext, R.string.room_video_matrix_ctrl_failed);
					}
				});	
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Each show queues one status refresh, which runs after the current message and so after
		// the dialog is shown.
		mSelStatusHan.post(selStatusRun);// 初始化选择
	}
	
	/**
	 * 刷新信源输出
	 */
	private void showOutPutView() {
		// Redraws every row from mMatchup: paired rows get the selected look and the source's
		// logo, and the rest are reset with their logo cleared through resource 0.
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			View outputView = mOutputLayout.getChildAt(i);
			if (outputView != null) {
				View icon = outputView.findViewById(R.id.room_video_menu_output_icon);
				View tray = outputView.findViewById(R.id.room_video_menu_output_tray);
				ImageView logo = (ImageView) outputView.findViewById(R.id.room_video_menu_output_logo);
				if (mMatchup.get(i) != null) {
					icon.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
					tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
					logo.setImageResource(MyAppUtil.getVideoImage(mContext, mMatchup.get(i).getDeviceDes()));
				} else {
					icon.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);
					tray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
					logo.setImageResource(0);
				}
			}
		}
	}
}
