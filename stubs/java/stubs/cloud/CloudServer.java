package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's cloud server (https://www.server.example/&lt;name&gt;.action): an HTTPS
 * server on 127.0.0.2:443 answering the form POSTs of ServerApi from stubs/cloud/cloud.json.
 * Mainframes with their NVRs, IPCs, BGMs, sensoros, third-party devices and EZ cameras,
 * the third-party catalogue, the EZ cameras of the camera cloud, weather by city and the app
 * upgrade come from that file; what the app adds, changes or deletes is kept in memory while
 * it runs. Verification codes are random and printed to the log, as an SMS would carry them.
 * The client reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts its certificate
 * through -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 (pom.xml's standin.settings).
 */
public class CloudServer {

    public static final String HOST = "127.0.0.2";
    public static final int PORT = 443;
    static final String DATA = "stubs/cloud/cloud.json";
    static final String KEYSTORE = "stubs/tls/standin.p12";
    static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    /** ServerErrorCode values the app shows a message for. */
    static final int SUCCESS = 1, PARAM_ERROR = 3, DATA_EMPTY = 7, MAINFRAME_NOT_EXIST = 13,
            VERIFICATION_CODE_ERROR = 23, NOT_NONACTIVATED = 31, NOT_MAINTAIN = 32, LOCATION_UNKNOWN = 33,
            IPC_NAME_REPETITION = 61, NVR_NAME_REPETITION = 62, WEATHER_ADDRESS_ERROR = 502;
    /** The camera cloud's codes (server_error_200xx). */
    static final int EZ_NOT_EXIST = 20002, EZ_VALIDATE_CODE_ERROR = 20010, EZ_OTHER_OWNER = 20013,
            EZ_ADDED = 20017, EZ_NOT_OWNER = 20018;
    /** Mainframe use modes: waiting for activation, in use by its owner, open for maintenance. */
    static final int NONACTIVATED = 0, IN_USE = 1, MAINTAIN = 2;

    /** Form fields of NVRs and IPCs that the replies carry as numbers. */
    static final List<String> INT_KEYS = List.of("brand", "channel", "areaId", "nvrId", "localPort", "internetPort");

    private static HttpsServer server;
    private static ExecutorService executor;
    private static JsonObject data;
    private static final Map<String, String> vcodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[cloud] listening on https://" + HOST + ":" + PORT + " (www.server.example)");
    }

    /** Loads the data file afresh and starts listening. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        vcodes.clear();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", CloudServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The last verification code sent to this phone, or null. */
    public static synchronized String verificationCode(String phone) {
        return vcodes.get(phone);
    }

    /** A copy of a mainframe's record as the server holds it now (NVRs, IPCs, TPDs, ...), or null. */
    public static synchronized JsonObject mainframe(String mainframeCode) {
        JsonObject mf = findMainframe(mainframeCode);
        return mf == null ? null : mf.deepCopy();
    }

    /** Copies of the camera-cloud cameras on the EZ account with this access token. */
    public static synchronized List<JsonObject> ezCameras(String accessToken) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("mainframes")) {
            JsonObject mf = e.getAsJsonObject();
            if (mf.has("ezAccount") && accessToken.equals(str(mf.getAsJsonObject("ezAccount"), "accessToken"))) {
                for (JsonElement c : data.getAsJsonArray("ezCameras")) {
                    if (str(mf, "mainframeCode").equals(str(c.getAsJsonObject(), "owner"))) {
                        result.add(c.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
        return result;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/download/")) {
                download(exchange, path.substring("/download/".length()));
                return;
            }
            if (!path.endsWith(".action") || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String name = path.substring(1, path.length() - ".action".length());
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject reply;
            synchronized (CloudServer.class) {
                reply = answer(name, params);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            System.out.println("[cloud] " + name + " " + params + " -> code " + reply.get("code"));
            send(exchange, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    /** The reply to one .action call, or null for a name the server does not have. */
    static JsonObject answer(String name, Map<String, String> p) {
        String code = p.get("mainframeCode");
        JsonObject mf = code == null ? null : findMainframe(code);
        switch (name) {
            case "getVerificationCode": return getVerificationCode(p.get("phone"));
            case "getTpdVendorList": return list(envelope(SUCCESS), "tpdVendorList", data.getAsJsonArray("tpdVendors"));
            case "getTpdAccessList": return list(envelope(SUCCESS), "tpdAccessList",
                    select(data.getAsJsonArray("tpdAccess"), "vendorId", p.get("vendorId")));
            case "getEzQrcode": return getEzQrcode(p.get("ssid"), p.get("password"));
            case "checkUpgrade": return checkUpgrade(p.get("phoneType"), p.get("appVersion"));
            case "getWeather":
                if (code == null) return weather(p.get("address"));
                break;
            case "intelLogin": case "maintainLogin": case "actMainframe": case "updSensoro": case "getSensoros":
            case "getNvrs": case "updateNvr": case "delNvr": case "updateIpc": case "delIpc":
            case "updateHikTerrace": case "delHikTerrace": case "getTpdConfig": case "addTpd": case "delTpd":
            case "getEzToken": case "addEzDevice": case "delEzDevice": case "bindEzArea": case "getEzDevice":
                break;
            default:
                return null;
        }
        if (mf == null) return envelope(MAINFRAME_NOT_EXIST);
        switch (name) {
            case "intelLogin":
                return num(mf, "useMode") != NONACTIVATED ? envelope(NOT_NONACTIVATED) : login(mf);
            case "maintainLogin":
                if (num(mf, "useMode") != MAINTAIN) return envelope(NOT_MAINTAIN);
                return checkVcode(p) ? login(mf) : envelope(VERIFICATION_CODE_ERROR);
            case "actMainframe":
                if (num(mf, "useMode") != NONACTIVATED) return envelope(NOT_NONACTIVATED);
                if (!checkVcode(p)) return envelope(VERIFICATION_CODE_ERROR);
                mf.addProperty("useMode", IN_USE);
                mf.addProperty("ownerPhone", p.get("phone"));
                return envelope(SUCCESS);
            case "getWeather":
                return str(mf, "city").isEmpty() ? envelope(LOCATION_UNKNOWN) : weather(str(mf, "city"));
            case "updSensoro": return updSensoro(mf, p);
            case "getSensoros": return list(envelope(SUCCESS), "sensoros", tagged(mf, "sensoros"));
            case "getNvrs": return list(envelope(SUCCESS), "nvrs", tagged(mf, "nvrs"));
            case "updateNvr": return update(mf, "nvrs", "nvrName", NVR_NAME_REPETITION, p);
            case "delNvr":
                if (!remove(mf.getAsJsonArray("nvrs"), "id", p.get("id"))) return envelope(PARAM_ERROR);
                remove(mf.getAsJsonArray("ipcs"), "nvrId", p.get("id"));
                return envelope(SUCCESS);
            case "updateIpc": return update(mf, "ipcs", "ipcName", IPC_NAME_REPETITION, p);
            case "delIpc":
                return envelope(remove(mf.getAsJsonArray("ipcs"), "id", p.get("id")) ? SUCCESS : PARAM_ERROR);
            case "updateHikTerrace":
                JsonObject terrace = new JsonObject();
                for (String key : new String[]{"username", "password", "serAddr", "serPort"}) {
                    terrace.addProperty(key, p.get(key));
                }
                mf.add("hikTerrace", terrace);
                return envelope(SUCCESS);
            case "delHikTerrace":
                return envelope(mf.remove("hikTerrace") != null ? SUCCESS : DATA_EMPTY);
            case "getTpdConfig": return getTpdConfig(mf);
            case "addTpd": return addTpd(mf, p);
            case "delTpd":
                return envelope(remove(mf.getAsJsonArray("tpds"), "tpdId", p.get("tpdId")) ? SUCCESS : PARAM_ERROR);
            case "getEzToken":
                if (!mf.has("ezAccount")) return envelope(DATA_EMPTY);
                JsonObject account = mf.getAsJsonObject("ezAccount").deepCopy();
                account.addProperty("mainframeCode", str(mf, "mainframeCode"));
                JsonObject reply = envelope(SUCCESS);
                reply.add("ezAccount", account);
                return reply;
            case "addEzDevice": return addEzDevice(mf, p);
            case "delEzDevice": return delEzDevice(mf, p);
            case "bindEzArea": return bindEzArea(mf, p);
            case "getEzDevice":
                JsonArray devices = tagged(mf, "ezDevices");
                if (p.get("deviceSerial") != null && !p.get("deviceSerial").isEmpty()) {
                    devices = select(devices, "deviceSerial", p.get("deviceSerial"));
                }
                return list(envelope(SUCCESS), "ezDevices", devices);
            default:
                return null;
        }
    }

    private static JsonObject getVerificationCode(String phone) {
        if (phone == null || !phone.matches("[0-9]{11}")) return envelope(PARAM_ERROR);
        String vcode = String.format("%08d", random.nextInt(100000000));
        vcodes.put(phone, vcode);
        System.out.println("[cloud] SMS to " + phone + ": your verification code is " + vcode);
        return envelope(SUCCESS);
    }

    private static boolean checkVcode(Map<String, String> p) {
        String issued = vcodes.get(p.get("phone"));
        return issued != null && issued.equals(p.get("vcode"));
    }

    private static JsonObject login(JsonObject mf) {
        JsonObject reply = envelope(SUCCESS);
        JsonObject mainframe = new JsonObject();
        for (String key : new String[]{"mainframeCode", "mainframeName", "localAddress", "internetAddress",
                "localPort", "internetPort", "adminName", "adminPassword"}) {
            mainframe.add(key, mf.get(key));
        }
        reply.add("mainframe", mainframe);
        for (String key : new String[]{"nvrs", "ipcs", "bgms", "sensoros"}) {
            reply.add(key, tagged(mf, key));
        }
        reply.addProperty("countTpd", mf.getAsJsonArray("tpds").size());
        return reply;
    }

    private static JsonObject updSensoro(JsonObject mf, Map<String, String> p) {
        JsonArray sensoros = mf.getAsJsonArray("sensoros");
        JsonObject sensoro = find(sensoros, "sensoroSn", p.get("sensoroSn"));
        if (sensoro == null) {
            sensoro = new JsonObject();
            sensoro.addProperty("sensoroSn", p.get("sensoroSn"));
            sensoros.add(sensoro);
        }
        sensoro.addProperty("areaId", Integer.parseInt(p.get("areaId")));
        return envelope(SUCCESS);
    }

    /**
     * Adds (id 0) or changes an NVR or IPC of the mainframe from the form fields; the reply holds
     * the stored record at its top level.
     */
    private static JsonObject update(JsonObject mf, String table, String nameKey, int nameTaken, Map<String, String> p) {
        JsonArray records = mf.getAsJsonArray(table);
        int id = Integer.parseInt(p.get("id"));
        for (JsonElement e : records) {
            JsonObject other = e.getAsJsonObject();
            if (num(other, "id") != id && str(other, nameKey).equals(p.get(nameKey))) return envelope(nameTaken);
        }
        JsonObject record = id == 0 ? null : find(records, "id", p.get("id"));
        if (id != 0 && record == null) return envelope(PARAM_ERROR);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", nextId(table, "id"));
            records.add(record);
        }
        for (Map.Entry<String, String> field : p.entrySet()) {
            String key = field.getKey();
            if (key.equals("id") || key.equals("mainframeCode")) continue;
            String value = field.getValue();
            if (INT_KEYS.contains(key)) {
                record.addProperty(key, Integer.parseInt(value));
            } else {
                record.addProperty(key, value);
            }
        }
        JsonObject reply = envelope(SUCCESS);
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        reply.addProperty("mainframeCode", str(mf, "mainframeCode"));
        return reply;
    }

    private static JsonObject getTpdConfig(JsonObject mf) {
        JsonArray tpds = tagged(mf, "tpds");
        JsonArray cmds = new JsonArray();
        JsonArray errs = new JsonArray();
        for (JsonElement e : tpds) {
            String protocolId = str(e.getAsJsonObject(), "tpdProId");
            for (JsonElement cmd : select(data.getAsJsonArray("tpdCmds"), "protocolId", protocolId)) {
                if (!cmds.contains(cmd)) cmds.add(cmd);
            }
            for (JsonElement err : select(data.getAsJsonArray("tpdErrs"), "protocolId", protocolId)) {
                if (!errs.contains(err)) errs.add(err);
            }
        }
        JsonObject reply = list(envelope(SUCCESS), "tpds", tpds);
        reply.add("tpdCmds", cmds);
        reply.add("tpdErrs", errs);
        return reply;
    }

    /**
     * Stores a third-party device the mainframe found: it keeps the mainframe's id for it (tpdId)
     * unless the mainframe already has a device under that id, and gets a new record id.
     */
    private static JsonObject addTpd(JsonObject mf, Map<String, String> p) {
        JsonArray tpds = mf.getAsJsonArray("tpds");
        JsonObject tpd = new JsonObject();
        int id = nextId("tpds", "id");
        int tpdId = Integer.parseInt(p.get("tpdId"));
        if (find(tpds, "tpdId", p.get("tpdId")) != null) {
            tpdId = 1;
            for (JsonElement e : tpds) tpdId = Math.max(tpdId, num(e.getAsJsonObject(), "tpdId") + 1);
        }
        tpd.addProperty("id", id);
        for (String key : new String[]{"areaId", "vendorId", "tpdAccId", "tpdProId", "tpdType"}) {
            tpd.addProperty(key, Integer.parseInt(p.get(key)));
        }
        tpd.addProperty("tpdId", tpdId);
        for (String key : new String[]{"tpdName", "tpdNo", "vendor", "protocol", "libVer"}) {
            tpd.addProperty(key, p.get(key));
        }
        tpds.add(tpd);
        JsonObject reply = envelope(SUCCESS);
        reply.addProperty("tpdId", tpdId);
        reply.addProperty("id", id);
        return reply;
    }

    private static JsonObject addEzDevice(JsonObject mf, Map<String, String> p) {
        JsonObject camera = find(data.getAsJsonArray("ezCameras"), "deviceSerial", p.get("deviceSerial"));
        if (camera == null) return envelope(EZ_NOT_EXIST);
        if (!str(camera, "validateCode").equals(p.get("validateCode"))) return envelope(EZ_VALIDATE_CODE_ERROR);
        String owner = str(camera, "owner");
        if (owner.equals(str(mf, "mainframeCode"))) return envelope(EZ_ADDED);
        if (!owner.isEmpty()) return envelope(EZ_OTHER_OWNER);
        camera.addProperty("owner", str(mf, "mainframeCode"));
        return envelope(SUCCESS);
    }

    private static JsonObject delEzDevice(JsonObject mf, Map<String, String> p) {
        JsonObject camera = ownCamera(mf, p.get("deviceSerial"));
        if (camera == null) return envelope(EZ_NOT_OWNER);
        camera.add("owner", JsonNull.INSTANCE);
        remove(mf.getAsJsonArray("ezDevices"), "deviceSerial", p.get("deviceSerial"));
        return envelope(SUCCESS);
    }

    /**
     * Names a camera channel and puts it in a room. encrypt 1 turns the camera's encryption on,
     * 0 turns it off (only with the camera's verification code), 2 leaves it off.
     */
    private static JsonObject bindEzArea(JsonObject mf, Map<String, String> p) {
        JsonObject camera = ownCamera(mf, p.get("deviceSerial"));
        if (camera == null) return envelope(EZ_NOT_OWNER);
        if ("0".equals(p.get("encrypt")) && num(camera, "isEncrypt") == 1
                && !str(camera, "validateCode").equals(p.get("validateCode"))) {
            return envelope(EZ_VALIDATE_CODE_ERROR);
        }
        if ("0".equals(p.get("encrypt")) || "1".equals(p.get("encrypt"))) {
            camera.addProperty("isEncrypt", Integer.parseInt(p.get("encrypt")));
        }
        JsonArray devices = mf.getAsJsonArray("ezDevices");
        JsonObject device = null;
        for (JsonElement e : select(devices, "deviceSerial", p.get("deviceSerial"))) {
            if (str(e.getAsJsonObject(), "channel").equals(p.get("channel"))) device = e.getAsJsonObject();
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextId("ezDevices", "id"));
            device.addProperty("deviceSerial", p.get("deviceSerial"));
            device.addProperty("channel", Integer.parseInt(p.get("channel")));
            devices.add(device);
        }
        device.addProperty("deviceName", p.get("deviceName"));
        device.addProperty("areaId", Integer.parseInt(p.get("areaId")));
        device.addProperty("deviceType", p.get("deviceType"));
        return envelope(SUCCESS);
    }

    private static JsonObject ownCamera(JsonObject mf, String serial) {
        JsonObject camera = find(data.getAsJsonArray("ezCameras"), "deviceSerial", serial);
        return camera != null && str(camera, "owner").equals(str(mf, "mainframeCode")) ? camera : null;
    }

    /** A QR picture (PNG, Base64) of the Wi-Fi network a camera should join. */
    private static JsonObject getEzQrcode(String ssid, String password) {
        if (ssid == null || ssid.isEmpty()) return envelope(PARAM_ERROR);
        try {
            BitMatrix matrix = new QRCodeWriter().encode("WIFI:S:" + ssid + ";P:" + (password == null ? "" : password) + ";;",
                    BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            JsonObject reply = envelope(SUCCESS);
            reply.addProperty("qrcoe", Base64.getEncoder().encodeToString(png.toByteArray()));
            return reply;
        } catch (WriterException | IOException e) {
            return envelope(PARAM_ERROR);
        }
    }

    private static JsonObject checkUpgrade(String phoneType, String appVersion) {
        JsonObject upgrade = data.getAsJsonObject("upgrade");
        if (!str(upgrade, "phoneType").equals(phoneType) || appVersion == null) return envelope(PARAM_ERROR);
        String newVersion = str(upgrade, "newAppVersion");
        JsonObject reply = envelope(SUCCESS);
        reply.addProperty("needUpdate", compareVersions(appVersion, newVersion) < 0 ? 1 : 0);
        reply.addProperty("compleUpdate", num(upgrade, "compleUpdate"));
        reply.addProperty("newAppVersion", newVersion);
        reply.addProperty("updateUrl", "https://www.server.example/download/" + Paths.get(str(upgrade, "file")).getFileName());
        reply.addProperty("hint", str(upgrade, "hint"));
        return reply;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[._]"), y = b.split("[._]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("[0-9]+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("[0-9]+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    /** The weather of the first city named in the address (or the mainframe's city). */
    private static JsonObject weather(String address) {
        for (JsonElement e : data.getAsJsonArray("weather")) {
            if (address != null && address.toLowerCase().contains(str(e.getAsJsonObject(), "city").toLowerCase())) {
                JsonObject info = e.getAsJsonObject().deepCopy();
                info.addProperty("updateTime", System.currentTimeMillis());
                JsonObject reply = envelope(SUCCESS);
                reply.add("weather", info);
                return reply;
            }
        }
        return envelope(WEATHER_ADDRESS_ERROR);
    }

    /** The update file UpgradeApkService downloads (upgrade.file of the data, by its name). */
    private static void download(HttpExchange exchange, String name) throws IOException {
        Path file;
        synchronized (CloudServer.class) {
            file = Paths.get(str(data.getAsJsonObject("upgrade"), "file"));
        }
        if (!file.getFileName().toString().equals(name) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
    }

    // ---- the data ----

    static JsonObject findMainframe(String mainframeCode) {
        return find(data.getAsJsonArray("mainframes"), "mainframeCode", mainframeCode);
    }

    /** Copies of a mainframe's records, each carrying the mainframe's code as the replies do. */
    private static JsonArray tagged(JsonObject mf, String key) {
        JsonArray result = new JsonArray();
        for (JsonElement e : mf.getAsJsonArray(key)) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("mainframeCode", str(mf, "mainframeCode"));
            if (record.has("areaId") && key.equals("ezDevices")) {
                JsonObject area = find(mf.getAsJsonArray("areas"), "areaId", str(record, "areaId"));
                record.addProperty("areaName", area == null ? "" : str(area, "areaName"));
            }
            result.add(record);
        }
        return result;
    }

    private static int nextId(String table, String key) {
        int next = 1;
        for (JsonElement m : data.getAsJsonArray("mainframes")) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray(table)) {
                next = Math.max(next, num(e.getAsJsonObject(), key) + 1);
            }
        }
        return next;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        JsonArray found = select(array, key, value);
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray select(JsonArray array, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) result.add(e);
        }
        return result;
    }

    private static boolean remove(JsonArray array, String key, String value) {
        boolean removed = false;
        for (JsonElement e : select(array, key, value)) {
            removed |= array.remove(e);
        }
        return removed;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject envelope(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", code == SUCCESS ? "ok" : "error " + code);
        return reply;
    }

    private static JsonObject list(JsonObject reply, String key, JsonArray items) {
        reply.add(key, items);
        reply.addProperty("totalCount", items.size());
        reply.addProperty("listCount", items.size());
        return reply;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
