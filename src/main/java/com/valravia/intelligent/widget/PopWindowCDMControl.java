/*
 * Bottom popup for an RGB light: a ColorPickView sets its colour and a CustomSeekBar sets its dim
 * level. setDevice has to be called before show. It stores the device and picks listeners by the
 * scene flag. It then converts the device's RGB to HSB, places the picker's selector and syncs the
 * seek bar. In normal mode, colour and dim changes are written to the device and sent through
 * ICSControl, limited to one send per 150 ms. In scene mode they are only written to the device
 * object. The red, green and blue fields are shared by the listeners, sendRGB and the label.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.CtrlInfo;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.DeviceExtend;
import com.valravia.intelligent.debug.utils.ICSControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能说明：CDM 设备控制弹框
 */
public class PopWindowCDMControl extends PopupWindow implements View.OnClickListener {

    /**
     * Null until setDevice stores it; changeState, sendRGB and the stop-tracking callbacks read it
     * without a null check.
     */
    public DeviceExtend device = null;
    private Context mContext;
    private View layout;

    private CustomSeekBar lightCpb;

    private ImageView popupDelete;
    private ColorPickView myColorPick;

    private TextView viewColor;

    private TextView textColor;

    private GradientDrawable gradientDrawable;

    /**
     * Selector position in the picker's coordinates, computed in changeState.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Last dim step (a multiple of 4) handled during a drag; 0 means no step since the last
     * release.
     */
    private int lastDim = 0;
    private int red = 255;
    private int green = 255;
    private int blue = 255;

    /**
     * Throttle timestamps: preRGBTime moves only when an RGB command is sent, while preDimTime
     * moves on every new dim step, whether it was sent or not.
     */
    private long preRGBTime = 0;
    private long preDimTime =0;

    private boolean isScene ;

    public PopWindowCDMControl(Context context) {
        this(context, null);
    }

    public PopWindowCDMControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopWindowCDMControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_cdm_color, null);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体的View
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(true);
        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        lightCpb = (CustomSeekBar) view.findViewById(R.id.cdm_cpb);


        myColorPick = (ColorPickView) view.findViewById(R.id.color_picker_view1);

        popupDelete = (ImageView) view.findViewById(R.id.popup_delete);
        popupDelete.setOnClickListener(this);
        layout = view.findViewById(R.id.layout);
        layout.setOnClickListener(this);

        viewColor = (TextView) view.findViewById(R.id.cirlcle_color);
        // Assumes the circle view's background is a GradientDrawable; setViewValue recolours it
        // with the current RGB.
        gradientDrawable = (GradientDrawable) viewColor.getBackground();

        textColor = (TextView) view.findViewById(R.id.text_color);
    }

    /**
     * 设置view
     */
    private void setViewValue() {
        gradientDrawable.setColor(Color.rgb(red, green, blue));
        textColor.setText("RGB:  " + red + "  " + green + "  " + blue);
    }

    /**
     * Needs device set. Fresh listeners are attached on each call, so switching between scene and
     * normal mode takes effect on the next setDevice.
     */
    private void changeState() {

        if (isScene){
            myColorPick.setOnColorChangedListener(new OnScenceColorChangeListener());
            lightCpb.setOnSeekBarChangeListener(new OnLightScenceProgressChangeListener());
        }else {
            lightCpb.setOnSeekBarChangeListener(new OnLightProgressChangeListener());
            myColorPick.setOnColorChangedListener(new OnColorChangeListener());
        }

        red = device.getRed();
        green = device.getGreen();
        blue = device.getBlue();
        // 1.rgb转hsb
        float[] hsb = rgb2hsb(red, green, blue);

        // 2.hsb转xy显示
        int r = (int) myColorPick.getBigCircle();

        // Hue sets the angle from a 270° start, and saturation scales the radius. Pure red (h 0, s
        // 1) gives angle 270, so (0, -r), which becomes (r, 0) after the shift. Pure green (h 120)
        // gives angle 150, so about (-0.87r, 0.5r), which becomes (0.13r, 1.5r).
        float angle = 270 - hsb[0];
        float radiu = r * hsb[1];

        x = (int) (radiu * Math.cos(Math.PI / 180 * angle));
        y = (int) (radiu * Math.sin(Math.PI / 180 * angle));

        // Moves the origin so the wheel's centre sits at (r, r); a saturation of 0 lands exactly
        // on the centre.
        x += r;
        y += r;

        myColorPick.setSelectorPoint(x, y);


        // Leaves the bar alone while it has focus, so the device value does not fight the user's
        // input.
        if (!lightCpb.isFocused()) {
            lightCpb.setProgress(device.getDim());
            lightCpb.postInvalidate();
        }

        setViewValue();
    }

    public void show() {
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.fram_room_light_curtain, null);
        showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends one Devctrl with three CtrlInfo entries (red, green, blue). A call sends only if more
     * than 150 ms have passed since the last send. With calls at 0, 100 and 200 ms, the 0 and 200
     * ms calls are sent and the 100 ms change is dropped.
     */
    private void sendRGB() {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(device.getDeviceId());

        // 设置设备参数
        CtrlInfo rCtrlInfo = new CtrlInfo();
        rCtrlInfo.setKeyword("red");
        rCtrlInfo.setValue(red);

        CtrlInfo gCtrlInfo = new CtrlInfo();
        gCtrlInfo.setKeyword("green");
        gCtrlInfo.setValue(green);

        CtrlInfo bCtrlInfo = new CtrlInfo();
        bCtrlInfo.setKeyword("blue");
        bCtrlInfo.setValue(blue);

        List<CtrlInfo> list = new ArrayList<>();
        list.add(rCtrlInfo);
        list.add(gCtrlInfo);
        list.add(bCtrlInfo);
        devctrl.setCtrlinfo(list);

        List<Devctrl> devctrls = new ArrayList<>();
        devctrls.add(devctrl);


        long time = System.currentTimeMillis();
        if(time-preRGBTime>150){
            preRGBTime = time;
            setViewValue();
            ICSControl.ctrlDevice(mContext, devctrls);
        }
    }

    /**
     * Acts as a toggle: while the window is showing it only dismisses, and the new device is
     * ignored, although isScene is still updated.
     */
    public void setDevice(DeviceExtend device,boolean isScene) {

        this.isScene = isScene;

        if (!isShowing()) {
            this.device = device;
            changeState();
        } else {
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_delete:
                dismiss();
                break;
            case R.id.layout:
                dismiss();
                break;
        }
    }

    /**
     * rgb 转 hsb
     */
    private float[] rgb2hsb(int r, int g, int b) {
        // Java asserts are disabled unless switched on, so out-of-range values are not rejected at
        // run time.
        assert (r >= 0 && r <= 255);
        assert (g >= 0 && g <= 255);
        assert (b >= 0 && b <= 255);
        float h = 0;
        float s = 0;
        float v = 0;

        int[] rgb = {r, g, b};
        // Sorts a copy of the three channels only to read max and min; r, g and b stay in their
        // own order for the hue branches.
        Arrays.sort(rgb);
        int max = rgb[rgb.length - 1];
        int min = rgb[0];
        v = (float) max / 255;


        // Black has max 0, so saturation is forced to 0 instead of dividing by zero.
        if (max == 0) {
            s = 0;
        } else {
            s = (float) (max - min) / max;
        }

        // For a grey, max equals min, and (g - b) / (max - min) is float 0/0, which is NaN.
        // Because s is 0, changeState still ends at the centre: the radius is 0 and (int) of NaN
        // is 0. Example: rgb(255, 128, 0) gives h = 60 * 128 / 255 ≈ 30.1.
        if (max == r && g >= b) {
            h = 0 + 60 * (float) (g - b) / (max - min);

        } else if (max == r && g < b) {
            // Adding 360 keeps the hue non-negative. For example, rgb(255, 0, 128) gives 360 -
            // 30.1 ≈ 329.9.
            h = 360 + 60 * (float) (g - b) / (max - min);

        } else if (max == g) {
            h = 120 + 60 * (float) (b - r) / (max - min);

        } else if (max == b) {
            h = 240 + 60 * (float) (r - g) / (max - min);

        }


        // Hue is in degrees [0, 360), and saturation and value are in [0, 1].
        float[] hsbvals = {h, s, v};
        return hsbvals;
    }

    private class OnLightScenceProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener{

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            // Scene mode only records the final dim on release; nothing is sent.
            device.setDim(seekBar.getProgress());
        }
    }

    private class OnLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                if (device != null) {
                    device.setDim(progress);
                }else{
                    return ;
                }
                // Dragging sends at most one command per step of 4: progress 37 gives 36. A
                // command is sent only when the step changes and more than 150 ms have passed
                // since the previous new step.
                int currDim = progress / 4 * 4;
                // lastDim 0 lets the first step after a release through even if it equals the step
                // sent last time.
                if (lastDim==0 || lastDim != currDim) {
                    long time = System.currentTimeMillis();
                    if(time-preDimTime>150){
                        ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", currDim);
                    }
                    preDimTime = time;
                    lastDim = currDim;

                }
            }


        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            // 发送
            int lastProcess = seekBar.getProgress();
            device.setDim(lastProcess);
            ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", lastProcess);
            lastDim = 0;
        }

    }

    private class OnColorChangeListener implements ColorPickView.OnColorChangedListener {

        @Override
        public void onColorChange(int color) {

            // Takes the 8-bit channels out of the packed ARGB colour; alpha is ignored.
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            setViewValue();
            if (device != null) {

                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                // The label was already refreshed above, so it stays current even when sendRGB's
                // throttle drops the command.
                sendRGB();
            }


        }

    }

    /**
     * Scene variant: it updates the label and the device object but sends nothing to the hardware.
     */
    private class OnScenceColorChangeListener implements ColorPickView.OnColorChangedListener {

        @Override
        public void onColorChange(int color) {

            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);

            setViewValue();
            if (device != null) {
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
            }

        }
    }
}
