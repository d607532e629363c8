/*
 * Opens the background-music page in two rooms and works it the way a user would: power, tuner and
 * volume keys in the Living Room, and a tap on the volume bar in the Master Bedroom. After each
 * action the test checks the status keys MainframeStandIn records, and after the next poll it
 * checks what the page shows. The Living Room player uses the keys power, fmname and vol, while
 * the Master Bedroom device uses numbered keys such as power1 and vol_1.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.widget.CustomSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's background music player. */
@RunWith(RobolectricTestRunner.class)
public class RoomBGMFragmentTest {

    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);

    @Test
    public void playerIsSwitchedOnTunedAndTurnedUp() {
        View page = open(RoomBGMFragment.class, "Living Room").getView();
        // the first poll: the player is off
        await(() -> page.findViewById(R.id.bgm_power_off_layout).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.bgm_power_btn).performClick();
        waitForStatus(121, "power", "1");
        // The control layout is shown as soon as power is recorded, without waiting for a poll.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bgm_ctrl_layout).getVisibility());
        // FM is the input playing: the tuner keys step through the stations
        page.findViewById(R.id.bgm_next_fm_btn).performClick();
        // fmname is recorded as 1017, which the page shows as 101.7 after the next poll.
        waitForStatus(121, "fmname", "1017");
        page.findViewById(R.id.bgm_volume_up).performClick();
        // 39322 is about 60 percent of 65535, which matches the bar's progress of 60 after the
        // poll.
        waitForStatus(121, "vol", "39322");

        nextPoll();
        await(() -> "101.7".equals(text(page, R.id.bgm_fm_name)));
        assertEquals(60, ((CustomSeekBar) page.findViewById(R.id.bgm_vol_cpb)).getProgress());
    }

    @Test
    public void soundCardKeepsTheVolumeSetOnItsBarThroughAPoll() {
        View page = open(RoomBGMFragment.class, "Master Bedroom").getView();
        await(() -> page.findViewById(R.id.bgm_power_off_layout).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.bgm_power_btn).performClick();
        waitForStatus(405, "power1", "1");
        CustomSeekBar bar = (CustomSeekBar) page.findViewById(R.id.bgm_vol_cpb);
        View seek = bar.findViewById(R.id.seekBar);
        // a tap at the bar's right end: full volume
        Screens.touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth(), seek.getHeight() / 2f);
        Screens.touch(seek, MotionEvent.ACTION_UP, seek.getWidth(), seek.getHeight() / 2f);
        waitForStatus(405, "vol_1", "65535");
        // a wall keypad turns the card off: the next poll shows it off, the bar keeps its volume
        ICSControl.ctrlDevice(activity, 405, "poweroff1");
        waitForStatus(405, "power1", "0");
        nextPoll();
        await(() -> page.findViewById(R.id.bgm_power_off_layout).getVisibility() == View.VISIBLE);
        // The bar keeps 100 even though the poll reports the card off.
        assertEquals(100, bar.getProgress());
    }
}
