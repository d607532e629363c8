/*
 * Small fixed-size popup showing a logo for a video input source. setImage reads the part of a
 * device description before the first comma, lowercases it and removes all whitespace. It then
 * checks it against a series of localized keyword strings in order, and the first keyword
 * contained in it picks the drawable. getImage returns the chosen drawable id, or 0.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.ScreenUtil;

/**
 * 功能说明：视频输入源图标弹出层
 */
public class PopWindowRoomVideo extends PopupWindow {
    private Context mContext;
    private ImageView mLogo;
    private int mResId;

    public PopWindowRoomVideo(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_room_video_input_layout, null);
        setContentView(view);
        mLogo = (ImageView) view.findViewById(R.id.window_room_video_input_logo);

        // Fixed 101 dp square, converted to pixels by ScreenUtil.
        setWidth(ScreenUtil.dip2px(101));
        setHeight(ScreenUtil.dip2px(101));

        // A transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    public void setImage(String deviceDes) {
        // Example: "Foo Bar,HDMI 1" becomes "foobar". toLowerCase uses the default locale.
        String[] devFullName = deviceDes.split(",");
        String devTypeName = devFullName[0].toLowerCase().replaceAll("\\s*", "");
        // Reset first, so a description with no matching keyword gives 0, and the ImageView is
        // left with no drawable.
        mResId = 0;
        // The checks run in a fixed order and the first containing match wins; a name that
        // contains two keywords gets the earlier one.
        if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_appletv))) {
            mResId = R.drawable.room_video_menu_input_logo_appletv;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_xiaomi))) {
            mResId = R.drawable.room_video_menu_input_logo_xiaomi;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_leshi))) {
            mResId = R.drawable.room_video_menu_input_logo_leshi;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_tianmao))) {
            mResId = R.drawable.room_video_menu_input_logo_tianmao;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_dvd))) {
            mResId = R.drawable.room_video_menu_input_logo_dvd;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_huashu))) {
            mResId = R.drawable.room_video_menu_input_logo_huashu;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_huawei))) {
            mResId = R.drawable.room_video_menu_input_logo_huawei;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_amplifier))) {
            mResId = R.drawable.room_video_menu_input_logo_amplifier;
        } else if (devTypeName.contains(mContext.getResources().getString(R.string.room_video_menu_satellite))) {
            mResId = R.drawable.room_video_menu_input_logo_satellite;
        }

        mLogo.setImageResource(mResId);

    }

    /**
     * Returns 0 before any setImage call or after a description that matched no keyword.
     */
    public int getImage() {
        return mResId;
    }
}
