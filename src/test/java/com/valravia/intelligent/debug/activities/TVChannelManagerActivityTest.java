/*
 * Tests the TV channels saved for set-top box 141, as seen from that box's remote in the Living
 * Room. The remote's first list row shows the saved channels, with a "custom" entry last that
 * opens TVChannelManagerActivity. The manager starts an editor for each add or edit, and rows are
 * sorted by dragging or changed through a swipe menu. Every change is checked against TVChannelDB
 * for the "local" mainframe and box 141, and the remote's row is checked at the end. The helpers
 * follow the same click, start and returnResult steps, and call idle after each touch so the list
 * can settle.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;
import com.valravia.intelligent.debug.db.TVChannelDB;
import com.valravia.intelligent.debug.fragment.RoomPages;
import com.valravia.intelligent.debug.fragment.RoomVideoHuashuFragment;
import com.valravia.intelligent.debug.fragment.VideoTab;
import com.valravia.intelligent.debug.model.TVChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The TV channels of a set-top box, managed from its remote's "custom" entry.
 */
@RunWith(RobolectricTestRunner.class)
public class TVChannelManagerActivityTest {
    /**
     * The device id of the set-top box. Channels are saved and control codes sent under this id.
     */
    private static final int BOX = 141;

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);
    private final VideoTab v = new VideoTab();

    @Before
    public void setUp() {
        // Opens the set-top box's remote in the Living Room, which every test below starts from.
        v.open("Living Room").openSource("Set-top Box");
    }

    /** The set-top box remote's channel row: the saved channels, then the "custom" entry. */
    private ViewGroup channelRow() {
        // Child 0 of the remote's list is the channel row, whose children are the saved channels
        // followed by the "custom" entry.
        return (ViewGroup) ((ViewGroup) v.remote().getView().findViewById(R.id.list_view)).getChildAt(0);
    }

    /** Opens the channel manager the way the remote's last ("custom") channel entry does. */
    private TVChannelManagerActivity openManager() {
        ViewGroup row = channelRow();
        // The last child is always the "custom" entry, even when no channel is saved.
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.tv_station_icon).performClick();
        // The manager is started from the room page that RoomPages holds, not from the remote's
        // fragment.
        return Screens.start(TVChannelManagerActivity.class, RoomPages.room);
    }

    /** Fills and saves the editor the manager starts, and hands its result back. */
    private void save(TVChannelManagerActivity manager, String name, String number, int iconId) {
        TVChannelEditActivity edit = Screens.start(TVChannelEditActivity.class, manager);
        ((EditText) edit.findViewById(R.id.tv_channel_name)).setText(name);
        ((EditText) edit.findViewById(R.id.tv_channel_value)).setText(number);
        // An iconId of 0 keeps the editor's default icon, which is video_tv_station_1 in the test
        // below.
        if (iconId != 0) {
            edit.findViewById(R.id.tv_channel_icon).performClick();
            idle();
            // The icon choices are in a popup window, so the icon view is looked up in the latest
            // popup's content.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(iconId).performClick();
        }
        edit.findViewById(R.id.confirm_btn).performClick();
        // Handing the result back is what makes the manager reload its list from the database.
        Screens.returnResult(edit, manager);
        idle();
    }

    private List<TVChannel> stored() {
        TVChannelDB db = new TVChannelDB();
        // The list comes back in the order the channels are stored, which is how the drag below is
        // checked.
        List<TVChannel> list = db.getChannelByDevId("local", BOX);
        db.dispose();
        return list;
    }

    private void touch(View list, int action, float x, float y) {
        Screens.touch(list, action, x, y);
        idle();
    }

    /** x, y of a view's centre in the list's coordinates. */
    private float[] centre(ListView list, View v) {
        // Subtracts the two window positions to turn the view's position into one relative to the
        // list. For example, a view at (40, 300) in the window, 80 by 60, in a list at (0, 100),
        // has its centre at (80, 230).
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        list.getLocationInWindow(b);
        return new float[]{a[0] - b[0] + v.getWidth() / 2f, a[1] - b[1] + v.getHeight() / 2f};
    }

    @Test
    public void dialingAChannelSendsItsDigits() {
        TVChannel news = new TVChannel();
        news.setId("news");
        news.setMainframeCode("local");
        news.setDevId(BOX);
        news.setName("News");
        news.setChannel(305);
        news.setIcon("video_tv_station_3");
        TVChannelDB db = new TVChannelDB();
        db.add(news);
        db.dispose();
        ((RoomVideoHuashuFragment) v.remote()).getChannelData();

        channelRow().getChildAt(0).findViewById(R.id.tv_station_icon).performClick();
        // Channel 305 is sent one digit at a time, so the last three control codes are num3, num0
        // and num5, in that order.
        RoomPages.awaitControl(BOX, "num5");
        List<String> sent = RoomPages.controls();
        assertEquals(Arrays.asList(BOX + ":num3", BOX + ":num0", BOX + ":num5"), sent.subList(sent.size() - 3, sent.size()));
    }

    @Test
    public void aChannelNumberTooLongForAnIntIsRefused() {
        TVChannelManagerActivity manager = openManager();
        manager.findViewById(R.id.title_right_btn).performClick();
        // 99999999999 has 11 digits and is above Integer.MAX_VALUE (2147483647), so the number is
        // refused and nothing is saved.
        save(manager, "News", "99999999999", 0);
        assertEquals(manager.getString(R.string.room_video_tv_station_err), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());
    }

    @Test
    public void addWithIconThenDragToSortThenEditAndDeleteFromSwipeMenu() {
        TVChannelManagerActivity manager = openManager();
        manager.findViewById(R.id.title_right_btn).performClick();
        // News is saved with icon 12, and Sport with the default icon, so the two stored icons
        // differ.
        save(manager, "News", "13", R.id.video_tv_station_12);
        manager.findViewById(R.id.title_right_btn).performClick();
        save(manager, "Sport", "5", 0);
        assertEquals("video_tv_station_12", stored().get(0).getIcon());
        assertEquals("video_tv_station_1", stored().get(1).getIcon());
        // a name the box already has is refused
        manager.findViewById(R.id.title_right_btn).performClick();
        save(manager, "News", "7", 0);
        assertEquals(manager.getString(R.string.room_video_tv_station_name_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored().size());

        // drag the second row up by its handle
        ListView list = (ListView) manager.findViewById(R.id.list_view);
        // The drag starts on the second row's handle image and ends at the first row's height,
        // which moves Sport above News.
        float[] handle = centre(list, list.getChildAt(1).findViewById(R.id.drag_list_item_image));
        float[] first = centre(list, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        touch(list, MotionEvent.ACTION_MOVE, handle[0], first[1]);
        touch(list, MotionEvent.ACTION_UP, handle[0], first[1]);
        assertEquals("Sport", stored().get(0).getName());
        assertEquals("News", ((TextView) list.getChildAt(1).findViewById(R.id.tv_station_name)).getText());

        // swipe the first row open and tap its Edit button
        touch(list, MotionEvent.ACTION_DOWN, 200, first[1]);
        touch(list, MotionEvent.ACTION_MOVE, 120, first[1]);
        touch(list, MotionEvent.ACTION_MOVE, 20, first[1]);
        touch(list, MotionEvent.ACTION_UP, 20, first[1]);
        // Child 1 of a row is its swipe menu: button 0 edits and button 1 deletes.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        float[] editBtn = centre(list, menu.getChildAt(0));
        // The Edit button is pressed with a DOWN and an UP at its centre, going through the list's
        // own touch handling rather than performClick.
        touch(list, MotionEvent.ACTION_DOWN, editBtn[0], editBtn[1]);
        touch(list, MotionEvent.ACTION_UP, editBtn[0], editBtn[1]);
        // The editor opened by Edit saves over the existing channel, so there are still two rows,
        // and the first is now Sports on channel 6.
        save(manager, "Sports", "6", 0);
        assertEquals("Sports", stored().get(0).getName());
        assertEquals(6, stored().get(0).getChannel());

        // and delete it
        list = (ListView) manager.findViewById(R.id.list_view);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals(1, stored().size());
        assertEquals("News", stored().get(0).getName());
        // After the delete, only News is left, both in the database and in the list.
        assertEquals(1, list.getAdapter().getCount());
        // the remote's channel row follows: News, then the "custom" entry
        assertEquals(2, channelRow().getChildCount());
    }
}
