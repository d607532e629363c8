package com.valravia.intelligent.debug.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cloud.CloudServer;
import stubs.mainframe.MainframeStandIn;

/**
 * The home the room tests of third-party devices run in: an internet login to the cloud stand-in
 * (which names the mainframe and its third-party devices), the third-party config from the cloud,
 * then the zones, devices and abilities from the mainframe stand-in, all as the app loads them.
 */
final class ThirdPartyHome {

    static final String CODE = "MF1000000001";
    static final int LIVING_ROOM = 65537;
    static final int STUDY = 65539;

    private ThirdPartyHome() {
    }

    static void start(Context context) throws Exception {
        CloudServer.start();
        MainframeStandIn.start();
        final boolean[] ok = new boolean[3];
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.INTERNET_LOGIN, context,
                serverListener(ok, 0), CODE);
        waitFor(() -> ok[0]);
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_TPD_CONFIG, context,
                serverListener(ok, 1), CODE);
        waitFor(() -> ok[1]);
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ICS_CONFIG, context,
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(ICSBaseModel object) {
                        ok[2] = true;
                    }

                    @Override
                    public void onFailListener(ICSBaseModel object) {
                    }
                });
        waitFor(() -> ok[2]);
    }

    static void stop() {
        MainframeStandIn.stop();
        CloudServer.stop();
    }

    /** A room page hosted as RoomPagerAdapter hosts it: the Area under "info", shown in the pager. */
    static <T extends Fragment> T host(T fragment, int areaId, boolean visibleFirst) {
        AreaDB adb = new AreaDB();
        Area area = adb.getAreaById(CODE, areaId);
        adb.dispose();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", area);
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (visibleFirst) {
            fragment.setUserVisibleHint(true);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        if (!visibleFirst) {
            fragment.setUserVisibleHint(true);
        }
        return fragment;
    }

    /** Runs the main looper (and so the replies of background tasks) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("condition not met in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The third-party commands (cmd and arg) the mainframe stand-in received, of one name. */
    static List<JsonObject> tpdCommands(int tpdId, String cmd) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject request : MainframeStandIn.received()) {
            if (request.get("cmd").getAsInt() != 0x02000606) {
                continue;
            }
            for (JsonElement dev : request.getAsJsonArray("info")) {
                if (dev.getAsJsonObject().get("devid").getAsInt() != tpdId) {
                    continue;
                }
                for (JsonElement ctrl : dev.getAsJsonObject().getAsJsonArray("ctrlinfo")) {
                    if (ctrl.getAsJsonObject().get("cmd").getAsString().equals(cmd)) {
                        result.add(ctrl.getAsJsonObject());
                    }
                }
            }
        }
        return result;
    }

    static JsonArray lastArg(int tpdId, String cmd) {
        List<JsonObject> sent = tpdCommands(tpdId, cmd);
        assertTrue("no " + cmd + " sent", !sent.isEmpty());
        return sent.get(sent.size() - 1).getAsJsonArray("arg");
    }

    private static ServerAsyncTaskManager.AsyncTaskListener serverListener(final boolean[] ok, final int i) {
        return new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                ok[i] = true;
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
            }
        };
    }
}
