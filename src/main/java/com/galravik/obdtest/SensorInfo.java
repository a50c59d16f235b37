/*
 * Runs a background loop that connects to an OBD-II adapter over Bluetooth RFCOMM or TCP, sets it
 * up with AT commands, and then sends one diagnostic request per pass, chosen by the screen
 * MainActivity reports. parseResponse turns the reply lines from sendCommand into hex byte lists.
 * dispatchFrames groups them by ECU id, reassembling ISO 15765 multi-frame messages on CAN, and
 * routes each payload by its response service byte to a handler that decodes it and posts results
 * to the UI thread. Per-screen progress lives in state fields that MainActivity's refresh flags
 * reset, and formula tables are cached in a static map loaded from SQLite.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.ParcelUuid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runnable driven by one loop: run() returns only once MainActivity.isDatabaseReady() turns false.
 * Every field except the two static maps belongs to this instance.
 */
final class SensorInfo implements Runnable {

    /**
     * Cache of decoded formula parsers, keyed by mode 01/02 PID or, for mode 05, by 327680 plus
     * the TID, and shared by every instance because it is static. loadPidTable fills an entry the
     * first time a key is seen. When the database row is missing or the query throws, the key
     * stays absent and is looked up again on the next reply with that key.
     */
    private static TreeMap<Integer, BinaryNodeParser[]> pidTables = new TreeMap<>();
    private static TreeMap<Integer, String> pidNames = new TreeMap<>();
    private final String tag = "RunnableImplementation";
    private BluetoothSocket btSocket = null;
    private File logFile;
    /**
     * When logStream is non-null, sendCommand and logResponse write each request and reply line to
     * it with an 18-wide millisecond timestamp; null skips logging.
     */
    private OutputStream logStream;
    private Socket netSocket = null;
    /**
     * Streams of the open socket, Bluetooth or TCP; the teardown in the configuring states sets
     * them to null together with the socket. sendCommand and readResponse use them directly, so a
     * connection must be up before either runs.
     */
    private OutputStream out = null;
    private InputStream inStream = null;
    /**
     * Freeze-frame scan cursor: pidPage is the support PID sent (00, 20, ... E0) and pidOffset the
     * frame number, both formatted into "02 <pidPage> <pidOffset>".
     */
    private int pidPage = 0;
    private int pidOffset = 0;
    /**
     * Mode 06 scan cursor, stepped by 32 from 00 to E0 by pollTestResults and reset to 0 when the
     * monitor screen asks for a refresh.
     */
    private int testOffset = 0;
    /**
     * Progress of each screen's request sequence. liveState goes SCAN to POLL; freezeState and
     * testState go SCAN, READ, DONE; dtcState goes STORED, PENDING, PERMANENT, DONE; o2State goes
     * SELECTED, ENTRIES, DONE.
     */
    private int liveState;
    private int freezeState;
    private int testState;
    private int dtcState;
    private int o2State;
    /**
     * Current mode 09 step; its ordinal is sent as the info type, and after each reply run() moves
     * it to the next info type recorded in supportedPids, or to FINISHED.
     */
    private Mode09State mode9State;
    /**
     * Cleared when bit 3 of the second data byte of a PID 01 reply is set; while it is false,
     * handleLiveData skips the values it derives from PIDs 0D and 10.
     */
    private boolean sparkIgnition;
    /**
     * Integration state for PID 10: lastFlowTime is the time of the previous PID 10 reply, with -1
     * meaning none yet, and accumulatedFlow is the running sum. Both are single fields, so replies
     * from different ECUs feed the same sum.
     */
    private long lastFlowTime;
    private double accumulatedFlow;
    /**
     * Protocol found by detectProtocol. Null means not yet negotiated: the Wi-Fi path then calls
     * initElm again, and the Bluetooth path reports an invalid protocol.
     */
    private Protocol protocol;
    /**
     * Raw ATDPN number as parsed in detectProtocol, or -1 after a failed detection. dispatchFrames
     * takes its low nibble to pick the frame layout, so it must be set before any reply is
     * dispatched.
     */
    private int protocolCode;
    /**
     * Number of header tokens before the first payload byte (the CAN PCI byte, or the service byte
     * on other buses), chosen per protocol in detectProtocol; parseCanFrames and the mode 09
     * performance check depend on it.
     */
    private int headerLen;
    /**
     * Per-ECU state keyed by the ECU id dispatchFrames extracts from each frame header: decoded
     * values, oxygen sensor TID lists and monitor ids.
     */
    private PidDataMap ecus;
    /**
     * Per-ECU inputs for the ratio in handleLiveData: minValue holds the last PID 10 reading and
     * maxValue the last PID 0D reading.
     */
    private TreeMap<Integer, SensorValue> flowStates;
    /**
     * How long readResponse waits after the last received bytes before giving up. It is 800 ms at
     * first, 2000 ms while initElm drains the adapter, 10000 ms for detectProtocol's first 01 00,
     * and 3000 ms once a known protocol is set.
     */
    private long timeoutMs;
    /**
     * One-shot flags: each keeps its MainActivity.trackEvent call from firing more than once per
     * instance.
     */
    private boolean nineWarned;
    private boolean nullWarned;
    private Boolean epnWarned;
    private Boolean nfeWarned;
    private Boolean btNullWarned;
    private Boolean pid1Warned;
    /**
     * Number of PID 01 replies seen. The "fli"/"n" event goes out on the sixth, unless a PID 2F
     * reply has already sent "fli"/"y".
     */
    private int pid1Count;
    /**
     * Mode 01 support scan cursor, used by pollLiveData while liveState is SCAN.
     */
    private int liveOffset;
    /**
     * Mode 09 info types the vehicle reports in its 49 00 bitmap, plus type 2, which
     * handleVehicleInfo always adds; run() walks it in ascending order.
     */
    private TreeSet<Integer> supportedPids;
    /**
     * Item counts read from the 49 01, 49 03, 49 05 and 49 07 replies. vinCount and calIdCount set
     * the minimum payload length handleVehicleInfo accepts for the VIN and CALID, and their
     * starting value of 0 accepts any length.
     */
    private Integer vinCount;
    private Integer calIdCount;
    private Integer cvnCount;
    private Integer perfCount;

    /**
     * Starts every screen sequence at its first state, with protocolCode -1, a three-token header
     * and the 800 ms default timeout.
     */
    public SensorInfo() {
        this.liveState = LiveDataState.SCAN;
        this.freezeState = FreezeFrameState.SCAN;
        this.testState = TestResultState.SCAN;
        this.dtcState = DtcReadState.STORED;
        this.o2State = OxygenState.SELECTED;
        this.ecus = new PidDataMap();
        this.flowStates = new TreeMap<>();
        this.timeoutMs = 800;
        this.protocolCode = -1;
        this.headerLen = 3;
        this.supportedPids = new TreeSet<>();
        this.mode9State = Mode09State.MODE09_STATE_GET_AVAILABLE;
        this.sparkIgnition = true;
        this.lastFlowTime = -1;
        this.accumulatedFlow = 0;
        this.nineWarned = false;
        this.nullWarned = false;
        this.epnWarned = Boolean.FALSE;
        this.btNullWarned = Boolean.FALSE;
        this.pid1Warned = Boolean.FALSE;
        this.nfeWarned = Boolean.FALSE;
        this.pid1Count = 0;
        this.liveOffset = 0;

        if (pidTables == null) {
            pidTables = new TreeMap<>();
        }

        this.vinCount = 0;
        this.calIdCount = 0;
        this.cvnCount = 0;
        this.perfCount = 0;
    }

    /**
     * Each pass reads the adapter state and the current screen from MainActivity. While connected
     * it sends at most one diagnostic request, so refresh flags and screen switches take effect
     * between requests. Only the configuring and searching branches sleep; otherwise pacing comes
     * from the wait inside readResponse.
     */
    @Override
    public final void run() {

        // Label that lets the bonded-device search below abandon the whole pass and start over.
        mainLoop:
        while (MainActivity.isDatabaseReady()) {
            int infoType;
            switch (MainActivity.getAdapterState()) {
                // Both states tear down whichever socket is open and forget the protocol, so the
                // next AdapterSearching pass starts from a fresh connection and renegotiates.
                case AdapterConfiguring:
                case AdapterFailedInvalidProtocol:
                    if (netSocket != null) {
                        out = null;
                        inStream = null;

                        try {
                            netSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        netSocket = null;
                    }
                    if (btSocket != null) {
                        inStream = null;
                        out = null;

                        try {
                            btSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        btSocket = null;
                    }
                    if (protocol != null) {
                        protocol = null;
                    }
                    // Waits for MainActivity to change the state instead of spinning.
                    sleep(100);
                    continue;
                case AdapterSearching:
                    switch (MainActivity.getElm327Interface()) {
                        case UseBluetooth: {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            // No Bluetooth hardware: wait and check again on the next pass.
                            if (adapter == null) {
                                sleep(100);
                                continue;
                            } else if (!adapter.isEnabled()) {
                                MainActivity.setAdapterState(AdapterState.AdapterConfiguring);
                                continue;
                            } else {
                                String btName = MainActivity.getBluetoothDevice();
                                // No device name has been chosen yet.
                                if (btName == null) {
                                    sleep(100);
                                    continue;
                                } else {
                                    String btAddr = null;
                                    // The first bonded device whose name matches, ignoring case,
                                    // decides the outcome. A valid address ends the search; an
                                    // invalid one abandons this pass after 100 ms. With no match,
                                    // btAddr stays null and the pass only sleeps.
                                    Iterator<BluetoothDevice> it = adapter.getBondedDevices().iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        BluetoothDevice device = it.next();
                                        if (device.getName().equalsIgnoreCase(btName)) {
                                            btAddr = device.getAddress();
                                            if (BluetoothAdapter.checkBluetoothAddress(btAddr)) {
                                                break;
                                            }
                                            sleep(100);
                                            continue mainLoop;
                                        }
                                    }
                                    if (btAddr == null) {
                                        sleep(100);
                                    } else {
                                        // RFCOMM service UUID that the chosen device must list
                                        // among its advertised UUIDs before a socket is opened.
                                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                                        BluetoothDevice device = adapter.getRemoteDevice(btAddr);

                                        // A socket still connected from an earlier pass is closed
                                        // together with its streams and set to null, so a new
                                        // socket is created below.
                                        if (btSocket != null && btSocket.isConnected()) {
                                            try {
                                                inStream.close();
                                                out.close();
                                                btSocket.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            inStream = null;
                                            out = null;
                                            btSocket = null;
                                        }

                                        // getUuids is called through reflection; any reflective
                                        // failure leaves uuid_list null, so found stays false and
                                        // no connection is tried this pass.
                                        ParcelUuid[] uuid_list = null;
                                        try {
                                            uuid_list = (ParcelUuid[]) device.getClass().getMethod("getUuids").invoke(device);
                                        } catch (NoSuchMethodException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (InvocationTargetException e) {
                                            e.printStackTrace();
                                        }

                                        boolean found = false;
                                        if (uuid_list != null) {
                                            int length = uuid_list.length;
                                            for (int uuidIndex = 0; uuidIndex < length; uuidIndex++) {
                                                if (uuid_list[uuidIndex].getUuid().compareTo(uuid) == 0) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }

                                        // Only a device advertising the UUID is connected to.
                                        if (found == true) {
                                            try {
                                                // A non-null socket here is an unconnected one. It
                                                // skips creation and is closed and dropped by the
                                                // isConnected check below, and the next pass creates
                                                // a new one.
                                                if (btSocket == null) {
                                                    btSocket = device.createRfcommSocketToServiceRecord(uuid);
                                                    adapter.cancelDiscovery();

                                                    if (btSocket == null) {
                                                        if (Boolean.FALSE == btNullWarned) {
                                                            MainActivity.trackEvent("exc", "bts", "null");
                                                            btNullWarned = Boolean.TRUE;
                                                        }
                                                    } else {
                                                        // connect() blocks until the link is up or throws
                                                        // IOException, which the catch below handles.
                                                        btSocket.connect();
                                                    }
                                                }

                                                if (!btSocket.isConnected()) {
                                                    btSocket.close();
                                                    btSocket = null;
                                                } else {
                                                    out = btSocket.getOutputStream();
                                                    inStream = btSocket.getInputStream();
                                                    // initElm runs the AT setup and protocol detection
                                                    // over the new streams. If protocol is still null
                                                    // afterwards, detection failed, so the state moves
                                                    // to AdapterFailedInvalidProtocol and the socket is
                                                    // closed.
                                                    initElm();

                                                    if (protocol == null) {
                                                        MainActivity.setAdapterState(AdapterState.AdapterFailedInvalidProtocol);

                                                        btSocket.close();
                                                        btSocket = null;
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                if (btSocket != null) {
                                                    if (btSocket.isConnected()) {
                                                        try {
                                                            btSocket.close();
                                                        } catch (IOException closeException) {
                                                            closeException.printStackTrace();
                                                        }
                                                    }
                                                    btSocket = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Wi-Fi takes two passes. The first opens the TCP socket with a 2 s
                        // connect timeout and takes its streams; later passes, still in
                        // AdapterSearching, run initElm until a protocol is found. A failed
                        // connect sets netSocket back to null so the next pass retries.
                        case UseWiFi:
                            if (netSocket == null) {
                                try {
                                    String hostname = MainActivity.getWifiIpAddress();
                                    int port = MainActivity.getWifiPort();
                                    InetSocketAddress address = new InetSocketAddress(hostname, port);
                                    netSocket = new Socket();
                                    netSocket.connect(address, 2000);

                                    StringBuilder sb = new StringBuilder();
                                    sb.append(hostname);
                                    sb.append(": ");
                                    sb.append(port);

                                    out = netSocket.getOutputStream();
                                    inStream = netSocket.getInputStream();
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                    netSocket = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    netSocket = null;
                                }
                            } else {
                                // An initElm failure is only printed; the state stays
                                // AdapterSearching and the next pass tries again.
                                if (protocol == null) {
                                    try {
                                        initElm();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Connected: the screen picks which sequence advances, and each branch sends at
                // most one request per pass.
                case AdapterConnected:
                    ObdService screen = MainActivity.getScreen();

                    switch (screen) {
                        case LIVE_DATA:
                            pollLiveData();
                            continue;
                        case SETTINGS:
                            pollLiveData();
                            continue;
                        case FREEZE_FRAME:
                            // A refresh request restarts the scan at PID 00, frame 0, and consumes
                            // the flag without sending anything this pass.
                            if (MainActivity.needsFreezeRefresh == true) {
                                freezeState = FreezeFrameState.SCAN;
                                pidPage = 0;
                                pidOffset = 0;
                                MainActivity.needsFreezeRefresh = false;
                            } else {
                                if (freezeState == FreezeFrameState.SCAN) {
                                    // Asks frame pidOffset for the support bitmap of page pidPage;
                                    // for example pidPage 0x40 and pidOffset 0 send "02 40 00".
                                    String command = String.format(Locale.US, "02 %02x %02x", (pidPage & 0xff), (pidOffset & 0xff));
                                    ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                                    try {
                                        parseResponse(sendCommand(command), results);

                                        // An empty reply, for example one whose first line is NO
                                        // DATA, moves the sequence to READ and resets the frame
                                        // number. dispatchFrames also moves to READ when every ECU
                                        // answers service 02 with a negative response.
                                        if (results.size() == 0) {
                                            freezeState = FreezeFrameState.READ;
                                            pidOffset = 0;
                                        } else {
                                            dispatchFrames(results);
                                        }

                                        // After page E0 the page wraps to 00 with the next frame
                                        // number, so "02 E0 00" is followed by "02 00 01".
                                        pidPage += 32;

                                        if (pidPage >= 256) {
                                            pidOffset++;
                                            pidPage = 0;
                                            freezeState = FreezeFrameState.SCAN;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (freezeState == FreezeFrameState.READ) {
                                    // pickNextPid returns the pair -10, -20 when no ready id is
                                    // left; otherwise element 0 is sent as the first byte after 02
                                    // and element 1 as the second.
                                    Integer[] pidAndFrame = pickNextPid();
                                    if (pidAndFrame[0] == -10 && pidAndFrame[1] == -20) {
                                        freezeState = FreezeFrameState.DONE;
                                    } else {
                                        String command = String.format(Locale.US, "02 %02x %02x", pidAndFrame[0], pidAndFrame[1]);
                                        try {
                                            ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                                            parseResponse(sendCommand(command), results);
                                            dispatchFrames(results);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (freezeState == FreezeFrameState.DONE) {
                                    // With the freeze frame read, the loop falls back to live
                                    // polling.
                                    pollLiveData();
                                }
                            }
                            break;
                        case DTCS:
                            // Clearing sends mode 04 once, then restarts both the DTC read and the
                            // freeze frame scan. The flag is cleared even when the request threw,
                            // so a failed clear is not repeated.
                            if (MainActivity.needsClearCodes == true) {
                                ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                                try {
                                    parseResponse(sendCommand("04"), results);
                                    dispatchFrames(results);
                                    dtcState = DtcReadState.STORED;
                                    freezeState = FreezeFrameState.SCAN;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MainActivity.needsClearCodes = false;
                            } else {
                                // A refresh restarts the DTC sequence without sending anything
                                // this pass.
                                if (MainActivity.needsDtcRefresh == true) {
                                    dtcState = DtcReadState.STORED;
                                    freezeState = FreezeFrameState.SCAN;
                                    MainActivity.needsDtcRefresh = false;
                                } else {
                                    // Reads stored (03), pending (07) and permanent (0A) codes,
                                    // one service per pass. The state advances only when the
                                    // exchange did not throw, so a failed read is repeated on the
                                    // next pass.
                                    if (dtcState == DtcReadState.STORED) {
                                        ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                                        try {
                                            parseResponse(sendCommand("03"), results);
                                            dispatchFrames(results);
                                            dtcState = DtcReadState.PENDING;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (dtcState == DtcReadState.PENDING) {
                                        ArrayList<ArrayList<Integer>> pendingResults = new ArrayList<>();
                                        try {
                                            parseResponse(sendCommand("07"), pendingResults);
                                            dispatchFrames(pendingResults);
                                            dtcState = DtcReadState.PERMANENT;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (dtcState == DtcReadState.PERMANENT) {
                                        ArrayList<ArrayList<Integer>> permanentResults = new ArrayList<>();
                                        try {
                                            parseResponse(sendCommand("0A"), permanentResults);
                                            dispatchFrames(permanentResults);
                                            dtcState = DtcReadState.DONE;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (dtcState == DtcReadState.DONE) {
                                        pollLiveData();
                                    }
                                }
                            }
                            break;

                        case MONITORS:
                            pollTestResults();
                            break;

                        case OXYGEN_SENSORS:
                            // On CAN buses this screen only keeps live data polling; mode 05
                            // requests go out only on the other buses.
                            if (protocol.isCanBus()) {
                                pollLiveData();
                            } else {
                                // A refresh restarts the sensor walk: selectedIndex -1 makes the
                                // next pass start from the first sensor.
                                if (MainActivity.needsOxygenRefresh == true) {
                                    o2State = OxygenState.SELECTED;
                                    MainActivity.needsOxygenRefresh = false;

                                    PidValueMap.allIds.selectedIndex = -1;
                                } else {
                                    ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                                    if (o2State == OxygenState.SELECTED) {
                                        // Takes the next selected sensor, wrapping around when the set is cyclic
                                        SelectableTreeSet selection = PidValueMap.allIds;
                                        Object value;
                                        // With three sensors and selectedIndex -1, successive
                                        // passes take elements 0, 1 and 2 as the index runs 1, 2,
                                        // 3. At 3, a populated set wraps back to element 0;
                                        // otherwise value becomes null and the sequence moves to
                                        // ENTRIES.
                                        if (selection.selectedIndex == -1 && selection.size() > 0) {
                                            selection.selectedIndex = 1;
                                            value = selection.toArray()[0];
                                        } else if (selection.selectedIndex < selection.size() && selection.size() > 0) {
                                            value = selection.toArray()[selection.selectedIndex++];
                                        } else if (selection.populated && selection.selectedIndex >= selection.size() && selection.size() > 0) {
                                            selection.selectedIndex = 1;
                                            value = selection.toArray()[0];
                                        } else {
                                            value = null;
                                        }
                                        Integer next = (Integer) value;
                                        if (next != null) {
                                            // Each selected sensor is asked with TID 00.
                                            // handleOxygenSensorTest records the TIDs that sensor
                                            // supports. On the wire a sensor is its index plus
                                            // 1 (J1979: 01 = bank 1 sensor 1).
                                            String command = String.format(Locale.US, "05 00 %02X", next + 1);
                                            try {
                                                parseResponse(sendCommand(command), results);
                                                dispatchFrames(results);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // TID support discovery has finished for the selected
                                            // sensors, so the next pass starts reading the TIDs
                                            // found.
                                            o2State = OxygenState.ENTRIES;
                                        }
                                    } else if (o2State == OxygenState.ENTRIES) {
                                        // A null pair ends the oxygen sequence in DONE;
                                        // handleOxygenSensorTest removes each TID from its
                                        // sensor's list once that TID's reply is decoded.
                                        int[] idPidPair = ecus.findFirstEntry();
                                        if (idPidPair != null) {
                                            try {
                                                // Element 1 of the pair is sent as the TID and
                                                // element 0 plus 1 as the sensor id.
                                                parseResponse(sendCommand(String.format(Locale.US, "05 %02x %02X", idPidPair[1], idPidPair[0] + 1)), results);
                                                dispatchFrames(results);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            o2State = OxygenState.DONE;
                                        }
                                    } else if (o2State == OxygenState.DONE) {
                                        pollLiveData();
                                    }
                                }
                            }
                            break;

                        case VIN_CALID_CVN_PERF:
                            // A refresh restarts at the availability request and consumes the flag
                            // without sending anything.
                            if (MainActivity.needsMode09Refresh == true) {
                                mode9State = Mode09State.MODE09_STATE_GET_AVAILABLE;
                                MainActivity.needsMode09Refresh = false;
                            } else {
                                if (!mode9State.equals(Mode09State.MODE09_STATE_FINISHED)) {
                                    ArrayList<ArrayList<Integer>> vehicleInfoResults = new ArrayList<>();
                                    // The state's ordinal is the info type byte, so the enum order
                                    // has to follow the info type numbers, both here and for
                                    // fromOrdinal below.
                                    infoType = mode9State.ordinal();

                                    try {
                                        parseResponse(sendCommand(String.format(Locale.US, "09 %02x", infoType)), vehicleInfoResults);
                                        dispatchFrames(vehicleInfoResults);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // This runs after dispatchFrames, so the 49 00 bitmap from the
                                    // first request is already in supportedPids. For example, with
                                    // {2, 4, 6} and info type 2 the next step is ceiling(3) = 4;
                                    // after 6 nothing is left and the state becomes FINISHED. The
                                    // step advances even when the request threw.
                                    Integer next = supportedPids.ceiling(infoType + 1);

                                    if (next != null) {
                                        mode9State = Mode09State.fromOrdinal(next);
                                        // A supported type with no matching state also ends the
                                        // sequence, reported once through nineWarned.
                                        if (mode9State == null) {
                                            mode9State = Mode09State.MODE09_STATE_FINISHED;

                                            if (nineWarned == false) {
                                                MainActivity.trackEvent("exc", "09", "n");
                                                nineWarned = true;
                                            }
                                        }
                                    } else {
                                        mode9State = Mode09State.MODE09_STATE_FINISHED;
                                    }
                                } else {
                                    pollLiveData();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An interrupt is printed and swallowed. Thread.sleep clears the interrupt status when it
     * throws, so callers keep running.
     */
    private static void sleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings a freshly connected adapter into a known state in this order: drain pending output,
     * ATZ, ATE0, ATRV, ATS1, ATH1, agree on the protocol with ATDPN/ATSP, then detectProtocol.
     * Spaces and headers are needed because parseResponse splits tokens on whitespace and the
     * frame parsers read the ECU id from the header bytes.
     */
    private void initElm() throws IOException {
        long orgTimeoutMs = timeoutMs;
        timeoutMs = 2000;
        int retries = 0;

        // Drain pending output until a read times out
        while (true) {
            // A read that took at least 90% of the timeout (1800 ms here) means the line went
            // quiet, which ends the drain. If the adapter is still sending after six reads,
            // retries ends at 6 and the rest of the setup is skipped for this call.
            long timeMs = System.currentTimeMillis();
            readResponse();

            if (((double) (System.currentTimeMillis() - timeMs)) >= ((double) timeoutMs) * 0.9d) {
                break;
            }
            if (retries++ >= 5) {
                break;
            }
        }

        if (retries < 5) {
            // ATZ is sent while the 2000 ms timeout is still in force, giving the reset time to
            // finish before the previous timeout is restored.
            sendCommand("ATZ");
            timeoutMs = orgTimeoutMs;
            retries = 0;

            // Echo is on after a reset, so a good reply is the echoed "ATE0" line followed by a
            // line containing OK. Up to six attempts are made, but only success within the first
            // five leaves retries below 5 and lets the setup continue.
            do {
                String[] results = sendCommand("ATE0");

                if (results.length > 1 && results[0].equals("ATE0") && results[1].contains("OK")) {
                    break;
                }
            } while (retries++ < 5);

            if (retries < 5) {
                sendCommand("ATRV");
                sendOk("ATS1");
                sendOk("ATH1");
                // The lock is whatever Protocol value getProtocol returns at this moment, so
                // negotiation is serialised only against code that synchronises on that same
                // value.
                synchronized (MainActivity.getProtocol()) {
                    boolean tryAgain;

                    String[] response = null;

                    // Loops until the adapter's protocol matches the user's choice: each pass
                    // reads ATDPN and, on a mismatch, sends ATSP and checks again.
                    do {
                        tryAgain = true;

                        try {
                            // Stops negotiating once isDatabaseReady turns false; the break leaves
                            // the loop even though tryAgain is still true.
                            if (!MainActivity.isDatabaseReady()) {
                                break;
                            }

                            response = sendCommand("ATDPN");
                            int protoId = -1;

                            // With echo still on, the first line is the echoed command and the
                            // number is on the second. The number is parsed as hex: "6" gives 6,
                            // and a reply beginning with A, as in "A6", gives 166.
                            if (response.length > 1 && response[0].equals("ATDPN")) {
                                protoId = Integer.parseInt(response[1], 16);
                            } else if (response.length > 0) {
                                protoId = Integer.parseInt(response[0], 16);
                            }

                            // The adapter already uses the selected protocol. For ISO 9141 and
                            // 5-baud ISO 14230, ATKW0 is also sent when
                            // MainActivity.ignoreKeyBytes is set.
                            if (MainActivity.getProtocol() == Protocol.fromCode(protoId)) {
                                switch (Protocol.fromCode(protoId)) {
                                    case ISO9141:
                                    case ISO14230_5BAUD:
                                        synchronized (MainActivity.ignoreKeyBytes) {
                                            if (MainActivity.ignoreKeyBytes) {
                                                sendOk("ATKW0");
                                            }
                                            tryAgain = false;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                tryAgain = false;
                            } else {
                                // With auto-detect selected, any number of 160 (0xA0) or more, as
                                // an A-prefixed reply parses, is accepted. Any other mismatch
                                // sends ATSP with the selected code in hex, for example "ATSP 6",
                                // and the loop reads ATDPN again.
                                if (MainActivity.getProtocol() == Protocol.AUTO_DETECT && protoId >= 160) {
                                    tryAgain = false;
                                } else {
                                    tryAgain = false;
                                    String protocolCmd = String.format(Locale.US, "ATSP %x", MainActivity.getProtocol().code);
                                    response = sendCommand(protocolCmd);
                                    tryAgain = true;
                                }
                            }

                        } catch (IOException ioException) {
                            // The link is gone: the caller drops or retries the connection.
                            ioException.printStackTrace();
                            throw ioException;
                        } catch (NumberFormatException numberFormatException) {
                            // An unparsable reply that still contains the echoed ATDPN turns echo
                            // off again. It leaves tryAgain true, so negotiation repeats until it
                            // succeeds or the database stops being ready.
                            numberFormatException.printStackTrace();
                            int length = response.length;
                            for (int i = 0; i < length; i++) {
                                if (response[i].contains("ATDPN")) {
                                    try {
                                        response = sendCommand("ATE0");
                                        break;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } while (tryAgain == true);
                }

                // On success the dashboard is refreshed and the state becomes AdapterConnected. On
                // failure the method returns after a 500 ms pause, and the caller sees whatever
                // protocol detectProtocol left.
                if (detectProtocol() == true) {
                    MainActivity.refreshDashboard();
                    MainActivity.setAdapterState(AdapterState.AdapterConnected);
                    return;
                } else {
                    sleep(500);
                }
            }
        }
    }

    /**
     * Confirms that an ECU answers and fixes the frame layout. It sends 01 00 with a 10 s timeout,
     * treats a reply line made of a hex token followed by whitespace as a live ECU, and fails on
     * an UNABLE message. It then maps the ATDPN low nibble to a Protocol, sets headerLen and
     * timeoutMs, decodes the saved 01 00 reply, and asks 01 13 or 01 1D to learn each ECU's oxygen
     * sensor positions.
     */
    @SuppressLint({"DefaultLocale"})
    private boolean detectProtocol() {
        boolean running = false;
        String[] response;

        try {
            timeoutMs = 10000;
            response = sendCommand("01 00");

            if (response.length <= 0) {
                protocolCode = -1;
                return false;
            }

            // Matches data lines such as "7E8 06 41 00 BE 1F A8 13" but not status text such as
            // "SEARCHING...", whose first character is not a hex digit.
            Pattern pattern = Pattern.compile("^[0-9a-fA-F]+\\s+(.*)?");

            for (String str : response) {
                if (str.toUpperCase().contains("UNABLE")) {
                    protocolCode = -1;
                    return false;
                }

                if (pattern.matcher(str).find() == true) {
                    running = true;
                    break;
                }
            }

            String[] protocolResponse = sendCommand("ATDPN");

            if (protocolResponse.length <= 0) {
                protocolCode = -1;
                return false;
            }

            if (running) {
                // Echo is off by now, so the number is on the first line. Only its low nibble
                // picks the protocol, so "A6" (166) and "6" both give protocol 6.
                protocolCode = Integer.parseInt(protocolResponse[0], 16);
                protocol = Protocol.fromCode(protocolCode & 0xf);

                // An unknown low nibble returns false with protocolCode still holding the parsed
                // number; the event reports that number once.
                if (protocol == null) {
                    if (epnWarned == Boolean.FALSE) {
                        MainActivity.trackEvent("exc", "epn", "dp:" + protocolCode);
                        epnWarned = Boolean.TRUE;
                    }
                    return false;
                } else {
                    MainActivity.applyDetectedProtocol(protocolCode & 0xf);
                }

                // headerLen is the index of the first byte after the header in a parsed frame
                switch (protocol) {
                    // Example frames as parseResponse sees them: "48 6B 10 41 0D 32 C5" has three
                    // header tokens, so index 3 is the service byte. "7E8 03 41 0D 32" has one, so
                    // index 1 is the CAN PCI byte, and "18 DA F1 10 03 41 0D 32" has four.
                    case ISO9141:
                    case ISO14230_FAST_INIT:
                    case ISO14230_5BAUD:
                        headerLen = 3;
                        timeoutMs = 3000;
                        break;

                    case ISO15765_11BIT_500KBPS:
                    case ISO15765_11BIT_250KBPS:
                        headerLen = 1;
                        timeoutMs = 3000;
                        break;

                    case ISO15765_29BIT_500KBPS:
                    case ISO15765_29BIT_250KBPS:
                        headerLen = 4;
                        timeoutMs = 3000;
                        break;

                    case SAE_J1850_PWM:
                    case SAE_J1850_VPW:
                        headerLen = 3;
                        timeoutMs = 3000;
                        break;

                    // Any other protocol sets headerLen to -1 and keeps the current timeout.
                    default:
                        headerLen = -1;
                        break;
                }

                // The 01 00 reply is decoded only now because dispatchFrames derives the frame
                // layout from protocolCode, which was just set. From it, handleLiveData records
                // each ECU's support bitmap and oxygen sensor PID type.
                ArrayList<ArrayList<Integer>> results = new ArrayList<>();
                parseResponse(response, results);
                dispatchFrames(results);

                Object[] idsArray;
                Object[] pidsArray;
                // Collects the distinct PID types across ECUs, so 01 13 and 01 1D are each sent at
                // most once, whatever the number of ECUs.
                TreeSet<PidType> pidTypes = new TreeSet<>();
                int i, idsArrayLength;

                idsArray = (ecus.keySet().toArray());
                idsArrayLength = idsArray.length;

                for (i = 0; i < idsArrayLength; i++) {
                    pidTypes.add(ecus.get(idsArray[i]).pids.type);
                }

                pidsArray = (pidTypes.toArray());
                int pidsArrayLength = pidsArray.length;

                for (i = 0; i < pidsArrayLength; i++) {
                    String command = null;
                    switch ((PidType) pidsArray[i]) {
                        case Pid13:
                            command = "01 13";
                            break;

                        case Pid1d:
                            command = "01 1D";
                            break;

                        default:
                            break;
                    }

                    if (command != null) {
                        results.clear();
                        parseResponse(sendCommand(command), results);
                        dispatchFrames(results);
                    }
                }

                // dataTable keys under which the decoded PID 13 and PID 1D values are stored; each
                // is read while holding the lock on that MainActivity field's value.
                long pid13Key;
                synchronized (MainActivity.pid13Id) {
                    pid13Key = (long) MainActivity.pid13Id;
                }

                long pid1dKey;
                synchronized (MainActivity.pid1dId) {
                    pid1dKey = (long) MainActivity.pid1dId;
                }

                idsArray = ecus.keySet().toArray();
                i = idsArray.length;

                // For each ECU, the PID 13 value wins over PID 1D, and its low 8 bits are a
                // bitmap: each set bit i adds an empty TID list for sensor index i. For example,
                // 0x33 (0011 0011) adds indexes 0, 1, 4 and 5, which mode 05 later sends as
                // sensors 01, 02, 05 and 06. An ECU with neither value gets type Undefined and no
                // sensors.
                for (int idIndex = 0; idIndex < i; idIndex++) {
                    int supportedPids = 0;
                    PidDataBundle pidSnapshot = ecus.get((Integer) idsArray[idIndex]);

                    if (pidSnapshot.dataTable.containsKey(pid13Key)) {
                        supportedPids = (int) ecus.get(idsArray[idIndex]).dataTable.get(pid13Key).longValue & 255;
                        pidSnapshot.pids.type = PidType.Pid13;
                    } else {
                        if (pidSnapshot.dataTable.containsKey(pid1dKey)) {
                            supportedPids = (int) ecus.get(idsArray[idIndex]).dataTable.get(pid1dKey).longValue & 255;
                            pidSnapshot.pids.type = PidType.Pid1d;
                        } else {
                            pidSnapshot.pids.type = PidType.Undefined;
                        }
                    }

                    if (supportedPids != 0) {
                        int sensorBit = 1;

                        int iPid = 0;

                        while ((sensorBit & 255) != 0) {
                            if ((sensorBit & supportedPids) != 0) {
                                pidSnapshot.pids.addValue(iPid, new IntList());
                            }
                            sensorBit <<= 1;
                            iPid++;
                        }
                    }
                }

                return true;
            }

        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        }

        protocolCode = -1;
        return false;
    }

    /**
     * True only when the first reply line is OK, ignoring case; an IOException is printed and
     * reported as false.
     */
    private boolean sendOk(String command) {
        boolean retval = false;
        try {
            String[] response = sendCommand(command);
            if (response.length > 0) {
                if (response[0].equalsIgnoreCase("OK")) {
                    retval = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Turns reply lines into frames: the leading whitespace-separated hex tokens of each line
     * become one list of ints, so "7E8 03 41 0D 32" becomes [2024, 3, 65, 13, 50]. Lines with no
     * leading hex token, such as the ">" prompt, add nothing. Parsing stops at the first NO DATA
     * or BUS ERROR line, dropping all later lines. Frames are appended to the caller's list, which
     * is not cleared here.
     */
    private void parseResponse(String[] lines, ArrayList<ArrayList<Integer>> frames) {
        Pattern tokenPattern = Pattern.compile("^(\\s*)([0-9a-fA-F]+)(.*)$");
        int length = lines.length;
        int lineIdx = 0;
        int frameIdx = 0;
        while (lineIdx < length) {
            String line = lines[lineIdx];
            if (line.contains("NO DATA") || line.contains("BUS ERROR")) {
                break;
            }
            Matcher matcher = tokenPattern.matcher(line);
            boolean matched = false;
            try {
                // Each match takes one token and re-matches the remainder (group 3), so scanning
                // stops at the first non-hex character; "41 0D 32 OK" keeps only 41, 0D and 32.
                while (matcher.find()) {
                    String token = matcher.group(2);
                    if (frames.size() < frameIdx + 1) {
                        frames.add(new ArrayList<Integer>());
                    }
                    frames.get(frameIdx).add(Integer.valueOf(Integer.parseInt(token, 16)));
                    line = matcher.group(3);
                    matcher = tokenPattern.matcher(line);
                    matched = true;
                }
            } catch (NumberFormatException e) {
                // A token too long for an int ends that line, and the event carries the unparsed
                // remainder, once per instance. Tokens already taken from the line stay in the
                // frame.
                if (nfeWarned == Boolean.FALSE) {
                    MainActivity.trackEvent("exc", "nfe", line);
                    nfeWarned = Boolean.TRUE;
                }
            }
            lineIdx++;
            // The frame index advances only for lines that produced a token, so status lines leave
            // no empty frames.
            if (matched) {
                frameIdx++;
            }
        }
    }

    /**
     * Groups non-CAN frames such as "48 6B 10 41 0C 1A F8 C5" by ECU: the source address at index
     * 2 is the ECU id and index 3 is the service byte. Bytes from the start index up to, but not
     * including, the frame's final byte are appended to that ECU's payload. Frames shorter than
     * three tokens are skipped.
     */
    private static void collectPidBytes(ArrayList<ArrayList<Integer>> frames, TreeMap<Integer, ArrayList<Byte>> dataMap) {
        for (ArrayList<Integer> frame : frames) {
            if (frame.size() < 3) {
                frame.get(0).intValue();
            } else {
                int id = frame.get(2).intValue();
                boolean containsKey = dataMap.containsKey(id);
                int start = 3;
                // The first frame from an id keeps its service byte. Later frames skip the
                // repeated header: only the service byte for 0x43/0x47/0x4A DTC replies, and the
                // service byte plus two more bytes for all other replies.
                switch (frame.get(3).intValue()) {
                    case 67:
                    case 71:
                    case 74:
                        if (containsKey) {
                            start = 4;
                        }
                        break;
                    default:
                        if (containsKey) {
                            start = 6;
                            break;
                        }
                        break;
                }
                // Example for a two-frame 49 02 reply from ECU 0x10: the first frame is kept from
                // index 3, so the payload starts 49 02 01. The second starts at index 6, dropping
                // its repeated 49 02 02, so only the bytes after them are appended.
                if (start <= frame.size() - 1) {
                    for (Integer num : frame.subList(start, frame.size() - 1)) {
                        addByte(dataMap, id, num);
                    }
                }
            }
        }
        dataMap.size();
    }

    /**
     * Creates the ECU's list on first use. byteValue keeps the low 8 bits as a signed byte, so
     * 0xF8 is stored as -8 and readers mask with 0xff.
     */
    private static void addByte(TreeMap<Integer, ArrayList<Byte>> dataMap, Integer id, Integer data) {
        if (!dataMap.containsKey(id)) {
            dataMap.put(id, new ArrayList<Byte>());
        }
        dataMap.get(id).add(data.byteValue());
    }

    /**
     * Reassembles ISO 15765 messages into one payload per CAN id, clearing dataMap first. The id
     * is the first token on 11-bit buses (e.g. 0x7E8) or the four header bytes on 29-bit buses (18
     * DA F1 10 gives 0x18DAF110). Frames too short for the header, or from a non-CAN protocol, get
     * id -1 and are skipped. The PCI high nibble selects single, first or consecutive frame; other
     * types are ignored.
     */
    private void parseCanFrames(ArrayList<ArrayList<Integer>> frames, TreeMap<Integer, ArrayList<Byte>> dataMap) {
        dataMap.clear();
        TreeMap<Integer, Integer> consecutiveFrames = new TreeMap<>();
        for (ArrayList<Integer> frame : frames) {
            boolean is29BitBus = false;
            if (this.protocol == Protocol.ISO15765_29BIT_250KBPS || this.protocol == Protocol.ISO15765_29BIT_500KBPS) {
                is29BitBus = true;
            }

            int id = -1;
            if (is29BitBus && this.headerLen < frame.size()) {
                id = (((frame.get(0).intValue() << 24) | (frame.get(1).intValue() << 16)) | (frame.get(2).intValue() << 8)) | (frame.get(3).intValue() << 0);
            } else {
                boolean is11BitBus = false;
                if (this.protocol == Protocol.ISO15765_11BIT_250KBPS || this.protocol == Protocol.ISO15765_11BIT_500KBPS) {
                    is11BitBus = true;
                }

                if (is11BitBus && this.headerLen < frame.size()) {
                    id = frame.get(0).intValue();
                }
            }

            if (id != -1) {
                int num_bytes;
                int pci = this.headerLen < frame.size() ? (frame.get(this.headerLen).intValue() >> 4) & 15 : -1;
                switch (pci) {
                    case 0: {
                        // Single frame
                        num_bytes = this.headerLen < frame.size() ? (frame.get(this.headerLen).intValue() & 15) : -1;
                        int end = (this.headerLen + 1) + num_bytes;
                        if (frame.size() < (this.headerLen + 1) + num_bytes) {
                            end = frame.size();
                        }
                        for (Integer num : frame.subList(this.headerLen + 1, end)) {
                            addByte(dataMap, id, num);
                        }
                        break;
                    }
                    case 1: {
                        // First frame of a multi-frame message
                        num_bytes = (this.headerLen + 1) < frame.size() ? ((frame.get(this.headerLen + 0).intValue() << 8) | frame.get(this.headerLen + 1).intValue()) & 4095 : -1;
                        int j = 0;
                        dataMap.put(id, new ArrayList<Byte>());
                        dataMap.get(id).ensureCapacity(num_bytes + 5);
                        for (int i = 0; i < num_bytes; i++) {
                            dataMap.get(id).add((byte) 0);
                        }
                        int end = this.headerLen + 8 < frame.size() ? this.headerLen + 8 : frame.size();
                        for (Integer num : frame.subList(this.headerLen + 2, end)) {
                            dataMap.get(id).set(j, num.byteValue());
                            j++;
                        }
                        consecutiveFrames.put(id, 0);
                        break;
                    }
                    case 2: {
                        // Consecutive frame. Its sequence number wraps from F to 0 every 16
                        // frames, so the frames are counted to place the bytes.
                        if (frame.size() > 1 && consecutiveFrames.containsKey(id)) {
                            // The n-th consecutive frame writes from position 6 + 7 * (n - 1); for
                            // the 20-byte example, the first fills 6 to 12 and the second 13 to
                            // 19. Bytes past the declared length are dropped, and consecutive
                            // frames for an id with no first frame are ignored.
                            consecutiveFrames.put(id, consecutiveFrames.get(id) + 1);
                            int j = ((consecutiveFrames.get(id) - 1) * 7) + 6;
                            int end = this.headerLen + 8 < frame.size() ? this.headerLen + 8 : frame.size();
                            ArrayList<Byte> data_bytes = dataMap.get(id);
                            if (data_bytes != null) {
                                for (Integer num : frame.subList(this.headerLen + 1, end)) {
                                    if (j < data_bytes.size()) {
                                        data_bytes.set(j, num.byteValue());
                                        j++;
                                    }
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Routes each reassembled payload by its first byte, the positive response service (request
     * plus 0x40), passing the ECU id to the handler as pid. The protocol comes from protocolCode
     * rather than the field. An index error during reassembly only stops reassembly, so whatever
     * was already collected is still dispatched.
     */
    private void dispatchFrames(ArrayList<ArrayList<Integer>> frames) {
        Protocol protocol = Protocol.fromCode(protocolCode & 15);
        int serviceId;
        TreeMap<Integer, ArrayList<Byte>> dataMap = new TreeMap<>();
        try {
            if (protocol.isCanBus()) {
                parseCanFrames(frames, dataMap);
            } else {
                if (protocol == Protocol.SAE_J1850_PWM || protocol == Protocol.SAE_J1850_VPW || protocol == Protocol.ISO9141 || protocol == Protocol.ISO14230_5BAUD || protocol == Protocol.ISO14230_FAST_INIT) {
                    collectPidBytes(frames, dataMap);
                }
            }
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        serviceId = -1;
        int errCount = 0;
        int totalCount = 0;

        for (Integer pid : dataMap.keySet()) {
            // A payload too short for its handler throws inside this try and is skipped without
            // affecting the others.
            try {
                ArrayList<Byte> data = dataMap.get(pid);
                totalCount++;
                switch (data.get(0).byteValue()) {
                    case 65: // 'A'
                        handleLiveData(pid, data);
                        break;
                    case 66: // 'B'
                        handleFreezeFrame(pid, data);
                        break;
                    case 67: // 'C'
                        handleDtcCodes(pid, data, DtcGroupType.STORED);
                        break;
                    case 69: // 'E'
                        handleOxygenSensorTest(pid, data);
                        break;
                    case 70: // 'F'
                        handleTestResults(pid, data);
                        break;
                    case 71: // 'G'
                        handleDtcCodes(pid, data, DtcGroupType.PENDING);
                        break;
                    case 73: // 'I'
                        handleVehicleInfo(pid, data);
                        break;
                    case 74: // 'J'
                        handleDtcCodes(pid, data, DtcGroupType.PERMANENT);
                        break;
                    case 127: // negative response
                        // Byte 1 of a 7F reply is the rejected request service.
                        serviceId = data.get(1).byteValue() & 255;
                        errCount++;
                        break;
                    default:
                        break;
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }

        // Acts only when every payload was a negative response. For example, a sole ECU answering
        // 7F 02 12 during the freeze frame scan gives errCount 1 = totalCount 1 with serviceId 2,
        // so the scan moves on to READ. With no payloads, both counts are 0, serviceId stays -1
        // and nothing changes.
        if (errCount == totalCount) {
            switch (serviceId) {
                case 1:
                    if (liveState == LiveDataState.SCAN) {
                        liveState = LiveDataState.SCAN;
                    }
                    break;
                case 2:
                    if (freezeState == FreezeFrameState.SCAN) {
                        freezeState = FreezeFrameState.READ;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes one mode 01 payload [41, PID, A, B, ...] from ECU pid. PIDs that are multiples of
     * 0x20 carry support bitmaps. Any other PID is evaluated with its formula table, and the
     * resulting rows are posted to the UI thread in one batch.
     */
    private void handleLiveData(int pid, ArrayList<Byte> data) {
        ValueBlock valueBlock;
        data.get(0).byteValue();
        int pidId = data.get(1).byteValue() & 0xff;
        // Bitmap bytes 2 to 5 cover PIDs PID+1 to PID+32, most significant bit first, leaving out
        // PID+32, which is the next bitmap PID. For example, a final byte 0x13 in a 01 00 reply
        // marks 0x1C, 0x1F and 0x20, of which only 0x1C and 0x1F are kept. A bitmap listing 0x13
        // makes the ECU's oxygen type Pid13; otherwise 0x1D makes it Pid1d.
        if ((pidId & 0x1f) == 0) {
            TreeSet<Integer> pidSet = new TreeSet<>();
            int supportedPid = pidId + 1;
            for (int i = 2; i < data.size() && i < 6; i++) {
                for (int mask = 128; mask != 0; mask >>= 1) {
                    if ((data.get(i).byteValue() & mask) != 0 && supportedPid != pidId + 32) {
                        pidSet.add(supportedPid);
                    }
                    supportedPid++;
                }
            }
            if (pidSet.contains(19)) {
                ecus.getOrCreate(pid).pids.type = PidType.Pid13;
            } else if (pidSet.contains(29)) {
                ecus.getOrCreate(pid).pids.type = PidType.Pid1d;
            }
            if (pidSet.size() > 0) {
                MainActivity.postPidSet(pid, pidSet);
            }
            return;
        }
        if (!pidTables.containsKey(pidId)) {
            loadPidTable(pidId);
        }
        if (true == pidTables.containsKey(pidId)) {
            ArrayList<ValueBlock> blocks = new ArrayList<>();
            // Each parser gets the data bytes after 41 and the PID and writes into the ECU's
            // dataTable; an exception in one parser drops only that parser's row.
            for (BinaryNodeParser parser : pidTables.get(pidId)) {
                try {
                    TreeMap<Long, PidValue> treeMap = ecus.getOrCreate(pid).dataTable;
                    parser.evaluate(treeMap, new ArrayList<Byte>(data.subList(2, data.size())));
                    parser.nodeId = pidId;
                    if (pidId == 1) {
                        parser.nodeId = pidId;
                        if (pid1Warned == Boolean.FALSE && ++pid1Count > 5) {
                            MainActivity.trackEvent("prm", "fli", "n");
                            pid1Warned = Boolean.TRUE;
                        }
                        // Bit 3 of data byte B of PID 01 clears sparkIgnition; it is set again for
                        // each parser in the PID 01 table.
                        sparkIgnition = (data.get(3).byteValue() & 8) == 0;
                    }
                    // PID 10 readings go to minValue and PID 0D readings to maxValue. Once a
                    // positive PID 10 reading and a non-negative PID 0D reading are both present,
                    // the ratio row is 2.9399 * PID 0D / PID 10, so 50 and 10 give 14.6995. The
                    // numbers set on each block's name, units and extra ids are stored as given.
                    if (sparkIgnition == true && (pidId == 16 || pidId == 13)) {
                        if (flowStates.containsKey(pid) == false) {
                            flowStates.put(pid, new SensorValue(this));
                        }
                        SensorValue afrValue = flowStates.get(pid);
                        float pidReading = parser.formula.result.asFloat();
                        boolean hasRatio = false;
                        if (pidId == 16) {
                            afrValue.minValue = pidReading;
                        } else if (pidId == 13) {
                            afrValue.maxValue = pidReading;
                        }
                        if (afrValue.minValue > 0.0d && afrValue.maxValue >= 0.0d) {
                            afrValue.value = 2.9399d * afrValue.maxValue / afrValue.minValue;
                            hasRatio = true;
                        }
                        if (hasRatio) {
                            valueBlock = new ValueBlock();
                            valueBlock.ids.add(13);
                            valueBlock.ids.add(16);
                            valueBlock.nameValue.setLong(1222L);
                            valueBlock.unitsValue.setLong(1224L);
                            valueBlock.extraIds = new ArrayList<>();
                            valueBlock.extraIds.add(1225);
                            valueBlock.formulaValue.setFloat((float) afrValue.value);
                            valueBlock.minValue.setFloat(0.0f);
                            valueBlock.maxValue.setFloat(100.0f);
                            blocks.add(valueBlock);
                        }
                        if (pidId == 16) {
                            valueBlock = new ValueBlock();
                            // Rate row from the PID 10 reading: 60 * reading / 720, so a reading
                            // of 7.2 gives 0.6.
                            valueBlock.formulaValue.setFloat(60.0f * parser.formula.result.asFloat() / 720.0f);
                            valueBlock.ids.add(16);
                            valueBlock.ids.add(-1);
                            valueBlock.nameValue.setLong(1444L);
                            valueBlock.unitsValue.setLong(1446L);
                            valueBlock.extraIds = new ArrayList<>();
                            valueBlock.extraIds.add(1447);
                            valueBlock.minValue.setFloat(0.0f);
                            valueBlock.maxValue.setFloat(100.0f);
                            blocks.add(valueBlock);
                            long now = Calendar.getInstance().getTimeInMillis();
                            // From the second PID 10 reply on, the running total grows by the
                            // seconds since the previous reply times reading / 720, so 7.2 over 2
                            // s adds 0.02. The first reply only records the time.
                            if (lastFlowTime > 0L) {
                                double intervalS = (now - lastFlowTime) / 1000.0d;
                                ValueBlock flowBlock = new ValueBlock();
                                accumulatedFlow = intervalS * (parser.formula.result.asFloat() / 720.0f) + accumulatedFlow;
                                flowBlock.formulaValue.setFloat((float) accumulatedFlow);
                                flowBlock.ids.add(16);
                                flowBlock.ids.add(-1);
                                flowBlock.nameValue.setLong(1464L);
                                flowBlock.unitsValue.setLong(1466L);
                                flowBlock.extraIds = new ArrayList<>();
                                flowBlock.extraIds.add(1467);
                                flowBlock.minValue.setFloat(0.0f);
                                flowBlock.maxValue.setFloat(1000.0f);
                                blocks.add(flowBlock);
                            }
                            lastFlowTime = now;
                        }
                    }
                    // A PID 2F reply sends "fli"/"y" once, which also stops the PID 01 count from
                    // ever sending "n".
                    if (pidId == 47 && pid1Warned == Boolean.FALSE) {
                        MainActivity.trackEvent("prm", "fli", "y");
                        pid1Warned = Boolean.TRUE;
                    }
                    // Parsers whose name result has type NONE add no row; otherwise the parser's
                    // indexes travel with the row as extraIds.
                    if (!parser.nameNode.result.hasType(ValueType.NONE)) {
                        valueBlock = new ValueBlock(parser);
                        if (parser.indexes != null) {
                            valueBlock.extraIds = new ArrayList<>();
                            valueBlock.extraIds.addAll(parser.indexes);
                        }
                        blocks.add(valueBlock);
                    }
                } catch (Exception e) {
                    String.format(Locale.US, "%s: %s, for PID: $%02X", e.getClass().getName(), e.getMessage(), Integer.valueOf(pidId));
                }
            }

            // All rows from this reply, derived ones included, go to the UI thread in one
            // PidRowUpdater.
            MainActivity mainActivity = MainActivity.instance;
            mainActivity.runOnUiThread(new PidRowUpdater(mainActivity, pid, blocks));
        }
    }

    /**
     * Loads the parser table for one key from the _eit blob of table live. Byte 0 is the parser
     * count, and each parseNode call continues at the offset the previous one returned. The
     * database is opened read-only for each call; a missing row or an SQLiteException leaves no
     * entry, so later lookups query again.
     */
    private static void loadPidTable(int pidId) {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(MainActivity.databasePath, (SQLiteDatabase.CursorFactory) null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            Cursor cursor = database.rawQuery("SELECT _eit FROM live WHERE _id = " + pidId, null);
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
                byte[] eitBytes = cursor.getBlob(0);
                int offset = 0 + 1;
                int nodeCount = eitBytes[0] & 255;
                pidTables.put(pidId, new BinaryNodeParser[nodeCount]);
                for (int i = 0; i < pidTables.get(pidId).length; i++) {
                    if (pidTables.get(pidId)[i] == null) {
                        pidTables.get(pidId)[i] = new BinaryNodeParser();
                    }
                    offset = pidTables.get(pidId)[i].parseNode(eitBytes, offset, false);
                }
            }
            cursor.close();
            database.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Decodes one mode 02 payload [42, PID, frame, ...]. Bitmap PIDs are read from bytes 3 to 6,
     * as in handleLiveData, and posted with the frame number. PID 02 yields the stored trouble
     * code, and any other PID is evaluated with the same formula tables as mode 01.
     */
    private void handleFreezeFrame(int pid, ArrayList<Byte> data) {
        int pidId = data.get(1).byteValue() & 255;
        int frame = data.get(2).byteValue() & 255;
        if ((pidId & 31) == 0) {
            TreeSet<Integer> treeSet = new TreeSet<>();
            int supportedPid = pidId + 1;
            for (int byteIndex = 3; byteIndex < data.size() && byteIndex < 7; byteIndex++) {
                int mask = 128;
                while (mask != 0) {
                    if ((data.get(byteIndex).byteValue() & mask) != 0 && supportedPid != pidId + 32) {
                        treeSet.add(supportedPid);
                    }
                    mask >>= 1;
                    supportedPid++;
                }
            }
            if (treeSet.size() > 0) {
                MainActivity.postPidSetWithIndex(pid, frame, treeSet);
            }
            return;
        }
        if (!pidTables.containsKey(pidId)) {
            loadPidTable(pidId);
        }
        // The two bytes are combined with the high byte's sign extension masked off, so bytes 81
        // 23 give 0x8100 | 0x23 = 0x8123.
        if (pidId == 2) {
            // PID 02 holds the DTC that caused the freeze frame
            int dtc = (0xff00 & (data.get(3).byteValue() << 8)) | ((data.get(4).byteValue() << 0) & 255);
            MainActivity mainActivity = MainActivity.instance;
            mainActivity.runOnUiThread(new FieldValueSetter(mainActivity, pid, frame, dtc));
        } else if (true == pidTables.containsKey(pidId)) {
            BinaryNodeParser[] eitParse = pidTables.get(pidId);

            for (BinaryNodeParser nodeParser : eitParse) {
                try {
                    // The parsers get the PID's data bytes, after 42, the PID and the frame
                    // number, as handleLiveData's get them after 41 and the PID.
                    nodeParser.evaluate(ecus.getOrCreate(pid).dataTable, new ArrayList<Byte>(data.subList(3, data.size())));
                    nodeParser.nodeId = pidId;

                    if (!nodeParser.nameNode.result.hasType(ValueType.NONE)) {
                        ValueBlock valueBlock = new ValueBlock(nodeParser);
                        if (nodeParser.indexes != null) {
                            valueBlock.extraIds = new ArrayList<>();
                            valueBlock.extraIds.addAll(nodeParser.indexes);
                        }
                        MainActivity instance = MainActivity.instance;

                        // Unlike live data, each row is posted to the UI thread on its own, tagged
                        // with the frame number.
                        instance.runOnUiThread(new ItemListAdder(instance, pid, frame, valueBlock));
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Decodes one mode 09 payload [49, info type, ...]. Type 00 fills supportedPids, and types 01,
     * 03, 05 and 07 store item counts. Types 02, 04, 06 and 08 are posted as text: VIN and CALID
     * as UTF-8, CVN and performance tracking as colon-separated hex. Non-CAN payloads keep an
     * extra byte after the info type, which the offsets below allow for.
     */
    private void handleVehicleInfo(int pid, ArrayList<Byte> data) {
        String vin;
        if (data.size() >= 2) {
            byte mode = data.get(0).byteValue();
            byte id = data.get(1).byteValue();
            byte[] bytes;
            switch (mode) {
                case 73:
                    switch (id) {
                        case 0:
                            int pidId = 1;
                            // Example on CAN: 49 00 55 40 00 00 records types 2, 4, 6, 8 and 10.
                            // Type 2 is added in any case, so the VIN is always requested after
                            // the bitmap.
                            for (Byte b : data.subList(this.protocol.isCanBus() ? 2 : 3, data.size())) {
                                for (int mask = 128; mask != 0 && pidId <= 32; mask >>= 1) {
                                    if ((b.byteValue() & mask) != 0) {
                                        supportedPids.add(pidId);
                                    }
                                    pidId++;
                                }
                            }
                            supportedPids.add(2);
                            break;
                        case 1:
                            vinCount = (int) readCount(data, (byte) 5);
                            break;
                        case 2:
                            // vinCount 5 requires 20 bytes, which a CAN VIN payload of 49 02 01
                            // plus 17 characters meets. On CAN the text starts after 49 02 01; on
                            // other buses three more bytes of the first frame are skipped, so it
                            // starts at index 6.
                            if (data.size() >= vinCount * 4) {
                                int offset = 3;
                                if (!this.protocol.isCanBus()) {
                                    offset = 6;
                                }
                                bytes = new byte[(data.size() - offset)];
                                int j = 0;
                                for (Byte b : data.subList(offset, data.size())) {
                                    bytes[j] = b.byteValue();
                                    j++;
                                }
                                try {
                                    String vinText = new String(bytes, 0, bytes.length, "UTF-8");
                                    if (MainActivity.instance != null) {
                                        MainActivity.instance.postVehicleInfo(pid, "VIN", vinText);
                                        break;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            break;
                        case 3:
                            calIdCount = (int) readCount(data, (byte) 16);
                            break;
                        case 4:
                            if (data.size() >= calIdCount * 4) {
                                // The CALID text starts at index 3, after 49 04 and the count
                                // byte, on both bus types, and every byte after that is decoded.
                                bytes = new byte[(data.size() - 3)];
                                int byteIndex = 0;
                                for (Byte b : data.subList(3, data.size())) {
                                    bytes[byteIndex] = b.byteValue();
                                    byteIndex++;
                                }
                                try {
                                    vin = new String(bytes, 0, bytes.length, "UTF-8");
                                    if (MainActivity.instance != null) {
                                        MainActivity.instance.postVehicleInfo(pid, "CALID", vin);
                                        return;
                                    }
                                    return;
                                } catch (UnsupportedEncodingException e2) {
                                    e2.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }
                        case 5:
                            cvnCount = (int) readCount(data, (byte) 16);
                            return;
                        case 6:
                            // 49 06, the count and at least one CVN of 4 bytes.
                            if (data.size() >= 7) {
                                // Bytes from index 3 to the end become colon-separated hex, so 49
                                // 06 01 12 34 AB CD gives "12:34:AB:CD".
                                StringBuilder text = new StringBuilder();
                                for (Byte b : data.subList(3, data.size() - 1)) {
                                    text.append(String.format(Locale.US, "%02X:", b.byteValue() & 255));
                                }
                                text.append(String.format(Locale.US, "%02X", data.get(data.size() - 1)));
                                if (MainActivity.instance != null) {
                                    MainActivity.instance.postVehicleInfo(pid, "CVN", text.toString());
                                    return;
                                }
                                return;
                            }
                            return;
                        case 7:
                            perfCount = (int) readCount(data, (byte) 16);
                            return;
                        case 8:
                            // Needs headerLen + 7 bytes, for example 8 on 11-bit CAN, and is then
                            // formatted like the CVN.
                            if (data.size() >= this.headerLen + 7) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (Byte b : data.subList(3, data.size() - 1)) {
                                    stringBuilder.append(String.format(Locale.US, "%02X:", b.byteValue() & 255));
                                }
                                stringBuilder.append(String.format(Locale.US, "%02X", data.get(data.size() - 1)));
                                if (MainActivity.instance != null) {
                                    MainActivity.instance.postVehicleInfo(pid, "Performance Tracking", stringBuilder.toString());
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the count byte at index 2, or fallback when the payload has only two bytes; counts
     * above 0x7F come back negative.
     */
    private static byte readCount(ArrayList<Byte> data, byte fallback) {
        return data.size() > 2 ? data.get(2) : fallback;
    }

    /**
     * Decodes one mode 06 payload [46, id, ...]. Ids that are multiples of 0x20 are bitmaps, read
     * from index 2 on CAN or index 3 otherwise up to index 6, whose ids go into the ECU's pidIds
     * for pollTestResults. On CAN the rest is cut into 9-byte records from index 1, each decoded
     * and posted; on other buses the whole payload is one result.
     */
    private void handleTestResults(int pid, ArrayList<Byte> data) {
        int mode = data.get(1).byteValue() & 0xff;
        SelectableTreeSet<Integer> pidSet = ecus.getOrCreate(pid).pidIds;
        if ((mode & 0x1f) == 0) {
            int id = mode + 1;
            for (int i = this.protocol.isCanBus() ? 2 : 3; i < data.size() && i < 7; i++) {
                int mask = 128;
                while (mask != 0) {
                    if ((data.get(i).byteValue() & mask) != 0 && id != mode + 32) {
                        pidSet.add(id);
                    }
                    id++;
                    mask >>= 1;
                }
            }
        } else if (this.protocol.isCanBus()) {
            // Example: a 19-byte payload gives records at 1 to 9 and 10 to 18, and a trailing
            // partial record is skipped.
            int i = 1;
            while (i < data.size()) {
                if (data.size() >= i + 9) {
                    TestResult testResult = new TestResult();
                    testResult.decode(data.subList(i, i + 9), true);
                    MainActivity.instance.postMonitorResult(pid, testResult);
                }
                i += 9;
            }
        } else {
            TestResult testResult = new TestResult();
            testResult.decode(data, false);
            MainActivity.instance.postMonitorResult(pid, testResult);
        }
    }

    /**
     * Decodes one mode 05 payload [45, TID, sensor, ...]. TIDs that are multiples of 0x20 are
     * bitmaps whose TIDs are added to the sensor's list. Any other TID is decoded with the table
     * keyed 327680 plus the TID and posted for that sensor.
     */
    private void handleOxygenSensorTest(int pid, ArrayList<Byte> data) {
        int testId = data.get(1).byteValue() & 0xff;
        // The sensor index, as detectProtocol numbers them from bit 0 of PID 13/1D.
        int sensorId = (data.get(2).byteValue() & 0xff) - 1;
        PidValueMap pidMap = ecus.getOrCreate(pid).pids;

        if ((testId & 0x1f) == 0) {  // TID support bitmap of this sensor (TIDs 01-20, etc.)
            // Bytes 3 to 6 cover TIDs TID+1 to TID+32, most significant bit first, leaving out
            // TID+32.
            IntList pidList = pidMap.getOrCreate(sensorId);
            int iPid = testId + 1;
            for (int j = 3; j < data.size() && j < 7; j++) {
                int mask = 128;
                while (mask != 0) {
                    if ((data.get(j).byteValue() & mask) != 0 && iPid != testId + 32) {
                        pidList.add(iPid);
                    }
                    iPid++;
                    mask >>= 1;
                }
            }
        } else {
            // A decoded TID leaves its sensor's pending list, and a sensor with nothing left is
            // removed from the ECU.
            IntList matchingList = pidMap.get(sensorId);
            if (matchingList != null && matchingList.contains(testId)) {
                matchingList.remove(testId);
                if (matchingList.size() == 0) {
                    ecus.getOrCreate(pid).pids.remove(Integer.valueOf(sensorId));
                }
            }
            int pidData = 327680 + testId;
            if (!pidTables.containsKey(pidData)) {
                loadPidTable(pidData);
            }
            if (true == pidTables.containsKey(pidData)) {
                BinaryNodeParser[] sensorStructs = pidTables.get(pidData);

                for (BinaryNodeParser sensor : sensorStructs) {

                    try {
                        // The parsers get the bytes after 45, the TID and the sensor number,
                        // without the payload's last byte.
                        ArrayList<Byte> sensorData = new ArrayList<>(data.subList(3, data.size() - 1));
                        sensor.evaluate(ecus.getOrCreate(pid).dataTable, sensorData);
                        sensor.nodeId = testId;

                        MainActivity instance = MainActivity.instance;

                        // The ECU's oxygen sensor PID type (13 or 1D)
                        PidType pidType = pidMap.type;

                        // Stores the decoded value and refreshes the oxygen sensor screen
                        instance.runOnUiThread(new PidValueStorer(instance, pid, pidType, sensorId, new ValueBlock(sensor)));
                    } catch (Exception e) {
                        System.err.println(e.getClass().getName() + ": " + e.getMessage() + ", for TID: " + testId);
                    }
                }
            }
        }
    }

    /**
     * Collects trouble codes two bytes per code, leaving out zero pairs and repeats and ignoring
     * an odd trailing byte. For example, non-CAN 43 01 33 00 00 00 00 gives [0x0133], and CAN 43
     * 02 01 33 C1 23 gives [0x0133, 0xC123]. An ECU reporting no codes posts nothing.
     */
    private void handleDtcCodes(int pid, ArrayList<Byte> data, int dtcType) {
        ArrayList<Integer> codes = new ArrayList<>();
        // CAN responses carry the DTC count in the byte after the service id
        for (int offset = this.protocol.isCanBus() ? 2 : 1; offset + 1 < data.size(); offset += 2) {
            Integer value = Integer.valueOf((((data.get(offset).byteValue() << 8) & 0xff00) | (data.get(offset + 1).byteValue() & 255)) & 0xffff);
            if (!(value.intValue() == 0 || codes.contains(value))) {
                codes.add(value);
            }
        }
        if (MainActivity.instance != null && codes.size() > 0) {
            MainActivity mainActivity = MainActivity.instance;
            Integer ecuId = pid;
            mainActivity.runOnUiThread(new DtcGridUpdater(mainActivity, ecuId, dtcType, codes));
        }
    }

    /**
     * Runs the monitor screen sequence: a refresh resets the scan, and SCAN sends 06 00, 20, ...
     * E0, one per pass. READ then requests each reported id once, and DONE falls back to live
     * polling.
     */
    private void pollTestResults() {
        Integer pid;
        SelectableTreeSet<Integer> pidSet;

        if (MainActivity.needsMonitorRefresh == true) {
            testState = TestResultState.SCAN;
            testOffset = 0;
            MainActivity.needsMonitorRefresh = false;
        } else {
            if (testState == TestResultState.SCAN) {
                ArrayList<ArrayList<Integer>> response = new ArrayList<>();
                String command = String.format(Locale.US, "06 %02X", testOffset & 0xff);
                try {
                    parseResponse(sendCommand(command), response);
                    dispatchFrames(response);
                    testOffset = testOffset + 32;

                    if (testOffset >= 256) {
                        testState = TestResultState.READ;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (testState == TestResultState.READ) {
                // Picks the first id of the first ECU that still has ids and removes it there and
                // from every later ECU, so one request serves all ECUs reporting that id. ECUs
                // before it were empty, so none keeps the id. When no id is left, the sequence
                // ends in DONE.
                pid = null;
                ArrayList<ArrayList<Integer>> responses = new ArrayList<>();
                for (Object ecuKey : ecus.keySet().toArray()) {
                    pidSet = ecus.get(ecuKey).pidIds;

                    if (pid == null) {
                        if (pidSet.size() > 0) {
                            pid = (Integer) pidSet.toArray()[0];
                            pidSet.remove(pid);
                        }
                    } else if (pidSet.contains(pid)) {
                        pidSet.remove(pid);
                    }
                }

                if (pid == null) {
                    testState = TestResultState.DONE;
                } else {
                    String command = String.format(Locale.US, "06 %02X", pid);
                    try {
                        parseResponse(sendCommand(command), responses);
                        dispatchFrames(responses);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (testState == TestResultState.DONE) {
                pollLiveData();
            }
        }
    }

    /**
     * Chooses the PID to poll next. On the live data screen it follows the display mode, with a
     * null mode counted as Chart: List asks the catalog's queue, while Chart and Gauge drain a
     * work set that is refilled when empty. Other screens ask the current session's queue; when
     * the session, catalog or queue is null, this is reported once and PID 1 is returned.
     */
    private int nextDisplayPid() {
        int nextPid = -1;
        int blockIndex;
        ObdService obdService = ObdService.LIVE_DATA;
        DisplayMode displayMode = DisplayMode.List;

        ObdService service = MainActivity.getScreen();
        DisplayMode mode = MainActivity.getLiveScreen();

        synchronized (MainActivity.sessionLock) {
            DiagnosticData selectedVehicle = MainActivity.getCurrentSession();

            if (service == ObdService.LIVE_DATA) {
                LiveDataStore catalog = selectedVehicle.catalog;
                if (mode == null) {
                    mode = DisplayMode.Chart;
                }

                switch (mode) {
                    case List:
                        nextPid = catalog.pidQueue.nextPid();
                        break;

                    case Chart:
                        if (catalog.history != null && catalog.history.size() != 0 || (catalog.history != null && !MainActivity.chartPidsAdded) || (catalog.history != null && catalog.history.pidSet.size() > 0)) {
                            PidHistoryMap history = catalog.history;

                            // Refill: every id of every history block plus, once, the configured
                            // chart PIDs, then -1 is removed, which derived rows carry as their
                            // second id. The first element is then taken and removed, or -1 is
                            // returned if the set is still empty.
                            if (history.pidSet.size() == 0) {
                                Object[] objArray = history.keySet().toArray();
                                int objArrayLength = objArray.length;

                                for (blockIndex = 0; blockIndex < objArrayLength; blockIndex++) {
                                    ValueBlock data = (ValueBlock) objArray[blockIndex];
                                    history.pidSet.addAll(data.ids);
                                }

                                if (!MainActivity.chartPidsAdded) {
                                    history.pidSet.addAll(MainActivity.chartPids);
                                    MainActivity.chartPidsAdded = true;
                                }

                                history.pidSet.remove(-1);
                            }
                            if (history.pidSet.size() > 0) {
                                nextPid = (Integer) history.pidSet.toArray()[0];
                                history.pidSet.remove(nextPid);
                                break;
                            }
                            nextPid = -1;
                            break;
                        }
                        nextPid = catalog.pidQueue.nextPid();
                        break;

                    case Gauge:
                        if (catalog.pidGroups != null && catalog.pidGroups.size() != 0 || (catalog.pidGroups != null && !MainActivity.gaugePidsAdded) || (catalog.pidGroups != null && catalog.pidGroups.pids.size() > 0)) {
                            PidGroupMap pidGroups = catalog.pidGroups;

                            // Same refill and take as for the chart, using the gauge groups and
                            // the configured gauge PIDs; an empty set leaves nextPid at -1.
                            if (pidGroups.pids.size() == 0) {
                                Object[] objArray = pidGroups.keySet().toArray();
                                int objArrayLength = objArray.length;

                                for (blockIndex = 0; blockIndex < objArrayLength; blockIndex++) {
                                    ValueBlock data = (ValueBlock) objArray[blockIndex];
                                    pidGroups.pids.addAll(data.ids);
                                }

                                if (!MainActivity.gaugePidsAdded) {
                                    pidGroups.pids.addAll(MainActivity.gaugePids);
                                    MainActivity.gaugePidsAdded = true;
                                }
                                pidGroups.pids.remove(-1);
                            }

                            if (pidGroups.pids.size() > 0) {
                                nextPid = (Integer) pidGroups.pids.toArray()[0];
                                pidGroups.pids.remove(nextPid);
                            }
                            break;
                        }
                        nextPid = catalog.pidQueue.nextPid();
                        break;

                    default:
                        nextPid = 0;
                        break;
                }
            } else if (selectedVehicle == null && !nullWarned) {
                MainActivity.trackEvent("exc", "np:" + service.toString(), "ei");
                nullWarned = true;
                nextPid = 1;
            } else if (selectedVehicle.catalog == null && !nullWarned) {
                MainActivity.trackEvent("exc", "np:" + service.toString(), "lts");
                nullWarned = true;
                nextPid = 1;
            } else if (selectedVehicle.catalog.pidQueue == null && !nullWarned) {
                MainActivity.trackEvent("exc", "np:" + service.toString(), "a");
                nullWarned = true;
                nextPid = 1;
            } else {
                nextPid = selectedVehicle.catalog.pidQueue.nextPid();
            }
            return nextPid;
        }
    }

    /**
     * Finds the next freeze frame item across all sessions: the first non-empty readyIds gives
     * element 0, its first id, and element 1, the record key. That id is removed there and from
     * any later record with the same key, so one request serves every session. With nothing ready,
     * the pair stays -10, -20.
     */
    private static Integer[] pickNextPid() {
        boolean found = false;
        int vehicleId = -10;
        int nextPid = -20;
        synchronized (MainActivity.sessionLock) {
            Object[] sessions = MainActivity.sessionMap.keySet().toArray();
            int sessionIdx = 0;

            while (sessionIdx < sessions.length) {
                SelectableTreeMap<LiveDataSet> supportedPids = MainActivity.sessionMap.get((Integer) sessions[sessionIdx]).records;
                Object[] pids = supportedPids.keySet().toArray();

                int pidIdx = 0;
                while (pidIdx < pids.length) {
                    SelectableTreeSet<Integer> readyIds = supportedPids.get((Integer) pids[pidIdx]).readyIds;

                    if (found == false) {
                        if (readyIds.size() > 0) {
                            found = true;
                            vehicleId = ((Integer) readyIds.toArray()[0]).intValue();

                            nextPid = ((Integer) pids[pidIdx]).intValue();

                            readyIds.remove(vehicleId);
                        }
                    } else if (nextPid == ((Integer) pids[pidIdx]).intValue() && readyIds.contains(vehicleId)) {
                        readyIds.remove(vehicleId);
                    }
                    pidIdx++;
                }
                sessionIdx++;
            }

        }
        return new Integer[]{vehicleId, nextPid};
    }

    /**
     * While SCAN, sends 01 00, 20, ... E0, one per call, then switches to POLL, where each call
     * requests the single PID that nextDisplayPid picks. A NullPointerException during polling is
     * printed and followed by a 100 ms pause.
     */
    private void pollLiveData() {
        if (liveState == LiveDataState.POLL) {
            try {
                String command = String.format(Locale.US, "01 %02x", nextDisplayPid());
                ArrayList<ArrayList<Integer>> response = new ArrayList<>();

                parseResponse(sendCommand(command), response);
                dispatchFrames(response);
            } catch (NullPointerException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (liveState == LiveDataState.SCAN) {
            String command = String.format(Locale.US, "01 %02x", liveOffset & 0xff);
            try {
                ArrayList<ArrayList<Integer>> response = new ArrayList<>();

                parseResponse(sendCommand(command), response);
                dispatchFrames(response);

                liveOffset += 32;

                if (liveOffset >= 256) {
                    liveState = LiveDataState.POLL;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects adapter output until the ">" prompt appears, polling available() every 50 ms. The
     * timeout counts from the last received chunk, so a long reply that keeps arriving is not cut
     * off. On timeout, or when isDatabaseReady turns false, whatever arrived is returned, possibly
     * empty.
     */
    private StringBuilder readResponse() throws IOException {
        long startTime;
        long elapsed;
        int read;
        byte[] buffer = new byte[1024];
        StringBuilder builder = new StringBuilder();
        startTime = Calendar.getInstance().getTimeInMillis();

        do {
            read = 0;

            if (inStream.available() > 0) {
                read = inStream.read(buffer, 0, 1024);
            }

            if (read > 0) {
                // Each chunk of up to 1024 bytes is decoded separately as UTF-8.
                builder.append(new String(buffer, 0, read, "UTF-8"));

                if (builder.toString().indexOf(">") != -1) {
                    return builder;
                }

                startTime = Calendar.getInstance().getTimeInMillis();
            }

            elapsed = Calendar.getInstance().getTimeInMillis() - startTime;
            if (MainActivity.isDatabaseReady() == false) {
                return builder;
            }
            sleep(50);
        } while (elapsed < timeoutMs);
        return builder;
    }

    /**
     * Writes the command with a CRLF ending, logs it, and returns the reply split on carriage
     * returns. For example, "41 0D 32\r\r>" gives ["41 0D 32", "", ">"]. Callers match lines
     * against echoed commands or hex patterns, and parseResponse skips the prompt and blank lines.
     */
    private String[] sendCommand(String cmd) throws IOException {
        if (!cmd.endsWith("\r\n")) {
            cmd = cmd + "\r\n";
        }
        out.write(cmd.getBytes());

        if (logStream != null) {
            long now = Calendar.getInstance().getTimeInMillis();
            logStream.write(String.format(Locale.US, "%18d", Long.valueOf(now)).getBytes());
            logStream.write(" - ".getBytes());
            logStream.write("req:".getBytes());
            logStream.write(cmd.getBytes());
        }

        String[] response = readResponse().toString().split("\r");
        logResponse("RES:", response);

        return response;
    }

    /**
     * Writes one timestamped line per element; a failed write is printed and the next line is
     * still tried.
     */
    private void logResponse(String prefix, String[] lines) {
        if (this.logStream != null) {
            for (String line : lines) {
                try {
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    this.logStream.write(String.format(Locale.US, "%18d", Long.valueOf(timeInMillis)).getBytes());
                    this.logStream.write(" - ".getBytes());
                    this.logStream.write(prefix.getBytes());
                    this.logStream.write(line.getBytes());
                    this.logStream.write("\n".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
