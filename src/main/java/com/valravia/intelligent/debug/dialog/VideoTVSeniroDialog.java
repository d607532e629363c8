/*
 * Bottom-anchored dialog that acts as a TV remote for one device. It shows two swipeable pages: a
 * numeric keypad with input-source keys, and up to six custom keys. Each click turns into a
 * command string that is sent with the device id through ICSControl.ctrlDevice. onCreate sets up
 * the window and then builds the pages, page dots and click bindings. When a swipe ends,
 * onLastScroll snaps the strip to the nearest page with SlidingAnimation and moves the selected
 * dot, keeping mCurrentPage in step. The constructor arguments must be in place before onCreate,
 * because that is when the custom keys are read.
 */
package com.valravia.intelligent.debug.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

@SuppressWarnings("ResourceType")
public class VideoTVSeniroDialog extends Dialog implements ProHoriScrollView.OnScrollListener , View.OnClickListener{
    private Context mContext;
    private ProHoriScrollView mScrollView;
    /**
     * Index of the page whose dot is selected; it starts at 0 and changes only after a snap in
     * onLastScroll.
     */
    private int mCurrentPage;
    private LinearLayout mDotLayout;
    private LinearLayout mLayout;
    /**
     * One dot per page child of mLayout, so a dot index is the same as the page index it marks.
     */
    private View[] mDots;
    private Device mDevice;

    /**
     * Abilities shown as custom keys in list order; only the first six get a button, and later
     * entries are ignored by the loop's if-chain.
     */
    private List<Ability> mCustomAbilities;
    //自定义键
    private HashMap<String, String> mCustomConstAbilities;

    /**
     * 数字键盘
     */
    private TextView num9,num8,num7,num6,num5,num4,num3,num2,num1,num0;
    /**
     * 选择输入源（切换到TV电视）
     */
    private TextView inputSource;
    /**
     * 输入源展开布局
     */
    private View inputSourceLayout;
    /**
     * The four source keys send "hdmi1", "hdmi2", "vga" and "av" in that order when clicked.
     */
    private TextView inputSource1,inputSource2,inputSource3,inputSource4;
    /**
     * 自定义键
     */
    private TextView custom1,custom2,custom3,custom4,custom5,custom6;
    /**
     * 无自定义键时，显示空图片
     */
    private View mCustomEmptyImage;
    /**
     * 自定义键整个layout
     */
    private View mCustomLayout;


    /**
     * Only stores the arguments; no views exist until onCreate runs. The map is read whenever the
     * ability list is not empty, so it must be non-null in that case.
     */
    public VideoTVSeniroDialog(Context context, int themeResId, Device device , List<Ability> abilities , HashMap<String, String> abilitiesConst ) {
        super(context, themeResId);
        this.mContext = context;
        this.mDevice = device;
        this.mCustomAbilities = abilities;
        this.mCustomConstAbilities = abilitiesConst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_view_pager_scroll_view);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog spans the full screen width, which makes the scroll view one page wide for
        // the page math in onLastScroll.
        lp.width = ScreenUtil.getScreenWidth();
        window.setAttributes(lp);
        // An ARGB value of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x0000);
        window.setBackgroundDrawable(dw);
        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData() {
        mScrollView = (ProHoriScrollView) findViewById(R.id.dialog_video_senior_scrollview_layout);
        mLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_layout);

        // 设置View Pager里的item View的layoutParams参数
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_tv_menu, null);
        // Every page is exactly one screen wide and 290dp tall. onLastScroll relies on this, since
        // it computes the page index as offset divided by screen width.
        LinearLayout.LayoutParams panrams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.dip2px(290));
        menuView.setLayoutParams(panrams);

        View customView = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_custom_menu, null);
        customView.setLayoutParams(panrams);

        // 将View Pager内的item view放入linearlayout
        mLayout.addView(menuView);
        // The order of addView sets the page order: index 0 is the TV keypad page and index 1 is
        // the custom key page.
        mLayout.addView(customView);

        mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
        final LinearLayout.LayoutParams dotPanrams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
        dotPanrams.leftMargin = ScreenUtil.dip2px(1);
        dotPanrams.rightMargin = ScreenUtil.dip2px(1);

        // The dot count follows the child count, so the two pages added above give two dots, and
        // adding a page adds a dot.
        mDots = new View[mLayout.getChildCount()];
        for (int i = 0; i < mDots.length; i++) {
            View dot = new View(mContext);
            dot.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
            dot.setLayoutParams(dotPanrams);
            mDotLayout.addView(dot);

            mDots[i] = dot;
        }

        // 第一个dot设置为点击状态
        mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);

        // Only onLastScroll does real work; the other two listener callbacks are empty.
        mScrollView.setOnScrollListener(this);

        /** TV 电视 控制布局 */
        // 数字键
        num0 = (TextView) menuView.findViewById(R.id.num_0);
        num1 = (TextView) menuView.findViewById(R.id.num_1);
        num2 = (TextView) menuView.findViewById(R.id.num_2);
        num3 = (TextView) menuView.findViewById(R.id.num_3);
        num4 = (TextView) menuView.findViewById(R.id.num_4);
        num5 = (TextView) menuView.findViewById(R.id.num_5);
        num6 = (TextView) menuView.findViewById(R.id.num_6);
        num7 = (TextView) menuView.findViewById(R.id.num_7);
        num8 = (TextView) menuView.findViewById(R.id.num_8);
        num9 = (TextView) menuView.findViewById(R.id.num_9);

        inputSource = (TextView) menuView.findViewById(R.id.video_tv_senior_input_source);
        inputSource1 = (TextView) menuView.findViewById(R.id.video_tv_senior_input_source1);
        inputSource2 = (TextView) menuView.findViewById(R.id.video_tv_senior_input_source2);
        inputSource3 = (TextView) menuView.findViewById(R.id.video_tv_senior_input_source3);
        inputSource4 = (TextView) menuView.findViewById(R.id.video_tv_senior_input_source4);

        inputSourceLayout = menuView.findViewById(R.id.video_tv_senior_input_source_layout);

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

        inputSource.setOnClickListener(this);
        inputSource1.setOnClickListener(this);
        inputSource2.setOnClickListener(this);
        inputSource3.setOnClickListener(this);
        inputSource4.setOnClickListener(this);

        /** 自定义键 */
        mCustomEmptyImage = customView.findViewById(R.id.custom_empty_image);
        mCustomLayout = customView.findViewById(R.id.custom_layout);

        // 自定义键 ，需根据功能得到顺序来修改控件的visibility
        custom1 = (TextView) customView.findViewById(R.id.custom1);
        custom2 = (TextView) customView.findViewById(R.id.custom2);
        custom3 = (TextView) customView.findViewById(R.id.custom3);
        custom4 = (TextView) customView.findViewById(R.id.custom4);
        custom5 = (TextView) customView.findViewById(R.id.custom5);
        custom6 = (TextView) customView.findViewById(R.id.custom6);

        // init view
        mCustomLayout.setVisibility(View.GONE);
        // This is the default state. It stays that way when ListUtils reports the ability list
        // empty, so only the empty image shows.
        mCustomEmptyImage.setVisibility(View.VISIBLE);


        if (!ListUtils.isEmpty(mCustomAbilities)){
            mCustomLayout.setVisibility(View.VISIBLE);
            mCustomEmptyImage.setVisibility(View.GONE);

            // All six buttons are hidden first so that only buttons filled in by the loop become
            // visible.
            custom1.setVisibility(View.GONE);
            custom2.setVisibility(View.GONE);
            custom3.setVisibility(View.GONE);
            custom4.setVisibility(View.GONE);
            custom5.setVisibility(View.GONE);
            custom6.setVisibility(View.GONE);
            for (int i = 0; i < mCustomAbilities.size(); i ++){
                String customText = "";
                // The label is looked up by the ability's keyword. A missing key or an empty value
                // falls through to the generated label below.
                if (mCustomConstAbilities.containsKey(mCustomAbilities.get(i).getKeyword())){
                    customText = mCustomConstAbilities.get(mCustomAbilities.get(i).getKeyword());
                }

                if (TextUtils.isEmpty(customText)){
                    // Fallback label is the resource string plus the zero-based index. For
                    // example, the third ability with no name gets the string followed by "2".
                    customText = mContext.getString(R.string.room_video_custom_btn_text)+i;
                }

                if (i == 0){
                    custom1.setVisibility(View.VISIBLE);
                    // The tag holds the keyword, and onClick sends that tag as the command for
                    // this button.
                    custom1.setTag(mCustomAbilities.get(i).getKeyword());
                    custom1.setText(customText);
                }else  if (i == 1){
                    custom2.setVisibility(View.VISIBLE);
                    custom2.setTag(mCustomAbilities.get(i).getKeyword());
                    custom2.setText(customText);
                }else  if (i == 2){
                    custom3.setVisibility(View.VISIBLE);
                    custom3.setTag(mCustomAbilities.get(i).getKeyword());
                    custom3.setText(customText);
                }else  if (i == 3){
                    custom4.setVisibility(View.VISIBLE);
                    custom4.setTag(mCustomAbilities.get(i).getKeyword());
                    custom4.setText(customText);
                }else  if (i == 4){
                    custom5.setVisibility(View.VISIBLE);
                    custom5.setTag(mCustomAbilities.get(i).getKeyword());
                    custom5.setText(customText);
                }else  if (i == 5){
                    custom6.setVisibility(View.VISIBLE);
                    custom6.setTag(mCustomAbilities.get(i).getKeyword());
                    custom6.setText(customText);
                }
            }
        }

        // Listeners are attached to all six buttons. Buttons left GONE cannot be clicked, so a
        // null tag from an unused slot is never sent.
        custom1.setOnClickListener(this);
        custom2.setOnClickListener(this);
        custom3.setOnClickListener(this);
        custom4.setOnClickListener(this);
        custom5.setOnClickListener(this);
        custom6.setOnClickListener(this);

        // The expanded source list starts collapsed while the single source key stays visible.
        inputSourceLayout.setVisibility(View.GONE);
        inputSource.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Custom keys send whatever keyword sits in their tag, and every
        // other key sends a fixed command string.
        switch (v.getId()) {
            case R.id.custom1:
                // The tag was set from the ability keyword during setup, so the String cast
                // matches what was stored.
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
            // The plain source key sends the generic "source" command; the four keys below select
            // a specific input.
            case R.id.video_tv_senior_input_source:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "source");
                break;
            case R.id.video_tv_senior_input_source1:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "hdmi1");
                break;
            case R.id.video_tv_senior_input_source2:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "hdmi2");
                break;
            case R.id.video_tv_senior_input_source3:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vga");
                break;
            case R.id.video_tv_senior_input_source4:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "av");
                break;
            default:
                break;
        }
    }
    /**
     * Intermediate scroll positions are ignored; snapping happens only once the scroll ends.
     */
    @Override
    public void onScroll(int l, int t) {
    }

    @Override
    public void onFirstScroll(int l, int t) {
    }

    @Override
    public void onLastScroll(final int l, int t) {

        // The snap runs as a posted task on the scroll view's UI queue, after the current scroll
        // callback has returned.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // 当滑动的X一超过屏幕一半时就滑动到下一页，否则到当前页的开头处
                int page = l / ScreenUtil.getScreenWidth();
                // Worked example with a width of 1080. At l = 600, page starts at 0; since 600 %
                // 1080 = 600 > 540, it becomes page 1 with a target of 1080. At l = 500 it stays
                // on page 0 and slides back to 0. An offset of exactly half stays on the current
                // page.
                if (l % ScreenUtil.getScreenWidth() > ScreenUtil.getScreenWidth() / 2) {
                    page++;
                }

                final int scrollToX = page * ScreenUtil.getScreenWidth();

                // Slides from the offset where the finger stopped to the page boundary over 300ms,
                // easing out through the decelerate interpolator.
                SlidingAnimation sa = new SlidingAnimation(mScrollView, l, scrollToX);
                sa.setDuration(300);
                sa.setFillAfter(true);

                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The scroll view is flagged for the duration of the slide and unflagged
                        // in onAnimationEnd.
                        mScrollView.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        mScrollView.setIsOtherSliding(false);
                        // fillAfter keeps the finished animation attached, so it is cleared
                        // explicitly once the final scroll position is set.
                        mScrollView.clearAnimation();
                    }
                });

                sa.setInterpolator(new DecelerateInterpolator());
                mScrollView.startAnimation(sa);

                // 更新导航条
                mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
                mDots[page].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);


                // page indexes mDots, so it has to stay below the page count; the scroll offset
                // only reaches pages that exist in mLayout.
                mCurrentPage = page;
            }
        });
    }


    /**
     * An Animation that changes no matrix; on each frame it scrolls the given HorizontalScrollView
     * to an interpolated x position.
     */
    private static class SlidingAnimation extends Animation{
        private HorizontalScrollView hsv;
        private int startX;
        private int delta;

        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX){
            this.startX = startX;
            // delta is negative when sliding back toward an earlier page, for example 600 to 0
            // gives -600.
            this.delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val = 0;
            // Before the end the offset is truncated toward zero (delta 480 at time 0.5 gives
            // 240). The final frame uses startX + delta exactly, so the strip lands on the page
            // boundary.
            if (interpolatedTime < 1.0f) {
                val = startX + (int) (delta * interpolatedTime);
            } else {
                val = startX + delta;
            }

            // Only horizontal scrolling is driven; y is always held at 0.
            hsv.scrollTo(val, 0);
        }
    }
}
