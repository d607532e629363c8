package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Home.idleFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.RoomActivity;
import com.valravia.intelligent.debug.adapter.pager.RoomPagerAdapter;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.mainframe.MainframeStandIn;

/**
 * Room pages as the app reaches them: RoomActivity started for a room as MyRoomFragment starts it,
 * then the page's tab tapped; and what the pages sent the mainframe stand-in.
 */
public class RoomPages {
    private static final int CTRL_CMD = 0x02000304;
    private static final int TPD_CMD = 0x02000606;

    /** The activity the home was loaded in. */
    public static FragmentActivity activity;
    /** The room opened last. */
    public static RoomActivity room;

    /** Starts the mainframe stand-in, logs in locally and loads its zones, devices and abilities. */
    public static void loadHome() throws Exception {
        activity = Home.local();
    }

    /** The room of the logged-in mainframe with this name. */
    public static Area area(String name) {
        AreaDB db = new AreaDB();
        List<Area> areas = db.getAllArea(ConnMfManager.getLastMainframeCode());
        db.dispose();
        for (Area a : areas) {
            if (a.getAreaName().equals(name)) {
                return a;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Starts RoomActivity for the room with the intent MyRoomFragment's row builds (the Area under
     * "info"), then taps the tab of the page of this kind, coming from the tab before it as a
     * swipe does (a page made while already current, as a far tab tapped at once makes it, does
     * not start polling in every page); returns the page.
     */
    public static <T extends Fragment> T open(Class<T> kind, String roomName) {
        Intent intent = new Intent().putExtra("info", area(roomName)).setClass(RuntimeEnvironment.getApplication(), RoomActivity.class);
        room = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        idle();
        RoomPagerAdapter pages = (RoomPagerAdapter) ((ViewPager) room.findViewById(R.id.pager)).getAdapter();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < pages.getCount(); i++) {
            if (kind.isInstance(pages.getItem(i))) {
                tabs.getChildAt(Math.max(i - 1, 0)).performClick();
                idle();
                tabs.getChildAt(i).performClick();
                // the first status poll is posted 1 ms ahead
                idleFor(Duration.ofMillis(1));
                return kind.cast(pages.getItem(i));
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " in " + roomName);
    }

    /** Lets the page's next status poll (every 5 s) go out. */
    public static void nextPoll() {
        idleFor(Duration.ofSeconds(5));
    }

    /** Waits for the stand-in's status of a device to read the value. */
    public static void waitForStatus(int devid, String key, String value) {
        await(() -> value.equals(MainframeStandIn.status(devid).get(key)));
    }

    /** Waits until the stand-in got the control. */
    public static void awaitControl(int devid, String keyword) {
        await(() -> controls().contains(devid + ":" + keyword));
    }

    /** The controls the stand-in received, in order, as "devid:keyword". */
    public static List<String> controls() {
        List<String> result = new ArrayList<>();
        for (JsonObject request : MainframeStandIn.received()) {
            if (request.get("cmd").getAsInt() == CTRL_CMD) {
                for (JsonElement dev : request.getAsJsonArray("devctrl")) {
                    for (JsonElement info : dev.getAsJsonObject().getAsJsonArray("ctrlinfo")) {
                        result.add(dev.getAsJsonObject().get("devid").getAsInt() + ":"
                                + info.getAsJsonObject().get("keyword").getAsString());
                    }
                }
            }
        }
        return result;
    }

    /** The third-party commands (cmd and arg) the stand-in received, of one name. */
    public static List<JsonObject> tpdCommands(int tpdId, String cmd) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject request : MainframeStandIn.received()) {
            if (request.get("cmd").getAsInt() == TPD_CMD) {
                for (JsonElement dev : request.getAsJsonArray("info")) {
                    if (dev.getAsJsonObject().get("devid").getAsInt() == tpdId) {
                        for (JsonElement ctrl : dev.getAsJsonObject().getAsJsonArray("ctrlinfo")) {
                            if (ctrl.getAsJsonObject().get("cmd").getAsString().equals(cmd)) {
                                result.add(ctrl.getAsJsonObject());
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The argument of the last third-party command of this name. */
    public static JsonArray lastArg(int tpdId, String cmd) {
        List<JsonObject> sent = tpdCommands(tpdId, cmd);
        assertTrue("no " + cmd + " sent", !sent.isEmpty());
        return sent.get(sent.size() - 1).getAsJsonArray("arg");
    }
}
