package com.valravia.intelligent.debug.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.TVChannelDB;
import com.valravia.intelligent.debug.fragment.RoomVideoHuashuFragment;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.TVChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * J13: the TV channels of a set-top box, managed from its remote's "custom" entry.
 */
@RunWith(RobolectricTestRunner.class)
public class TVChannelManagerActivityTest {
    private static final int DEV_ID = 31;
    private FragmentActivity mHost;

    @Before
    public void setUp() {
        Mainframe mf = new Mainframe();
        mf.setMainframeCode("m1");
        mf.setLocalPort(443);
        mf.setInternetPort(8443);
        ConnMfManager.setLast(mf);
    }

    /** Opens the channel manager the way the remote's last ("custom") channel entry does. */
    private TVChannelManagerActivity openManager() {
        Device box = new Device();
        box.setMainframeCode("m1");
        box.setDeviceId(DEV_ID);
        box.setType(5);
        box.setDeviceDes("Huashu,Hall box");
        RoomVideoHuashuFragment remote = new RoomVideoHuashuFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", box);
        remote.setArguments(args);
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, remote).commit();
        mHost.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) ((ViewGroup) remote.getView().findViewById(R.id.list_view)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.tv_station_icon).performClick();
        Intent it = shadowOf(mHost).getNextStartedActivity();
        return Robolectric.buildActivity(TVChannelManagerActivity.class, it).setup().get();
    }

    /** Fills and saves the editor the manager starts, and hands its result back. */
    private void save(TVChannelManagerActivity manager, String name, String number, int iconId) {
        Intent it = shadowOf(manager).getNextStartedActivity();
        TVChannelEditActivity edit = Robolectric.buildActivity(TVChannelEditActivity.class, it).setup().get();
        ((EditText) edit.findViewById(R.id.tv_channel_name)).setText(name);
        ((EditText) edit.findViewById(R.id.tv_channel_value)).setText(number);
        if (iconId != 0) {
            edit.findViewById(R.id.tv_channel_icon).performClick();
            ShadowLooper.idleMainLooper();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(iconId).performClick();
        }
        edit.findViewById(R.id.confirm_btn).performClick();
        shadowOf(manager).receiveResult(it, shadowOf(edit).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    private List<TVChannel> stored() {
        TVChannelDB db = new TVChannelDB();
        List<TVChannel> list = db.getChannelByDevId("m1", DEV_ID);
        db.dispose();
        return list;
    }

    private void touch(View list, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** x, y of a view's centre in the list's coordinates. */
    private float[] centre(ListView list, View v) {
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        list.getLocationInWindow(b);
        return new float[]{a[0] - b[0] + v.getWidth() / 2f, a[1] - b[1] + v.getHeight() / 2f};
    }

    @Test
    public void addWithIconThenDragToSortThenEditAndDeleteFromSwipeMenu() {
        TVChannelManagerActivity manager = openManager();
        manager.findViewById(R.id.title_right_btn).performClick();
        save(manager, "News", "13", R.id.video_tv_station_12);
        manager.findViewById(R.id.title_right_btn).performClick();
        save(manager, "Sport", "5", 0);
        assertEquals("video_tv_station_12", stored().get(0).getIcon());
        assertEquals("video_tv_station_1", stored().get(1).getIcon());

        // drag the second row up by its handle
        ListView list = (ListView) manager.findViewById(R.id.list_view);
        float[] handle = centre(list, list.getChildAt(1).findViewById(R.id.drag_list_item_image));
        float[] first = centre(list, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        touch(list, MotionEvent.ACTION_MOVE, handle[0], first[1]);
        touch(list, MotionEvent.ACTION_UP, handle[0], first[1]);
        assertEquals("Sport", stored().get(0).getName());
        assertEquals("News", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_station_name)).getText());

        // swipe the first row open and tap its Edit button
        touch(list, MotionEvent.ACTION_DOWN, 200, first[1]);
        touch(list, MotionEvent.ACTION_MOVE, 120, first[1]);
        touch(list, MotionEvent.ACTION_MOVE, 20, first[1]);
        touch(list, MotionEvent.ACTION_UP, 20, first[1]);
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        float[] editBtn = centre(list, menu.getChildAt(0));
        touch(list, MotionEvent.ACTION_DOWN, editBtn[0], editBtn[1]);
        touch(list, MotionEvent.ACTION_UP, editBtn[0], editBtn[1]);
        save(manager, "Sports", "6", 0);
        assertEquals("Sports", stored().get(0).getName());
        assertEquals(6, stored().get(0).getChannel());

        // and delete it
        list = (ListView) manager.findViewById(R.id.list_view);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals(1, stored().size());
        assertEquals("News", stored().get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
    }
}
