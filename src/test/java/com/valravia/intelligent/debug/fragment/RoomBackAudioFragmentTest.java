/*
 * Drives the Living Room's background-audio page and the radio and stored-music screens it opens,
 * checking what MainframeStandIn records for device 201 and what each screen shows. The page keeps
 * its state in the static fields mTpdExtend and fmSum of RoomBackAudioFragment, which setUp resets
 * before opening the page. Power reaches the device as a setdevstat command, and the page sees the
 * result only on its next poll ten seconds later, so the tests move the clock on with idleFor
 * before awaiting the screen.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Home.idleFor;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.lastArg;
import static com.valravia.intelligent.debug.fragment.RoomPages.open;
import static com.valravia.intelligent.debug.fragment.RoomPages.tpdCommands;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;
import com.valravia.intelligent.debug.activities.BackAudioCollectActivity;
import com.valravia.intelligent.debug.activities.BackAudioRadioActivity;
import com.valravia.intelligent.debug.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.debug.model.TpdExtend;
import com.valravia.intelligent.widget.CustomVerticalSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.mainframe.MainframeStandIn;

/**
 * The background-audio page of the living room (third-party device 201 of the mainframe
 * stand-in), its radio and local-music screens and the volume bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBackAudioFragmentTest {

    /**
     * Id under which MainframeStandIn keeps this device's state and the commands it has received.
     */
    private static final int AUDIO = 201;
    private RoomBackAudioFragment page;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test in the same JVM, so they are reset before the page
        // is opened.
        RoomBackAudioFragment.mTpdExtend = new TpdExtend();
        RoomBackAudioFragment.fmSum = 0;
        Home.internet();
        page = open(RoomBackAudioFragment.class, "Living Room");
        // The first poll finds the device off: every source closed, the placeholder track shown.
        await(() -> text(page.getView(), R.id.name_music).equals("歌曲名"));
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void powerOnShowsTheStationPlayingAndTheVolumeBarSetsTheVolume() {
        powerOn();
        // devstat reads [1] after the poll, which shows that the power command reached the device.
        assertEquals("[1]", MainframeStandIn.tpdState(AUDIO, "devstat").toString());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_fm1).getVisibility());
        // With FM playing, the FM row is shown and the radio row is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_radio1).getVisibility());

        page.getView().findViewById(R.id.vol1_music).performClick();
        ChangeVolumeDialog dialog = (ChangeVolumeDialog) ShadowDialog.getLatestDialog();
        idle();
        CustomVerticalSeekBar bar = (CustomVerticalSeekBar) dialog.findViewById(R.id.vol_sb);
        // The dialog's bar starts at 40, the volume the device reports.
        assertEquals(40, bar.getProgress());
        // Drag the bar to its top: full volume.
        Screens.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0);
        Screens.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0);
        await(() -> "[100]".equals(MainframeStandIn.tpdState(AUDIO, "volume").toString()));
        // Besides the value sent to the device, the static mTpdExtend now also holds volume 100.
        assertEquals(100, RoomBackAudioFragment.mTpdExtend.getBgmVol());
    }

    @Test
    public void aRadioPickedFromItsThemeTabPlaysAndIsShown() {
        powerOn();
        BackAudioRadioActivity radio = source(R.id.ll_radio, BackAudioRadioActivity.class);
        ViewPager pager = (ViewPager) radio.findViewById(R.id.music_pager);
        // The pager's adapter is set only once the themes are loaded, so the titles are read after
        // it becomes non-null.
        await(() -> pager.getAdapter() != null);
        assertEquals("Pop", pager.getAdapter().getPageTitle(0));
        assertEquals("Jazz", pager.getAdapter().getPageTitle(1));
        idle();

        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gv);
        assertEquals("Top Forty", text(grid.getChildAt(1), R.id.gv_tv));
        // Cell 1 of the first theme's grid is Top Forty; clicking it sends playcloudradio with the
        // theme and the station.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> text(radio, R.id.singer_music).equals("Various"));

        assertEquals("[\"Pop\",\"Top Forty\"]", lastArg(AUDIO, "playcloudradio").toString());
        // playinginfo records the cloudmusic source together with the station and the artist,
        // which the screen then shows.
        assertEquals("[\"cloudmusic\",[\"Top Forty\",\"\",\"Various\"]]",
                MainframeStandIn.tpdState(AUDIO, "playinginfo").toString());
        assertEquals("Top Forty", text(radio, R.id.name_music));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.stop_music).getVisibility());
    }

    @Test
    public void aStoredTrackPlaysAndNextMovesTheMarkAndTheDeviceOn() {
        powerOn();
        BackAudioCollectActivity music = source(R.id.ll_music, BackAudioCollectActivity.class);
        ListView list = (ListView) music.findViewById(R.id.lv_collect);
        // The stored list holds three tracks; idle lets the rows lay out before row 1 is read.
        await(() -> list.getAdapter().getCount() == 3);
        idle();
        assertEquals("Summer Rain", text(list.getChildAt(1), R.id.tv_music));

        list.performItemClick(list.getChildAt(1), 1, 1);
        await(() -> !tpdCommands(AUDIO, "playlocalmusic").isEmpty());
        // The command's first argument is a JSON object that carries the track's name and path.
        JsonObject track = lastArg(AUDIO, "playlocalmusic").get(0).getAsJsonObject();
        assertEquals("Summer Rain", track.get("name").getAsString());
        assertEquals("/music/summer_rain.mp3", track.get("path").getAsString());

        // Next moves to Old Town, and after idle redraws the list, the play mark moves from row 1
        // to row 2.
        music.findViewById(R.id.next_music).performClick();
        await(() -> MainframeStandIn.tpdState(AUDIO, "playinginfo").toString().contains("Old Town"));
        idle();
        assertEquals("Old Town", text(music, R.id.name_music));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_play1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_play1).getVisibility());
    }

    @Test
    public void aStationIndexLeftBeyondTheListStartsFmAndNextAtTheFirstStation() {
        // The FM label is the input name, then a tab, then the frequency.
        String fm = page.getString(R.string.room_backaudio_input_fm) + "\t";
        page.getView().findViewById(R.id.tv_off).performClick();
        // An fmSum of 7 lies beyond the station list, so opening FM falls back to the first
        // station, 87.5.
        RoomBackAudioFragment.fmSum = 7;
        page.getView().findViewById(R.id.ll_fm).performClick();
        assertEquals(fm + "87.5", text(page.getView(), R.id.tv_fm));
        page.getView().findViewById(R.id.next1_music).performClick();
        // fmSum is set back to 7 after one next, so the second next also starts beyond the list
        // and lands on 87.5.
        RoomBackAudioFragment.fmSum = 7;
        page.getView().findViewById(R.id.next1_music).performClick();
        assertEquals(fm + "87.5", text(page.getView(), R.id.tv_fm));
        // One playlocalfm comes from opening FM and one from each of the two next taps, three in
        // all.
        await(() -> tpdCommands(AUDIO, "playlocalfm").size() == 3);
    }

    @Test
    public void aFailedPollShowsTheDeviceOffAndItsSourcesAskForPower() {
        powerOn();
        // With MainframeStandIn stopped, the poll ten seconds later fails, and the page then marks
        // the device as off.
        MainframeStandIn.stop();
        idleFor(Duration.ofSeconds(10));
        await(() -> RoomBackAudioFragment.mTpdExtend.getSetdevstat() == 0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_fm1).getVisibility());

        page.getView().findViewById(R.id.ll_radio).performClick();
        // A source tapped while the device is off shows the power-on toast and starts no screen.
        assertEquals(page.getString(R.string.tpd_device_open_power), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    /** Power on from the page, then the next poll (10 s on) shows what the device plays: FM 97.4. */
    private void powerOn() {
        page.getView().findViewById(R.id.tv_off).performClick();
        // The setdevstat command has to be recorded before the clock moves, so that the poll ten
        // seconds on finds the device already on.
        await(() -> !tpdCommands(AUDIO, "setdevstat").isEmpty());
        idleFor(Duration.ofSeconds(10));
        await(() -> text(page.getView(), R.id.tv_fm).equals(page.getString(R.string.room_backaudio_input_fm) + "\t97.4"));
    }

    /**
     * Opens a source's screen with the intent the page builds. Opening polls the device through
     * the page; its answer (volume 40) is awaited so it can't land after the test's own taps.
     */
    private <T extends Activity> T source(int sourceId, Class<T> screen) {
        // -1 differs from the 40 the device answers, so the await below passes only once the fresh
        // poll has landed.
        RoomBackAudioFragment.mTpdExtend.setBgmVol(-1);
        page.getView().findViewById(sourceId).performClick();
        T activity = Screens.start(screen, page.getActivity());
        await(() -> RoomBackAudioFragment.mTpdExtend.getBgmVol() == 40);
        return activity;
    }
}
