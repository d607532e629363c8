/*
 * Drives the recorder (NVR) screens under a local login, from adding an NVR through listing its
 * cameras to deleting it. The tests check both what each screen shows and what ends up in NvrDB
 * and IpcDB. Each test builds an activity with Robolectric, clicks its views, and moves to the
 * next screen with start. Results go back to the earlier screen through returnResult. The code
 * calls idle or await before it reads a list, because rows are only laid out, and camera lists
 * only fetched from the NVR, once the main looper has run.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.LOCAL;
import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Home.idleFor;
import static com.valravia.intelligent.debug.Screens.returnResult;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.widget.SlideMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Under local login: NVRs are kept in NvrDB only, their cameras come from the NVR stand-in
 * (stubs/nvr/nvrs.txt: admin/nvr12345 at 127.0.0.1:6036 with three channels, viewer/view2468 at
 * 127.0.0.1:6038 with two).
 */
@RunWith(RobolectricTestRunner.class)
public class NvrScreensTest {

    /**
     * Runs before every test, so each test starts with a local login and exactly two rooms: Hall
     * (0x10001) at list position 0 and Study (0x10002) at position 1.
     */
    @Before
    public void localLogin() {
        Home.localLogin("123456");
        Home.addRoom(LOCAL, 0x10001, "Hall");
        Home.addRoom(LOCAL, 0x10002, "Study");
    }

    @Test
    public void addListAndDeleteNvr() {
        // The title's right button on the list page starts the NVR editor, and start then brings
        // up that editor.
        NvrListActivity list = Robolectric.buildActivity(NvrListActivity.class).setup().get();
        list.findViewById(R.id.title_right_btn).performClick();
        NvrEditActivity edit = start(NvrEditActivity.class, list);
        // Under a local login the editor hides the internet-port row, so only the local address
        // and port are filled in.
        assertEquals(View.GONE, edit.findViewById(R.id.nvr_internet_port_layout).getVisibility());
        fillNvr(edit, "127.0.0.1", "6038", "viewer", "view2468");
        ((EditText) edit.findViewById(R.id.nvr_name)).setText("Garage NVR");
        // Saving with valid fields finishes the editor at once, so the row can be read back from
        // NvrDB straight away.
        edit.findViewById(R.id.title_right_btn).performClick();
        assertTrue(edit.isFinishing());
        NvrDB ndb = new NvrDB();
        List<Nvr.NvrInfo> stored = ndb.getNvrAll(LOCAL);
        ndb.dispose();
        assertEquals(1, stored.size());
        // The first NVR stored gets id 1, and the port is stored as the number 6038 parsed from
        // the text "6038".
        assertEquals(1, stored.get(0).getNvrId());
        assertEquals(6038, stored.get(0).getLocalPort());
        assertEquals("Garage NVR", stored.get(0).getNvrName());

        // The list page reloads only when the editor's result is handed back, and idle lets the
        // new row lay out before it is read.
        returnResult(edit, list);
        ListView rows = list.findViewById(R.id.list_view);
        idle();
        assertEquals("127.0.0.1", text(rows.getChildAt(0), R.id.nvr_address));

        // the NVR's cameras, read from the stand-in NVR
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        IpcListActivity ipcs = start(IpcListActivity.class, list);
        ListView ipcRows = waitForRows(ipcs, 2);
        assertEquals("192.168.1.82", text(ipcRows.getChildAt(1), R.id.ipc_address));

        // a camera configured under this NVR goes with it
        Ipc.IpcInfo ipc = new Ipc.IpcInfo();
        // This camera is stored under NVR id 1 and local mainframe code, the same keys the deleted
        // NVR has, so deleting the NVR must remove it too.
        ipc.setMainframeCode(LOCAL);
        ipc.setIpcId(81);
        ipc.setNvrId(1);
        IpcDB idb = new IpcDB();
        idb.add(ipc);
        SlideMenuLayout row = (SlideMenuLayout) rows.getChildAt(0);
        // The delete button sits in the row's slide menu, and clicking it works without sliding
        // the row open first.
        row.findViewById(R.id.slide_menu_del).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertNull(idb.getIpcById(LOCAL, 81));
        idb.dispose();
        ndb = new NvrDB();
        assertTrue(ndb.getNvrAll(LOCAL).isEmpty());
        ndb.dispose();
    }

    @Test
    public void nameACameraAndGiveItARoom() {
        Intent it = new Intent().putExtra("info", nvr("admin", "nvr12345"));
        IpcListActivity ipcs = Robolectric.buildActivity(IpcListActivity.class, it).setup().get();
        ListView rows = waitForRows(ipcs, 3);
        // Row 2 is the third channel, and the camera saved for it below reports channel 3, so the
        // list position is zero-based while the channel number starts at 1.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        IpcSettingActivity setting = start(IpcSettingActivity.class, ipcs);
        assertEquals("Not set", text(setting, R.id.area_tv));
        ((EditText) setting.findViewById(R.id.ipc_name)).setText("Porch");

        setting.findViewById(R.id.area_layout).performClick();
        ChooseAreaActivity choose = start(ChooseAreaActivity.class, setting);
        ListView areas = choose.findViewById(R.id.list_view);
        idle();
        // Position 1 is Study, the second room added in localLogin, which is why the saved area id
        // is 0x10002.
        areas.performItemClick(areas.getChildAt(1), 1, 1);
        // The chooser returns its pick with RESULT_OK when its back (left) button is pressed, and
        // the test needs no separate confirm.
        choose.findViewById(R.id.title_left_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        returnResult(choose, setting);
        assertEquals("Study", text(setting, R.id.area_tv));

        setting.findViewById(R.id.title_right_btn).performClick();
        assertTrue(setting.isFinishing());
        IpcDB idb = new IpcDB();
        // The camera is looked up by id 66, which came from the NVR's data and not from the test,
        // under the local mainframe code.
        Ipc.IpcInfo saved = idb.getIpcById(LOCAL, 66);
        idb.dispose();
        assertEquals("Porch", saved.getIpcName());
        assertEquals(0x10002, saved.getAreaId());
        assertEquals(3, saved.getChannel());
        assertEquals("admin", saved.getAdminName());

        returnResult(setting, ipcs);
        // The camera list refreshes asynchronously after the result comes back, so this waits for
        // the new name before it checks the area.
        await(() -> "Porch".equals(text(rows.getChildAt(2), R.id.ipc_name)));
        assertEquals("Study", text(rows.getChildAt(2), R.id.ipc_area));

        // the configured cameras, and deleting one
        ipcs.findViewById(R.id.title_right_btn).performClick();
        ConfiguredIpcListActivity configured = start(ConfiguredIpcListActivity.class, ipcs);
        ListView configuredRows = configured.findViewById(R.id.list_view);
        idle();
        View porch = configuredRows.getChildAt(0);
        assertEquals("Porch", text(porch, R.id.ipc_name));
        // Configured cameras can only be deleted from this list, so the edit button in the row's
        // slide menu is hidden.
        assertEquals(View.GONE, porch.findViewById(R.id.slide_menu_edit).getVisibility());
        porch.findViewById(R.id.slide_menu_del).performClick();
        assertEquals(0, configuredRows.getAdapter().getCount());
        idb = new IpcDB();
        assertNull(idb.getIpcById(LOCAL, 66));
        idb.dispose();
    }

    @Test
    public void nvrLoginFailuresShowTheirMessages() {
        Intent it = new Intent().putExtra("info", nvr("admin", "wrong"));
        IpcListActivity ipcs = Robolectric.buildActivity(IpcListActivity.class, it).setup().get();
        // A refused login shows a toast and leaves the camera list empty, and the wait lasts until
        // the toast appears.
        await(() -> "Wrong recorder user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) ipcs.findViewById(R.id.list_view)).getAdapter().getCount());

        Nvr.NvrInfo elsewhere = nvr("admin", "nvr12345");
        // Port 6099 differs from the recorder's 6036, so the connection itself fails, and a
        // different toast is expected.
        elsewhere.setLocalPort(6099);
        Robolectric.buildActivity(IpcListActivity.class, new Intent().putExtra("info", elsewhere)).setup();
        await(() -> "Could not connect to the recorder.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void localAddCheckedAgainstStoredNvrs() {
        NvrEditActivity edit = Robolectric.buildActivity(NvrEditActivity.class).setup().get();
        fillNvr(edit, "127.0.0.300", "8000", "admin", "nvr12345");
        edit.findViewById(R.id.title_right_btn).performClick();
        assertEquals(edit.getString(R.string.nvr_edit_local_address_error), ShadowToast.getTextOfLatestToast());

        NvrDB ndb = new NvrDB();
        ndb.add(nvr("admin", "nvr12345"));
        ndb.dispose();
        // The same editor is used again, which shows that the failed save above kept it open.
        fillNvr(edit, "127.0.0.1", "6037", "admin", "nvr12345");
        edit.findViewById(R.id.title_right_btn).performClick();
        // The stored NVR is on port 6036, but this add on port 6037 with the same user and
        // password is still refused with server_error_65, and the editor stays open.
        assertEquals(edit.getString(R.string.server_error_65), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void rowSlidesOpenAndATapElsewhereClosesIt() {
        NvrDB ndb = new NvrDB();
        ndb.add(nvr("admin", "nvr12345"));
        ndb.dispose();
        NvrListActivity list = Robolectric.buildActivity(NvrListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        idle();
        SlideMenuLayout row = (SlideMenuLayout) rows.getChildAt(0);
        // The touch is made at the row's vertical centre, so the whole gesture stays inside row 0.
        int y = row.getTop() + row.getHeight() / 2;
        // Swipes left from 10 px inside the right edge to x = 10, which slides the row fully open:
        // its scroll equals the menu width.
        touch(rows, rows.getWidth() - 10, y, 10, y);
        assertEquals(row.getMenuWidth(), row.getScrollX());
        assertTrue(row.getMenuWidth() > 0);

        // a tap on the content closes the row without opening the NVR
        touch(rows, 50, y, 50, y);
        assertEquals(0, row.getScrollX());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Sends a DOWN, then five MOVE events spaced evenly from (x0, y0) to (x1, y1), then an UP.
     * Each MOVE is 10 ms after the previous one, and the UP comes at 60 ms. For example, x0 = 470
     * and x1 = 10 give moves at 378, 286, 194, 102 and 10.
     */
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        // The 500 ms idle lets any scroll or settle animation the gesture started run to its end
        // before the scroll position is checked.
        idleFor(Duration.ofMillis(500));
    }

    private static Nvr.NvrInfo nvr(String user, String password) {
        Nvr.NvrInfo n = new Nvr.NvrInfo();
        n.setNvrId(1);
        n.setMainframeCode(LOCAL);
        n.setLocalAddress("127.0.0.1");
        n.setLocalPort(6036);
        n.setAdminName(user);
        n.setAdminPassword(password);
        return n;
    }

    private static void fillNvr(Activity a, String address, String port, String user, String password) {
        ((EditText) a.findViewById(R.id.nvr_local_address)).setText(address);
        ((EditText) a.findViewById(R.id.nvr_local_port)).setText(port);
        ((EditText) a.findViewById(R.id.nvr_user_name)).setText(user);
        ((EditText) a.findViewById(R.id.nvr_user_pass)).setText(password);
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal count. getChildAt is
     * only valid for rows that have been laid out, so checking the adapter alone is not enough.
     */
    private static ListView waitForRows(Activity a, int count) {
        ListView rows = a.findViewById(R.id.list_view);
        await(() -> rows.getAdapter().getCount() == count && rows.getChildCount() == count);
        return rows;
    }
}
