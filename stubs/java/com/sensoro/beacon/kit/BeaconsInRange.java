package com.sensoro.beacon.kit;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the beacons around the phone (BLE devices, not part of the SDK): the devices
 * described in stubs/beacons/beacons.json (serial, model B0/C0, readings, settings, optional
 * password), kept in memory as the scan finds them and as connections change them. The file holds
 * each beacon's factory settings; a factory reset puts them back and clears the password.
 */
public final class BeaconsInRange {

    /** The data file, relative to the project directory. */
    public static final String FILE = "stubs/beacons/beacons.json";

    private static final Gson GSON = new Gson();

    private static Map<String, JsonObject> records;
    private static Map<String, Beacon> devices;
    private static Map<String, String> passwords;

    private BeaconsInRange() {
    }

    /** Reads the data file again, so every beacon is as the file describes it. */
    public static synchronized void reload() {
        records = new LinkedHashMap<>();
        devices = new LinkedHashMap<>();
        passwords = new LinkedHashMap<>();
        try (Reader in = new FileReader(FILE)) {
            JsonArray all = JsonParser.parseReader(in).getAsJsonArray();
            for (JsonElement e : all) {
                JsonObject record = e.getAsJsonObject();
                String serial = record.get("serialNumber").getAsString();
                records.put(serial, record);
                JsonElement password = record.get("password");
                passwords.put(serial, password == null ? null : password.getAsString());
                devices.put(serial, fromRecord(serial));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    /** Every beacon in range, as copies. */
    public static synchronized ArrayList<Beacon> scan() {
        ensureLoaded();
        ArrayList<Beacon> result = new ArrayList<>();
        for (Beacon b : devices.values()) {
            result.add(b.copy());
        }
        return result;
    }

    /** A copy of the beacon with this serial as it is now, or null when it is not in range. */
    public static synchronized Beacon get(String serial) {
        ensureLoaded();
        Beacon b = devices.get(serial);
        return b == null ? null : b.copy();
    }

    static synchronized String password(String serial) {
        ensureLoaded();
        return passwords.get(serial);
    }

    static synchronized void writeBaseSettings(String serial, BaseSettings settings) {
        BaseSettings target = devices.get(serial).getBaseSettings();
        target.setTransmitPower(settings.getTransmitPower());
        target.setAdvertisingInterval(settings.getAdvertisingInterval());
    }

    static synchronized void writeSensorSettings(String serial, SensorSettings settings) {
        SensorSettings target = devices.get(serial).getSensorSettings();
        target.setTemperatureSamplingInterval(settings.getTemperatureSamplingInterval());
        target.setLightSamplingInterval(settings.getLightSamplingInterval());
    }

    /** Sets the beacon's password; null takes it away. */
    static synchronized void writePassword(String serial, String password) {
        passwords.put(serial, password);
        devices.get(serial).setPasswordEnabled(password != null);
    }

    /** Puts the file's settings back and clears the password. */
    static synchronized void resetToFactorySettings(String serial) {
        devices.put(serial, fromRecord(serial));
        writePassword(serial, null);
    }

    private static Beacon fromRecord(String serial) {
        Beacon b = GSON.fromJson(records.get(serial), Beacon.class);
        b.setPasswordEnabled(passwords.get(serial) != null);
        return b;
    }

    private static void ensureLoaded() {
        if (devices == null) {
            reload();
        }
    }
}
