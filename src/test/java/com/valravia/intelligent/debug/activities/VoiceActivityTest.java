package com.valravia.intelligent.debug.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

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

import stubs.cloud.CloudServer;
import stubs.mainframe.MainframeStandIn;

/**
 * J21: the voice screen after an internet login, its phrases heard by the speech stand-in and
 * carried out on the mainframe and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    private VoiceActivity activity;

    @Before
    public void setUp() throws Exception {
        MainframeStandIn.start();
        CloudServer.start();
        loginOverInternet();
        loadConfig();
        // as MainActivity's voice tab starts it
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), VoiceActivity.class);
        activity = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(SpeechRecognizer.MIC_PROPERTY);
        CloudServer.stop();
        MainframeStandIn.stop();
    }

    @Test
    public void deviceCommandSwitchesTheDeviceOn() throws Exception {
        say("打开 Living Room Ceiling Light");

        assertEquals("打开 Living Room Ceiling Light", text(R.id.voice_result_text));
        awaitOperation("success");
        assertEquals("Executing: Turn on Ceiling Light\n voice execution success！", text(R.id.voice_operation_text));
        assertEquals("1", MainframeStandIn.status(101).get("power"));
    }

    @Test
    public void sceneNameRunsTheScene() throws Exception {
        say("Living Room Welcome Home 场景");

        awaitOperation("success");
        assertTrue(text(R.id.voice_operation_text).startsWith("Executing: Start Welcome Home"));
        assertEquals("49151", MainframeStandIn.status(102).get("dim"));
        assertEquals("1", MainframeStandIn.status(105).get("open"));
    }

    @Test
    public void weatherIsTheCloudsForWhereThePhoneIs() throws Exception {
        say("今天 天气 怎么样");

        awaitOperation("Beijing");
        assertEquals("Now：Beijing，Weather：Cloudy,Outdoor：18℃。", text(R.id.voice_operation_text));
    }

    @Test
    public void silenceShowsTheNoSpeechMessage() throws Exception {
        say("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(activity.getString(R.string.voice_not_say), text(R.id.voice_please_say));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_say_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.voice_result_layout).getVisibility());
    }

    @Test
    public void roomReadingShowsTheRoomSensorsValues() throws Exception {
        say("Living Room 温度");

        awaitOperation("Temperature");
        String shown = text(R.id.voice_operation_text);
        assertTrue(shown, shown.startsWith("Looking for Living Room environment for you"));
        assertTrue(shown, shown.contains("Temperature: 25℃"));
    }

    @Test
    public void phrasesNothingMatchesOrNoWeatherAnswerSayWhy() throws Exception {
        int before = MainframeStandIn.received().size();
        say("打开 Garage Ceiling Light");
        assertEquals(activity.getString(R.string.voice_erreo), text(R.id.voice_operation_text));
        assertEquals(before, MainframeStandIn.received().size());

        CloudServer.stop();
        say("天气");
        awaitOperation(activity.getString(R.string.my_room_get_weather_err));
    }

    /** As the internet login task stores the mainframe the cloud names. */
    private static void loginOverInternet() {
        JsonObject mf = CloudServer.mainframe("MF1000000001");
        Mainframe mainframe = new Mainframe();
        mainframe.setMainframeCode("MF1000000001");
        mainframe.setAdminName(mf.get("adminName").getAsString());
        mainframe.setAdminPassword(mf.get("adminPassword").getAsString());
        mainframe.setInternetAddress(mf.get("internetAddress").getAsString());
        mainframe.setLocalAddress(mf.get("localAddress").getAsString());
        mainframe.setInternetPort(mf.get("internetPort").getAsInt());
        mainframe.setLocalPort(mf.get("localPort").getAsInt());
        mainframe.setConnType(ConnMfManager.ConnType.INTERNET_LOGIN);
        ConnMfManager.setLast(mainframe);
    }

    /** The mainframe's rooms, devices and abilities, as login loads them. */
    private static void loadConfig() {
        final Boolean[] loaded = new Boolean[1];
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ICS_CONFIG,
                Robolectric.buildActivity(Activity.class).setup().get(), new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(ICSBaseModel baseModel) {
                        loaded[0] = true;
                    }

                    @Override
                    public void onFailListener(ICSBaseModel baseModel) {
                        loaded[0] = false;
                    }
                });
        long end = System.currentTimeMillis() + 20000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            idleAWhile();
        }
        assertEquals("config load", Boolean.TRUE, loaded[0]);
    }

    /** The phrase is what the microphone hears; a tap on the voice button listens. */
    private void say(String phrase) throws Exception {
        File mic = File.createTempFile("mic", ".txt");
        mic.deleteOnExit();
        Files.write(mic.toPath(), phrase.getBytes(StandardCharsets.UTF_8));
        System.setProperty(SpeechRecognizer.MIC_PROPERTY, mic.getPath());

        View button = activity.findViewById(R.id.voice_animation);
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = button.getWidth() / 2f;
        float y = button.getHeight() - 30 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitOperation(String part) {
        long end = System.currentTimeMillis() + 20000;
        while (!text(R.id.voice_operation_text).contains(part) && System.currentTimeMillis() < end) {
            idleAWhile();
        }
        assertTrue(text(R.id.voice_operation_text), text(R.id.voice_operation_text).contains(part));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleAWhile() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
