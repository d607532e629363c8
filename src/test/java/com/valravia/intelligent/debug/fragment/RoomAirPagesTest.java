/*
 * Opens each air page on a room's unit, waits for the page's first status poll, then taps controls
 * and waits for MainframeStandIn to record the matching status keys. A tap reaches the mainframe
 * through the page, but the page reflects mainframe state only on a later poll, so UI checks go
 * through await or nextPoll. switchOn turns a unit on through ICSControl rather than through the
 * page, so the page opens on a unit that is already running.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.ICSControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.mainframe.MainframeStandIn;

/**
 * Air conditioning, floor heating, fresh air and Lavo fresh air pages. Each unit is switched
 * on from elsewhere first; the page's first status poll shows it running.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAirPagesTest {

    /**
     * Text colour of the selected speed slot on the air-conditioner page; GREY is the colour the
     * slot shows once power is off.
     */
    private static final int RED = 0xFFFF2852;
    private static final int GREY = 0xFFCBCBCB;

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Test
    public void airConditioner() {
        switchOn(111);
        View page = open(RoomAirFragment.class, "Living Room").getView();
        TextView middle = (TextView) page.findViewById(R.id.room_air_speed_middle);
        // The middle slot turning RED marks the arrival of the first poll; waiting for it keeps
        // the taps below after that update.
        await(() -> middle.getCurrentTextColor() == RED);

        row((ViewGroup) page.findViewById(R.id.room_air_mode_layout), "Heat").performClick();
        waitForStatus(111, "hot", "1");
        // Once Heat is chosen, hot reads 1 and cool reads 0, so only one mode is set at a time in
        // the recorded status.
        assertEquals("0", MainframeStandIn.status(111).get("cool"));
        page.findViewById(R.id.room_air_speed_strong).performClick();
        waitForStatus(111, "strong", "1");
        page.findViewById(R.id.video_power_btn).performClick();
        waitForStatus(111, "power", "0");
        assertEquals(GREY, middle.getCurrentTextColor());
    }

    @Test
    public void floorHeating() {
        switchOn(404);
        View page = open(RoomFloorHeatingFragment.class, "Master Bedroom").getView();
        // The floor-heating button becoming enabled marks the first poll.
        await(() -> page.findViewById(R.id.rb_floor_hot).isEnabled());

        page.findViewById(R.id.rb_floor_hot).performClick();
        waitForStatus(404, "floorhot", "1");
        // Choosing floor heat leaves the synhot key at 0.
        assertEquals("0", MainframeStandIn.status(404).get("synhot"));
        // The tap alone does not mark the button as selected; the next poll's status does, so the
        // selection is checked only after nextPoll.
        nextPoll();
        await(() -> page.findViewById(R.id.rb_floor_hot).isSelected());
        assertFalse(page.findViewById(R.id.rb_syn_hot).isSelected());

        page.findViewById(R.id.video_power_btn).performClick();
        waitForStatus(404, "power", "0");
    }

    @Test
    public void freshAir() {
        switchOn(202);
        View page = open(RoomFreshAirFragment.class, "Dining Room").getView();
        // slots: High, Medium, Low (the volume the unit reports), Auto
        TextView low = (TextView) page.findViewById(R.id.room_fresh_air_volume_3);
        // The slot holding the reported volume turns white, and slot 3 is the one expected here.
        await(() -> low.getCurrentTextColor() == Color.WHITE);
        assertEquals("Low", low.getText().toString());

        // Slot 1 is High, which is recorded as strong = 1.
        page.findViewById(R.id.room_fresh_air_volume_layout_1).performClick();
        waitForStatus(202, "strong", "1");
        page.findViewById(R.id.power_btn).performClick();
        waitForStatus(202, "power", "0");
    }

    @Test
    public void lavoFreshAirShowsTheAirItMeasures() {
        switchOn(301);
        View page = open(RoomLavoFreshAirFragment.class, "Study").getView();
        // Both gauges use the fresh_air_value id, so each value is looked up inside its own arc
        // bar.
        TextView co2 = (TextView) page.findViewById(R.id.co2_arc_pro_bar).findViewById(R.id.fresh_air_value);
        await(() -> "650".equals(co2.getText().toString()));
        assertEquals("18", text(page.findViewById(R.id.pm25_arc_pro_bar), R.id.fresh_air_value));

        page.findViewById(R.id.room_fresh_air_volume_1).performClick();
        waitForStatus(301, "strong", "1");
        page.findViewById(R.id.power_btn).performClick();
        waitForStatus(301, "power", "0");
        // After power off, the CO2 gauge shows N/A.
        assertEquals("N/A", co2.getText().toString());
    }

    @Test
    public void aRoomWithTwoUnitsOffersTheOtherOne() {
        // Kids Room has two fresh-air units, and the page opens on Kids Air Purifier.
        View page = open(RoomFreshAirFragment.class, "Kids Room").getView();
        TextView chosen = (TextView) page.findViewById(R.id.choose_device_text);
        assertEquals("Kids Air Purifier", chosen.getText().toString());

        page.findViewById(R.id.choose_device_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView units = (ListView) dialog.findViewById(R.id.list_view);
        // idle lets the dialog's list lay out its rows before row searches them.
        idle();
        View other = row(units, "Kids Fresh Air");
        units.performItemClick(other, units.getPositionForView(other), 0);
        assertFalse(dialog.isShowing());
        assertEquals("Kids Fresh Air", chosen.getText().toString());
        page.findViewById(R.id.power_btn).performClick();
        // After the choice, the power tap reaches device 502.
        waitForStatus(502, "power", "1");
    }

    /**
     * Sends poweron through ICSControl and waits until MainframeStandIn records power 1, so a page
     * opened afterwards finds the unit running.
     */
    private static void switchOn(int devid) {
        ICSControl.ctrlDevice(activity, devid, "poweron");
        waitForStatus(devid, "power", "1");
    }
}
