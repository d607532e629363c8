package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.mainframe.MainframeStandIn;

/** J8: air conditioning, floor heating, fresh air and Lavo fresh air pages. */
@RunWith(RobolectricTestRunner.class)
public class RoomAirPagesTest {

    private static final int RED = 0xFFFF2852;

    @Before
    public void setUp() throws Exception {
        loadHome();
    }

    @After
    public void tearDown() {
        MainframeStandIn.stop();
    }

    @Test
    public void airConditionerPowerModeAndTheSpeedItReports() {
        View page = show(new RoomAirFragment(), "Living Room").getView();
        page.findViewById(R.id.video_power_btn).performClick();
        waitForStatus(111, "power", "1");
        assertEquals("24", MainframeStandIn.status(111).get("tempset"));

        // the unit runs at medium speed, which the next poll shows
        nextPoll();
        TextView middle = (TextView) page.findViewById(R.id.room_air_speed_middle);
        waitFor(() -> middle.getCurrentTextColor() == RED);

        ViewGroup modes = (ViewGroup) page.findViewById(R.id.room_air_mode_layout);
        row(modes, "Heat").performClick();
        waitForStatus(111, "hot", "1");
        assertEquals("0", MainframeStandIn.status(111).get("cool"));
    }

    @Test
    public void floorHeatingPowerAndHeatingMode() {
        View page = show(new RoomFloorHeatingFragment(), "Master Bedroom").getView();
        page.findViewById(R.id.video_power_btn).performClick();
        waitForStatus(404, "power", "1");
        page.findViewById(R.id.rb_floor_hot).performClick();
        waitForStatus(404, "floorhot", "1");
        assertEquals("0", MainframeStandIn.status(404).get("synhot"));

        nextPoll();
        waitFor(() -> page.findViewById(R.id.rb_floor_hot).isSelected());
        assertFalse(page.findViewById(R.id.rb_syn_hot).isSelected());
    }

    @Test
    public void freshAirPowerAndAirVolume() {
        View page = show(new RoomFreshAirFragment(), "Dining Room").getView();
        page.findViewById(R.id.power_btn).performClick();
        waitForStatus(202, "power", "1");

        // slots: High, Medium, Low (the one the unit reports), Auto
        nextPoll();
        TextView low = (TextView) page.findViewById(R.id.room_fresh_air_volume_3);
        assertEquals("Low", low.getText().toString());
        waitFor(() -> low.getCurrentTextColor() == Color.WHITE);

        page.findViewById(R.id.room_fresh_air_volume_layout_1).performClick();
        waitForStatus(202, "strong", "1");
    }

    @Test
    public void lavoFreshAirShowsTheAirItMeasures() {
        View page = show(new RoomLavoFreshAirFragment(), "Study").getView();
        page.findViewById(R.id.power_btn).performClick();
        waitForStatus(301, "power", "1");

        nextPoll();
        TextView co2 = (TextView) page.findViewById(R.id.co2_arc_pro_bar).findViewById(R.id.fresh_air_value);
        waitFor(() -> "650".equals(co2.getText().toString()));
        assertEquals("18", ((TextView) page.findViewById(R.id.pm25_arc_pro_bar).findViewById(R.id.fresh_air_value)).getText().toString());

        page.findViewById(R.id.room_fresh_air_volume_1).performClick();
        waitForStatus(301, "strong", "1");
    }
}
