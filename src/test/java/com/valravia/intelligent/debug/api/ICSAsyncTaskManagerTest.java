/*
 * Tests the mainframe task layer against the MainframeStandIn server after a local login with
 * password "123456". Each test runs ICSAsyncTaskManager tasks or ICSControl calls and blocks until
 * a listener answers. It then checks the stored databases, the returned model or the server's
 * device status. Reply carries the success flag and the model from either listener, so failure
 * cases read the model's status the same way successes do. setUp starts the server before logging
 * in, and tearDown calls Home.stop.
 */
package com.valravia.intelligent.debug.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.Home.Reply;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.model.CtrlInfo;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.IcsErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.mainframe.MainframeStandIn;

/**
 * Mainframe traffic through ICSAsyncTaskManager, ICSApi, CurlUtils' native Post and the mainframe
 * stand-in on 127.0.0.1:443, with the last mainframe stored as local login stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ICSAsyncTaskManagerTest {

    /**
     * A bare Activity that only serves as the context the tasks and ICSControl calls need.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MainframeStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Home.localLogin("123456");
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void configLoadFillsAreasDevicesAndAbilities() {
        // The config load fills three tables under the "local" code, each read back below.
        assertTrue(run(ICSAsyncTaskManager.Task.GET_ICS_CONFIG).success);

        AreaDB areas = new AreaDB();
        // The floors come back as [1, 2], and an area id given in hex is looked up by its name.
        assertEquals(Arrays.asList(1, 2), areas.getFloor("local"));
        assertEquals("Kids Room", areas.getAreaById("local", 0x20002).getAreaName());
        areas.dispose();
        DeviceDB devices = new DeviceDB();
        assertEquals(150, devices.getMatrix("local").getDeviceId());
        // The same area gives different device counts when the last argument is 0 and when it is
        // 6.
        assertEquals(2, devices.getDevice("local", 0x10001, 0).size());
        assertEquals(1, devices.getDevice("local", 0x10001, 6).size());
        devices.dispose();
        AbilityDB abilities = new AbilityDB();
        // Device 131 maps to matrix 150, the same id getMatrix returns.
        assertEquals(150, (int) abilities.checkMatrixByDev("local", 131));
        assertEquals("16", abilities.getAbilitiesByKey("local", 111, "const", "mintemp").getSigtype());
        assertEquals(12, abilities.getCtlAbilities("local", 111).size());
        abilities.dispose();
    }

    @Test
    public void controlChangesStatusThatStatusQueryReturns() {
        Devctrl air = new Devctrl();
        air.setDevid(111);
        // Control info for device 111: power on, mode hot, temperature 28.
        air.setCtrlinfo(Arrays.asList(info("poweron", 1), info("hot", 1), info("temp", 28)));
        assertTrue(run(ICSAsyncTaskManager.Task.CTRL_ZONE_DEVICE, Arrays.asList(air)).success);

        // A status query for the same device reflects the control just sent.
        Reply status = run(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, new int[]{111});
        ICSDevicesStatus.ICSDeviceStatus dev = ((ICSDevicesStatus) status.model).getDevstatus().get(0);
        assertEquals(111, dev.getDevid());
        // values orders results by the requested abilities; speed was never set and reads middle.
        assertEquals(Arrays.asList("power=poweron", "tempset=28", "mode=hot", "speed=middle"),
                values(dev.getStatus(), "power", "tempset", "mode", "speed"));
    }

    @Test
    public void entitySceneRunsItsControls() {
        Scene scene = new Scene();
        scene.setSceneId(1);
        scene.setName("Welcome Home");
        Reply result = new Reply();
        // ICSControl answers through the Reply it is given, and await blocks until then.
        ICSControl.ctrlEntityScene(activity, scene, result);
        result.await();

        assertTrue(result.success);
        assertEquals("1", MainframeStandIn.status(101).get("power"));
        assertEquals("49151", MainframeStandIn.status(102).get("dim"));
        assertEquals("1", MainframeStandIn.status(105).get("open"));
    }

    @Test
    public void thirdPartyCommandChangesWhatItsQueryReturns() {
        Reply control = new Reply();
        // Sets device 201 to play a local FM frequency, then queries what is playing.
        ICSControl.ctrlTpd(activity, 201, control, "playlocalfm", "101.7");
        control.await();
        Reply query = new Reply();
        ICSControl.getTpdStatus(activity, 201, query, "getplayinginfo", null);
        query.await();

        assertTrue(control.success);
        ICSTpdStatus.ICSTpdInfo info = ((ICSTpdStatus) query.model).getInfo().get(0).getQueryinfo().get(0);
        assertEquals("getplayinginfo", info.getCmd());
        // tpdinfo is a JSON string compared as text.
        assertEquals("[\"fm\",[\"101.7\"]]", info.getTpdinfo());
    }

    @Test
    public void failuresReachTheFailListener() {
        // Logging in again with a wrong password makes the config load fail with status 4 and
        // leaves no areas stored.
        Home.localLogin("wrong");
        Reply wrongPassword = run(ICSAsyncTaskManager.Task.GET_ICS_CONFIG);
        assertFalse(wrongPassword.success);
        assertEquals(4, (int) ((ICSBaseModel) wrongPassword.model).getStauts());
        AreaDB areas = new AreaDB();
        assertTrue(areas.getAllArea("local").isEmpty());
        areas.dispose();

        // With the server stopped, a status query fails with CONNECT_EXCEPTION set in the model.
        MainframeStandIn.stop();
        Home.localLogin("123456");
        Reply notRunning = run(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, new int[]{111});
        assertFalse(notRunning.success);
        assertEquals(IcsErrorCode.CONNECT_EXCEPTION, (int) ((ICSBaseModel) notRunning.model).getStauts());
    }

    private Reply run(int task, Object... args) {
        return Home.mainframe(activity, task, args);
    }

    private static CtrlInfo info(String keyword, int value) {
        CtrlInfo info = new CtrlInfo();
        info.setKeyword(keyword);
        info.setValue(value);
        return info;
    }

    /**
     * Collects ability=value for each named ability in argument order; an ability absent from
     * status adds nothing, and each match of a repeated one is added.
     */
    private static List<String> values(List<ICSStatus> status, String... abilities) {
        List<String> result = new ArrayList<>();
        for (String ability : abilities) {
            for (ICSStatus s : status) {
                if (s.getAbility().equals(ability)) {
                    result.add(ability + "=" + s.getValue());
                }
            }
        }
        return result;
    }
}
