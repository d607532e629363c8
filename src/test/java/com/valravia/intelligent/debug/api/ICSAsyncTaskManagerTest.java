package com.valravia.intelligent.debug.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.CtrlInfo;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.Mainframe;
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

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MainframeStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loginLocally("123456");
    }

    @After
    public void tearDown() {
        MainframeStandIn.stop();
    }

    @Test
    public void configLoadFillsAreasDevicesAndAbilities() {
        assertTrue(run(ICSAsyncTaskManager.Task.GET_ICS_CONFIG).success);

        AreaDB areas = new AreaDB();
        assertEquals(Arrays.asList(1, 2), areas.getFloor("local"));
        assertEquals("Kids Room", areas.getAreaById("local", 0x20002).getAreaName());
        areas.dispose();
        DeviceDB devices = new DeviceDB();
        assertEquals(150, devices.getMatrix("local").getDeviceId());
        assertEquals(2, devices.getDevice("local", 0x10001, 0).size());
        assertEquals(1, devices.getDevice("local", 0x10001, 6).size());
        devices.dispose();
        AbilityDB abilities = new AbilityDB();
        assertEquals(150, (int) abilities.checkMatrixByDev("local", 131));
        assertEquals("16", abilities.getAbilitiesByKey("local", 111, "const", "mintemp").getSigtype());
        assertEquals(12, abilities.getCtlAbilities("local", 111).size());
        abilities.dispose();
    }

    @Test
    public void controlChangesStatusThatStatusQueryReturns() {
        Devctrl air = new Devctrl();
        air.setDevid(111);
        air.setCtrlinfo(Arrays.asList(info("poweron", 1), info("hot", 1), info("temp", 28)));
        assertTrue(run(ICSAsyncTaskManager.Task.CTRL_ZONE_DEVICE, Arrays.asList(air)).success);

        Result status = run(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, new int[]{111});
        ICSDevicesStatus.ICSDeviceStatus dev = ((ICSDevicesStatus) status.model).getDevstatus().get(0);
        assertEquals(111, dev.getDevid());
        assertEquals(Arrays.asList("power=poweron", "tempset=28", "mode=hot", "speed=middle"),
                values(dev.getStatus(), "power", "tempset", "mode", "speed"));
    }

    @Test
    public void entitySceneRunsItsControls() {
        Scene scene = new Scene();
        scene.setSceneId(1);
        scene.setName("Welcome Home");
        final Result result = new Result();
        ICSControl.ctrlEntityScene(activity, scene, result);
        await(result);

        assertTrue(result.success);
        assertEquals("1", MainframeStandIn.status(101).get("power"));
        assertEquals("49151", MainframeStandIn.status(102).get("dim"));
        assertEquals("1", MainframeStandIn.status(105).get("open"));
    }

    @Test
    public void thirdPartyCommandChangesWhatItsQueryReturns() {
        Result control = new Result();
        ICSControl.ctrlTpd(activity, 201, control, "playlocalfm", "101.7");
        await(control);
        Result query = new Result();
        ICSControl.getTpdStatus(activity, 201, query, "getplayinginfo", null);
        await(query);

        assertTrue(control.success);
        ICSTpdStatus.ICSTpdInfo info = ((ICSTpdStatus) query.model).getInfo().get(0).getQueryinfo().get(0);
        assertEquals("getplayinginfo", info.getCmd());
        assertEquals("[\"fm\",[\"101.7\"]]", info.getTpdinfo());
    }

    @Test
    public void failuresReachTheFailListener() {
        loginLocally("wrong");
        Result wrongPassword = run(ICSAsyncTaskManager.Task.GET_ICS_CONFIG);
        assertFalse(wrongPassword.success);
        assertEquals(4, (int) wrongPassword.model.getStauts());
        AreaDB areas = new AreaDB();
        assertTrue(areas.getAllArea("local").isEmpty());
        areas.dispose();

        MainframeStandIn.stop();
        loginLocally("123456");
        Result notRunning = run(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS, new int[]{111});
        assertFalse(notRunning.success);
        assertEquals(IcsErrorCode.CONNECT_EXCEPTION, (int) notRunning.model.getStauts());
    }

    /** As LoginActivity's local login stores the mainframe. */
    private static void loginLocally(String password) {
        Mainframe mainframe = new Mainframe();
        mainframe.setMainframeCode("local");
        mainframe.setAdminName("admin");
        mainframe.setAdminPassword(password);
        mainframe.setLocalAddress("127.0.0.1");
        mainframe.setConnType(ConnMfManager.ConnType.LOCAL_LOGIN);
        mainframe.setLocalPort(443);
        mainframe.setInternetPort(8443);
        ConnMfManager.setLast(mainframe);
    }

    private static CtrlInfo info(String keyword, int value) {
        CtrlInfo info = new CtrlInfo();
        info.setKeyword(keyword);
        info.setValue(value);
        return info;
    }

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

    private Result run(int task, Object... args) {
        Result result = new Result();
        ICSAsyncTaskManager.getInstance().executeTask(task, activity, result, args);
        await(result);
        return result;
    }

    /** Idles the main looper until the background task has called its listener. */
    private static void await(Result result) {
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", result.done);
    }

    private static class Result implements ICSAsyncTaskManager.AsyncTaskListener {
        volatile boolean done;
        boolean success;
        ICSBaseModel model;

        @Override
        public void onSuccessListener(ICSBaseModel baseModel) {
            model = baseModel;
            success = true;
            done = true;
        }

        @Override
        public void onFailListener(ICSBaseModel baseModel) {
            model = baseModel;
            done = true;
        }
    }
}
