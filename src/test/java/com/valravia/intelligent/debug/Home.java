package com.valravia.intelligent.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

import org.junit.function.ThrowingRunnable;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.mainframe.MainframeStandIn;
import stubs.nvr.NvrRtspServer;

/**
 * The home the tests log in to as LoginActivity does (local or internet login, then the config
 * loads) on the stand-ins of stubs/, and waiting on the app's background tasks meanwhile.
 */
public final class Home {

    /** The mainframe code local login stores. */
    public static final String LOCAL = "local";
    /** The cloud stand-in's home. */
    public static final String CODE = "MF1000000001";

    private Home() {
    }

    /** Local login to the mainframe stand-in as admin/123456, then its zones, devices and abilities. */
    public static FragmentActivity local() throws Exception {
        MainframeStandIn.start();
        localLogin("123456");
        return loadConfig(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /** Internet login to the cloud stand-in's home, its third-party config, then the mainframe's config. */
    public static FragmentActivity internet() throws Exception {
        MainframeStandIn.start();
        FragmentActivity context = internetLogin();
        assertTrue("third-party config loaded", cloud(context, ServerAsyncTaskManager.Task.GET_TPD_CONFIG, CODE).success);
        return loadConfig(context);
    }

    /** Starts the cloud stand-in and logs in to its home (task 1), which stores the mainframe it names. */
    public static FragmentActivity internetLogin() throws Exception {
        CloudServer.start();
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue("internet login", cloud(context, ServerAsyncTaskManager.Task.INTERNET_LOGIN, CODE).success);
        return context;
    }

    /** Stores the mainframe as LoginActivity's local login does: admin at 127.0.0.1 with this password. */
    public static void localLogin(String password) {
        Mainframe mainframe = new Mainframe();
        mainframe.setMainframeCode(LOCAL);
        mainframe.setAdminName("admin");
        mainframe.setAdminPassword(password);
        mainframe.setLocalAddress("127.0.0.1");
        mainframe.setConnType(ConnMfManager.ConnType.LOCAL_LOGIN);
        mainframe.setLocalPort(443);
        mainframe.setInternetPort(8443);
        ConnMfManager.setLast(mainframe);
    }

    private static FragmentActivity loadConfig(FragmentActivity context) {
        assertTrue("configuration loaded", mainframe(context, ICSAsyncTaskManager.Task.GET_ICS_CONFIG).success);
        return context;
    }

    /** A room (floor 1) of the mainframe, stored as the mainframe's config load stores it. */
    public static void addRoom(String mainframeCode, int id, String name) {
        Area area = new Area();
        area.setMainframeCode(mainframeCode);
        area.setAreaId(id);
        area.setFloor(1);
        area.setAreaName(name);
        AreaDB db = new AreaDB();
        db.add(area);
        db.dispose();
    }

    /** Starts the cloud and mainframe stand-ins, for a login through the app's screens. */
    public static void start() throws Exception {
        CloudServer.start();
        MainframeStandIn.start();
    }

    /** A rule: the setup (a login, say) before each test, every stand-in stopped after it. */
    public static TestRule rule(ThrowingRunnable setup) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                setup.run();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    /** Stops every stand-in (one not running is left as it is). */
    public static void stop() {
        NvrRtspServer.stop();
        MainframeStandIn.stop();
        CloudServer.stop();
    }

    /** The cloud stand-in's record of the home in this table whose key reads the value, or null. */
    public static JsonObject cloudRecord(String table, String key, Object value) {
        for (JsonElement e : CloudServer.mainframe(CODE).getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Runs a cloud task as the app does and waits for its answer; the listener called matches the code. */
    public static Reply cloud(Context context, int task, Object... params) {
        Reply reply = new Reply();
        ServerAsyncTaskManager.getInstance().executeTask(task, context, reply, params);
        reply.await();
        if (reply.model != null) {
            assertEquals(((BaseModel) reply.model).getCode() == BaseModel.CODE_SUCCESS, reply.success);
        }
        return reply;
    }

    /** Runs a mainframe task as the app does and waits for its answer. */
    public static Reply mainframe(Context context, int task, Object... args) {
        Reply reply = new Reply();
        ICSAsyncTaskManager.getInstance().executeTask(task, context, reply, args);
        return reply.await();
    }

    /** The listener of a cloud or mainframe task: whether it answered, succeeded, and its model. */
    public static final class Reply implements ServerAsyncTaskManager.AsyncTaskListener,
            ICSAsyncTaskManager.AsyncTaskListener {
        public volatile boolean done;
        public boolean success;
        public Object model;

        @Override
        public void onSuccessListener(BaseModel model) {
            answer(true, model);
        }

        @Override
        public void onFailListener(BaseModel model) {
            answer(false, model);
        }

        @Override
        public void onSuccessListener(ICSBaseModel model) {
            answer(true, model);
        }

        @Override
        public void onFailListener(ICSBaseModel model) {
            answer(false, model);
        }

        private void answer(boolean success, Object model) {
            this.model = model;
            this.success = success;
            done = true;
        }

        public Reply await() {
            Home.await(() -> done);
            return this;
        }
    }

    /** Idles the main looper until the condition holds (background tasks answer meanwhile), or fails. */
    public static void await(BooleanSupplier condition) {
        await(condition, Duration.ZERO);
    }

    /** As await, the main looper's clock moving with real time (for what the app posts with a delay). */
    public static void awaitInRealTime(BooleanSupplier condition) {
        await(condition, Duration.ofMillis(10));
    }

    private static void await(BooleanSupplier condition, Duration step) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (step.isZero()) {
                idle();
            } else {
                idleFor(step);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by the time (what the app posts for later). */
    public static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
