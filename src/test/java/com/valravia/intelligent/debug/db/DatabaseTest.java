/*
 * Writes rows through each DB helper class and reads them back, checking that lookups find what
 * was stored and that deletes and updates reach only the rows they key on. The first test covers
 * the area, device and ability tables, the second the NVR, IPC and TPD tables, and the third
 * checks that rows with the same id under two mainframe codes stay apart. Each helper is disposed
 * once its checks are done, and every row uses mainframe code "m1" unless it is moved to "local".
 */
package com.valravia.intelligent.debug.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.model.Tpd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The schema files build every table the DB classes read and write.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void configTablesRoundTrip() {
        // The room is added through Home, not through AreaDB, so the lookups below read what Home
        // wrote; floor 1 is then the first entry of the floor list.
        Home.addRoom("m1", 0x10002, "Living");
        AreaDB adb = new AreaDB();
        assertEquals("Living", adb.getAreaById("m1", 0x10002).getAreaName());
        assertEquals(1, (int) adb.getFloor("m1").get(0));
        adb.dispose();

        // Type and subtype are stored as given; the lookup below keys only on mainframe code "m1"
        // and device id 7.
        Device matrix = new Device();
        matrix.setMainframeCode("m1");
        matrix.setAreaId(0x10002);
        matrix.setDeviceId(7);
        matrix.setType(5);
        matrix.setSubType(769);
        matrix.setDeviceDes("Matrix");
        DeviceDB ddb = new DeviceDB();
        ddb.add(matrix);
        assertEquals("Matrix", ddb.getDeviceById("m1", 7).getDeviceDes());
        ddb.dispose();

        // An ability with attribute "const" and signal type "12" on device 7: checkMatrixByDev
        // finds device 7 from that signal type, and getConstAbilities lists the ability under the
        // device.
        Ability route = new Ability();
        route.setMainframeCode("m1");
        route.setDeviceId(7);
        route.setAttribute("const");
        route.setKeyword("out1");
        route.setSigtype("12");
        AbilityDB abdb = new AbilityDB();
        abdb.add(route);
        // checkMatrixByDev returns a boxed Integer, which is null when no row matches, as the
        // assertion after the delete shows; the cast unboxes it.
        assertEquals(7, (int) abdb.checkMatrixByDev("m1", 12));
        assertEquals("out1", abdb.getConstAbilities("m1", 7).get(0).getKeyword());
        abdb.deleteByMainframeCode("m1");
        assertNull(abdb.checkMatrixByDev("m1", 12));
        abdb.dispose();
    }

    @Test
    public void loginTablesRoundTrip() {
        // The NVR is looked up below by its local address, not by its id.
        Nvr.NvrInfo nvr = new Nvr.NvrInfo();
        nvr.setMainframeCode("m1");
        nvr.setNvrId(3);
        nvr.setLocalAddress("127.0.0.1");
        nvr.setAdminName("admin");
        NvrDB ndb = new NvrDB();
        ndb.add(nvr);
        assertEquals("admin", ndb.getNvrByIp("m1", "127.0.0.1").getAdminName());
        ndb.dispose();

        Ipc.IpcInfo ipc = new Ipc.IpcInfo();
        ipc.setMainframeCode("m1");
        ipc.setIpcId(9);
        ipc.setNvrId(3);
        ipc.setChannel(2);
        IpcDB idb = new IpcDB();
        idb.add(ipc);
        assertEquals(2, idb.getIpcByNvrId("m1", 3).getChannel());
        // IPC 9 is attached to NVR 3, so deleting by NVR id removes it too, and the lookup by IPC
        // id then finds nothing.
        idb.deleteByNvrId("m1", 3);
        assertNull(idb.getIpcById("m1", 9));
        idb.dispose();

        Tpd tpd = new Tpd();
        tpd.setMainframeCode("m1");
        tpd.setAreaId(0x10002);
        tpd.setVendorId(1);
        tpd.setTpdType(6);
        tpd.setTpdId(41);
        TpdDB tdb = new TpdDB();
        tdb.add(tpd);
        assertEquals(41, tdb.getTpd("m1", 0x10002, 1, 6).get(0).getTpdId());
        // The one-argument getTpd lists every TPD of the mainframe, so size 0 shows that
        // deleteTpdId removed the row added above.
        tdb.deleteTpdId("m1", 41);
        assertEquals(0, tdb.getTpd("m1").size());
        tdb.dispose();
    }

    @Test
    public void updatesLeaveTheSameIdOfAnotherMainframeAlone() {
        Nvr.NvrInfo nvr = new Nvr.NvrInfo();
        nvr.setMainframeCode("m1");
        nvr.setNvrId(3);
        nvr.setAdminName("admin");
        NvrDB ndb = new NvrDB();
        ndb.add(nvr);
        // The same object is added again under "local", so two rows share NVR id 3; the update
        // carries both "root" and the "local" code and must change only that row.
        nvr.setMainframeCode("local");
        ndb.add(nvr);
        nvr.setAdminName("root");
        ndb.update(nvr);
        assertEquals("admin", ndb.getNvrById("m1", 3).getAdminName());
        assertEquals("root", ndb.getNvrById("local", 3).getAdminName());
        ndb.dispose();

        Ipc.IpcInfo ipc = new Ipc.IpcInfo();
        ipc.setMainframeCode("m1");
        ipc.setIpcId(9);
        ipc.setChannel(1);
        IpcDB idb = new IpcDB();
        idb.add(ipc);
        // Two rows for IPC 9, one per code; the update and the delete both target "local", which
        // leaves channel 1 on the "m1" row.
        ipc.setMainframeCode("local");
        idb.add(ipc);
        ipc.setChannel(2);
        idb.update(ipc);
        idb.deleteById("local", 9);
        assertEquals(1, idb.getIpcById("m1", 9).getChannel());
        idb.dispose();

        Sensoro.SensoroInfo beacon = new Sensoro.SensoroInfo();
        beacon.setMainframeCode("m1");
        beacon.setSensoroSn("0117C5");
        beacon.setAreaId(1);
        SensoroDB sdb = new SensoroDB();
        // The first two calls insert, one row per code; the third finds the "local" row and
        // updates it to area 2, while the "m1" row keeps area 1.
        sdb.addOrUpdate(beacon);
        beacon.setMainframeCode("local");
        sdb.addOrUpdate(beacon);
        beacon.setAreaId(2);
        sdb.addOrUpdate(beacon);
        assertEquals(1, sdb.getSensoro("m1", "0117C5").getAreaId());
        assertEquals(2, sdb.getSensoro("local", "0117C5").getAreaId());
        sdb.dispose();
    }
}
