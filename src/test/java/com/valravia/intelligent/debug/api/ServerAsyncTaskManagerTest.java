/*
 * Tests cloud tasks run through Home.cloud against CloudServer. An internet login stores the
 * mainframe with its recorders, cameras and sensors, and a later config task stores third-party
 * devices and their commands. A maintenance login is accepted only with the verification code the
 * server issued. Each check reads the BaseModel code, which is either the success code or the
 * server's error code.
 */
package com.valravia.intelligent.debug.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.db.SensoroDB;
import com.valravia.intelligent.debug.db.TpdCmdDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.utils.ServerErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/**
 * Cloud traffic through ServerAsyncTaskManager → ServerApi → OKHttpUtil to the cloud stand-in at
 * www.server.example (stubs/hosts, stubs/tls).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAsyncTaskManagerTest {

    /**
     * HOME is used for the internet login and FLAT for the maintenance login.
     */
    private static final String HOME = "MF1000000001";
    private static final String FLAT = "MF1000000002";
    private static final String PHONE = "13800138000";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built; tests that stop it rely on tearDown
        // to clean up.
        CloudServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void internetLoginStoresTheMainframeAndItsDevicesThenTheTpdConfig() {
        assertEquals(BaseModel.CODE_SUCCESS, run(ServerAsyncTaskManager.Task.INTERNET_LOGIN, HOME).getCode());

        // The login makes this the last mainframe and sets its admin password and the connection
        // URL.
        Mainframe last = ConnMfManager.getLast();
        assertEquals(HOME, last.getMainframeCode());
        assertEquals(ConnMfManager.ConnType.INTERNET_LOGIN, last.getConnType());
        assertEquals("https://127.0.0.1:443/", ConnMfManager.getConnUrl());
        assertEquals("123456", last.getAdminPassword());
        NvrDB ndb = new NvrDB();
        assertEquals("Hall recorder", ndb.getNvrById(HOME, 1).getNvrName());
        ndb.dispose();
        IpcDB idb = new IpcDB();
        assertEquals(2, idb.getIpcByCode(HOME).size());
        idb.dispose();
        SensoroDB sdb = new SensoroDB();
        assertEquals(131073, sdb.getSensoro(HOME, "0117C7100B21").getAreaId());
        sdb.dispose();

        // Runs after the login above; the config task fills TpdDB and TpdCmdDB.
        assertEquals(BaseModel.CODE_SUCCESS, run(ServerAsyncTaskManager.Task.GET_TPD_CONFIG, HOME).getCode());
        TpdDB tdb = new TpdDB();
        assertEquals("Living Room Audio", tdb.getTpd(HOME, 65537, 1, 6).get(0).getTpdName());
        assertEquals(202, tdb.getTpd(HOME, 65539, 2, 5).get(0).getTpdId());
        tdb.dispose();
        TpdCmdDB cdb = new TpdCmdDB();
        assertEquals(4, cdb.getTpd(2).size());
        cdb.dispose();
    }

    @Test
    public void maintainLoginTakesOnlyTheIssuedVerificationCode() {
        assertEquals(BaseModel.CODE_SUCCESS, run(ServerAsyncTaskManager.Task.GET_VCODE, PHONE, 2).getCode());
        String vcode = CloudServer.verificationCode(PHONE);
        assertNotNull(vcode);
        // Picks a code sure to differ from the issued one: whichever of two fixed strings the
        // issued code is not.
        String wrong = vcode.equals("00000000") ? "11111111" : "00000000";

        assertEquals(ServerErrorCode.VERIFICATION_CODE_EROR,
                run(ServerAsyncTaskManager.Task.MAINTAIN_LOGIN, FLAT, PHONE, wrong).getCode());
        // The right code succeeds and makes FLAT the last mainframe with the maintenance type.
        assertEquals(BaseModel.CODE_SUCCESS, run(ServerAsyncTaskManager.Task.MAINTAIN_LOGIN, FLAT, PHONE, vcode).getCode());
        assertEquals(FLAT, ConnMfManager.getLastMainframeCode());
        assertEquals(ConnMfManager.ConnType.MAINTAIN_LOGIN, ConnMfManager.getLast().getConnType());
    }

    @Test
    public void failuresReachTheFailListenerWithTheirCode() {
        // An unknown mainframe code gives MAINFRAME_NOT_EXIST, and a stopped server gives
        // CONNECT_EXCEPTION.
        assertEquals(ServerErrorCode.MAINFRAME_NOT_EXIST, run(ServerAsyncTaskManager.Task.INTERNET_LOGIN, "MF0000000000").getCode());
        CloudServer.stop();
        assertEquals(ServerErrorCode.CONNECT_EXCEPTION, run(ServerAsyncTaskManager.Task.INTERNET_LOGIN, HOME).getCode());
    }

    /** Runs one task as the app does and waits for its answer (a failure's model too). */
    private BaseModel run(int task, Object... params) {
        // Home.cloud blocks until either listener answers, and the model it holds is read as a
        // BaseModel.
        return (BaseModel) Home.cloud(activity, task, params).model;
    }
}
