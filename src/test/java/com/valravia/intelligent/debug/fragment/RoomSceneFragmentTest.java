package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.manager.ConnMfManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.mainframe.MainframeStandIn;

/** A room's scenes run on the mainframe (cmd 0x02000304 with the scene's keyword). */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneFragmentTest {

    private ListView list;

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Before
    public void setUp() {
        list = (ListView) open(RoomSceneFragment.class, "Living Room").getView().findViewById(R.id.list_view);
    }

    @Test
    public void aSceneRowRunsTheScene() {
        click("Welcome Home");
        await(() -> "Scene Welcome Home started.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1:scene", last(controls()));
        assertEquals("1", MainframeStandIn.status(101).get("power"));

        // a voice scene is run by its own keyword
        click("All Off");
        await(() -> "Scene All Off started.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4:voicescene", last(controls()));
        assertEquals("0", MainframeStandIn.status(101).get("power"));
    }

    @Test
    public void aSceneTheMainframeRefusesShowsTheFailure() {
        // a token the mainframe doesn't know
        ConnMfManager.getLast().setAdminPassword("wrong");
        click("Movie Night");
        await(() -> "Could not start scene Movie Night.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", MainframeStandIn.status(131).get("power"));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private void click(String name) {
        View row = row(list, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
