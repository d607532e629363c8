/*
 * Tests the beacon list page and the beacon settings reached from it, in a home whose beacons are
 * stored in SensoroDB. The page is opened by its intent, and it asks for SensoroService to be
 * started. The test then builds and starts that service itself, because Robolectric only records
 * the start request. The list fills only after that, and stopping the page stops the service. The
 * static home helper is shared with SensoroSettingActivityTest and sets up the same home for both.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconsInRange;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.SensoroDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.service.SensoroService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The beacon list, started by its intent, with SensoroService started by its broadcast, and a
 * beacon's room chosen on its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorListActivityTest {

    /**
     * The application object, kept so each test can read the service start and stop requests that
     * Robolectric records.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reloads the beacons in range, so settings written in one test do not carry over into the
        // next.
        BeaconsInRange.reload();
        // Turns the Bluetooth adapter on before the list page is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home("0117C5300A11", "0117C7100B21");
    }

    @Test
    public void listsBeaconsInRangeAndCurrentRoom() {
        ActivityController<SensorListActivity> c = Robolectric.buildActivity(SensorListActivity.class,
                new Intent(app, SensorListActivity.class)).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // The service never runs on its own under Robolectric, so it is created and started from
        // the recorded intent before the list can fill.
        Robolectric.buildService(SensoroService.class, started).create().startCommand(0, 1);
        idle();

        SensorListActivity a = c.get();
        ListView list = a.findViewById(R.id.list_view);
        // Three beacons are in range, although setUp stores only two serials, so the list shows
        // beacons in range and not just the stored ones.
        assertEquals(3, list.getAdapter().getCount());
        // The current location is the room the stored beacons are placed in, which is Living.
        assertEquals("Living", text(a, R.id.current_loaction));

        // a row opens that beacon's settings
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent setting = shadowOf(a).getNextStartedActivity();
        assertEquals(SensoroSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("0117C5300A12", ((Beacon) setting.getParcelableExtra("info")).getSerialNumber());

        // Pausing and stopping the page should stop the service it started, and the next recorded
        // stop is checked for that service.
        c.pause().stop();
        idle();
        assertEquals(SensoroService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aChosenRoomIsSavedThroughTheCloud() throws Exception {
        // With an internet connection the room name comes from the cloud ("Living Room") instead
        // of the local room name "Living".
        Home.internet();
        ActivityController<SensorListActivity> c = Robolectric.buildActivity(SensorListActivity.class,
                new Intent(app, SensorListActivity.class)).setup();
        Robolectric.buildService(SensoroService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        SensorListActivity a = c.get();
        assertEquals("Living Room", text(a, R.id.current_loaction));

        ListView list = a.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SensoroSettingActivity setting = start(SensoroSettingActivity.class, a);
        idle();
        setting.findViewById(R.id.area_layout).performClick();
        ChooseAreaActivity choose = start(ChooseAreaActivity.class, setting);
        ListView areas = choose.findViewById(R.id.list_view);
        idle();
        // Finds the Study row by its text, because the order of the rooms in the cloud is not
        // fixed by this test.
        View study = row(areas, "Study");
        areas.performItemClick(study, areas.getPositionForView(study), 0);
        choose.findViewById(R.id.title_left_btn).performClick();
        returnResult(choose, setting);
        await(() -> "Study".equals(text(setting, R.id.area_tv)));

        // The chosen room is written to the beacon's cloud record, whose area id is 65539 here.
        assertEquals(65539, Home.cloudRecord("sensoros", "sensoroSn", "0117C5300A11").get("areaId").getAsInt());
        // Opening the same beacon again shows Study, so the new room was saved and not just
        // displayed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Study", text(start(SensoroSettingActivity.class, a), R.id.area_tv));
    }

    @After
    public void stop() {
        // Stops whatever Home started, so that nothing from one test reaches the next.
        Home.stop();
    }

    /** The home m1 as an internet login leaves it: its Living room (0x10002), these beacons placed in it. */
    static void home(String... beacons) {
        // The mainframe is marked as an internet login and set as the last connection, which is
        // the state ConnMfManager reads after a login.
        Mainframe m = new Mainframe();
        m.setMainframeCode("m1");
        m.setLocalPort(443);
        m.setInternetPort(8443);
        m.setConnType(ConnMfManager.ConnType.INTERNET_LOGIN);
        ConnMfManager.setLast(m);
        Home.addRoom("m1", 0x10002, "Living");
        SensoroDB sdb = new SensoroDB();
        for (String sn : beacons) {
            Sensoro.SensoroInfo info = new Sensoro.SensoroInfo();
            info.setMainframeCode("m1");
            info.setAreaId(0x10002);
            info.setSensoroSn(sn);
            // Each serial becomes one SensoroDB row for m1 in room 0x10002. Passing no serials
            // stores no beacons and leaves just the room.
            sdb.add(info);
        }
        sdb.dispose();
    }
}
