package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Home.idleFor;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.VideoTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.mainframe.MainframeStandIn;

/**
 * A room's video tab: the menu routes the video matrix and opens each source's or screen's
 * remote, whose keys reach the mainframe (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomVideoFragmentTest {
    @Rule
    public final TestRule home = Home.rule(RoomPages::loadHome);
    private final VideoTab v = new VideoTab();

    private View remoteKey(int id) {
        return v.remote().getView().findViewById(id);
    }

    private static int logo(View output) {
        return shadowOf(((ImageView) output.findViewById(R.id.room_video_menu_output_logo)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void choosingAnInputRoutesTheMatrixAndOpensItsRemote() {
        v.open("Living Room").openMenu();
        // the screens show what the matrix routes to them: the set-top box to the TV
        await(() -> v.outputIcon(0).findViewById(R.id.room_video_menu_output_logo) != null
                && ((ImageView) v.outputIcon(0).findViewById(R.id.room_video_menu_output_logo)).getDrawable() != null);
        assertEquals(R.drawable.room_video_menu_input_logo_huashu, logo(v.outputIcon(0)));

        v.dragInput(v.slot("Apple TV"), 0);
        RoomPages.awaitControl(150, "serout");
        assertEquals("2", MainframeStandIn.status(150).get("output1"));
        assertTrue(v.menu.isShowing());

        v.tapInput(v.slot("Apple TV"));
        assertFalse(v.menu.isShowing());
        assertTrue(v.remote() instanceof RoomVideoAppleFragment);
        press(remoteKey(R.id.video_play_pause_btn), 142, "play");
    }

    @Test
    public void screenRemotesReachTheMainframe() {
        v.open("Living Room").openMenu();
        v.outputIcon(0).performClick();
        idle();
        assertTrue(v.remote() instanceof RoomVideoTVFragment);
        press(remoteKey(R.id.video_vol_up_btn), 131, "volup");
        remoteKey(R.id.video_senior_btn).performClick();
        idle();
        Dialog keys = ShadowDialog.getLatestDialog();
        press(keys.findViewById(R.id.num_7), 131, "num7");
        assertEquals("Sports", text(keys, R.id.custom1));
        keys.dismiss();

        v.openMenu();
        v.outputIcon(1).performClick();
        idle();
        assertTrue(v.remote() instanceof RoomVideoProjectorFragment);
        int[] sources = {R.id.video_source_btn_1, R.id.video_source_btn_2, R.id.video_source_btn_3,
                R.id.video_source_btn_4, R.id.video_source_btn_5, R.id.video_source_btn_6};
        for (int id : sources) {
            if ("vga".equals(remoteKey(id).getTag())) {
                press(remoteKey(id), 132, "vga");
            }
        }
        assertEquals("1", MainframeStandIn.status(132).get("vga"));
    }

    @Test
    public void setTopBoxRemotesReachTheMainframe() {
        v.open("Living Room");
        v.openSource("Set-top Box");
        assertTrue(v.remote() instanceof RoomVideoHuashuFragment);
        press(remoteKey(R.id.video_ok_btn), 141, "ok");
        remoteKey(R.id.video_senior_btn).performClick();
        idle();
        Dialog keys = ShadowDialog.getLatestDialog();
        press(keys.findViewById(R.id.video_ch_up_btn), 141, "chup");
        keys.dismiss();

        v.openSource("Mi Box");
        assertTrue(v.remote() instanceof RoomVideoXiaomiFragment);
        press(remoteKey(R.id.video_vol_up_btn), 145, "volup");

        v.openSource("Tmall Box");
        assertTrue(v.remote() instanceof RoomVideoTianmaoFragment);
        press(remoteKey(R.id.video_tianmao_m_btn), 146, "m");

        v.open("Master Bedroom");
        v.openSource("LeTV Box");
        assertTrue(v.remote() instanceof RoomVideoLeshiFragment);
        press(remoteKey(R.id.video_home_btn), 406, "home");
    }

    @Test
    public void playerRemotesReachTheMainframe() {
        v.open("Living Room");
        v.openSource("DVD Player");
        assertTrue(v.remote() instanceof RoomVideoDVDFragment);
        press(remoteKey(R.id.video_in_out_btn), 143, "inout");
        remoteKey(R.id.video_senior_btn).performClick();
        idle();
        Dialog keys = ShadowDialog.getLatestDialog();
        TextView karaoke = (TextView) keys.findViewById(R.id.custom1);
        assertEquals("Karaoke", karaoke.getText().toString());
        press(karaoke, 143, "custom1");
        keys.dismiss();

        v.openSource("Amplifier");
        assertTrue(v.remote() instanceof RoomVideoAmplifierFragment);
        TextView tuner = null;
        int[] sources = {R.id.video_amplifer_source_1, R.id.video_amplifer_source_2, R.id.video_amplifer_source_3,
                R.id.video_amplifer_source_4, R.id.video_amplifer_source_5, R.id.video_amplifer_source_6,
                R.id.video_amplifer_source_7, R.id.video_amplifer_source_8, R.id.video_amplifer_source_9,
                R.id.video_amplifer_source_10, R.id.video_amplifer_source_11, R.id.video_amplifer_source_12};
        for (int id : sources) {
            if ("tuner".equals(remoteKey(id).getTag())) {
                tuner = (TextView) remoteKey(id);
            }
        }
        assertEquals("TUNER", tuner.getText().toString());
        press(tuner, 144, "tuner");
        assertEquals("1", MainframeStandIn.status(144).get("tuner"));
        remoteKey(R.id.video_senior_btn).performClick();
        idle();
        press(ShadowDialog.getLatestDialog().findViewById(R.id.num_3), 144, "num3");
    }

    @Test
    public void aRemoteMadeWithoutItsDeviceShownAgainPollsNothing() {
        v.open("Living Room");
        FragmentManager fm = v.tab.getChildFragmentManager();
        for (Fragment remote : new Fragment[]{new RoomVideoAmplifierFragment(), new RoomVideoAppleFragment(),
                new RoomVideoHuashuFragment(), new RoomVideoLeshiFragment(), new RoomVideoProjectorFragment(),
                new RoomVideoTVFragment(), new RoomVideoTianmaoFragment()}) {
            fm.beginTransaction().add(remote, null).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().hide(remote).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().show(remote).commit();
            fm.executePendingTransactions();
            idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void matrixSwitchTheMainframeCannotTakeShowsTheFailure() {
        v.open("Living Room").openMenu();
        MainframeStandIn.stop();
        v.dragInput(v.slot("DVD Player"), 1);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RoomPages.room.getString(R.string.room_video_matrix_ctrl_failed), ShadowToast.getTextOfLatestToast());
    }
}
