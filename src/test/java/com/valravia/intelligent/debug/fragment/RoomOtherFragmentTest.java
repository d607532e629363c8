package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other devices (type 255): switches, open/close/stop devices, locks and level panels. */
@RunWith(RobolectricTestRunner.class)
public class RoomOtherFragmentTest {

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Test
    public void switchesAndOpenCloseDevices() {
        ListView list = (ListView) open(RoomOtherFragment.class, "Dining Room").getView().findViewById(R.id.list_view);
        idle();
        row(list, "Exhaust Fan").findViewById(R.id.switch_cb).performClick();
        waitForStatus(203, "power", "1");
        row(list, "Skylight").findViewById(R.id.open_btn).performClick();
        waitForStatus(204, "open", "1");
    }

    @Test
    public void aLockAndALevelPanelFollowTheMainframe() {
        ListView list = (ListView) open(RoomOtherFragment.class, "Master Bedroom").getView().findViewById(R.id.list_view);
        // the first poll: the door is locked, the panel on at level 1
        await(() -> ((CheckBox) row(list, "Door Lock").findViewById(R.id.switch_cb)).isChecked());
        row(list, "Door Lock").findViewById(R.id.switch_cb).performClick();
        waitForStatus(410, "lockstatus", "0");

        Button level2 = (Button) row(list, "Scene Panel").findViewById(R.id.panel_level2);
        assertTrue(level2.isShown());
        level2.performClick();
        waitForStatus(411, "level2", "1");
    }

    @Test
    public void aLevelPanelRowRecycledForALockHidesThePanel() {
        ListView list = (ListView) open(RoomOtherFragment.class, "Master Bedroom").getView().findViewById(R.id.list_view);
        View panelRow = row(list, "Scene Panel");
        await(() -> panelRow.findViewById(R.id.panel_level_layout).getVisibility() == View.VISIBLE);
        int lock = list.getPositionForView(row(list, "Door Lock"));
        View lockRow = list.getAdapter().getView(lock, panelRow, list);
        assertEquals(View.GONE, lockRow.findViewById(R.id.panel_level_layout).getVisibility());
    }
}
