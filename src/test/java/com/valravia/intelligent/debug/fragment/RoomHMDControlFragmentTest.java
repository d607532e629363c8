/*
 * Opens the Study's media-player page and follows one session. The first poll shows the player
 * closed; power on opens it and also switches on its remote; a direction key and a pick from the
 * video list reach the player as commands; and a later poll shows it playing. The second test
 * stops MainframeStandIn before the list opens, so the list's refresh ends as failed. Every check
 * on the screen awaits, because answers reach the page after the taps that caused them.
 */
package com.valravia.intelligent.debug.fragment;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Screens.text;
import static com.valravia.intelligent.debug.fragment.RoomPages.lastArg;
import static com.valravia.intelligent.debug.fragment.RoomPages.nextPoll;
import static com.valravia.intelligent.debug.fragment.RoomPages.open;
import static com.valravia.intelligent.debug.fragment.RoomPages.tpdCommands;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.mainframe.MainframeStandIn;

/**
 * The media-player page of the study (third-party device 202 and its remote, device 303, of
 * the mainframe stand-in): power, a remote key, and the video list.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomHMDControlFragmentTest {

    /**
     * The player receives TPD commands and keeps TPD state; the remote keeps an ordinary power
     * status.
     */
    private static final int PLAYER = 202;
    private static final int REMOTE = 303;

    @Rule
    public final TestRule home = Home.rule(Home::internet);

    @Test
    public void powerOnThenAKeyAndAVideoFromTheListReachThePlayer() {
        RoomHMDControlFragment page = open(RoomHMDControlFragment.class, "Study");
        View view = page.getView();
        await(() -> text(view, R.id.hmd_status_text).equals(page.getString(R.string.hmd_close)));
        // view_control is shown while the player is closed and hidden once it opens.
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_control).getVisibility());

        view.findViewById(R.id.video_open_btn).performClick();
        await(() -> text(view, R.id.hmd_status_text).equals(page.getString(R.string.hmd_open)));
        assertEquals("[\"open\"]", MainframeStandIn.tpdState(PLAYER, "devstat").toString());
        // Opening the player also records power 1 on the remote.
        assertEquals("1", MainframeStandIn.status(REMOTE).get("power"));
        assertEquals(View.GONE, view.findViewById(R.id.view_control).getVisibility());

        view.findViewById(R.id.video_up_btn).performClick();
        await(() -> !tpdCommands(PLAYER, "setkey").isEmpty());
        // The up key goes out as 19, the Android key code for D-pad up.
        assertEquals("[19]", lastArg(PLAYER, "setkey").toString());

        view.findViewById(R.id.hmd_show_pop).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.hmd_content_view);
        // The list holds three videos; idle lets them lay out before row 1 is read.
        await(() -> list.getAdapter().getCount() == 3);
        idle();
        assertEquals("Mountain Trail", text(list.getChildAt(1), R.id.video_textname));
        // The loaded list ends the refresh that opened with the list.
        assertEquals(page.getString(R.string.refresh_succeed), text(pop.getContentView(), R.id.state_tv));

        list.performItemClick(list.getChildAt(1), 1, 1);
        await(() -> !tpdCommands(PLAYER, "playposter").isEmpty());
        // playposter's first argument is the video as a JSON object with a title and a path.
        JsonObject video = lastArg(PLAYER, "playposter").get(0).getAsJsonObject();
        assertEquals("Mountain Trail", video.get("title").getAsString());
        assertEquals("/video/mountain_trail.mkv", video.get("path").getAsString());
        // The next poll (5 s on) finds the player playing.
        nextPoll();
        await(() -> text(view, R.id.hmd_status_text).equals(page.getString(R.string.hmd_playing)));
    }

    @Test
    public void aVideoListTheMainframeDoesNotAnswerEndsItsRefreshAsFailed() {
        RoomHMDControlFragment page = open(RoomHMDControlFragment.class, "Study");
        View view = page.getView();
        await(() -> text(view, R.id.hmd_status_text).equals(page.getString(R.string.hmd_close)));
        MainframeStandIn.stop();
        view.findViewById(R.id.hmd_show_pop).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Nothing answers, so the refresh that opened with the popup ends with the failure text.
        await(() -> text(pop.getContentView(), R.id.state_tv).equals(page.getString(R.string.refresh_fail)));
    }
}
