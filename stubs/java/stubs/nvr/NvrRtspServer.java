/*
 * Serves RTSP on loopback from the data file: start() reads its nvr, chan and clip lines, binds
 * one listening socket per channel RTSP port, and gives each accepted client a Connection thread.
 * A Connection must see DESCRIBE before SETUP, because DESCRIBE checks the login and stores the
 * stream path that SETUP and PLAY rely on. PLAY starts a streamer thread that writes the clip as
 * interleaved RTP, paced to the clip's stated length. TEARDOWN or a closed connection clears the
 * shared streamer field, which the streamer checks before each packet so that it stops. stop()
 * closes the listeners, and start() does nothing until they are closed.
 */
package stubs.nvr;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RTSP side of the NVRs in stubs/nvr/nvrs.txt (the SDK side is the NvrCtl
 * stand-in): on 127.0.0.1, at each RTSP port the data file names, the recorder serves its
 * channels' streams ch&lt;id&gt;/main, ch&lt;id&gt;/sub (live: the recording over and over) and
 * playback/ch&lt;id&gt;/&lt;session&gt; (the recording once). Logins are Basic, with the recorder's
 * user and the MD5 (hex) of its password, as the app puts them in its URLs. The stream is the
 * data file's clip (MPEG-TS) in RTP (payload 33), interleaved on the RTSP connection; UDP is
 * refused, so clients fall back to TCP. A recording ends with an RTCP BYE.
 */
public class NvrRtspServer {

    static final String DATA = "stubs/nvr/nvrs.txt";
    private static final int TS_PACKETS_PER_RTP = 7;

    /** One recorder as its RTSP port sees it. */
    private static class Recorder {
        String user, password;
        List<Integer> channels = new ArrayList<>();
    }

    private static final List<ServerSocket> sockets = new ArrayList<>();
    private static byte[] clip;
    private static double clipSeconds;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[nvr-rtsp] listening on 127.0.0.1, ports " + ports());
        Thread.currentThread().join();
    }

    /** Reads the data file and listens on every RTSP port it names. */
    public static synchronized void start() throws IOException {
        if (!sockets.isEmpty()) return;
        Map<Integer, Recorder> byPort = new LinkedHashMap<>();
        Recorder nvr = null;
        String clipFile = null;
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("nvr") && f.length >= 6) {
                nvr = new Recorder();
                nvr.user = f[4];
                nvr.password = f[5];
            } else if (f[0].equals("chan") && f.length >= 6 && nvr != null) {
                nvr.channels.add(Integer.parseInt(f[1]));
                byPort.put(Integer.parseInt(f[5]), nvr);
            } else if (f[0].equals("clip") && f.length >= 3) {
                clipFile = f[1];
                clipSeconds = Double.parseDouble(f[2]);
            }
        }
        clip = Files.readAllBytes(Paths.get(clipFile));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (Map.Entry<Integer, Recorder> e : byPort.entrySet()) {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(loopback, e.getKey()), 16);
            sockets.add(ss);
            Recorder r = e.getValue();
            Thread t = new Thread(() -> accept(ss, r), "nvr-rtsp-" + e.getKey());
            t.setDaemon(true);
            t.start();
        }
    }

    public static synchronized void stop() {
        for (ServerSocket ss : sockets) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        sockets.clear();
    }

    private static String ports() {
        List<Integer> ports = new ArrayList<>();
        for (ServerSocket ss : sockets) ports.add(ss.getLocalPort());
        return ports.toString();
    }

    private static void accept(ServerSocket ss, Recorder r) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Thread t = new Thread(() -> new Connection(s, r).run(), "nvr-rtsp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's RTSP session. */
    private static class Connection {
        private final Socket socket;
        private final Recorder recorder;
        private OutputStream out;
        private String path;
        private volatile Thread streamer;

        Connection(Socket socket, Recorder recorder) {
            this.socket = socket;
            this.recorder = recorder;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = s.getOutputStream();
                while (true) {
                    in.mark(1);
                    int first = in.read();
                    if (first < 0) break;
                    if (first == '$') { // the client's RTCP, interleaved: skipped
                        in.readUnsignedByte();
                        in.skipBytes(in.readUnsignedShort());
                        continue;
                    }
                    in.reset();
                    Map<String, String> headers = new HashMap<>();
                    String requestLine = readLine(in);
                    if (requestLine == null) break;
                    if (requestLine.isEmpty()) continue;
                    for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                        int colon = h.indexOf(':');
                        if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                    }
                    if (headers.containsKey("content-length")) {
                        in.skipBytes(Integer.parseInt(headers.get("content-length")));
                    }
                    if (!answer(requestLine.split(" "), headers)) break;
                }
            } catch (IOException ignored) {
            } finally {
                stopStreaming();
            }
        }

        /** Answers one request; false ends the connection. */
        private boolean answer(String[] request, Map<String, String> headers) throws IOException {
            String method = request[0];
            String url = request.length > 1 ? request[1] : "";
            String cseq = headers.getOrDefault("cseq", "0");
            switch (method) {
                case "OPTIONS":
                    reply(cseq, "200 OK", "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN, GET_PARAMETER\r\n", null);
                    return true;
                case "DESCRIBE":
                    if (!authorized(headers.get("authorization"))) {
                        reply(cseq, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"NVR\"\r\n", null);
                        return true;
                    }
                    path = streamPath(url);
                    if (path == null) {
                        reply(cseq, "404 Not Found", "", null);
                        return true;
                    }
                    String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=NVR\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                            + "m=video 0 RTP/AVP 33\r\na=rtpmap:33 MP2T/90000\r\na=control:track1\r\n";
                    reply(cseq, "200 OK", "Content-Base: " + (url.endsWith("/") ? url : url + "/") + "\r\n"
                            + "Content-Type: application/sdp\r\n", sdp);
                    return true;
                case "SETUP":
                    String transport = headers.getOrDefault("transport", "");
                    if (path == null || !transport.contains("RTP/AVP/TCP")) {
                        reply(cseq, path == null ? "455 Method Not Valid in This State" : "461 Unsupported Transport", "", null);
                        return true;
                    }
                    reply(cseq, "200 OK", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: 1\r\n", null);
                    return true;
                case "PLAY":
                    reply(cseq, "200 OK", "Session: 1\r\nRange: npt=0.000-\r\n", null);
                    startStreaming(!path.startsWith("playback/"));
                    return true;
                case "GET_PARAMETER":
                    reply(cseq, "200 OK", "Session: 1\r\n", null);
                    return true;
                case "TEARDOWN":
                    stopStreaming();
                    reply(cseq, "200 OK", "Session: 1\r\n", null);
                    return false;
                default:
                    reply(cseq, "501 Not Implemented", "", null);
                    return true;
            }
        }

        /** The path part of a URL when it names one of this recorder's streams, else null. */
        private String streamPath(String url) {
            String p = url.replaceFirst("^rtsp://[^/]*/?", "");
            if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            for (int ch : recorder.channels) {
                if (p.equals("ch" + ch + "/main") || p.equals("ch" + ch + "/sub")
                        || p.matches("playback/ch" + ch + "/\\d+")) {
                    return p;
                }
            }
            return null;
        }

        private boolean authorized(String authorization) {
            if (authorization == null || !authorization.startsWith("Basic ")) return false;
            String login = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return login.equals(recorder.user + ":" + md5(recorder.password));
        }

        private void reply(String cseq, String status, String headers, String body) throws IOException {
            StringBuilder sb = new StringBuilder("RTSP/1.0 ").append(status).append("\r\nCSeq: ").append(cseq)
                    .append("\r\n").append(headers);
            byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            if (body != null) sb.append("Content-Length: ").append(content.length).append("\r\n");
            sb.append("\r\n");
            synchronized (this) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
            }
        }

        /** Sends the clip in real time: over and over for live, once for playback. */
        private void startStreaming(boolean loop) {
            stopStreaming();
            Thread t = new Thread(() -> {
                int chunk = 188 * TS_PACKETS_PER_RTP;
                long nanosPerChunk = (long) (clipSeconds * 1e9 * chunk / clip.length);
                long begun = System.nanoTime();
                int seq = 0;
                long sent = 0;
                try {
                    do {
                        for (int off = 0; off < clip.length && streamer == Thread.currentThread(); off += chunk) {
                            int len = Math.min(chunk, clip.length - off);
                            long elapsed = System.nanoTime() - begun;
                            byte[] packet = new byte[4 + 12 + len];
                            packet[0] = '$';
                            packet[1] = 0;
                            packet[2] = (byte) ((12 + len) >> 8);
                            packet[3] = (byte) (12 + len);
                            packet[4] = (byte) 0x80;
                            packet[5] = 33;
                            packet[6] = (byte) (seq >> 8);
                            packet[7] = (byte) seq;
                            long ts = elapsed * 9 / 100000; // 90 kHz
                            for (int i = 0; i < 4; i++) packet[8 + i] = (byte) (ts >> (24 - 8 * i));
                            packet[12] = 0x4e;
                            packet[13] = 0x56;
                            packet[14] = 0x52;
                            packet[15] = 0x31;
                            System.arraycopy(clip, off, packet, 16, len);
                            seq = (seq + 1) & 0xffff;
                            synchronized (this) {
                                out.write(packet);
                                out.flush();
                            }
                            sent++;
                            long due = sent * nanosPerChunk - (System.nanoTime() - begun);
                            if (due > 0) Thread.sleep(due / 1000000, (int) (due % 1000000));
                        }
                    } while (loop && streamer == Thread.currentThread());
                    if (streamer == Thread.currentThread()) { // the end of a recording: RTCP BYE
                        synchronized (this) {
                            out.write(new byte[]{'$', 1, 0, 12, (byte) 0x81, (byte) 203, 0, 2, 0x4e, 0x56, 0x52, 0x31, 3, 'e', 'n', 'd'});
                            out.flush();
                        }
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }, "nvr-rtsp-stream");
            t.setDaemon(true);
            streamer = t;
            t.start();
        }

        private void stopStreaming() {
            Thread t = streamer;
            streamer = null;
            if (t != null) t.interrupt();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '\n') return line.toString(StandardCharsets.UTF_8.name()).replaceAll("\r$", "");
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8.name());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
