/*
 * Elm327Stub: a stand-in for an ELM327 OBD-II adapter (Wi-Fi/TCP flavour) and the car behind it,
 * for testing without hardware. Adapter side: CR-terminated commands, echo, CR-only lines, the
 * '>' prompt, nothing sent on connect, AT commands (ATZ, ATE, ATH, ATS, ATL, ATRV, ATDPN, ATSP,
 * ...). Car side: OBD services 01 02 03 04 05 06 07 09 0A; live values follow a 60 s drive cycle
 * computed from time; stored P0133 P0300 P0420, pending P0171, permanent P0133; 04 clears
 * (permanent codes stay) and the cleared state outlives reconnects.
 *
 * Run by hand (JDK 17, nothing else needed), from the repository root:
 *   java stubs/elm327/Elm327Stub.java --port 35000 [--protocol 6|3] [--ecus 1|2]
 * --port 0 picks a free port. Protocol 6 = ISO 15765-4 CAN 11 bit 500k (ECM 7E8, TCM 7E9),
 * protocol 3 = ISO 9141-2 (headers 48 6B 10 / 48 6B 18 with checksum). Then point the app
 * (Wi-Fi mode) or a telnet/nc client at 127.0.0.1:<port>.
 * From tests: int port = new Elm327Stub(0, 6, 2).start(); ... stub.stop();
 */
package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Elm327Stub {
    private static final String[] PROTOCOL_NAMES = {"AUTO", "SAE J1850 PWM", "SAE J1850 VPW",
        "ISO 9141-2", "ISO 14230-4 (KWP 5BAUD)", "ISO 14230-4 (KWP FAST)", "ISO 15765-4 (CAN 11/500)",
        "ISO 15765-4 (CAN 29/500)", "ISO 15765-4 (CAN 11/250)", "ISO 15765-4 (CAN 29/250)",
        "SAE J1939 (CAN 29/250)", "USER1 (CAN 11/125)", "USER2 (CAN 11/50)"};

    private final int port;
    private final int protocol;
    private final Vehicle vehicle;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private volatile ServerSocket server;
    private Thread acceptThread;

    public Elm327Stub(int port, int protocol, int ecus) {
        // Only CAN 11-bit 500k and ISO 9141-2 are modelled; a fixed ATSP to any other protocol,
        // which a real ELM327 can drive, makes every OBD request answer UNABLE TO CONNECT, while
        // with auto the modelled bus is always found.
        if (protocol != 6 && protocol != 3) throw new IllegalArgumentException("protocol must be 6 or 3");
        if (ecus != 1 && ecus != 2) throw new IllegalArgumentException("ecus must be 1 or 2");
        this.port = port;
        this.protocol = protocol;
        this.vehicle = new Vehicle(ecus);
    }

    /** Binds 127.0.0.1:port, starts the (daemon) accept thread and returns the bound port. */
    public int start() throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        server = s;
        acceptThread = new Thread(this::acceptLoop, "elm327-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return s.getLocalPort();
    }

    /** Closes the listening socket (the port refuses connections once this returns) and every connection. */
    public void stop() {
        closeQuietly(server);
        try {
            if (acceptThread != null) acceptThread.join(2000); // the JDK finishes the close as accept() exits
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (clients) {
            clients.forEach(Elm327Stub::closeQuietly);
            clients.clear();
        }
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                c.setTcpNoDelay(true);
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "elm327-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // server closed
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            // Each connection starts a fresh Adapter at defaults (echo on, headers off, protocol
            // not yet found), while a real adapter's chip keeps its AT settings when the TCP link
            // drops; only the Vehicle, with its cleared codes, carries over.
            new Adapter().run(c.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) { // client went away
        } finally {
            clients.remove(c);
        }
    }

    /** One per connection: the ELM327's own settings and its command line. Sends nothing on connect. */
    private final class Adapter {
        boolean echo = true, headers = false, spaces = true, linefeeds = false;
        boolean auto = true, found = false;
        int setProtocol = 0;
        String last = "";

        void run(InputStream in, OutputStream out) throws IOException {
            StringBuilder raw = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c != '\r') {
                    if (c >= 0x20 && c < 0x7F) raw.append((char) c); // LF and other controls ignored
                    continue;
                }
                String typed = raw.toString();
                raw.setLength(0);
                boolean repeat = typed.isBlank();
                String command = repeat ? last : typed;
                StringBuilder o = new StringBuilder();
                if (echo && !repeat) o.append(typed).append('\r');
                if (!command.isBlank()) {
                    last = command;
                    for (String line : handle(command)) o.append(line).append('\r');
                }
                o.append("\r>");
                String text = linefeeds ? o.toString().replace("\r", "\r\n") : o.toString();
                out.write(text.getBytes(StandardCharsets.ISO_8859_1)); // one piece, at once
                out.flush();
            }
        }

        List<String> handle(String typed) {
            String cmd = typed.replaceAll("[^!-~]", "").toUpperCase(Locale.ROOT);
            return cmd.startsWith("AT") ? at(cmd.substring(2)) : obd(cmd);
        }

        List<String> at(String a) {
            switch (a) {
                case "Z": case "WS": // full reset: E1 H0 S1 L0, protocol auto and not found
                    echo = true; headers = false; spaces = true; linefeeds = false;
                    auto = true; found = false; setProtocol = 0;
                    return List.of("", "", "ELM327 v1.5");
                case "D":
                    echo = true; headers = false; spaces = true; linefeeds = false;
                    return List.of("OK");
                case "I": return List.of("ELM327 v1.5");
                // ATRV here follows engine speed instead of a measured pin: 13.9 V plus rpm/10000,
                // so idle near 775 rpm reads "14.0V" and the 2000 rpm cruise reads "14.1V".
                case "RV": return List.of(vehicle.voltage());
                case "DPN":
                    return List.of(auto ? "A" + hex1(found ? protocol : setProtocol) : hex1(setProtocol));
                case "DP":
                    if (!auto) return List.of(PROTOCOL_NAMES[setProtocol]);
                    int p = found ? protocol : setProtocol;
                    return List.of(p == 0 ? "AUTO" : "AUTO, " + PROTOCOL_NAMES[p]);
                default:
                    break;
            }
            if (a.matches("[EHSL][01]")) {
                boolean on = a.charAt(1) == '1';
                switch (a.charAt(0)) {
                    case 'E': echo = on; break;
                    case 'H': headers = on; break;
                    case 'S': spaces = on; break;
                    default: linefeeds = on;
                }
                return List.of("OK");
            }
            if (a.matches("SPA?[0-9A-C]")) {
                String arg = a.substring(2);
                auto = arg.length() == 2 || arg.equals("0");
                setProtocol = Integer.parseInt(arg.substring(arg.length() - 1), 16);
                found = false;
                return List.of("OK");
            }
            // These are answered OK and otherwise ignored, so ATST leaves the no-data wait at 200
            // ms; other commands a real ELM327 knows, such as ATSH or ATAL, get "?" here.
            if (a.matches("KW[01]?|AT[0-2]|ST[0-9A-F]{1,2}|CAF[01]")) return List.of("OK");
            return List.of("?");
        }

        List<String> obd(String cmd) {
            // A trailing one-digit response count such as "010C1", which a real ELM327 takes as a
            // limit on replies, has odd length and gets "?" here.
            if (cmd.isEmpty() || cmd.length() % 2 != 0 || !cmd.matches("[0-9A-F]+")) return List.of("?");
            int[] req = new int[cmd.length() / 2];
            for (int i = 0; i < req.length; i++) req[i] = Integer.parseInt(cmd.substring(2 * i, 2 * i + 2), 16);
            if (!auto && setProtocol != protocol) return List.of("UNABLE TO CONNECT");
            List<String> out = new ArrayList<>();
            if (!found) {
                if (auto) out.add("SEARCHING...");
                else if (protocol == 3) out.add("BUS INIT: ...OK");
                found = true;
            }
            // Answers return as soon as they are built; a real ELM327 keeps listening for its
            // timeout after the last frame unless the request carried a response count, so replies
            // here come faster than from hardware.
            int before = out.size();
            for (int ecu = 0; ecu < vehicle.ecus; ecu++) {
                for (int[] msg : vehicle.answer(ecu, req, protocol == 6)) out.addAll(frames(ecu, msg));
            }
            if (out.size() == before) {
                // like a real ELM327, NO DATA comes only after its response timeout (ATST default, about 200 ms)
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.add("NO DATA");
            }
            return out;
        }

        /** Puts one message on the wire: ISO-TP frames on CAN, header + checksum on ISO 9141-2. */
        List<String> frames(int ecu, int[] msg) {
            List<String> lines = new ArrayList<>();
            if (protocol == 3) {
                int[] f = cat(new int[] {0x48, 0x6B, ecu == 0 ? 0x10 : 0x18}, msg, new int[1]);
                for (int i = 0; i < f.length - 1; i++) f[f.length - 1] += f[i];
                f[f.length - 1] &= 0xFF;
                lines.add(headers ? join("", f, 0, f.length) : join("", f, 3, f.length - 1));
                return lines;
            }
            String id = ecu == 0 ? "7E8" : "7E9";
            if (msg.length <= 7) {
                int[] f = new int[8];
                f[0] = msg.length;
                System.arraycopy(msg, 0, f, 1, msg.length);
                lines.add(headers ? join(id, f, 0, 8) : join("", msg, 0, msg.length));
                return lines;
            }
            if (!headers) lines.add(String.format("%03X", msg.length));
            for (int pos = 0, sn = 0; pos < msg.length; sn++) {
                int first = sn == 0 ? 2 : 1, n = Math.min(8 - first, msg.length - pos);
                int[] f = new int[8]; // first frame 1L LL + 6 bytes, then 21..2F,20.. + 7 bytes, 00 padded
                f[0] = sn == 0 ? 0x10 | (msg.length >> 8) : 0x20 | (sn & 0xF);
                if (sn == 0) f[1] = msg.length & 0xFF;
                System.arraycopy(msg, pos, f, first, n);
                pos += n;
                lines.add(headers ? join(id, f, 0, 8) : join(hex1(sn & 0xF) + ":", f, first, 8));
            }
            return lines;
        }

        String join(String head, int[] bytes, int from, int to) {
            StringBuilder sb = new StringBuilder(head);
            for (int i = from; i < to; i++) {
                if (sb.length() > 0 && spaces) sb.append(' ');
                sb.append(String.format("%02X", bytes[i] & 0xFF));
            }
            return sb.toString();
        }
    }

    /** The car: an ECM (index 0) and optionally a TCM (index 1). Shared by all connections. */
    private static final class Vehicle {
        static final int[] VIN = ascii("1D4GP00R55B123456");
        static final int[] CALIDS = ascii("OBDSIM-CAL-00001OBDSIM-CAL-00002");
        static final int[] CVNS = {0x1A, 0x2B, 0x3C, 0x4D, 0x5E, 0x6F, 0x70, 0x81};
        static final int[] IPT = {0x00, 0x2A, 0x00, 0x78, 0x00, 0x1E, 0x00, 0x28, 0, 0, 0, 0, 0x00, 0x23,
            0x00, 0x28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00, 0x0A, 0x00, 0x28};
        /** Mode 06 CAN records: OBDMID, TID, UASID (all below 0x80), value, min, max. */
        static final int[][] MONITORS = {{0x01, 0x01, 0x0A, 0x0E69, 0x0000, 0xFFFF},
            {0x01, 0x05, 0x10, 0x0048, 0x0000, 0x00C8}, {0x02, 0x07, 0x0A, 0x051F, 0x0000, 0x0CCD},
            {0x21, 0x80, 0x24, 0x009A, 0x0000, 0x0100}};
        /** Mode 06 ISO 9141 records: TID, CID (bit 7 clear: limit is a maximum), value, limit. */
        static final int[][] K_TESTS = {{0x01, 0x01, 0x0050, 0x00B4}, {0x02, 0x01, 0x005A, 0x00B4}};
        /** Mode 05 (ISO 9141 only), TIDs 01..06 for sensors 01 and 02: value, min, max. */
        static final int[][] O2_TESTS = {{0x5A, 0x00, 0xFF}, {0x5A, 0x00, 0xFF}, {0x3C, 0x00, 0xFF},
            {0x78, 0x00, 0xFF}, {0x12, 0x00, 0x32}, {0x14, 0x00, 0x32}};
        /** Freeze frame 0, stored with P0133: load, ECT, rpm, km/h, MAF, TPS. */
        static final double[] FREEZE = {50.2, 83, 750, 0, 4.6, 20};

        final int ecus;
        final long t0 = System.nanoTime();
        final List<Integer> stored = new ArrayList<>(List.of(0x0133, 0x0300, 0x0420));
        final List<Integer> pending = new ArrayList<>(List.of(0x0171));
        final List<Integer> permanent = List.of(0x0133);
        final List<Integer> tcmStored = new ArrayList<>(List.of(0x0715));
        boolean freezeFrame = true, testsDone = true;
        double clearedAt = 0, clearBase = 1520, milBase = 37;

        Vehicle(int ecus) {
            this.ecus = ecus;
        }

        double now() {
            return (System.nanoTime() - t0) / 1e9;
        }

        /** Drive cycle of 60 s: idle, ramp up, cruise, coast. Returns {rpm, km/h}. */
        static double[] drive(double t) {
            double u = t % 60;
            if (u < 10) return new double[] {775 + 25 * Math.sin(u * Math.PI * 2 / 5), 0};
            if (u < 30) return new double[] {800 + 1700 * (u - 10) / 20, 80 * (u - 10) / 20};
            if (u < 50) return new double[] {2000, 80};
            return new double[] {2000 - 1250 * (u - 50) / 10, 80 - 8 * (u - 50)};
        }

        /** Distance in km driven since start: the exact integral of the drive cycle's speed. */
        static double distance(double t) {
            double u = t % 60, d = Math.floor(t / 60) * 2800;
            if (u < 10) return d / 3600;
            if (u < 30) return (d + 2 * (u - 10) * (u - 10)) / 3600;
            if (u < 50) return (d + 800 + 80 * (u - 30)) / 3600;
            double x = u - 50;
            return (d + 2400 + 80 * x - 4 * x * x) / 3600;
        }

        /** Current values: load, ECT, rpm, km/h, MAF, TPS. */
        double[] live(double t) {
            double[] d = drive(t);
            double load = Math.min(100, 10 + d[0] / 40);
            double maf = 2 + d[0] * load * 1.2e-4;
            return new double[] {load, 90 - 70 * Math.exp(-t / 120), d[0], d[1], maf, 5 + d[0] / 100};
        }

        synchronized String voltage() {
            return String.format(Locale.US, "%.1fV", 13.9 + live(now())[2] / 10000);
        }

        /** PID data bytes (after 41 PID / 42 PID FRAME) that a snapshot s can give, else null. */
        static int[] encode(int pid, double[] s) {
            switch (pid) {
                case 0x04: return new int[] {(int) Math.round(s[0] * 2.55)};
                case 0x05: return new int[] {(int) Math.round(s[1]) + 40};
                case 0x0C: return w16(Math.round(s[2] * 4));
                case 0x0D: return new int[] {(int) Math.round(s[3])};
                case 0x10: return w16(Math.round(s[4] * 100));
                case 0x11: return new int[] {(int) Math.round(s[5] * 2.55)};
                default: return null;
            }
        }

        /** What ECU `ecu` sends back for `req`: zero messages (silence), or one or more messages. */
        synchronized List<int[]> answer(int ecu, int[] req, boolean can) {
            int mode = req[0], n = req.length;
            int[] data = null;
            double t = now();
            boolean mil = !stored.isEmpty();
            if (ecu == 1) { // TCM: 01 00/01/0D, 03, 07, 0A, 04
                if (mode == 0x01 && n == 2 && req[1] == 0x00) data = new int[] {0x41, 0x00, 0x80, 0x08, 0, 0};
                else if (mode == 0x01 && n == 2 && req[1] == 0x01) data = new int[] {0x41, 0x01, tcmStored.size(), 0, 0, 0};
                else if (mode == 0x01 && n == 2 && req[1] == 0x0D) data = cat(new int[] {0x41, 0x0D}, encode(0x0D, live(t)));
                else if (mode == 0x03 && n == 1) return dtcs(0x43, tcmStored, can);
                else if ((mode == 0x07 || mode == 0x0A) && n == 1) return dtcs(mode + 0x40, List.of(), can);
                else if (mode == 0x04 && n == 1) {
                    tcmStored.clear();
                    data = new int[] {0x44};
                }
                return data == null ? List.of() : List.of(data);
            }
            switch (mode) {
                case 0x01: {
                    if (n != 2) return List.of();
                    int pid = req[1];
                    double[] s = live(t);
                    if (pid == 0x00) data = new int[] {0x98, 0x1B, 0xA0, 0x03};
                    else if (pid == 0x20) data = new int[] {0x80, 0x00, 0x80, 0x00};
                    else if (pid == 0x01) data = new int[] {(mil ? 0x80 : 0) | stored.size(), 0x07, 0x65, testsDone ? 0 : 0x65};
                    else if (pid == 0x0F) data = new int[] {25 + 40};
                    else if (pid == 0x13) data = new int[] {0x03};
                    else if (pid == 0x1F) data = w16(Math.min(65535, (long) t));
                    else if (pid == 0x21) data = w16(mil ? Math.round(milBase + distance(t)) : 0);
                    else if (pid == 0x31) data = w16(Math.round(clearBase + distance(t) - distance(clearedAt)));
                    else data = encode(pid, s);
                    return data == null ? List.of() : List.of(cat(new int[] {0x41, pid}, data));
                }
                case 0x02: {
                    if (n != 3 || req[2] != 0 || !freezeFrame) return List.of();
                    int pid = req[1];
                    if (pid == 0x00) data = new int[] {0x58, 0x18, 0x80, 0x00};
                    else if (pid == 0x02) data = new int[] {0x01, 0x33};
                    else if (pid != 0x10) data = encode(pid, FREEZE); // 0x10 is not in the frame
                    return data == null ? List.of() : List.of(cat(new int[] {0x42, pid, 0x00}, data));
                }
                case 0x03: return n == 1 ? dtcs(0x43, stored, can) : List.of();
                case 0x07: return n == 1 ? dtcs(0x47, pending, can) : List.of();
                case 0x0A: return n == 1 ? dtcs(0x4A, permanent, can) : List.of();
                case 0x04:
                    if (n != 1) return List.of();
                    stored.clear();
                    pending.clear();
                    freezeFrame = false;
                    testsDone = false;
                    clearedAt = t;
                    clearBase = 0;
                    return List.of(new int[] {0x44});
                case 0x05: { // oxygen sensor monitoring: ISO 9141 only; sensors 01 and 02
                    if (can || n != 3 || req[2] < 1 || req[2] > 2) return List.of();
                    int tid = req[1];
                    if (tid == 0x00) return List.of(new int[] {0x45, 0x00, req[2], 0xFC, 0x00, 0x00, 0x00});
                    if (tid > O2_TESTS.length) return List.of();
                    int[] r = testsDone ? O2_TESTS[tid - 1] : new int[3];
                    return List.of(cat(new int[] {0x45, tid, req[2]}, r));
                }
                case 0x06: return n == 2 ? monitors(req[1], can) : List.of();
                case 0x09: return n == 2 ? vehicleInfo(req[1], can) : List.of();
                default: return List.of();
            }
        }

        List<int[]> monitors(int id, boolean can) {
            if (can) {
                if (id == 0x00) return List.of(new int[] {0x46, 0x00, 0xC0, 0x00, 0x00, 0x01});
                if (id == 0x20) return List.of(new int[] {0x46, 0x20, 0x80, 0x00, 0x00, 0x00});
                int[] msg = {0x46};
                for (int[] m : MONITORS) {
                    if (m[0] != id) continue;
                    int[] v = testsDone ? new int[] {m[3], m[4], m[5]} : new int[3];
                    msg = cat(msg, new int[] {m[0], m[1], m[2]}, w16(v[0]), w16(v[1]), w16(v[2]));
                }
                return msg.length == 1 ? List.of() : List.of(msg);
            }
            if (id == 0x00) return List.of(new int[] {0x46, 0x00, 0x00, 0xC0, 0x00, 0x00, 0x00});
            for (int[] k : K_TESTS) {
                if (k[0] == id) {
                    int[] v = testsDone ? new int[] {k[2], k[3]} : new int[2];
                    return List.of(cat(new int[] {0x46, k[0], k[1]}, w16(v[0]), w16(v[1])));
                }
            }
            return List.of();
        }

        /** Mode 09: CAN sends one message `49 type count data`; ISO 9141 sends 4 data bytes a frame. */
        static List<int[]> vehicleInfo(int type, boolean can) {
            if (type == 0x00) {
                return List.of(can ? new int[] {0x49, 0x00, 0x55, 0, 0, 0} : new int[] {0x49, 0x00, 0x01, 0x55, 0, 0, 0});
            }
            int[] content;
            int count;
            switch (type) {
                case 0x02: content = VIN; count = 1; break;
                case 0x04: content = CALIDS; count = 2; break;
                case 0x06: content = CVNS; count = 2; break;
                case 0x08: content = IPT; count = 0x10; break;
                default: return List.of();
            }
            if (can) return List.of(cat(new int[] {0x49, type, count}, content));
            if (type == 0x02) content = cat(new int[3], content); // 3 leading 00 fill 5 frames
            List<int[]> msgs = new ArrayList<>();
            for (int i = 0; i < content.length; i += 4) {
                int[] m = {0x49, type, i / 4 + 1, 0, 0, 0, 0};
                System.arraycopy(content, i, m, 3, Math.min(4, content.length - i));
                msgs.add(m);
            }
            return msgs;
        }

        /** Modes 03/07/0A: CAN `4x count pairs`; ISO 9141 three codes a frame padded with 00. */
        static List<int[]> dtcs(int service, List<Integer> codes, boolean can) {
            if (can) {
                int[] m = {service, codes.size()};
                for (int c : codes) m = cat(m, w16(c));
                return List.of(m);
            }
            List<int[]> msgs = new ArrayList<>();
            for (int i = 0; i == 0 || i < codes.size(); i += 3) {
                int[] m = new int[7];
                m[0] = service;
                for (int j = 0; j < 3 && i + j < codes.size(); j++) {
                    m[1 + 2 * j] = codes.get(i + j) >> 8;
                    m[2 + 2 * j] = codes.get(i + j) & 0xFF;
                }
                msgs.add(m);
            }
            return msgs;
        }
    }

    static int[] w16(long v) {
        return new int[] {(int) (v >> 8) & 0xFF, (int) v & 0xFF};
    }

    static int[] ascii(String s) {
        return s.chars().toArray();
    }

    static int[] cat(int[]... parts) {
        return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
    }

    static String hex1(int v) {
        return Integer.toHexString(v).toUpperCase(Locale.ROOT);
    }

    public static void main(String[] args) throws Exception {
        int port = 35000, protocol = 6, ecus = 1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--protocol": protocol = Integer.parseInt(args[i + 1]); break;
                case "--ecus": ecus = Integer.parseInt(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Elm327Stub stub = new Elm327Stub(port, protocol, ecus);
        int bound = stub.start();
        System.out.println("ELM327 stand-in listening on 127.0.0.1:" + bound);
        System.out.flush();
        while (true) Thread.sleep(Long.MAX_VALUE);
    }
}
