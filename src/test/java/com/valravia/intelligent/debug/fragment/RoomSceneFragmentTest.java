package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.mainframe.MainframeStandIn;

/** J6: a room's scenes run on the mainframe (cmd 0x02000304 with the scene's keyword). */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneFragmentTest {

    private ListView list;

    @Before
    public void setUp() throws Exception {
        loadHome();
        list = (ListView) show(new RoomSceneFragment(), "Living Room").getView().findViewById(R.id.list_view);
    }

    @After
    public void tearDown() {
        MainframeStandIn.stop();
    }

    @Test
    public void aSceneRowRunsTheScene() {
        click("Welcome Home");
        waitFor(() -> "Scene Welcome Home started.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = lastControl();
        assertEquals(1, sent.get("devid").getAsInt());
        assertEquals("scene", sent.getAsJsonArray("ctrlinfo").get(0).getAsJsonObject().get("keyword").getAsString());
        assertEquals("1", MainframeStandIn.status(101).get("power"));

        // a voice scene is run by its own keyword
        click("All Off");
        waitFor(() -> "Scene All Off started.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("voicescene", lastControl().getAsJsonArray("ctrlinfo").get(0).getAsJsonObject().get("keyword").getAsString());
        assertEquals("0", MainframeStandIn.status(101).get("power"));
    }

    @Test
    public void aSceneTheMainframeRefusesShowsTheFailure() {
        login("wrong");
        click("Movie Night");
        waitFor(() -> "Could not start scene Movie Night.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", MainframeStandIn.status(131).get("power"));
    }

    private void click(String name) {
        View row = row(list, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
