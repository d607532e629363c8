/*
 * Shows a bottom-anchored, screen-wide remote-control dialog for one device, with three
 * horizontally paged panels: number keys, navigation and playback keys, and up to six custom keys
 * built from the supplied abilities. onCreate sets up the window and calls
 * initViewAndListenerAndData, which inflates the panels, adds one indicator dot per panel and
 * routes every key to onClick. Each click turns the pressed view's id into a command string and
 * sends it with the device id through ICSControl.ctrlDevice. onShow scrolls to the starting panel
 * once, and onLastScroll snaps to the nearest panel, keeping mCurrentPage and the highlighted dot
 * in step.
 */
package com.valravia.intelligent.debug.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.ScreenUtil;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own scroll, show and click listener, so the page index, the dots and the key views
 * are shared fields that initViewAndListenerAndData fills before any callback can use them.
 */
public class VideoAmplifierSeniroDialog extends Dialog
    implements ProHoriScrollView.OnScrollListener, DialogInterface.OnShowListener, View.OnClickListener{

    private Context mContext;
    /**
     * Source of the device id sent with every command in onClick.
     */
    private Device mDevice;
    /**
     * Abilities for the custom panel; only the first six get a button, and a null or empty list
     * shows the empty image instead.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Maps an ability keyword to its button label; it is read whenever mCustomAbilities is
     * non-empty, so it must not be null then.
     */
    private HashMap<String, String> mCustomConstAbilities;

    private ProHoriScrollView mScrollView;
    private LinearLayout mLayout;
    private LinearLayout mDotLayout;
    /**
     * Index of the panel now shown, used both as an index into mDots and as the page multiplier
     * for the scroll offset; it starts at 1, the navigation panel.
     */
    private int mCurrentPage;
    /**
     * One dot per panel, in the same order as the panels in mLayout.
     */
    private View[] mDots;
    /**
     * Makes onShow position the scroll view and select the first dot only on the first show, so a
     * later show keeps the page the user left.
     */
    private boolean mIsFirst = true;


    // 控制按键
    private TextView mBackBtn;          //返回
    private TextView mHomeBtn;          //主页
    private TextView mMenuBtn;          //菜单
    private TextView mSetupBtn;         //设置
    private TextView mPlayBtn;          //播放
    private TextView mStopBtn;          //停止
    private TextView mPauseBtn;         //暂停
    private TextView mFastbackBtn;      //快退
    private TextView mFastgoBtn;        //快进
    private TextView mBounceBtn;        //保持
    private TextView mJumpBtn;          //跳至
    private ImageView mChDownBtn;       //频道减
    private ImageView mChUpBtn;         //频道加
    private ImageView mLeftBtn;         //左
    private ImageView mDownBtn;         //下
    private ImageView mRightBtn;        //右
    private ImageView mUpBtn;           //上
    private ImageView mOkBtn;           //确认
    private View mCustomLayout, mCustomEmptyImage;

    private TextView custom1, custom2, custom3, custom4, custom5, custom6;
    private TextView num1, num2, num3, num4, num5, num6, num7, num8, num9, num0;



    /**
     * Stores the arguments only; views are not created until onCreate runs.
     */
    public VideoAmplifierSeniroDialog(Context context, int theme, Device device, List<Ability> abilities, HashMap<String, String> abilitiesConst) {
        super(context,theme);
        mContext = context;
        mDevice = device;
        mCustomAbilities = abilities;
        mCustomConstAbilities = abilitiesConst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_view_pager_scroll_view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the dialog to the bottom edge and gives it full screen width, so each panel, which
        // is also one screen wide, fills the dialog exactly.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is drawn
        // and not the default dialog frame.
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);

        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData(){

        mScrollView = (ProHoriScrollView) findViewById(R.id.dialog_video_senior_scrollview_layout);
        mLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_layout);
        View view_menu = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_amplifier_menu,null);
        // One params object shared by all three panels makes each exactly one screen wide and
        // 400dp high; the snapping in onLastScroll divides scroll offsets by the screen width and
        // relies on this.
        LinearLayout.LayoutParams panrams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.dip2px(400));
        view_menu.setLayoutParams(panrams);
        View view_num = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_amplifier_num,null);
        view_num.setLayoutParams(panrams);
        View view_custom = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_custom_menu, null);
        view_custom.setLayoutParams(panrams);
        // Child order sets the page indices: numbers are page 0, navigation page 1, custom keys
        // page 2.
        mLayout.addView(view_num);
        mLayout.addView(view_menu);
        mLayout.addView(view_custom);


        mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
        LinearLayout.LayoutParams dotPanrams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
        dotPanrams.leftMargin = ScreenUtil.dip2px(1);
        dotPanrams.rightMargin = ScreenUtil.dip2px(1);
        // The dot count follows the number of children of mLayout, so adding a panel above also
        // adds its dot.
        mDots = new View[mLayout.getChildCount()];
        for(int i=0; i<mDots.length; i++){
            View dot = new View(mContext);
            dot.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
            dot.setLayoutParams(dotPanrams);
            mDotLayout.addView(dot);
            mDots[i] = dot;
        }

        // Starts on the navigation panel, page 1; the scroll itself is applied in onShow once the
        // dialog is showing.
        mCurrentPage = 1;

        mScrollView.setOnScrollListener(this);

        mBackBtn = view_menu.findViewById(R.id.video_back_btn);
        mHomeBtn = view_menu.findViewById(R.id.video_home_btn);
        mMenuBtn = view_menu.findViewById(R.id.video_menu_btn);
        mSetupBtn = view_menu.findViewById(R.id.video_setup_btn);
        mPlayBtn = view_menu.findViewById(R.id.video_play_btn);
        mPauseBtn = view_menu.findViewById(R.id.video_pause_btn);
        mFastbackBtn = view_menu.findViewById(R.id.video_fastback_btn);
        mFastgoBtn = view_menu.findViewById(R.id.video_fastgo_btn);
        mBounceBtn = view_menu.findViewById(R.id.video_bounce_btn);
        mJumpBtn = view_menu.findViewById(R.id.video_jump_btn);
        mStopBtn = view_menu.findViewById(R.id.video_stop_btn);
        mChUpBtn = view_menu.findViewById(R.id.video_ch_up_btn);
        mChDownBtn = view_menu.findViewById(R.id.video_ch_down_btn);
        mUpBtn = view_menu.findViewById(R.id.video_up_btn);
        mDownBtn = view_menu.findViewById(R.id.video_down_btn);
        mLeftBtn = view_menu.findViewById(R.id.video_left_btn);
        mRightBtn = view_menu.findViewById(R.id.video_right_btn);
        mOkBtn = view_menu.findViewById(R.id.video_ok_btn);

        num0 = view_num.findViewById(R.id.num_0);
        num1 = view_num.findViewById(R.id.num_1);
        num2 = view_num.findViewById(R.id.num_2);
        num3 = view_num.findViewById(R.id.num_3);
        num4 = view_num.findViewById(R.id.num_4);
        num5 = view_num.findViewById(R.id.num_5);
        num6 = view_num.findViewById(R.id.num_6);
        num7 = view_num.findViewById(R.id.num_7);
        num8 = view_num.findViewById(R.id.num_8);
        num9 = view_num.findViewById(R.id.num_9);

        mBackBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mSetupBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mFastbackBtn.setOnClickListener(this);
        mFastgoBtn.setOnClickListener(this);
        mBounceBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mChUpBtn.setOnClickListener(this);
        mChDownBtn.setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        num0.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);

        mCustomEmptyImage = view_custom.findViewById(R.id.custom_empty_image);
        mCustomLayout = view_custom.findViewById(R.id.custom_layout);

        custom1 = view_custom.findViewById(R.id.custom1);
        custom2 = view_custom.findViewById(R.id.custom2);
        custom3 = view_custom.findViewById(R.id.custom3);
        custom4 = view_custom.findViewById(R.id.custom4);
        custom5 = view_custom.findViewById(R.id.custom5);
        custom6 = view_custom.findViewById(R.id.custom6);

        // Defaults to the empty image, and swaps to the button layout only when there is at least
        // one ability.
        mCustomLayout.setVisibility(View.GONE);
        mCustomEmptyImage.setVisibility(View.VISIBLE);
        if (!ListUtils.isEmpty(mCustomAbilities)) {
            mCustomLayout.setVisibility(View.VISIBLE);
            mCustomEmptyImage.setVisibility(View.GONE);

            // All six buttons are hidden first so that only those matched to an ability below
            // become visible; with three abilities, custom4 to custom6 stay hidden.
            custom1.setVisibility(View.GONE);
            custom2.setVisibility(View.GONE);
            custom3.setVisibility(View.GONE);
            custom4.setVisibility(View.GONE);
            custom5.setVisibility(View.GONE);
            custom6.setVisibility(View.GONE);

            // Abilities beyond the sixth match none of the branches and get no button.
            for (int i = 0; i < mCustomAbilities.size(); i++) {
                String text = "";
                if (mCustomConstAbilities.containsKey(mCustomAbilities.get(i).getKeyword())) {
                    text = mCustomConstAbilities.get(mCustomAbilities.get(i).getKeyword());
                }
                // A missing or empty label falls back to the resource string followed by the
                // zero-based index, so the third ability with no label shows that string plus 2.
                if (TextUtils.isEmpty(text)) {
                    text = mContext.getString(R.string.room_video_custom_btn_text) + i;
                }

                if (i == 0) {
                    custom1.setVisibility(View.VISIBLE);
                    // The tag holds the ability keyword, which onClick sends as the command for
                    // this button.
                    custom1.setTag(mCustomAbilities.get(i).getKeyword());
                    custom1.setText(text);
                } else if (i == 1) {
                    custom2.setVisibility(View.VISIBLE);
                    custom2.setTag(mCustomAbilities.get(i).getKeyword());
                    custom2.setText(text);
                } else if (i == 2) {
                    custom3.setVisibility(View.VISIBLE);
                    custom3.setTag(mCustomAbilities.get(i).getKeyword());
                    custom3.setText(text);
                } else if (i == 3) {
                    custom4.setVisibility(View.VISIBLE);
                    custom4.setTag(mCustomAbilities.get(i).getKeyword());
                    custom4.setText(text);
                } else if (i == 4) {
                    custom5.setVisibility(View.VISIBLE);
                    custom5.setTag(mCustomAbilities.get(i).getKeyword());
                    custom5.setText(text);
                } else if (i == 5) {
                    custom6.setVisibility(View.VISIBLE);
                    custom6.setTag(mCustomAbilities.get(i).getKeyword());
                    custom6.setText(text);
                }
            }
        }

        // Listeners are set even when the list is empty, because the buttons exist in the inflated
        // layout either way.
        custom1.setOnClickListener(this);
        custom2.setOnClickListener(this);
        custom3.setOnClickListener(this);
        custom4.setOnClickListener(this);
        custom5.setOnClickListener(this);
        custom6.setOnClickListener(this);

        // Registered last, after the dots and scroll view exist, because onShow reads both.
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch sends one command per click and does not close the dialog; the number and
        // navigation keys send fixed strings, while the custom keys send the keyword stored in
        // their tag.
        switch (v.getId()){
            case R.id.custom1:
                // The cast assumes the tag was set to the keyword string in
                // initViewAndListenerAndData.
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom1.getTag());
                break;
            case R.id.custom2:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom2.getTag());
                break;
            case R.id.custom3:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom3.getTag());
                break;
            case R.id.custom4:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom4.getTag());
                break;
            case R.id.custom5:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom5.getTag());
                break;
            case R.id.custom6:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom6.getTag());
                break;

            case R.id.num_0:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num0");
                break;
            case R.id.num_1:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num1");
                break;
            case R.id.num_2:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num2");
                break;
            case R.id.num_3:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num3");
                break;
            case R.id.num_4:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num4");
                break;
            case R.id.num_5:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num5");
                break;
            case R.id.num_6:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num6");
                break;
            case R.id.num_7:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num7");
                break;
            case R.id.num_8:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num8");
                break;
            case R.id.num_9:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "num9");
                break;

            case R.id.video_back_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "back");
                break;
            case R.id.video_bounce_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bounce");
                break;
            case R.id.video_ch_down_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "chdown");
                break;
            case R.id.video_ch_up_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "chup");
                break;
            case R.id.video_down_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "down");
                break;
            case R.id.video_fastback_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastback");
                break;
            case R.id.video_fastgo_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastgo");
                break;
            case R.id.video_home_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "home");
                break;
            case R.id.video_jump_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "jump");
                break;
            case R.id.video_left_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "left");
                break;
            case R.id.video_menu_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "menu");
                break;
            case R.id.video_ok_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "ok");
                break;
            case R.id.video_pause_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "suspeed");
                break;
            case R.id.video_play_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "play");
                break;
            case R.id.video_right_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "right");
                break;
            case R.id.video_setup_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "setup");
                break;
            case R.id.video_stop_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "stop");
                break;
            case R.id.video_up_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "up");
                break;
            // Ids not listed here, such as those of other views in the layouts, send nothing.
            default:
                break;
        }
    }

    /**
     * No action while scrolling; only the final position reported to onLastScroll moves the page.
     */
    @Override
    public void onScroll(int scrollX, int scrollY) {
    }

    /**
     * No action; the first scroll event needs no handling.
     */
    @Override
    public void onFirstScroll(int scrollX, int scrollY) {
    }

    /**
     * Called with the position where the user's scroll stopped; it animates to the nearest whole
     * page and moves the dot highlight there.
     */
    @Override
    public void onLastScroll( final int scrollX,final int scrollY) {
        // Posting to the scroll view runs the snap on the UI thread after the current scroll
        // callback returns.
        mScrollView.post(new Runnable() {
            public void run() {
                // snap to the nearest page
                int page = scrollX / ScreenUtil.getScreenWidth();
                // Rounds to the nearest page: with a 1080px screen and scrollX 1700, page is 1 and
                // the remainder 620 exceeds 540, so page becomes 2 and the target is 2160; a
                // remainder of exactly half rounds down.
                if ((scrollX % ScreenUtil.getScreenWidth()) > (ScreenUtil.getScreenWidth() / 2)) {
                    page++;
                }
                int scrollToX = page * ScreenUtil.getScreenWidth();
                // Slides from the reported position to the page boundary over 300 ms, slowing
                // toward the end.
                SlidingAnimation sa = new SlidingAnimation(mScrollView, scrollX, scrollToX);
                sa.setDuration(300);
                sa.setFillAfter(true);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The scroll view is told another slide is in progress for the length of
                        // the animation, and the flag is cleared again when it ends.
                        mScrollView.setIsOtherSliding(true);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScrollView.setIsOtherSliding(false);
                        // The animation is removed once done; the scroll position it set through
                        // scrollTo stays.
                        mScrollView.clearAnimation();
                    }
                });
                sa.setInterpolator(new DecelerateInterpolator());
                mScrollView.startAnimation(sa);
                // The old dot is cleared before the new one is selected, so exactly one dot is
                // highlighted and mCurrentPage always names the selected page.
                mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
                mDots[page].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
                mCurrentPage = page;
            }
        });

    }

    /**
     * The show listener is called when the dialog is shown, which is the earliest point here at
     * which the scroll view is on screen and can be scrolled.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (mIsFirst) {
            mIsFirst = false;
            mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);

            // Jumps straight to the start page without animation: with a 1080px screen, page 1
            // scrolls to 1080.
            mScrollView.scrollTo(mCurrentPage * ScreenUtil.getScreenWidth(), 0);
            mScrollView.postInvalidate();
        }
    }

    /**
     * Animates a HorizontalScrollView's horizontal position by calling scrollTo each frame instead
     * of transforming the view.
     */
    private static class SlidingAnimation extends Animation {
        private int startX;
        private int delta;
        private HorizontalScrollView hsv;

        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
            this.startX = startX;
            // Only the start and the distance are kept; the end point is rebuilt as startX plus
            // delta.
            delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val;
            // Before the end, the offset is the interpolated share of delta truncated to an int,
            // so from 1700 with delta 460, a time of 0.5 gives 1930; at time 1 it uses startX plus
            // delta exactly, so truncation cannot leave the view short of the page boundary.
            if (interpolatedTime < 1.0f) {
                val = startX + (int) (delta * interpolatedTime);
            } else {
                val = startX + delta;
            }
            hsv.scrollTo(val, 0);
        }
    }
}
