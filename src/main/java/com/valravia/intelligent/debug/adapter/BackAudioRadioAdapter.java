package com.valravia.intelligent.debug.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.debug.fragment.RoomBackAudioRadioFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Pages of the background-audio radio screen: one RoomBackAudioRadioFragment per radio group,
 * titled by the group's theme. The group travels to its page under "list".
 */
public class BackAudioRadioAdapter extends FragmentPagerAdapter {

    private List<BackAudioRadioGroup> mList;

    public BackAudioRadioAdapter(Context context, FragmentManager fm, List<BackAudioRadioGroup> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        RoomBackAudioRadioFragment fragment = new RoomBackAudioRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", mList.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getTitle();
    }

    /**
     * One radio station or track: name, singer (for a radio, its group), picture URL, and the
     * device-side path of a local track; cheked marks the row now playing.
     */
    public static class BackAudioRadio implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String singer;
        private String picurl;
        private String path;
        private boolean cheked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isCheked() {
            return cheked;
        }

        public void setCheked(boolean cheked) {
            this.cheked = cheked;
        }
    }

    /**
     * A theme of radio stations, as the device's "getradio" answer lists them.
     */
    public static class BackAudioRadioGroup implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private List<BackAudioRadio> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<BackAudioRadio> getList() {
            return list;
        }

        public void setList(List<BackAudioRadio> list) {
            this.list = list;
        }
    }
}
