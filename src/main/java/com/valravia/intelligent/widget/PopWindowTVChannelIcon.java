/*
 * Shows a focusable, wrap-content popup with three swipeable pages of station icons, and reports
 * the icon the user picks by its resource entry name. init inflates the container and the three
 * pages, wires every icon to onClick, gives the pages to a PopWindowIconAdapter on the ViewPager
 * and builds one indicator dot per page. A page change reaches onPageSelected, which moves the
 * highlighted dot. An icon click dismisses the popup and then calls the OnIconChangedListener if
 * one is set.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.pager.PopWindowIconAdapter;
import com.valravia.intelligent.debug.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视定制图标的弹窗
 */
public class PopWindowTVChannelIcon extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Used to inflate the layouts, build the dots and resolve resource names in onClick.
	 */
	private Context mContext;
	
	private ViewPager viewPager;
	/**
	 * The order of this list is the page order of the ViewPager and of the dots array.
	 */
	private List<View> viewList;
	
	/**
	 * Holds one dot per page at the same index as viewList; filled in initDots.
	 */
	private View dots[];//小圆点
	/**
	 * Index of the dot drawn with the selected background; starts at 0.
	 */
	private int currentIndex;//当前小圆点的下标
	private LinearLayout dotLayout;//存放圆点的线性布局

	/**
	 * Optional; while it is null, a click only dismisses the popup.
	 */
	private OnIconChangedListener listener;
	
	/**
	 * Holds stations 1 to 15, which setIconClick looks up.
	 */
	private View view1;//页面1
	/**
	 * Holds stations 16 to 30.
	 */
	private View view2;//页面2
	/**
	 * Holds stations 31 to 45.
	 */
	private View view3;//页面3



	public PopWindowTVChannelIcon(Context context) {
		super(context);
		mContext=context;
		init();
	}

	/**
	 * The steps run in a fixed order. dotLayout must be found before initDots adds to it. The
	 * three pages must be inflated before setIconClick searches them. viewList must be filled
	 * before initDots sizes the dots array from it.
	 */
	private void init(){
		LayoutInflater lf=LayoutInflater.from(mContext);
		
		// Inflated with no parent because setContentView attaches it to the popup.
		View view=lf.inflate(R.layout.window_icon_layout, null);
		dotLayout=(LinearLayout) view.findViewById(R.id.dot_layout);
		this.setContentView(view);

		//设置布局参数（自适应）
		this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input while it is shown.
        this.setFocusable(true);
        //设置透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A fully transparent color, so only the inflated content shows.
        this.setBackgroundDrawable(dw);
		
        viewPager=(ViewPager) view.findViewById(R.id.viewpager);//获取viewpager
        
        //获取布局资源
        view1=lf.inflate(R.layout.window_tv_channel_icon_layout_item1, null);
        view2=lf.inflate(R.layout.window_tv_channel_icon_layout_item2, null);
        view3=lf.inflate(R.layout.window_tv_channel_icon_layout_item3, null);

        //设置图标点击事件
        this.setIconClick();
        
        viewList=new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        // The adapter is given this list, so the ViewPager shows these three pages in this order.
        PopWindowIconAdapter pagerAdapter=new PopWindowIconAdapter(viewList);
        
        viewPager.setAdapter(pagerAdapter);//设置适配器
        // Sends page changes to onPageSelected below.
        viewPager.setOnPageChangeListener(this);
        //初始化小圆点
        initDots();
	}
	
	//初始化小圆点
	private void initDots(){
		// Sized from viewList, so adding a page also adds a dot; with three pages this gives
		// dots[0] to dots[2].
		dots=new View[viewList.size()];
		
		LinearLayout.LayoutParams params;
		for(int i=0; i<viewList.size(); i++){
			ImageView dotView=new ImageView(mContext);
            // Each dot is a square ScreenUtil.dip2px(5f) pixels on a side, with
            // ScreenUtil.dip2px(1f) start and end margins between neighbours.
            params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5f),  
            		ScreenUtil.dip2px(5f));
            params.setMarginStart(ScreenUtil.dip2px(1f));
            params.setMarginEnd(ScreenUtil.dip2px(1f));  
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.pop_window_icon_bg);  
            dotLayout.addView(dotView);  
            dots[i] = dotView;  
		}
		currentIndex=0;
		// The first page is shown first, so its dot starts selected; this needs at least one page.
		dots[currentIndex].setBackgroundResource(R.drawable.pop_window_icon_bg_select);
	}
	
	//设置当前被选中的小圆点
	private void setCurrentDot(int position){  
		// Ignores indexes outside the dots array and a repeat of the current index, so selecting
		// the same page again does not clear its own highlight. Example: on page 0, selecting page
		// 2 highlights dots[2], resets dots[0] and sets currentIndex to 2.
		if(position<0 || position>viewList.size()-1 || currentIndex==position){  
            return;  
        }  
  
        // The guard above ensures the new and old dots differ, so highlighting one and resetting
        // the other cannot cancel out.
        dots[position].setBackgroundResource(R.drawable.pop_window_icon_bg_select); 
        dots[currentIndex].setBackgroundResource(R.drawable.pop_window_icon_bg);  
        currentIndex=position;  
    }
	
	/**
	 * Scroll progress is not needed; only the settled page matters for the dots.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * Receives the index of the newly selected page, which is also its dots index.
	 */
	@Override
	public void onPageSelected(int arg0) {
		//点亮当前小圆点
		setCurrentDot(arg0);
	}

	//设置各个图标的点击事件
	private void setIconClick(){
		// Each id is searched only in the page that holds it. findViewById returns null for an id
		// not in that page, and the matching setOnClickListener call below would then throw.
		View video_tv_station_1=view1.findViewById(R.id.video_tv_station_1);
		View video_tv_station_2=view1.findViewById(R.id.video_tv_station_2);
		View video_tv_station_3=view1.findViewById(R.id.video_tv_station_3);
		View video_tv_station_4=view1.findViewById(R.id.video_tv_station_4);
		View video_tv_station_5=view1.findViewById(R.id.video_tv_station_5);
		View video_tv_station_6=view1.findViewById(R.id.video_tv_station_6);
		View video_tv_station_7=view1.findViewById(R.id.video_tv_station_7);
		View video_tv_station_8=view1.findViewById(R.id.video_tv_station_8);
		View video_tv_station_9=view1.findViewById(R.id.video_tv_station_9);
		View video_tv_station_10=view1.findViewById(R.id.video_tv_station_10);
		View video_tv_station_11=view1.findViewById(R.id.video_tv_station_11);
		View video_tv_station_12=view1.findViewById(R.id.video_tv_station_12);
		View video_tv_station_13=view1.findViewById(R.id.video_tv_station_13);
		View video_tv_station_14=view1.findViewById(R.id.video_tv_station_14);
		View video_tv_station_15=view1.findViewById(R.id.video_tv_station_15);
		
		View video_tv_station_16=view2.findViewById(R.id.video_tv_station_16);
		View video_tv_station_17=view2.findViewById(R.id.video_tv_station_17);
		View video_tv_station_18=view2.findViewById(R.id.video_tv_station_18);
		View video_tv_station_19=view2.findViewById(R.id.video_tv_station_19);
		View video_tv_station_20=view2.findViewById(R.id.video_tv_station_20);
		View video_tv_station_21=view2.findViewById(R.id.video_tv_station_21);
		View video_tv_station_22=view2.findViewById(R.id.video_tv_station_22);
		View video_tv_station_23=view2.findViewById(R.id.video_tv_station_23);
		View video_tv_station_24=view2.findViewById(R.id.video_tv_station_24);
		View video_tv_station_25=view2.findViewById(R.id.video_tv_station_25);
		View video_tv_station_26=view2.findViewById(R.id.video_tv_station_26);
		View video_tv_station_27=view2.findViewById(R.id.video_tv_station_27);
		View video_tv_station_28=view2.findViewById(R.id.video_tv_station_28);
		View video_tv_station_29=view2.findViewById(R.id.video_tv_station_29);
		View video_tv_station_30=view2.findViewById(R.id.video_tv_station_30);
		
		View video_tv_station_31=view3.findViewById(R.id.video_tv_station_31);
		View video_tv_station_32=view3.findViewById(R.id.video_tv_station_32);
		View video_tv_station_33=view3.findViewById(R.id.video_tv_station_33);
		View video_tv_station_34=view3.findViewById(R.id.video_tv_station_34);
		View video_tv_station_35=view3.findViewById(R.id.video_tv_station_35);
		View video_tv_station_36=view3.findViewById(R.id.video_tv_station_36);
		View video_tv_station_37=view3.findViewById(R.id.video_tv_station_37);
		View video_tv_station_38=view3.findViewById(R.id.video_tv_station_38);
		View video_tv_station_39=view3.findViewById(R.id.video_tv_station_39);
		View video_tv_station_40=view3.findViewById(R.id.video_tv_station_40);
		View video_tv_station_41=view3.findViewById(R.id.video_tv_station_41);
		View video_tv_station_42=view3.findViewById(R.id.video_tv_station_42);
		View video_tv_station_43=view3.findViewById(R.id.video_tv_station_43);
		View video_tv_station_44=view3.findViewById(R.id.video_tv_station_44);
		View video_tv_station_45=view3.findViewById(R.id.video_tv_station_45);
		
		// All 45 icons share this popup as their listener, so onClick tells them apart only by
		// view id.
		video_tv_station_1.setOnClickListener(this);
		video_tv_station_2.setOnClickListener(this);
		video_tv_station_3.setOnClickListener(this);
		video_tv_station_4.setOnClickListener(this);
		video_tv_station_5.setOnClickListener(this);
		video_tv_station_6.setOnClickListener(this);
		video_tv_station_7.setOnClickListener(this);
		video_tv_station_8.setOnClickListener(this);
		video_tv_station_9.setOnClickListener(this);
		video_tv_station_10.setOnClickListener(this);
		video_tv_station_11.setOnClickListener(this);
		video_tv_station_12.setOnClickListener(this);
		video_tv_station_13.setOnClickListener(this);
		video_tv_station_14.setOnClickListener(this);
		video_tv_station_15.setOnClickListener(this);
		
		video_tv_station_16.setOnClickListener(this);
		video_tv_station_17.setOnClickListener(this);
		video_tv_station_18.setOnClickListener(this);
		video_tv_station_19.setOnClickListener(this);
		video_tv_station_20.setOnClickListener(this);
		video_tv_station_21.setOnClickListener(this);
		video_tv_station_22.setOnClickListener(this);
		video_tv_station_23.setOnClickListener(this);
		video_tv_station_24.setOnClickListener(this);
		video_tv_station_25.setOnClickListener(this);
		video_tv_station_26.setOnClickListener(this);
		video_tv_station_27.setOnClickListener(this);
		video_tv_station_28.setOnClickListener(this);
		video_tv_station_29.setOnClickListener(this);
		video_tv_station_30.setOnClickListener(this);
		
		video_tv_station_31.setOnClickListener(this);
		video_tv_station_32.setOnClickListener(this);
		video_tv_station_33.setOnClickListener(this);
		video_tv_station_34.setOnClickListener(this);
		video_tv_station_35.setOnClickListener(this);
		video_tv_station_36.setOnClickListener(this);
		video_tv_station_37.setOnClickListener(this);
		video_tv_station_38.setOnClickListener(this);
		video_tv_station_39.setOnClickListener(this);
		video_tv_station_40.setOnClickListener(this);
		video_tv_station_41.setOnClickListener(this);
		video_tv_station_42.setOnClickListener(this);
		video_tv_station_43.setOnClickListener(this);
		video_tv_station_44.setOnClickListener(this);
		video_tv_station_45.setOnClickListener(this);
	}
	
	/**
	 * Dismisses first, then reports. The reported name is the entry name of the clicked view's id,
	 * so a click on the view with R.id.video_tv_station_7 passes "video_tv_station_7".
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (listener!=null) {
			listener.onIconChanged(mContext.getResources().getResourceEntryName(v.getId()));
		}
	}
	
	//图标切换监听接口
	public interface OnIconChangedListener{
		/**
		 * Receives the resource entry name of the chosen icon's id.
		 */
		void onIconChanged(String stationName);
	}
	
	/**
	 * Can be set or replaced at any time before a click; null stops reporting.
	 */
	public void setListener(OnIconChangedListener listener) {
		this.listener = listener;
	}
}
