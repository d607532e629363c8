package stubs.mainframe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the home mainframe ("ICS"), which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that answers every ICS command of the app (ICSApi) from the home described in
 * stubs/mainframe/home.json. Bodies are plain JSON, the pass-through cipher of the decrypt
 * stand-in. It checks the token (admin name##password), keeps each device's status and each
 * third-party device's state as control commands change them, and logs each command it receives.
 */
public final class MainframeStandIn {

    public static final String HOME = "stubs/mainframe/home.json";
    private static final String KEY_STORE = "stubs/tls/standin.p12";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    /** Status codes: 1 a command the home can't carry out, 4 a wrong token. */
    private static final int FAILED = 1;
    private static final int WRONG_TOKEN = 4;
    /** Status flags of which at most one is set (the one-of-many keys deviceStatus parses). */
    private static final String[][] FLAG_GROUPS = {
            {"auto", "cool", "hot", "fan", "dehumid", "adhumid"},
            {"weak", "middle", "strong", "autosp"},
            {"open", "close", "stop"},
            {"bd", "set", "dvr", "game", "pc", "aux", "tv", "phone", "tuner", "net", "usb", "radio",
                    "vga", "hdmi1", "hdmi2", "video"},
            {"level1", "level2", "level3", "level4", "level5"},
            {"synhot", "floorhot"}};
    private static final Pattern POWER = Pattern.compile("(poweron|poweroff|power)(\\d*)");
    private static final Pattern PLAY = Pattern.compile("(play|suspend)\\d*");
    private static final Pattern INPUT = Pattern.compile("in(\\d+)_out\\d+");
    private static final int VOL_STEP = 6554;

    private static HttpsServer server;
    /** Runs the requests in turn, so that stop() (holding the lock) never waits on one waiting for it. */
    private static ExecutorService executor;
    private static JsonObject home;
    private static String token;
    private static final Map<Integer, JsonObject> zones = new LinkedHashMap<>();
    private static final Map<Integer, JsonObject> devices = new HashMap<>();
    private static final Map<Integer, JsonObject> tpds = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> found = new HashMap<>();
    private static final List<JsonObject> received = new ArrayList<>();

    private MainframeStandIn() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : HOME);
        System.out.println("mainframe stand-in listening on https://127.0.0.1:443/");
    }

    public static void start() throws Exception {
        start(HOME);
    }

    /** Loads the home afresh (every status back to the file's) and starts serving. */
    public static synchronized void start(String homeFile) throws Exception {
        stop();
        load(homeFile);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.createContext("/", MainframeStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The requests received since start, in order. */
    public static synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** A device's current status, key to value. */
    public static synchronized Map<String, String> status(int devid) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : devices.get(devid).getAsJsonObject("status").entrySet()) {
            result.put(e.getKey(), e.getValue().getAsString());
        }
        return result;
    }

    /** A third-party device's current state of one kind (e.g. "devstat", "playinginfo"). */
    public static synchronized JsonElement tpdState(int tpdId, String name) {
        return tpds.get(tpdId).getAsJsonObject("state").get(name);
    }

    private static void load(String homeFile) throws IOException {
        home = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(homeFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject admin = home.getAsJsonObject("admin");
        token = admin.get("name").getAsString() + "##" + admin.get("password").getAsString();
        zones.clear();
        devices.clear();
        tpds.clear();
        found.clear();
        received.clear();
        for (JsonElement z : home.getAsJsonArray("zones")) {
            zones.put(z.getAsJsonObject().get("zoneid").getAsInt(), z.getAsJsonObject());
            for (JsonElement d : z.getAsJsonObject().getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                if (!device.has("status")) {
                    device.add("status", new JsonObject());
                }
                devices.put(device.get("devid").getAsInt(), device);
            }
        }
        for (JsonElement t : home.getAsJsonArray("tpds")) {
            tpds.put(t.getAsJsonObject().get("tpdId").getAsInt(), t.getAsJsonObject());
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        synchronized (MainframeStandIn.class) {
            reply = answer(JsonParser.parseString(request).getAsJsonObject());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(JsonObject request) {
        received.add(request);
        int cmd = request.get("cmd").getAsInt();
        JsonObject logged = request.deepCopy();
        logged.remove("token");
        System.out.println("mainframe stand-in: cmd 0x0" + Integer.toHexString(cmd) + " " + logged);

        JsonObject reply = new JsonObject();
        reply.addProperty("ver", "1.0");
        reply.addProperty("cmd", cmd);
        if (!request.has("token") || !token.equals(request.get("token").getAsString())) {
            reply.addProperty("status", WRONG_TOKEN);
            return reply;
        }
        boolean done;
        try {
            done = carryOut(cmd, request, reply);
        } catch (RuntimeException e) {
            // a request without the fields its command needs
            done = false;
        }
        reply.addProperty("status", done ? 0 : FAILED);
        return reply;
    }

    private static boolean carryOut(int cmd, JsonObject request, JsonObject reply) {
        boolean done;
        switch (cmd) {
            case 0x02000301:
                done = zoneList(reply);
                break;
            case 0x02000302:
                done = zoneDevices(request.get("zoneid").getAsInt(), reply);
                break;
            case 0x02000303:
                done = abilities(request.getAsJsonArray("devidarray"), reply);
                break;
            case 0x02000304:
                done = control(request.getAsJsonArray("devctrl"));
                break;
            case 0x02000305:
                done = deviceStatus(request.getAsJsonArray("devidarray"), reply);
                break;
            case 0x02000606:
                done = tpdControl(request.getAsJsonArray("info"));
                break;
            case 0x02000607:
                done = tpdStatus(request.getAsJsonArray("info"), reply);
                break;
            case 0x02000601:
                done = search(request);
                break;
            case 0x02000602:
                done = foundList(request, reply);
                break;
            case 0x01000302:
                done = support(request, reply);
                break;
            case 0x01000303:
                done = install(request);
                break;
            default:
                done = false;
        }
        return done;
    }

    private static boolean zoneList(JsonObject reply) {
        JsonArray list = new JsonArray();
        for (JsonObject z : zones.values()) {
            JsonObject zone = new JsonObject();
            zone.add("zoneid", z.get("zoneid"));
            zone.add("zonename", z.get("zonename"));
            list.add(zone);
        }
        reply.add("zones", list);
        return true;
    }

    private static boolean zoneDevices(int zoneid, JsonObject reply) {
        JsonObject zone = zones.get(zoneid);
        if (zone == null) {
            return false;
        }
        JsonArray list = new JsonArray();
        for (JsonElement d : zone.getAsJsonArray("devices")) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"devid", "devtype", "devsubtype", "devdes"}) {
                info.add(key, d.getAsJsonObject().get(key));
            }
            list.add(info);
        }
        reply.add("devinfo", list);
        return true;
    }

    private static boolean abilities(JsonArray ids, JsonObject reply) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject device = devices.get(id.getAsInt());
            if (device == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("devid", id);
            JsonArray ctl = new JsonArray();
            for (JsonElement keyword : device.getAsJsonArray("ctl")) {
                ctl.add(ability(keyword.getAsString(), "sigtype", "0"));
            }
            JsonArray status = new JsonArray();
            for (String keyword : device.getAsJsonObject("status").keySet()) {
                status.add(ability(keyword, "sigtype", "0"));
            }
            JsonArray constants = new JsonArray();
            if (device.has("const")) {
                for (Map.Entry<String, JsonElement> c : device.getAsJsonObject("const").entrySet()) {
                    constants.add(ability(c.getKey(), "value", c.getValue().getAsString()));
                }
            }
            entry.add("ctl", ctl);
            entry.add("status", status);
            entry.add("const", constants);
            list.add(entry);
        }
        reply.add("devabilities", list);
        return true;
    }

    private static JsonObject ability(String keyword, String name, String value) {
        JsonObject a = new JsonObject();
        a.addProperty("keyword", keyword);
        a.addProperty("type", "int");
        a.addProperty(name, value);
        return a;
    }

    private static boolean control(JsonArray devctrl) {
        boolean done = true;
        for (JsonElement e : devctrl) {
            JsonObject device = devices.get(e.getAsJsonObject().get("devid").getAsInt());
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("ctrlinfo")) {
                JsonObject info = c.getAsJsonObject();
                done &= device != null && control(device, info.get("keyword").getAsString(),
                        info.get("value").getAsString());
            }
        }
        return done;
    }

    /**
     * Carries out one control keyword on a device; false when the device has no such control.
     * A keyword that changes no status (a remote's key) is only received.
     */
    private static boolean control(JsonObject device, String keyword, String value) {
        if (!contains(device.getAsJsonArray("ctl"), keyword)) {
            return false;
        }
        JsonObject status = device.getAsJsonObject("status");
        if (keyword.equals("scene") || keyword.equals("voicescene")) {
            for (JsonElement a : device.getAsJsonArray("actions")) {
                JsonObject action = a.getAsJsonObject();
                control(devices.get(action.get("devid").getAsInt()), action.get("keyword").getAsString(),
                        action.get("value").getAsString());
            }
            return true;
        }
        for (String[] group : FLAG_GROUPS) {
            if (Arrays.asList(group).contains(keyword)) {
                for (String flag : group) {
                    if (status.has(flag)) {
                        status.addProperty(flag, flag.equals(keyword) ? "1" : "0");
                    }
                }
                return true;
            }
        }
        Matcher m;
        if ((m = POWER.matcher(keyword)).matches() && status.has("power" + m.group(2))) {
            String key = "power" + m.group(2);
            boolean on = m.group(1).equals("power") ? status.get(key).getAsString().equals("0")
                    : m.group(1).equals("poweron");
            status.addProperty(key, on ? "1" : "0");
        } else if (keyword.equals("lock") || keyword.equals("unlock")) {
            status.addProperty("lockstatus", keyword.equals("lock") ? "1" : "0");
        } else if (keyword.equals("temp")) {
            status.addProperty("tempset", value);
        } else if ((keyword.equals("volup") || keyword.equals("voldown")) && status.has("vol")) {
            int vol = status.get("vol").getAsInt() + (keyword.equals("volup") ? VOL_STEP : -VOL_STEP);
            status.addProperty("vol", String.valueOf(Math.max(0, Math.min(65535, vol))));
        } else if (keyword.equals("nextfm") || keyword.equals("prefm")) {
            JsonArray stations = device.getAsJsonArray("stations");
            int at = stations.asList().indexOf(status.get("fmname"));
            int next = (at + (keyword.equals("nextfm") ? 1 : -1) + stations.size()) % stations.size();
            status.add("fmname", stations.get(next));
        } else if (PLAY.matcher(keyword).matches() && status.has("play")) {
            status.addProperty("play", keyword.startsWith("play") ? "1" : "0");
        } else if ((m = INPUT.matcher(keyword)).matches()) {
            for (String key : status.keySet()) {
                if (key.matches("in\\d+")) {
                    status.addProperty(key, key.equals("in" + m.group(1)) ? "1" : "0");
                }
            }
        } else if (keyword.equals("serout")) {
            // value: input port then output port, two hex digits each ("0302": input 3 to output 2)
            status.addProperty("output" + Integer.parseInt(value.substring(2), 16),
                    String.valueOf(Integer.parseInt(value.substring(0, 2), 16)));
        } else if (status.has(keyword)) {
            status.addProperty(keyword, value);
        }
        return true;
    }

    private static boolean deviceStatus(JsonArray ids, JsonObject reply) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject device = devices.get(id.getAsInt());
            if (device != null) {
                JsonObject entry = device.getAsJsonObject("status").deepCopy();
                entry.add("devid", id);
                list.add(entry);
            }
        }
        reply.add("devstatus", list);
        return true;
    }

    private static boolean tpdControl(JsonArray info) {
        boolean done = true;
        for (JsonElement e : info) {
            JsonObject tpd = tpds.get(e.getAsJsonObject().get("devid").getAsInt());
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("ctrlinfo")) {
                JsonObject ctrl = c.getAsJsonObject();
                done &= tpd != null && tpdControl(tpd.getAsJsonObject("state"), ctrl.get("cmd").getAsString(),
                        ctrl.getAsJsonArray("arg"));
            }
        }
        return done;
    }

    /** Carries out one third-party command (TpdProtocol's names); false for one it doesn't know. */
    private static boolean tpdControl(JsonObject state, String cmd, JsonArray arg) {
        String first = arg.size() > 0 && arg.get(0).isJsonPrimitive() ? arg.get(0).getAsString() : "";
        switch (cmd) {
            case "setdevstat":
                state.add("devstat", arg);
                if (state.has("playerinfo")) {
                    state.add("playerinfo", list(first));
                } else if (first.equals("0")) {
                    state.add("playstat", list("pause"));
                }
                return true;
            case "playcmd":
                if (first.equals("prev") || first.equals("next")) {
                    step(state, first.equals("next") ? 1 : -1);
                } else if (!first.equals("pause") && !first.equals("resume")) {
                    return false;
                }
                state.add("playstat", list(first.equals("pause") ? "pause" : "playing"));
                return true;
            case "playlocalfm":
                return play(state, "fm", list(first));
            case "switchtofm":
                return play(state, "fm", list(state.getAsJsonArray("localfmfreq").get(0).getAsString()));
            case "switchtoaux":
                return play(state, "aux", new JsonArray());
            case "playlocalmusic":
                JsonObject track = find(state.getAsJsonArray("localmusic"), "path",
                        arg.get(0).getAsJsonObject().get("path").getAsString());
                return track != null && play(state, "localmusic", list(track.get("name").getAsString(),
                        track.get("path").getAsString(), track.get("singer").getAsString()));
            case "playcloudradio":
                JsonObject item = find(radios(state), "name", arg.get(1).getAsString());
                return item != null && play(state, "cloudmusic", list(item.get("name").getAsString(),
                        item.get("picurl").getAsString(), item.get("singer").getAsString()));
            case "playbigfilm":
            case "playrecord":
                state.add("playerinfo", list(cmd.substring(4)));
                return true;
            case "playposter":
                state.add("playerinfo", list(arg.get(0).getAsJsonObject().get("title").getAsString()));
                return true;
            case "startapk":
                state.add("playerinfo", list(first));
                return true;
            case "setkey":
            case "playlongkey":
                return true;
            default:
                if (cmd.startsWith("set") && state.has(cmd.substring(3))) {
                    state.add(cmd.substring(3), arg);
                    return true;
                }
                return false;
        }
    }

    private static boolean play(JsonObject state, String source, JsonArray info) {
        JsonArray playing = new JsonArray();
        playing.add(source);
        playing.add(info);
        state.add("playinginfo", playing);
        state.add("playstat", list("playing"));
        return true;
    }

    /** Moves to the previous or next track, radio or station of the source playing. */
    private static void step(JsonObject state, int by) {
        JsonArray playing = state.getAsJsonArray("playinginfo");
        String source = playing.get(0).getAsString();
        if (source.equals("aux")) {
            return;
        }
        JsonArray items = source.equals("fm") ? state.getAsJsonArray("localfmfreq")
                : source.equals("localmusic") ? state.getAsJsonArray("localmusic") : radios(state);
        String current = playing.get(1).getAsJsonArray().get(0).getAsString();
        int at = 0;
        for (int i = 0; i < items.size(); i++) {
            JsonElement e = items.get(i);
            if ((e.isJsonPrimitive() ? e : e.getAsJsonObject().get("name")).getAsString().equals(current)) {
                at = i;
            }
        }
        JsonElement next = items.get((at + by + items.size()) % items.size());
        if (source.equals("fm")) {
            play(state, "fm", list(next.getAsString()));
        } else {
            JsonObject n = next.getAsJsonObject();
            play(state, source, source.equals("localmusic")
                    ? list(n.get("name").getAsString(), n.get("path").getAsString(), n.get("singer").getAsString())
                    : list(n.get("name").getAsString(), n.get("picurl").getAsString(), n.get("singer").getAsString()));
        }
    }

    private static JsonArray radios(JsonObject state) {
        JsonArray all = new JsonArray();
        for (JsonElement group : state.getAsJsonArray("radio")) {
            all.addAll(group.getAsJsonObject().getAsJsonArray("list"));
        }
        return all;
    }

    private static boolean tpdStatus(JsonArray info, JsonObject reply) {
        JsonArray list = new JsonArray();
        for (JsonElement e : info) {
            int devid = e.getAsJsonObject().get("devid").getAsInt();
            JsonObject tpd = tpds.get(devid);
            if (tpd == null) {
                return false;
            }
            JsonArray answers = new JsonArray();
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("queryinfo")) {
                String cmd = q.getAsJsonObject().get("cmd").getAsString();
                JsonArray arg = q.getAsJsonObject().getAsJsonArray("arg");
                JsonElement tpdinfo = tpdQuery(tpd.getAsJsonObject("state"), cmd, arg == null ? new JsonArray() : arg);
                if (tpdinfo == null) {
                    return false;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("cmd", cmd);
                answer.add("tpdinfo", tpdinfo);
                answers.add(answer);
            }
            JsonObject dev = new JsonObject();
            dev.addProperty("devid", devid);
            dev.add("queryinfo", answers);
            list.add(dev);
        }
        reply.add("info", list);
        return true;
    }

    /** The answer to one query: get&lt;name&gt; reads that state; list queries take start, count, filter. */
    private static JsonElement tpdQuery(JsonObject state, String cmd, JsonArray arg) {
        if (cmd.equals("searchlocalmusic") || cmd.equals("getposterlist")) {
            boolean music = cmd.equals("searchlocalmusic");
            JsonArray all = state.getAsJsonArray(music ? "localmusic" : "posterlist");
            int start = arg.size() > 0 ? arg.get(0).getAsInt() : 0;
            int count = arg.size() > 1 ? arg.get(1).getAsInt() : all.size();
            String filter = arg.size() > 2 ? arg.get(2).getAsString() : "";
            JsonArray page = new JsonArray();
            int matched = 0;
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get(music ? "name" : "title").getAsString().contains(filter)
                        && matched++ >= start && page.size() < count) {
                    page.add(e);
                }
            }
            return page;
        }
        return cmd.startsWith("get") ? state.get(cmd.substring(3)) : null;
    }

    private static String service(JsonObject request) {
        return request.get("vendor").getAsString() + "/" + request.get("protocol").getAsString();
    }

    private static JsonObject installed(JsonObject request) {
        for (JsonElement s : home.getAsJsonArray("services")) {
            if (service(s.getAsJsonObject()).equals(service(request))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** srvstat 0: the service is installed at that version; 1: it needs installing or updating. */
    private static boolean support(JsonObject request, JsonObject reply) {
        JsonObject s = installed(request);
        reply.addProperty("srvstat", s != null && s.get("libver").equals(request.get("libver")) ? 0 : 1);
        return true;
    }

    private static boolean install(JsonObject request) {
        JsonObject s = installed(request);
        if (s != null) {
            home.getAsJsonArray("services").remove(s);
        }
        JsonObject service = request.deepCopy();
        service.remove("token");
        home.getAsJsonArray("services").add(service);
        return true;
    }

    /** A search finds the LAN's third-party devices of an installed service. */
    private static boolean search(JsonObject request) {
        if (installed(request) == null) {
            return false;
        }
        List<JsonObject> devs = new ArrayList<>();
        for (JsonObject tpd : tpds.values()) {
            if (service(tpd).equals(service(request))) {
                devs.add(tpd);
            }
        }
        found.put(service(request), devs);
        return true;
    }

    private static boolean foundList(JsonObject request, JsonObject reply) {
        JsonArray list = new JsonArray();
        for (JsonObject tpd : found.getOrDefault(service(request), new ArrayList<>())) {
            JsonObject entry = new JsonObject();
            entry.add("tmpid", tpd.get("tpdId"));
            entry.add("vendor", tpd.get("vendor"));
            entry.add("protocol", tpd.get("protocol"));
            entry.add("libver", tpd.get("libver"));
            JsonObject attr = new JsonObject();
            attr.add("tpdno", tpd.get("tpdno"));
            attr.add("ip", tpd.get("ip"));
            JsonObject zone = zones.get(tpd.get("areaId").getAsInt());
            attr.addProperty("roomname", zone == null ? "" : zone.get("zonename").getAsString());
            attr.add("devname", tpd.get("devname"));
            entry.add("attr", attr);
            list.add(entry);
        }
        reply.add("info", list);
        return true;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray list(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }
}
