package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.idle;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test driver of a room's video tab against the mainframe stand-in (after RoomPages.loadHome): opens
 * the tab as the app does (RoomPages) and works its menu with touches.
 */
public class VideoTab {
    public RoomVideoFragment tab;
    public Dialog menu;

    /** The room's video page, reached through RoomActivity's tab. */
    public VideoTab open(String room) {
        tab = RoomPages.open(RoomVideoFragment.class, room);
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
        Screens.touch(menu.findViewById(R.id.room_video_menu_layout), action, at[0], at[1]);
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
        RoomPages.awaitControl(devid, keyword);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
