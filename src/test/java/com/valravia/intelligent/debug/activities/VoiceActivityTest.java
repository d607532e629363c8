/*
 * Exercises VoiceActivity after an internet login. For each phrase, a test writes it to a temp
 * file, points the speech recognizer's microphone property at that file and taps the voice button.
 * It then awaits the result and operation texts the activity shows. Outcomes are checked both on
 * screen and in the state the mainframe and cloud servers hold, such as a device's power or a
 * player's play state. tearDown clears the microphone property so a phrase never carries into the
 * next test.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Home.idle;
import static com.valravia.intelligent.debug.Home.idleFor;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.Screens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.cloud.CloudServer;
import stubs.mainframe.MainframeStandIn;

/**
 * The voice screen after an internet login, its phrases heard by the speech stand-in and
 * carried out on the mainframe and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<VoiceActivity> screen;
    private VoiceActivity activity;

    @Before
    public void setUp() throws Exception {
        Home.internet();
        // as MainActivity's voice tab starts it
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), VoiceActivity.class);
        // setup brings the screen to resumed, so the voice button is laid out before say measures
        // it.
        screen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        System.clearProperty(SpeechRecognizer.MIC_PROPERTY);
        Home.stop();
    }

    @Test
    public void deviceCommandSwitchesTheDeviceOn() throws Exception {
        say("打开 Living Room Ceiling Light");

        assertEquals("打开 Living Room Ceiling Light", text(activity, R.id.voice_result_text));
        awaitOperation("success");
        // The operation text names the matched device's action, followed by the success note.
        assertEquals("Executing: Turn on Ceiling Light\n voice execution success！", text(activity, R.id.voice_operation_text));
        // Device 101 on the mainframe now reports power 1.
        assertEquals("1", MainframeStandIn.status(101).get("power"));
    }

    @Test
    public void aPhraseAfterALongerOneShowsAndRunsOnlyItself() throws Exception {
        // A first phrase containing a line break; the second phrase must replace it on screen and
        // act only on lamp 401.
        say("打开 Master Bedroom\nBedside Lamp");
        awaitOperation("success");
        assertEquals("1", MainframeStandIn.status(401).get("power"));

        say("关闭 Master Bedroom Bedside Lamp");
        assertEquals("关闭 Master Bedroom Bedside Lamp", text(activity, R.id.voice_result_text));
        awaitOperation("success");
        assertEquals("0", MainframeStandIn.status(401).get("power"));
    }

    @Test
    public void closingTheMusicPausesThePlayerAndLeavingShutsTheSpeechDown() throws Exception {
        say("打开 Living Room 泊声 FM");
        // Device 201's playstat is compared as its JSON text.
        await(() -> "[\"playing\"]".equals(MainframeStandIn.tpdState(201, "playstat").toString()));
        say("关闭 Living Room 泊声 FM");
        await(() -> "[\"pause\"]".equals(MainframeStandIn.tpdState(201, "playstat").toString()));

        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Destroying the screen shuts down the last TextToSpeech instance created.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void sceneNameRunsTheScene() throws Exception {
        // A room name plus a scene name runs that scene, checked on devices 102 and 105.
        say("Living Room Welcome Home 场景");

        awaitOperation("success");
        assertTrue(text(activity, R.id.voice_operation_text).startsWith("Executing: Start Welcome Home"));
        assertEquals("49151", MainframeStandIn.status(102).get("dim"));
        assertEquals("1", MainframeStandIn.status(105).get("open"));
    }

    @Test
    public void weatherIsTheCloudsForWhereThePhoneIs() throws Exception {
        say("今天 天气 怎么样");

        // The weather answer names the city where the phone is, as the cloud reports it.
        awaitOperation("Beijing");
        assertEquals("Now：Beijing，Weather：Cloudy,Outdoor：18℃。", text(activity, R.id.voice_operation_text));
    }

    @Test
    public void silenceShowsTheNoSpeechMessage() throws Exception {
        say("");
        // An empty phrase gives no result; after five seconds of idle time, the no-speech prompt
        // shows and the result layout is hidden.
        idleFor(Duration.ofSeconds(5));

        assertEquals(activity.getString(R.string.voice_not_say), text(activity, R.id.voice_please_say));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_say_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.voice_result_layout).getVisibility());
    }

    @Test
    public void roomReadingShowsTheRoomSensorsValues() throws Exception {
        say("Living Room 温度");

        awaitOperation("Temperature");
        String shown = text(activity, R.id.voice_operation_text);
        assertTrue(shown, shown.startsWith("Looking for Living Room environment for you"));
        assertTrue(shown, shown.contains("Temperature: 25℃"));
    }

    @Test
    public void phrasesNothingMatchesOrNoWeatherAnswerSayWhy() throws Exception {
        int before = MainframeStandIn.received().size();
        say("打开 Garage Ceiling Light");
        // An unknown room fails at once with the error text, and the unchanged received count
        // shows no request reached the mainframe.
        assertEquals(activity.getString(R.string.voice_erreo), text(activity, R.id.voice_operation_text));
        assertEquals(before, MainframeStandIn.received().size());

        // With the cloud stopped, a weather phrase shows the weather-error text.
        CloudServer.stop();
        say("天气");
        awaitOperation(activity.getString(R.string.my_room_get_weather_err));
    }

    /** The phrase is what the microphone hears; a tap on the voice button listens. */
    private void say(String phrase) throws Exception {
        // Each call writes its own temp file, so successive phrases never mix.
        File mic = File.createTempFile("mic", ".txt");
        mic.deleteOnExit();
        Files.write(mic.toPath(), phrase.getBytes(StandardCharsets.UTF_8));
        System.setProperty(SpeechRecognizer.MIC_PROPERTY, mic.getPath());

        View button = activity.findViewById(R.id.voice_animation);
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch point is the horizontal centre, 30dp above the bottom edge in pixels; on a 200
        // px tall button at density 1.5 that gives y = 200 - 45 = 155.
        float x = button.getWidth() / 2f;
        float y = button.getHeight() - 30 * activity.getResources().getDisplayMetrics().density;
        Screens.touch(button, MotionEvent.ACTION_DOWN, x, y);
        Screens.touch(button, MotionEvent.ACTION_UP, x, y);
        // Runs the looper so the listen and its posted results are handled before the test reads
        // the screen.
        idle();
    }

    private void awaitOperation(String part) {
        // Polled by Home.await until true; callers then compare the full text where they need it.
        await(() -> text(activity, R.id.voice_operation_text).contains(part));
    }
}
