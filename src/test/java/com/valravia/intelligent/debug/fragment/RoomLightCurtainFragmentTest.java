/*
 * Opens the light-and-curtain list in two rooms, taps controls on its rows and waits for
 * MainframeStandIn to record each device's status; a change made through ICSControl shows on the
 * page only after the next poll. Rows are found by device name with row, so the checks don't
 * depend on list order. The colour-light test drives the picker popup with a raw touch and reads
 * the colour back from both the status and the popup's label.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.widget.ColorPickView;
import com.valravia.intelligent.widget.CustomSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.mainframe.MainframeStandIn;

/** Lights, dimmers, colour lights and curtains reach the mainframe and follow its status. */
@RunWith(RobolectricTestRunner.class)
public class RoomLightCurtainFragmentTest {

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Test
    public void lightsAndCurtainsAreControlledAndFollowTheMainframe() {
        ListView list = (ListView) open(RoomLightCurtainFragment.class, "Living Room").getView().findViewById(R.id.list_view);
        // the first poll: the curtain reported closed is marked so
        await(() -> ((TextView) row(list, "Window Curtain").findViewById(R.id.curtain_close_btn)).getCurrentTextColor() == Color.WHITE);

        row(list, "Ceiling Light").findViewById(R.id.light_cb).performClick();
        waitForStatus(101, "power", "1");
        row(list, "Window Curtain").findViewById(R.id.curtain_open_btn).performClick();
        waitForStatus(105, "open", "1");

        // the dimmer is set from elsewhere: the next poll turns its row on at that level
        ICSControl.ctrlDevice(activity, 102, "dim", 75);
        // Dim level 75 is recorded as 49151, which is 75 × 65535 / 100 rounded down; the poll
        // turns it back into progress 75 on the row's bar.
        waitForStatus(102, "dim", "49151");
        nextPoll();
        // The poll also checks the dimmer's box, since a level above zero means the light is on.
        await(() -> ((CheckBox) row(list, "Wall Dimmer").findViewById(R.id.light_cb)).isChecked());
        assertEquals(75, ((CustomSeekBar) row(list, "Wall Dimmer").findViewById(R.id.light_cpb)).getProgress());
    }

    @Test
    public void aColourLightTakesTheColourPicked() {
        ListView list = (ListView) open(RoomLightCurtainFragment.class, "Dining Room").getView().findViewById(R.id.list_view);
        idle();
        // The hand button sets the lamp to mode 1 and also records dim 100.
        row(list, "Dining Colour Lamp").findViewById(R.id.cdm_hand_btn).performClick();
        waitForStatus(201, "mode", "1");
        assertEquals("100", MainframeStandIn.status(201).get("dim"));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ColorPickView picker = (ColorPickView) popup.getContentView().findViewById(R.id.color_picker_view1);
        // the top of the wheel is pure red
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and that alone is enough for the picker to send the colour and
        // update its label.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getBigCircle(), 0, 0));
        waitForStatus(201, "green", "0");
        assertEquals("255", MainframeStandIn.status(201).get("red"));
        assertEquals("0", MainframeStandIn.status(201).get("blue"));
        // The label shows the red, green and blue values, each one set off by two spaces.
        assertEquals("RGB:  255  0  0", text(popup.getContentView(), R.id.text_color));
    }
}
