/*
 * Builds the tab pages for one area from what the local databases record for that area on the last
 * connected mainframe, and serves them to a ViewPager. The constructor runs init once; init fills
 * mFragmentList in a fixed order, and getItem, getCount and getPageTitle only read that list, so
 * the set of pages stays the same for the adapter's lifetime. Each page fragment receives either
 * the whole Area under "info" or just its area id under "id". getPageTitle picks each tab title
 * from the runtime class of the fragment at that position.
 */
package com.valravia.intelligent.debug.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.fragment.RoomAirFragment;
import com.valravia.intelligent.debug.fragment.RoomBGMFragment;
import com.valravia.intelligent.debug.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.debug.fragment.RoomFloorHeatingFragment;
import com.valravia.intelligent.debug.fragment.RoomFreshAirFragment;
import com.valravia.intelligent.debug.fragment.RoomHMDControlFragment;
import com.valravia.intelligent.debug.fragment.RoomLavoFreshAirFragment;
import com.valravia.intelligent.debug.fragment.RoomLightCurtainFragment;
import com.valravia.intelligent.debug.fragment.RoomOtherFragment;
import com.valravia.intelligent.debug.fragment.RoomSceneFragment;
import com.valravia.intelligent.debug.fragment.RoomVideoFragment;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages in display order, where a list index equals a pager position; it is filled only by
     * init and never changed afterwards.
     */
    List<Fragment> mFragmentList;
    private Context mContext;
    /**
     * The area whose pages are built. Its area id filters every per-area query in init, and the
     * object itself goes to the pages that read "info".
     */
    private Area mArea;

    /**
     * All database queries run inside init before the constructor returns, so mContext and mArea
     * must be set before init is called.
     */
    public RoomPagerAdapter(Context context, FragmentManager fm, Area area) {
        super(fm);
        mContext = context;
        mArea = area;
        init();
    }

    private void init() {
        mFragmentList = new ArrayList<Fragment>();

        // The scene page is added with no condition, so position 0 always holds it and getCount
        // never returns less than 1.
        RoomSceneFragment fragment = new RoomSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mArea);
        fragment.setArguments(bundle);
        mFragmentList.add(fragment);

        // One DeviceDB serves every device query in init and is disposed only at the end, so any
        // new ddb query has to be placed before that dispose call.
        DeviceDB ddb = new DeviceDB();
        // The third argument selects which devices are returned. One light/curtain page appears
        // when any of the lists for codes 1, 13 or 4 is non-empty; for example, an area with only
        // code-13 devices still gets the page.
        List<Device> lightList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 1);
        List<Device> cdmList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 13);
        List<Device> curtainList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 4);
        if (!ListUtils.isEmpty(lightList)
                || !ListUtils.isEmpty(curtainList) || !ListUtils.isEmpty(cdmList)) {
            RoomLightCurtainFragment curtainFragment = new RoomLightCurtainFragment();
            Bundle curtainBundle = new Bundle();
            curtainBundle.putSerializable("info", mArea);
            curtainFragment.setArguments(curtainBundle);
            mFragmentList.add(curtainFragment);
        }

        // From here on, several pages get only the integer area id under "id" instead of the
        // serialized Area.
        List<Device> airList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 2);
        if (!ListUtils.isEmpty(airList)) {
            RoomAirFragment airFragment = new RoomAirFragment();
            Bundle airBundle = new Bundle();
            airBundle.putInt("id", mArea.getAreaId());
            airFragment.setArguments(airBundle);
            mFragmentList.add(airFragment);
        }

        // Fresh air and the Lavo variant are separate queries with separate checks, so one area
        // can show both pages.
        List<Device> freshAirList = ddb.getFreshAir(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId());
        if (!ListUtils.isEmpty(freshAirList)) {
            RoomFreshAirFragment af = new RoomFreshAirFragment();
            Bundle ab = new Bundle();
            ab.putInt("id", mArea.getAreaId());
            af.setArguments(ab);
            mFragmentList.add(af);

        }

        List<Device> LavofreshAirList = ddb.getLavoFreshAir(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId());
        if (!ListUtils.isEmpty(LavofreshAirList)) {
            RoomLavoFreshAirFragment af = new RoomLavoFreshAirFragment();
            Bundle ab = new Bundle();
            ab.putInt("id", mArea.getAreaId());
            af.setArguments(ab);
            mFragmentList.add(af);

        }


        List<Device> floorHeatingList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 3);
        if (!ListUtils.isEmpty(floorHeatingList)) {
            RoomFloorHeatingFragment heatingFragment = new RoomFloorHeatingFragment();
            Bundle heatingBundle = new Bundle();
            heatingBundle.putInt("id", mArea.getAreaId());
            heatingFragment.setArguments(heatingBundle);
            mFragmentList.add(heatingFragment);
        }
        // The BGM device list is fetched for the whole mainframe with no area filter.
        // checkBgmByDev then decides, device by device, whether each one applies to this area.
        AbilityDB adb = new AbilityDB();
        List<Device> bgmList = ddb.getBgm(ConnMfManager.getLastMainframeCode());
        // The first device whose check returns non-null adds one BGM page and the loop breaks, so
        // there is at most one such page. For example, with three devices where only the second
        // matches, the page is added after the second check and the third device is never checked.
        for (int i = 0; i < bgmList.size(); i++) {
            Device d = bgmList.get(i);
            Ability out = adb.checkBgmByDev(ConnMfManager.getLastMainframeCode(), d.getDeviceId(), mArea.getAreaId());
            if (out != null) {
                RoomBGMFragment bgmFragment = new RoomBGMFragment();
                Bundle bgmBundle = new Bundle();
                bgmBundle.putSerializable("info", mArea);
                bgmFragment.setArguments(bgmBundle);
                mFragmentList.add(bgmFragment);
                break;
            }
        }
        // The AbilityDB is disposed after the loop whether or not the break was taken.
        adb.dispose();

        // One TpdDB serves both queries below and is disposed only after the second one. The
        // number pairs (1, 6) and (2, 5) passed to getTpd decide which entries each page depends
        // on.
        TpdDB tpd = new TpdDB();
        List<Tpd> tpdList = tpd.getTpd(
                ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 1, 6);
        if (!ListUtils.isEmpty(tpdList)) {
            RoomBackAudioFragment backAudioFragment = new RoomBackAudioFragment();
            Bundle backAudioBundle = new Bundle();
            backAudioBundle.putSerializable("info", mArea);
            backAudioFragment.setArguments(backAudioBundle);
            mFragmentList.add(backAudioFragment);
        }

        List<Tpd> tpdHmdList = tpd.getTpd(
                ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 2, 5);
        if (!ListUtils.isEmpty(tpdHmdList)) {
            RoomHMDControlFragment hmdControlFragment = new RoomHMDControlFragment();
            Bundle hmdBundle = new Bundle();
            hmdBundle.putSerializable("info", mArea);
            hmdControlFragment.setArguments(hmdBundle);
            mFragmentList.add(hmdControlFragment);
        }

        tpd.dispose();


        // Code 5 controls the video page and code 255 controls the "other" page, both in the same
        // per-area getDevice form as above.
        List<Device> videoList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 5);
        if (!ListUtils.isEmpty(videoList)) {
            RoomVideoFragment videoFragment = new RoomVideoFragment();
            Bundle videoBundle = new Bundle();
            videoBundle.putInt("id", mArea.getAreaId());
            videoFragment.setArguments(videoBundle);
            mFragmentList.add(videoFragment);
        }

        List<Device> otherList = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
                mArea.getAreaId(), 255);
        if (!ListUtils.isEmpty(otherList)) {
            RoomOtherFragment otherFragment = new RoomOtherFragment();
            Bundle otherBundle = new Bundle();
            otherBundle.putSerializable("info", mArea);
            otherFragment.setArguments(otherBundle);
            mFragmentList.add(otherFragment);
        }
        ddb.dispose();
    }

    /**
     * Returns the instance that init already built rather than creating a new one.
     * FragmentPagerAdapter asks for it only when the FragmentManager holds no fragment for that
     * position yet.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A fragment that matches none of the checks below gets this empty title. The checks run
        // in order and the first instanceof match wins.
        String title = "";
        if (mFragmentList.get(position) instanceof RoomSceneFragment) {
            title = mContext.getString(R.string.room_pager_title_scene);
        } else if (mFragmentList.get(position) instanceof RoomLightCurtainFragment) {
            title = mContext.getString(R.string.room_pager_title_light_curtain);
        } else if (mFragmentList.get(position) instanceof RoomAirFragment) {
            title = mContext.getString(R.string.room_pager_title_air);
        } else if (mFragmentList.get(position) instanceof RoomFreshAirFragment) {
            title = mContext.getString(R.string.room_pager_title_fresh_air);
        } else if (mFragmentList.get(position) instanceof RoomLavoFreshAirFragment) {
            title = mContext.getString(R.string.room_pager_title_lavo_fresh_air);
        } else if (mFragmentList.get(position) instanceof RoomFloorHeatingFragment) {
            title = mContext.getString(R.string.room_pager_title_floor_heating);
        } else if (mFragmentList.get(position) instanceof RoomBGMFragment) {
            title = mContext.getString(R.string.room_pager_title_bgm);
        } else if (mFragmentList.get(position) instanceof RoomBackAudioFragment) {
            title = mContext.getString(R.string.room_pager_title_psbgm);
        } else if (mFragmentList.get(position) instanceof RoomHMDControlFragment) {
            title = mContext.getString(R.string.room_pager_title_hmd);
        } else if (mFragmentList.get(position) instanceof RoomVideoFragment) {
            title = mContext.getString(R.string.room_pager_title_video);
        } else if (mFragmentList.get(position) instanceof RoomOtherFragment) {
            title = mContext.getString(R.string.room_pager_title_other);
        }

        return title;
    }

}
