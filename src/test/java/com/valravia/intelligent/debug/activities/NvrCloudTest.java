/*
 * Checks NVR and camera setup after an internet login: a new NVR is saved to the cloud and to
 * NvrDB, its cameras are listed and one is named and put in a room through the cloud and IpcDB,
 * and deleting the NVR removes all of it. A second test shows that an empty field or an
 * unreachable cloud keeps the form open and stores nothing. Setup logs in and stores the dining
 * room; teardown stops the servers. fillNvr fills the edit form with a fixed address and password.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.CODE;
import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.cloudRecord;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.model.Ipc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * After an internet login: NVRs and cameras are saved through the cloud stand-in (tasks 6, 7,
 * 8) and kept in NvrDB and IpcDB; cameras are read from the NVR stand-in at the mainframe's
 * internet address and the NVR's internet port.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrCloudTest {

    /**
     * Only the dining room is stored, so the area list's row 0 is that room and the camera gets
     * areaId 65538.
     */
    @Before
    public void internetLogin() throws Exception {
        Home.internetLogin();
        // the rooms, as the mainframe's config load stores them
        Home.addRoom(CODE, 65538, "Dining Room");
    }

    @After
    public void stopCloud() {
        Home.stop();
    }

    @Test
    public void addNameAndDeleteThroughTheCloud() {
        NvrListActivity list = Robolectric.buildActivity(NvrListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // The list opens with one NVR before anything is added.
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.title_right_btn).performClick();
        NvrEditActivity edit = start(NvrEditActivity.class, list);
        // This edit screen shows the internet-port field.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.nvr_internet_port_layout).getVisibility());
        fillNvr(edit, "6038", "16038", "viewer");
        edit.findViewById(R.id.title_right_btn).performClick();
        await(edit::isFinishing);
        // The NVR is found by its local port; its cloud id is then used to find the local copy.
        JsonObject sent = cloudRecord("nvrs", "localPort", 6038);
        int nvrId = sent.get("id").getAsInt();
        assertEquals(16038, sent.get("internetPort").getAsInt());
        // The password goes to the cloud just as it was typed.
        assertEquals("view2468", sent.get("adminPassword").getAsString());
        NvrDB ndb = new NvrDB();
        assertEquals(16038, ndb.getNvrById(CODE, nvrId).getInternetPort());
        ndb.dispose();

        // Hands the edit screen's result back so the list reloads and shows the new NVR at row 1.
        returnResult(edit, list);
        await(() -> rows.getChildCount() == 2);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        IpcListActivity ipcs = start(IpcListActivity.class, list);
        ListView ipcRows = ipcs.findViewById(R.id.list_view);
        // Waits for the two cameras read from the new NVR.
        await(() -> ipcRows.getChildCount() == 2);

        ipcRows.performItemClick(ipcRows.getChildAt(0), 0, 0);
        IpcSettingActivity setting = start(IpcSettingActivity.class, ipcs);
        ((EditText) setting.findViewById(R.id.ipc_name)).setText("Gate");
        ((EditText) setting.findViewById(R.id.ipc_internet_port)).setText("6038");
        setting.findViewById(R.id.area_layout).performClick();
        ChooseAreaActivity choose = start(ChooseAreaActivity.class, setting);
        ListView areas = choose.findViewById(R.id.list_view);
        idle();
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        // The left title button ends the area choice; its result goes back to the camera settings
        // screen.
        choose.findViewById(R.id.title_left_btn).performClick();
        returnResult(choose, setting);
        setting.findViewById(R.id.title_right_btn).performClick();
        await(setting::isFinishing);
        JsonObject ipc = cloudRecord("ipcs", "ipcName", "Gate");
        assertEquals(nvrId, ipc.get("nvrId").getAsInt());
        assertEquals(65538, ipc.get("areaId").getAsInt());
        // The local address comes from the camera read off the NVR, not from any typed field.
        assertEquals("192.168.1.81", ipc.get("localAddress").getAsString());
        IpcDB idb = new IpcDB();
        Ipc.IpcInfo saved = idb.getIpcById(CODE, ipc.get("id").getAsInt());
        assertEquals("Gate", saved.getIpcName());

        ((View) rows.getChildAt(1).findViewById(R.id.slide_menu_del)).performClick();
        await(() -> rows.getAdapter().getCount() == 1);
        assertNull(cloudRecord("nvrs", "localPort", 6038));
        assertNull(cloudRecord("ipcs", "ipcName", "Gate"));
        assertNull(idb.getIpcById(CODE, saved.getIpcId()));
        idb.dispose();
        ndb = new NvrDB();
        assertNull(ndb.getNvrById(CODE, nvrId));
        ndb.dispose();
    }

    /**
     * An empty internet port is refused before any request is sent; with the cloud stopped, the
     * save shows 10000006, stays on the form and leaves NvrDB with its one NVR.
     */
    @Test
    public void aFailedSaveShowsItsMessageAndKeepsTheForm() {
        NvrEditActivity edit = Robolectric.buildActivity(NvrEditActivity.class).setup().get();
        fillNvr(edit, "6038", "", "viewer");
        edit.findViewById(R.id.title_right_btn).performClick();
        assertEquals(edit.getString(R.string.nvr_edit_internet_port_empty_error), ShadowToast.getTextOfLatestToast());

        // the cloud out of reach: its code's message, and nothing is stored
        CloudServer.stop();
        fillNvr(edit, "6038", "16038", "viewer");
        edit.findViewById(R.id.title_right_btn).performClick();
        await(() -> edit.getString(R.string.server_error_10000006).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        NvrDB ndb = new NvrDB();
        assertEquals(1, ndb.getNvrAll(CODE).size());
        ndb.dispose();
    }

    private static void fillNvr(Activity a, String port, String internetPort, String user) {
        ((EditText) a.findViewById(R.id.nvr_local_address)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.nvr_local_port)).setText(port);
        ((EditText) a.findViewById(R.id.nvr_internet_port)).setText(internetPort);
        ((EditText) a.findViewById(R.id.nvr_user_name)).setText(user);
        ((EditText) a.findViewById(R.id.nvr_user_pass)).setText("view2468");
    }
}
