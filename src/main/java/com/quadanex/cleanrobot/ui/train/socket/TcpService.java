/*
 * Bound service that owns one TCP client socket to the ip from the binding intent and a fixed
 * port. It writes text lines or encoded ints, and parses the incoming byte stream into framed
 * messages for OnAiConnectedListener. The first successful connect starts a
 * ReceiveSocketDataHandler thread. That thread appends each read into a large direct ByteBuffer
 * and runs a three-step state machine: scan for a known response cmd int, read its length int,
 * then collect the body, possibly across several reads. Socket, address and reader thread are
 * static and shared. A send failure or read error calls close, which resets them for the next
 * connect.
 */
package com.quadanex.cleanrobot.ui.train.socket;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TcpService extends Service {
    public static final String ARG_IP = "ip";
    public static final String ARG_PORT = "port";
    public static final int AI_TEST_START = 1000;
    public static final int AI_TEST_STOP = 1001;
    public static final int AI_TEST_PNG = 1002;
    public static final int AI_TEST_THING = 1003;
    public static final int AI_POST_CMD_PAUSE_REQ = 2001;
    public static final int AI_POST_CMD_PAUSE_RSP = 2002;
    public static final int AI_POST_CMD_START_REQ = 2003;
    public static final int AI_POST_CMD_START_RSP = 2004;
    /**
     * Every command id the protocol defines and the set isContainCmd checks; the receive parser
     * recognizes only AI_TEST_PNG, AI_TEST_THING and the two RSP ids.
     */
    public static final int[] AI_SOCKET_CMD_ARRAY = new int[]{
            AI_TEST_START,
            AI_TEST_STOP,
            AI_TEST_PNG,
            AI_TEST_THING,
            AI_POST_CMD_PAUSE_REQ,
            AI_POST_CMD_PAUSE_RSP,
            AI_POST_CMD_START_REQ,
            AI_POST_CMD_START_RSP
    };
    private static final String TAG = "TcpService";
    /**
     * Every connection targets this value; onBind reads only the ip extra.
     */
    protected static int port = 6888;
    private static String ip;
    private static SocketAddress address;
    /**
     * Static, so shared by all instances; close nulls it and connect lazily creates a fresh one.
     */
    private static Socket socket = null;
    private static boolean isTest = false;
    /**
     * Non-null once a reader has been started for the current connection; close clears it so the
     * next successful connect starts a new one.
     */
    private static ReceiveSocketDataHandler receiveThread;
    private static WifiManager manager;
    /**
     * Called from the reader thread, so listener callbacks arrive off the main thread.
     */
    private OnAiConnectedListener onConnectedListener;
    private BufferedReader input = null;
    private BufferedWriter writer = null;
    /**
     * Set true only by a successful connect and cleared by close or a failed connect; both send
     * methods check it before writing.
     */
    private boolean isConnect = false;
    private TcpServiceBinder binder = new TcpServiceBinder();

    public TcpService() {
    }

    /**
     * Linear scan that returns true on the first matching entry and false for any id not in
     * AI_SOCKET_CMD_ARRAY.
     */
    private boolean isContainCmd(int cmd) {
        boolean isContain = false;
        for (int aiSocketCmd : AI_SOCKET_CMD_ARRAY) {
            if (aiSocketCmd == cmd) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Captures the target host on every bind; connect reads it later.
        ip = intent.getStringExtra(ARG_IP);
        return binder;
    }

    /**
     * Returns true at once while already connected. Otherwise it tries only when WifiManager is
     * available and its state equals 3, and blocks up to 30000 ms in Socket.connect. Any exception
     * closes and resets, so the next call starts from a new Socket. If the Wi-Fi check fails, it
     * returns false without trying.
     */
    public boolean connect() {
        LogUtils.d("TrainRobotBaseActivity", "isConnect " + isConnect);
        if (!isConnect) {
            try {
                manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                if (manager != null && manager.getWifiState() == 3) {
                    if (socket == null) {
                        socket = new Socket();
                    }

                    address = new InetSocketAddress(ip, port);
                    LogUtils.d("TrainRobotBaseActivity", "InetSocketAddress ip  " + ip + "  port" + port + "  socket.isConnected() " + socket.isConnected());
                    if (socket != null && !socket.isConnected()) {
                        socket.connect(address, 30000);
                        Log.i(TAG, "RASS socket:" + socket.toString());
                    }

                    LogUtils.d("TrainRobotBaseActivity", "socket.connect ip  " + ip + "  port" + port + "  socket.isConnected() " + socket.isConnected());


                    if (socket.isConnected()) {
                        isConnect = true;
                        // One reader per connection. It reads the static socket, so it must start
                        // only after the socket is connected.
                        if (receiveThread == null) {
                            receiveThread = new ReceiveSocketDataHandler();
                            receiveThread.start();
                        }
                    } else {
                        isConnect = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, e.getMessage() + "");
                close();
                isConnect = false;
            }
        }
        return isConnect;
    }

    /**
     * isConnect is cleared first so sends stop writing, then the streams and socket are closed.
     * Closing a socket makes a read blocked on it throw, which ends the reader. Does nothing when
     * no socket exists.
     */
    public void close() {
        if (socket != null) {
            try {
                isConnect = false;
                if (input != null) {
                    input.close();
                    input = null;
                }
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
                socket.close();
                socket = null;
                address = null;
                LogUtils.i("TrainRobotBaseActivity", "tcpService socket stop");
                if (receiveThread != null) {
                    // Dropping the reference lets a later connect start a new reader; the old
                    // thread ends once its read fails.
                    receiveThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Newlines inside data become spaces and one "\n" is appended, so each call is one line on the
     * wire: "a\nb" goes out as "a b\n". Returns false without I/O when not connected, and closes
     * the connection on a write failure.
     */
    public boolean sendData(String data) {
        Log.e(TAG, "ReceiveSocketDataHandler sendData = " + data);
        boolean result = false;
        if (isConnect) {
            try {
                LogUtils.d(TAG, "ReceiveSocketDataHandler sendData result " + data);
                data = data.replace("\n", " ");
                data += "\n";
                socket.getOutputStream().write(data.getBytes());
                socket.getOutputStream().flush();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, " sendData result " + e.getMessage());
                close();
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes the bytes ByteUtils.big_intToByte produces for data; failure and not-connected
     * handling match sendData.
     */
    public boolean sendDataInt(int data) {
        Log.e(TAG, "ReceiveSocketDataHandler  sendData = " + data);
        boolean result = false;
        if (isConnect) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                Log.e(TAG, "ReceiveSocketDataHandler  data = " + ByteUtils.toHexString(ByteUtils.big_intToByte(data)));
                outputStream.write(ByteUtils.big_intToByte(data));
                outputStream.flush();
                LogUtils.d(TAG, " ReceiveSocketDataHandler sendData result " + data);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, " sendData result " + e.getMessage());
                close();
                result = false;
            }
        }
        return result;
    }

    public void setOnConnectedListener(OnAiConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Local binder that returns this instance so TcpController can call its methods directly.
     */
    public class TcpServiceBinder extends Binder {
        public TcpService getService() {
            return TcpService.this;
        }
    }

    /**
     * Reader that frames messages as an 8-byte header, a cmd int and a body-length int in native
     * order, followed by the body. It runs until isTag is set or the stream fails.
     */
    class ReceiveThread extends Thread {
        private boolean isTag = false;

        public boolean isTag() {
            return isTag;
        }

        public void setTag(boolean tag) {
            isTag = tag;
        }


        @Override
        public void run() {
            while (!isTag) {
                try {
                    if (socket != null && socket.getInputStream() != null) {
                        DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());

                        // Bytes already waiting before framing starts are read and discarded.
                        int length = socket.getInputStream().available();
                        if (length > 0) {
                            byte[] bytes = new byte[length];
                            socket.getInputStream().read(bytes);
                        }
                        int bufferSize2 = 1024 * 1024; //分配缓存区1M
                        byte[] buffer = new byte[bufferSize2];
                        byte[] data = new byte[bufferSize2 * 2];
                        boolean msg_head = true;
                        int size = 0;
                        int msg_cmd = 0;
                        int msg_body_len = 0;
                        int total = 0;

                        while (!isTag) {
                            int dataLen = dataInputStream.read(buffer);
                            LogUtils.e(TAG, "RASS read length->" + dataLen + ", data->[" + buffer[0] + "," + buffer[1] + "," + buffer[2] + "," + buffer[3] + "]");
                            if (dataLen > 0) {
                                System.arraycopy(buffer, 0, data, size, dataLen);
                                size += dataLen;
                                LogUtils.e(TAG, "RASS total length = " + size);
                                // Once 8 bytes are held, the header is parsed when expected;
                                // otherwise the body is checked against msg_body_len.
                                if (size >= 8) {
                                    LogUtils.e(TAG, "RASS msg_head = " + msg_head);
                                    if (msg_head) {
                                        byte[] byte2int = new byte[8];
                                        System.arraycopy(data, 0, byte2int, 0, 8);
                                        ByteBuffer buf = ByteBuffer.allocateDirect(byte2int.length).order(ByteOrder.nativeOrder());
                                        buf.put(byte2int).position(0);
                                        msg_cmd = buf.getInt();
                                        msg_body_len = buf.getInt();
                                        LogUtils.e(TAG, "RASS msg_cmd =" + msg_cmd);
                                        LogUtils.e(TAG, "RASS msg_body_len =" + msg_body_len);
                                        // The header is accepted only if its body fits in data
                                        // after the 8 header bytes; otherwise msg_head stays true
                                        // and the same bytes are parsed again after the next read.
                                        if (msg_body_len >= 0 && msg_body_len <= data.length - 8) {
                                            msg_head = false;
                                        }
                                    } else {
                                        if (size >= (msg_body_len + 8)) {
                                            byte[] _data = new byte[msg_body_len];
                                            System.arraycopy(data, 0 + 8, _data, 0, msg_body_len);
                                            if (onConnectedListener != null && _data.length > 0) {
                                                onConnectedListener.onReceiveData(_data, msg_cmd);
                                            }
                                            msg_head = true;
                                            // Leftover bytes of the next frame move to the front,
                                            // e.g. size 30 with body 10: the frame is 18 bytes, so
                                            // 12 bytes shift to index 0 and size becomes 12.
                                            total = size - (msg_body_len + 8);
                                            if (total > 0) {
                                                byte[] temp = new byte[total];
                                                System.arraycopy(data, (msg_body_len + 8), temp, 0, total);
                                                for (int i = 0; i < total; i++) {
                                                    data[i] = temp[i];
                                                }
                                                size = total;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // With no socket or stream, the loop stops and the connection is closed.
                        isTag = true;
                        close();
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isTag = true;
                    if (onConnectedListener != null) {
                        onConnectedListener.onDisconnected();
                    }
                }

            }
        }
    }

    /**
     * 目前只针对检测目标收发信息类型的数据处理
     */
    class ReceiveSocketDataHandler extends Thread {

        /**
         * Parser states: scanning for a cmd marker, waiting for the length int after a marker at
         * the buffer end, and filling a body that outgrew the buffered bytes.
         */
        private static final int STEP_FIND_CMD = 0;
        private static final int STEP_GET_LENGTH = 1;
        private static final int STEP_SUPPLEMENT_DATA = 2;
        /**
         * 60 MiB native-order buffer; unparsed bytes always sit from 0 to limit, and
         * bufferDataLength mirrors that limit after each pass.
         */
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024 * 60).order(ByteOrder.nativeOrder());
        int step = STEP_FIND_CMD;
        /**
         * cmd, length and index carry a partial frame between reads; index counts body bytes
         * already copied into data.
         */
        int cmd = 0;
        int length = 0;
        int index = 0;
        byte[] data;
        int bufferDataLength;
        /**
         * Digest of the last delivered body, used to suppress identical consecutive image or
         * object bodies.
         */
        String lastMD5 = "";

        /**
         * Returns a new array of byte_1 followed by byte_2.
         */
        private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
            byte[] byte_3 = new byte[byte_1.length + byte_2.length];
            System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
            System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
            return byte_3;
        }

        @Override
        public void run() {
            try {
                bufferDataLength = 0;
                // A limit of 0 marks an empty window.
                buffer.limit(bufferDataLength);

                while (socket != null && socket.isConnected()) {
                    // At least 1, so the read blocks when nothing is waiting: with available 0, a
                    // 1-byte array waits for the next byte.
                    int available = Math.max(socket.getInputStream().available(), 1);
                    if (available > 0) {
                        byte[] bytes = new byte[available];
                        int read = socket.getInputStream().read(bytes);
                        // -1 means the peer closed the stream; the listener is told and the loop
                        // ends, after which close runs.
                        if (read < 0) {
                            if (onConnectedListener != null) {
                                onConnectedListener.onDisconnected();
                            }
                            break;
                        }
                        try {
                            if (read > 0) {
                                // If the bytes would not fit, all buffered bytes and the partial
                                // frame are discarded and parsing restarts.
                                if (buffer.capacity() - buffer.limit() < read) {
                                    buffer.clear();
                                    bufferDataLength = 0;
                                    buffer.limit(bufferDataLength);

                                    cmd = 0;
                                    length = 0;
                                    step = STEP_FIND_CMD;
                                }

                                // Appends after the current data while keeping position: mark
                                // saves position 0, position jumps to the old limit, limit grows,
                                // put writes and reset returns. With 10 bytes buffered and 6 read,
                                // bytes land at 10..15, limit becomes 16 and position stays 0.
                                buffer.mark();
                                buffer.position(buffer.limit());
                                bufferDataLength += read;
                                buffer.limit(bufferDataLength);

                                buffer.put(bytes, 0, read);
                                buffer.reset();
                                Log.i(TAG, "ReceiveSocketDataHandler put:" + read + ", buffer:" + buffer.toString());
                            }
                        } catch (BufferOverflowException e) {
                            e.printStackTrace();
                            buffer.clear();
                            bufferDataLength = 0;
                            buffer.limit(bufferDataLength);

                            cmd = 0;
                            length = 0;
                            step = STEP_FIND_CMD;
                        }

                        int before;
                        // Passes repeat while each one consumes bytes and some remain, so several
                        // frames from one read are all handled. A pass that consumes nothing waits
                        // for more data.
                        do {
                        before = bufferDataLength;
                        // Under 4 bytes cannot hold a cmd or length. continue jumps to the loop
                        // condition, where bufferDataLength still equals before, so the loop
                        // exits.
                        if (!buffer.hasRemaining() || buffer.remaining() < 4) {
                            continue;
                        }

                        Log.i(TAG, "ReceiveSocketDataHandler step:" + (step > STEP_GET_LENGTH ? "STEP_SUPPLEMENT_DATA" : (step > STEP_FIND_CMD ? "STEP_GET_LENGTH" : "STEP_FIND_CMD")));
                        // Every step parses from index 0, because compact always shifts unconsumed
                        // bytes there.
                        buffer.position(0);
                        switch (step) {
                            case STEP_FIND_CMD:
                                cmd = 0;
                                int i = 0;
                                // Slides a 4-byte window one byte at a time to skip garbage before
                                // a marker. i ends one past the match, so position(i + 3) lands
                                // right after the cmd: a marker at 2 gives i 3 and position 6.
                                // With no match, i is limit - 3 and position reaches limit.
                                while (!(cmd == AI_TEST_PNG || cmd == AI_TEST_THING || cmd == AI_POST_CMD_PAUSE_RSP || cmd == AI_POST_CMD_START_RSP) && i <= buffer.limit() - 4) {
                                    cmd = buffer.getInt(i);
                                    i++;
                                }
                                Log.i(TAG, "ReceiveSocketDataHandler-STEP_FIND_CMD-cmd:" + cmd + " , step: " + step);
                                buffer.position(i + 3);
                                if (cmd == AI_TEST_PNG || cmd == AI_TEST_THING || cmd == AI_POST_CMD_PAUSE_RSP || cmd == AI_POST_CMD_START_RSP) {
                                    //防止只接受到了标识字，后续没有完成的数据
                                    if (!buffer.hasRemaining() || buffer.remaining() < 4) {
                                        step = STEP_GET_LENGTH;
                                        bufferDataLength = buffer.remaining();
                                        break;
                                    }
                                    length = buffer.getInt();
                                    Log.i(TAG, "ReceiveSocketDataHandler-STEP_FIND_CMD-cmd:" + cmd + " , length: " + length);
                                    // The length must be positive and no larger than capacity.
                                    // Otherwise position backs up to the length bytes, so only the
                                    // marker is discarded and the next pass rescans from there.
                                    if (length > 0 && length <= buffer.capacity()) {
                                        data = new byte[length];
                                        if (buffer.remaining() >= length) {
                                            buffer.get(data, 0, length);
                                            Log.e(TAG, "ReceiveSocketDataHandler: 当期缓存大于图片长度 STEP_FIND_CMD-cmd " + cmd);
                                            String md5 = ByteUtils.getMD5String(data);
                                            // PNG and THING bodies are delivered only when their
                                            // MD5 differs from the last body; RSP bodies are
                                            // delivered below but still update lastMD5.
                                            if (onConnectedListener != null && !md5.equals(lastMD5) && cmd != AI_POST_CMD_PAUSE_RSP && cmd != AI_POST_CMD_START_RSP) {
                                                onConnectedListener.onReceiveData(data, cmd);
                                            }
                                            lastMD5 = md5;
                                            bufferDataLength = buffer.remaining();
                                        } else {
                                            Log.e(TAG, "ReceiveSocketDataHandler: 当期缓存小于图片长度  ");
                                            // Partial body: everything buffered is copied into
                                            // data and its count kept in index, and later reads
                                            // continue in STEP_SUPPLEMENT_DATA.
                                            index = buffer.remaining();
                                            buffer.get(data, 0, index);
                                            step = STEP_SUPPLEMENT_DATA;
                                            bufferDataLength = buffer.remaining();
                                        }
                                        // A complete RSP frame is always delivered, whatever its
                                        // digest.
                                        if ((cmd == AI_POST_CMD_PAUSE_RSP || cmd == AI_POST_CMD_START_RSP) && step != STEP_SUPPLEMENT_DATA) {
                                            if (onConnectedListener != null) {
                                                onConnectedListener.onReceiveData(data, cmd);
                                            }
                                        }
                                    } else {
                                        buffer.position(buffer.position() - 4);
                                        bufferDataLength = buffer.remaining();
                                    }
                                } else {
                                    // No marker was found; position sits at limit, so nothing is
                                    // kept.
                                    bufferDataLength = buffer.remaining();
                                }
                                break;
                            // Here the buffer starts with the length int, because the marker was
                            // already consumed before the previous compact.
                            case STEP_GET_LENGTH:
                                if (!buffer.hasRemaining() || buffer.remaining() < 4) {
                                    break;
                                }
                                length = buffer.getInt();
                                if (length > 0 && length <= buffer.capacity()) {
                                    data = new byte[length];
                                    if (buffer.remaining() >= length) {
                                        buffer.get(data, 0, length);
                                        String md5 = ByteUtils.getMD5String(data);
                                        Log.i(TAG, "ReceiveSocketDataHandler-STEP_GET_LENGTH-cmd:" + cmd + ", length:" + length + ", md5:" + md5 + ", last:" + lastMD5);
                                        if (onConnectedListener != null && !md5.equals(lastMD5)) {
                                            onConnectedListener.onReceiveData(data, cmd);
                                        }
                                        lastMD5 = md5;
                                        // The window entered equal to the limit, so subtracting
                                        // the length int and the body leaves exactly the unread
                                        // tail.
                                        bufferDataLength -= 4 + length;
                                        step = STEP_FIND_CMD;
                                    } else {
                                        index = buffer.remaining();
                                        buffer.get(data, 0, index);
                                        step = STEP_SUPPLEMENT_DATA;
                                        bufferDataLength -= (4 + index);
                                    }
                                } else {
                                    // An invalid length backs up and rescans those bytes for a
                                    // marker.
                                    buffer.position(buffer.position() - 4);
                                    step = STEP_FIND_CMD;
                                    bufferDataLength = buffer.remaining();
                                }
                                break;
                            case STEP_SUPPLEMENT_DATA:
                                // Needs length - index more bytes: with length 100 and index 60 it
                                // completes once 40 bytes are buffered, leaving any extra bytes
                                // for the next frame.
                                if (buffer.remaining() >= (length - index)) {
                                    buffer.get(data, index, length - index);
                                    String md5 = ByteUtils.getMD5String(data);
                                    Log.i(TAG, "ReceiveSocketDataHandler-STEP_SUPPLEMENT_DATA-cmd:" + cmd + ", length:" + length + ", md5:" + md5 + ", last:" + lastMD5);
                                    // Completed RSP bodies are delivered even when the digest
                                    // repeats.
                                    if (onConnectedListener != null && (!md5.equals(lastMD5) || cmd == AI_POST_CMD_PAUSE_RSP || cmd == AI_POST_CMD_START_RSP)) {
                                        onConnectedListener.onReceiveData(data, cmd);
                                    }
                                    lastMD5 = md5;
                                    step = STEP_FIND_CMD;
                                    bufferDataLength -= (length - index);
                                } else {
                                    // Still short: takes everything buffered, advances index and
                                    // stays in this step.
                                    int len = buffer.remaining();
                                    buffer.get(data, index, len);
                                    index += len;
                                    step = STEP_SUPPLEMENT_DATA;
                                    bufferDataLength -= len;
                                }
                        }
                        // compact moves the unconsumed bytes down to 0. Resetting position and
                        // limit then restores the window [0, bufferDataLength), which every branch
                        // sets to the unconsumed count.
                        buffer.compact();
                        buffer.position(0);
                        buffer.limit(bufferDataLength);
                        Log.i(TAG, "ReceiveSocketDataHandler compact:" + buffer.toString());
                        } while (bufferDataLength > 0 && bufferDataLength < before);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("TrainRobotBaseActivity", "socket.getInputStream available len:" + e.getMessage());
                if (onConnectedListener != null) {
                    onConnectedListener.onDisconnected();
                }
            }
            // Runs however the loop ended, so isConnect is false and the next connect builds a new
            // socket and reader.
            close();
        }
    }
}
