/*
 * Shows a device's TV channels as icon-and-name cells. The list's last entry is reserved as a
 * "custom" cell that opens TVChannelManagerActivity. Tapping any other icon starts a background
 * thread that sends the channel number to the device one digit at a time through
 * ICSControl.ctrlDevice.
 */
package com.valravia.intelligent.debug.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.TVChannelManagerActivity;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomVideoTVChannelAdapter extends BaseAdapter {

    private Context mContext;

    private List<TVChannel> mDatas;

    private Device mDevice;

    /**
     * The shared loader from ApplicationContext loads the channel icons from local drawables.
     */
    private ImageLoader mImageLoader;

    public RoomVideoTVChannelAdapter(Context context, List<TVChannel> datas,
            Device device) {
        mContext = context;
        mDatas = datas;
        mDevice = device;
        mImageLoader = ApplicationContext.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_video_tv_station, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.tv_station_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_station_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, position);
        return convertView;
    }

    private void bind(ViewHolder holder, int position) {
        // Positions past the end leave the recycled cell unchanged.
        if (position <= mDatas.size() - 1) {
            TVChannel station = mDatas.get(position);
            // the last entry is the "custom" item that opens the channel manager
            if (position == mDatas.size() - 1) {
                holder.icon
                        .setImageResource(R.drawable.video_tv_station_custom_selector);
                holder.name.setText(R.string.room_video_tv_station_custom);
            } else {
                holder.name.setText(mDatas.get(position).getName());
                mImageLoader.displayImage("drawable://"
                        + AndroidUtil.getDrawableId(mContext,
                                station.getIcon()), holder.icon,
                        ApplicationContext.getInstance().localImageOptions);
            }

            // The listener is set on the icon only, so taps elsewhere in the cell do nothing.
            holder.icon.setOnClickListener(new OnLayoutClickListener(position));
        }

    }

    private class OnLayoutClickListener implements View.OnClickListener {

        private int position;

        public OnLayoutClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The last position is the custom cell whatever its data, so adding a channel shifts
            // which entry opens the manager.
            if (position == mDatas.size() - 1) {
                Intent it = new Intent();
                // The manager receives the last entry's getDevId() under the "id" extra.
                it.putExtra("id", mDatas.get(position).getDevId());
                it.setClass(mContext, TVChannelManagerActivity.class);
                mContext.startActivity(it);
            } else {
                int channel = mDatas.get(position).getChannel();
                // The channel becomes a decimal string. For example, 125 becomes "125", which
                // sends "num1", "num2" and "num5".
                final String ch = String.valueOf(channel);
                // send the channel number digit by digit
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The commands run on a new thread because each digit is followed by a
                            // 500 ms sleep, which would block the UI thread.
                            for (int i = 0; i < ch.length(); i++) {
                                ICSControl.ctrlDevice(mContext,
                                        mDevice.getDeviceId(),
                                        "num" + ch.substring(i, i + 1));
                                // The sleep also follows the final digit, so a three-digit channel
                                // keeps the thread alive for about 1.5 seconds.
                                Thread.sleep(500);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                th.start();
            }
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
