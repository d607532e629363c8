package com.valravia.intelligent.debug.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.mainframe.MainframeStandIn;

/**
 * The stand-in home after a local login and its config load, and room pages hosted as
 * RoomPagerAdapter and its ViewPager host them.
 */
public class RoomPages {

    public static FragmentActivity activity;

    /** Starts the mainframe stand-in, logs in locally and loads its zones, devices and abilities. */
    public static void loadHome() throws Exception {
        MainframeStandIn.start();
        login("123456");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] loaded = new boolean[1];
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ICS_CONFIG, activity,
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(ICSBaseModel baseModel) {
                        loaded[0] = true;
                    }

                    @Override
                    public void onFailListener(ICSBaseModel baseModel) {
                    }
                });
        waitFor(() -> loaded[0]);
    }

    /** As LoginActivity's local login stores the mainframe. */
    public static void login(String password) {
        Mainframe mainframe = new Mainframe();
        mainframe.setMainframeCode("local");
        mainframe.setAdminName("admin");
        mainframe.setAdminPassword(password);
        mainframe.setLocalAddress("127.0.0.1");
        mainframe.setConnType(ConnMfManager.ConnType.LOCAL_LOGIN);
        mainframe.setLocalPort(443);
        mainframe.setInternetPort(8443);
        ConnMfManager.setLast(mainframe);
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

    /** Idles the main looper until the condition holds, while the stand-in answers. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the page's next status poll (every 5 s) go out. */
    public static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Waits for the stand-in's status of a device to read the value. */
    public static void waitForStatus(int devid, String key, String value) {
        waitFor(() -> value.equals(MainframeStandIn.status(devid).get(key)));
    }

    /** The last control command (0x02000304) the stand-in received. */
    public static JsonObject lastControl() {
        List<JsonObject> received = MainframeStandIn.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).get("cmd").getAsInt() == 0x02000304) {
                return received.get(i).getAsJsonArray("devctrl").get(0).getAsJsonObject();
            }
        }
        throw new AssertionError("no control sent");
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
