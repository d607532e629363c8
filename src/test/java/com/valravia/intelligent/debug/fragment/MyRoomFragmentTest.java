/*
 * Adds MyRoomFragment to the shared activity, reads its floor list as headers and room rows in
 * order, taps a room and follows it into RoomActivity, where the tab strip and the pager are
 * checked. Views are read only after idle(), so that work the screens have queued has run first.
 * The texts helper flattens either a list or a tab strip into the strings it shows, so both can be
 * compared with a single expected list.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.row;
import static com.valravia.intelligent.debug.Screens.start;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.RoomActivity;
import com.valravia.intelligent.debug.model.Area;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The My Room list shows the rooms by floor; a room opens with a tab per kind of device it has. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomFragmentTest {

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Test
    public void roomsByFloorAndARoomsPages() {
        MyRoomFragment myRoom = new MyRoomFragment();
        // commit is asynchronous, and executePendingTransactions applies it at once, so getView
        // below returns the fragment's view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, myRoom).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        ListView list = (ListView) myRoom.getView().findViewById(R.id.list_view);
        // Each floor header comes before the rooms on that floor, so the expected list puts every
        // floor label ahead of its rooms.
        assertEquals(Arrays.asList("1F", "Living Room", "Dining Room", "Study", "2F", "Master Bedroom", "Kids Room"), texts(list));

        View row = row(list, "Master Bedroom");
        list.performItemClick(row, list.getPositionForView(row), 0);
        RoomActivity room = start(RoomActivity.class, activity);
        // The tapped room reaches RoomActivity as an Area in the intent's "info" extra.
        assertEquals("Master Bedroom", ((Area) room.getIntent().getSerializableExtra("info")).getAreaName());
        idle();
        assertEquals("Master Bedroom", text(room, R.id.title_text));
        // The tab strip's first child holds one view per tab, so texts reads the tab titles from
        // it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(Arrays.asList("Scenes", "Lights & Curtains", "Air Conditioning", "Floor Heating",
                "Background Music", "Audio & Video", "Other"), texts(tabs));

        // a tab two pages on opens that page
        row(tabs, "Air Conditioning").performClick();
        idle();
        ViewPager pager = (ViewPager) room.findViewById(R.id.pager);
        // Air Conditioning is the third tab, so the pager moves to index 2; row then looks up the
        // unit listed on that page.
        assertEquals(2, pager.getCurrentItem());
        row(pager, "Bedroom Air Conditioner");
    }

    /**
     * Collects the text each child shows, in order. A TextView child is read directly; any other
     * child is a list row whose text comes from floor_name when that header is shown, and
     * otherwise from area_tv.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView text = child instanceof TextView ? (TextView) child
                    : (TextView) (child.findViewById(R.id.floor_name).isShown() ? child.findViewById(R.id.floor_name) : child.findViewById(R.id.area_tv));
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
