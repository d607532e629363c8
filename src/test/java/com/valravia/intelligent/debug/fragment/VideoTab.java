package com.valravia.intelligent.debug.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.mainframe.MainframeStandIn;

/**
 * Test driver of a room's video tab against the mainframe stand-in: logs in locally, loads the
 * home's configuration, hosts the tab as RoomPagerAdapter does and works its menu with touches.
 */
public class VideoTab {
    public static final int LIVING_ROOM = 65537;
    public static final int MASTER_BEDROOM = 131073;
    private static final int CTRL_CMD = 0x02000304;

    public final FragmentActivity host;
    public RoomVideoFragment tab;
    public Dialog menu;

    /** Starts the stand-in, logs in as local login stores the mainframe, and loads its home. */
    public VideoTab() throws Exception {
        MainframeStandIn.start();
        Mainframe mainframe = new Mainframe();
        mainframe.setMainframeCode("local");
        mainframe.setAdminName("admin");
        mainframe.setAdminPassword("123456");
        mainframe.setLocalAddress("127.0.0.1");
        mainframe.setConnType(ConnMfManager.ConnType.LOCAL_LOGIN);
        mainframe.setLocalPort(443);
        mainframe.setInternetPort(8443);
        ConnMfManager.setLast(mainframe);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] loaded = new boolean[2];
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ICS_CONFIG, host,
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(ICSBaseModel baseModel) {
                        loaded[0] = loaded[1] = true;
                    }

                    @Override
                    public void onFailListener(ICSBaseModel baseModel) {
                        loaded[1] = true;
                    }
                });
        await(() -> loaded[1]);
        assertTrue("configuration loaded", loaded[0]);
    }

    /** The area's video page, with the arguments RoomPagerAdapter gives it. */
    public VideoTab open(int areaId) {
        tab = new RoomVideoFragment();
        Bundle args = new Bundle();
        args.putInt("id", areaId);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        idle();
        return this;
    }

    /** Opens the source/screen menu from the tab's menu button. */
    public Dialog openMenu() {
        tab.getView().findViewById(R.id.room_video_menu_btn).performClick();
        idle();
        menu = ShadowDialog.getLatestDialog();
        return menu;
    }

    private static final int[] INPUT_ICONS = {R.id.room_video_menu_input_icon1,
            R.id.room_video_menu_input_icon2, R.id.room_video_menu_input_icon3,
            R.id.room_video_menu_input_icon4, R.id.room_video_menu_input_icon5,
            R.id.room_video_menu_input_icon6};

    private static final int[] INPUT_NAMES = {R.id.room_video_menu_input_name1,
            R.id.room_video_menu_input_name2, R.id.room_video_menu_input_name3,
            R.id.room_video_menu_input_name4, R.id.room_video_menu_input_name5,
            R.id.room_video_menu_input_name6};

    /** The menu slot (1-based) of the source with this name. */
    public int slot(String name) {
        for (int i = 0; i < INPUT_NAMES.length; i++) {
            if (name.equals(((TextView) menu.findViewById(INPUT_NAMES[i])).getText().toString())) {
                return i + 1;
            }
        }
        throw new AssertionError("no source " + name);
    }

    /** Opens the remote of the named source from the menu. */
    public void openSource(String name) {
        openMenu();
        tapInput(slot(name));
    }

    /** The menu's touch point (window coordinates, as the menu reads them) of a view's centre. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private void touch(int action, float[] at) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, at[0], at[1], 0);
        menu.findViewById(R.id.room_video_menu_layout).dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Taps the menu's input in the given slot (1-based). */
    public void tapInput(int slot) {
        float[] at = centre(menu.findViewById(INPUT_ICONS[slot - 1]));
        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
        idle();
    }

    /** Drags the input in the given slot onto the given output (0-based). */
    public void dragInput(int slot, int output) {
        float[] from = centre(menu.findViewById(INPUT_ICONS[slot - 1]));
        float[] to = centre(outputIcon(output));
        touch(MotionEvent.ACTION_DOWN, from);
        pause(250); // a press this long is a drag, not a tap
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        idle();
    }

    public View outputIcon(int output) {
        View outputs = menu.findViewById(R.id.room_video_menu_output_layout);
        return ((android.view.ViewGroup) outputs).getChildAt(output).findViewById(R.id.room_video_menu_output_icon);
    }

    /** The remote the tab shows. */
    public Fragment remote() {
        return tab.getVisibleFragment();
    }

    /** Clicks a view and waits until the stand-in got the control it sends. */
    public static void press(View key, int devid, String keyword) {
        key.performClick();
        awaitControl(devid, keyword);
    }

    public static void awaitControl(final int devid, final String keyword) {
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

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds (background tasks answer), or fails. */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle();
            pause(10);
        }
        assertTrue("timed out", condition.holds());
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        MainframeStandIn.stop();
    }
}
