package com.valravia.intelligent.debug.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.model.Area;

import java.time.Duration;
import java.util.List;

import stubs.mainframe.MainframeStandIn;

/**
 * The stand-in home after a local login and its config load (VideoTab's), and room pages hosted
 * as RoomPagerAdapter and its ViewPager host them.
 */
public class RoomPages {

    public static FragmentActivity activity;

    /** Starts the mainframe stand-in, logs in locally and loads its zones, devices and abilities. */
    public static void loadHome() throws Exception {
        activity = new VideoTab().host;
    }

    public static Area area(String name) {
        AreaDB db = new AreaDB();
        List<Area> areas = db.getAllArea("local");
        db.dispose();
        for (Area a : areas) {
            if (a.getAreaName().equals(name)) {
                return a;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Adds the page with RoomPagerAdapter's arguments (the area id for the air, fresh air and floor
     * heating pages, the Area for the others), off screen, then swipes to it.
     */
    public static <T extends Fragment> T show(T page, String areaName) {
        Area area = area(areaName);
        Bundle args = new Bundle();
        if (page instanceof RoomAirFragment || page instanceof RoomFreshAirFragment
                || page instanceof RoomLavoFreshAirFragment || page instanceof RoomFloorHeatingFragment) {
            args.putInt("id", area.getAreaId());
        } else {
            args.putSerializable("info", area);
        }
        page.setArguments(args);
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        page.setUserVisibleHint(true);
        // the first status poll is posted 1 ms ahead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return page;
    }

    /** Lets the page's next status poll (every 5 s) go out. */
    public static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Waits for the stand-in's status of a device to read the value. */
    public static void waitForStatus(int devid, String key, String value) {
        VideoTab.await(() -> value.equals(MainframeStandIn.status(devid).get(key)));
    }

    /** The list row (or other child of the group) showing the text. */
    public static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (find(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
