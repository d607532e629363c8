package com.videogo.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer;

/**
 * Stand-in for the camera cloud SDK's entry point (EZOpenSDK). The account is the one whose access
 * token was set last; its devices are the cloud stand-in's cameras that account owns
 * ({@link CloudServer#ezCameras}, same JVM), so a camera the app adds or deletes through the
 * cloud server (addEzDevice, delEzDevice) appears on or leaves the account. The cameras' names
 * and storage cards come from stubs/ez/cameras.json; what formatStorage does to a card is kept
 * per camera while the JVM runs. The recordings each camera holds (its storage card's) come from the
 * same file: "recordings", each with its camera number and start and end (yyyyMMddHHmmss).
 */
public class EZOpenSDK {

    static final String DATA = "stubs/ez/cameras.json";
    /** Storage card states as EZStorageStatus.getStatus gives them. */
    static final int NORMAL = 0, FORMATTING = 3;
    /** How long a card reports FORMATTING after formatStorage. */
    static final long FORMAT_MS = 3000;

    private static EZOpenSDK instance;

    private String accessToken;
    /** The data file's cameras by serial, read on first use. */
    private Map<String, JsonObject> cameraData;
    /** Each camera's storage cards: status, and when a format in progress ends. */
    private final Map<String, long[][]> storage = new HashMap<>();

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /** The account's devices, size a page, page counted from 0. */
    public synchronized List<EZDeviceInfo> getDeviceList(int page, int size) throws BaseException {
        List<JsonObject> cameras = accountCameras();
        List<EZDeviceInfo> result = new ArrayList<>();
        for (int i = page * size; i < cameras.size() && i < (page + 1) * size; i++) {
            JsonObject camera = cameras.get(i);
            String serial = camera.get("deviceSerial").getAsString();
            JsonObject data = data(serial);
            String name = data.has("deviceName") ? data.get("deviceName").getAsString() : serial;
            JsonArray names = data.has("cameraNames") ? data.getAsJsonArray("cameraNames") : new JsonArray();
            int cameraNum = camera.get("cameraNum").getAsInt();
            List<EZCameraInfo> infos = new ArrayList<>();
            for (int no = 1; no <= cameraNum; no++) {
                infos.add(new EZCameraInfo(serial, no, no <= names.size() ? names.get(no - 1).getAsString() : name + " " + no));
            }
            result.add(new EZDeviceInfo(serial, name, cameraNum, camera.get("isEncrypt").getAsInt(), infos));
        }
        return result;
    }

    /** The device's storage cards, in card order; none for a device without cards. */
    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        if (camera(deviceSerial) == null) {
            throw new BaseException("The device " + deviceSerial + " is not on this account.");
        }
        List<EZStorageStatus> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long[] card : cards(deviceSerial)) {
            if (card[0] == FORMATTING && now >= card[1]) {
                card[0] = NORMAL;
            }
            result.add(new EZStorageStatus((int) card[0]));
        }
        return result;
    }

    /** Starts formatting a card of one of the account's devices; false when there is no such card. */
    public synchronized boolean formatStorage(String deviceSerial, int index) throws BaseException {
        if (camera(deviceSerial) == null) {
            return false;
        }
        long[][] cards = cards(deviceSerial);
        if (index < 0 || index >= cards.length) {
            return false;
        }
        cards[index][0] = FORMATTING;
        cards[index][1] = System.currentTimeMillis() + FORMAT_MS;
        return true;
    }

    /** The recordings of one of the account's cameras that overlap start-end, by start time. */
    public synchronized List<CloudPartInfoFile> searchRecordFile(String deviceSerial, int cameraNo, Calendar start,
            Calendar end) throws BaseException {
        if (camera(deviceSerial) == null) {
            throw new BaseException("The device " + deviceSerial + " is not on this account.");
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String from = time.format(start.getTime()), to = time.format(end.getTime());
        List<CloudPartInfoFile> result = new ArrayList<>();
        JsonObject data = data(deviceSerial);
        for (JsonElement e : data.has("recordings") ? data.getAsJsonArray("recordings") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String rStart = r.get("start").getAsString(), rEnd = r.get("end").getAsString();
            if (r.get("cameraNo").getAsInt() == cameraNo && rStart.compareTo(to) < 0 && rEnd.compareTo(from) > 0) {
                result.add(new CloudPartInfoFile(rStart, rEnd));
            }
        }
        result.sort((a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        return result;
    }

    /** The cloud's record of one of the account's devices (validateCode, isEncrypt, cameraNum), or null. */
    synchronized JsonObject camera(String deviceSerial) throws BaseException {
        for (JsonObject camera : accountCameras()) {
            if (camera.get("deviceSerial").getAsString().equals(deviceSerial)) {
                return camera;
            }
        }
        return null;
    }

    private List<JsonObject> accountCameras() throws BaseException {
        if (accessToken == null) {
            throw new BaseException("No access token.");
        }
        try {
            return CloudServer.ezCameras(accessToken);
        } catch (RuntimeException e) {
            throw new BaseException("The camera cloud cannot be reached.");
        }
    }

    private long[][] cards(String deviceSerial) {
        long[][] cards = storage.get(deviceSerial);
        if (cards == null) {
            JsonObject data = data(deviceSerial);
            JsonArray states = data.has("storage") ? data.getAsJsonArray("storage") : new JsonArray();
            cards = new long[states.size()][];
            for (int i = 0; i < cards.length; i++) {
                cards[i] = new long[]{states.get(i).getAsInt(), 0};
            }
            storage.put(deviceSerial, cards);
        }
        return cards;
    }

    private JsonObject data(String deviceSerial) {
        if (cameraData == null) {
            cameraData = new HashMap<>();
            try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("cameras")) {
                    cameraData.put(e.getAsJsonObject().get("deviceSerial").getAsString(), e.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + DATA, e);
            }
        }
        JsonObject data = cameraData.get(deviceSerial);
        return data == null ? new JsonObject() : data;
    }
}
