/*
 * An Android bound service that keeps one TCP client connection, sends newline-terminated text
 * lines over it and parses binary frames coming back. Callers bind, get the instance through
 * TcpServiceBinder, call connect() (which needs Wi-Fi enabled) and then sendData(); close() tears
 * the connection down. connect() starts MyThread, which reads the shared socket, rebuilds frames
 * made of a 4-byte command, a 4-byte length and a body in native byte order, and hands each body
 * to the OnConnectedListener on that thread. The socket, address, ip and receive thread are
 * static, so every instance of the service shares them. ReceiveThread is a second, simpler frame
 * reader over the same socket with its own stop flag.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TcpService extends Service {
    private static final String TAG = "TcpService";
    public static final String ARG_PORT = "port";
    public static final String ARG_IP = "ip";
    /**
     * Command codes found in frame headers; MyThread scans only for AI_TEST_PNG and AI_TEST_THING,
     * while ReceiveThread passes on whatever code a header holds.
     */
    public static final int AI_TEST_START = 1000;
    public static final int AI_TEST_STOP = 1001;
    public static final int AI_TEST_PNG = 1002;
    public static final int AI_TEST_THING = 1003;
    /**
     * Static and not final, so it is shared by all instances and read again on each connect(); a
     * change only affects later connections.
     */
    protected static int port = 6888;
    private BufferedReader input = null;
    /**
     * Created lazily by sendData() and dropped by close(), so a new connection gets a writer on
     * its new socket.
     */
    private BufferedWriter writer = null;
    private OnConnectedListener onConnectedListener;
    /**
     * Per-instance flag: set after a successful connect(), cleared by close(), and checked by
     * connect() to skip reconnecting.
     */
    private boolean isConnect = false;
    private TcpServiceBinder binder = new TcpServiceBinder();
    /**
     * Static, so these outlive any one service instance; MyThread polls socket to know when to
     * stop.
     */
    private static String ip;
    private static SocketAddress address;
    private static Socket socket;
    private static MyThread receiveThread;
    private static WifiManager manager;
    private static boolean isTest = false;

    public class TcpServiceBinder extends Binder {
        public TcpService getService() {
            return TcpService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind overwrites the shared ip with this extra, null if it is absent; a null ip
        // makes InetSocketAddress throw in connect(), which the catch turns into close() and a
        // false result.
        ip = intent.getStringExtra(ARG_IP);
        return binder;
    }

    /**
     * Returns true at once when already connected. Otherwise it tries only when Wi-Fi is enabled,
     * returning false without an error if it is not. socket.connect blocks the calling thread for
     * up to 3000 ms. Any exception, such as a timeout or refusal, runs close() and yields false.
     */
    public boolean connect() {
        if (!isConnect) {
            try {
                manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (manager != null && manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    socket = new Socket();
                    address = new InetSocketAddress(ip, port);
                    if (socket != null && !socket.isConnected())
                    {
                        socket.connect(address, 3000);
                        Log.i(TAG, "RASS socket:" + socket.toString());
                    }
                    isConnect = true;
                    // Only one MyThread is started; close() clears the reference so the next
                    // connect() starts a new one, while the old thread ends by itself once it sees
                    // the socket gone or its read fails.
                    if (receiveThread == null) {
                        receiveThread = new MyThread();
                        receiveThread.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                close();
            }
        }
        return isConnect;
    }

    /**
     * Acts only while a socket exists, so a second call does nothing. It clears isConnect first,
     * then closes the writer and socket, and drops the thread reference without stopping the
     * thread. MyThread also calls it when it ends, so it can run on the receive thread.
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
                if (receiveThread != null) {
                    receiveThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when not connected. Newlines inside the text become spaces and one newline is
     * appended, so each call sends exactly one line: a\nb goes out as a b followed by a newline.
     * The writer uses the platform default charset. Any failure while connected, including a null
     * str, closes the connection and returns false.
     */
    public boolean sendData(String str) {
        Log.e(TAG, "sendData = " + str);
        if (isConnect) {
            try {
                if (writer == null) {
                    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                }
                str = str.replace("\n", " ");
                str += "\n";
                writer.write(str);
                writer.flush();
                return true;
            } catch (Exception e) {
                close();
            }
        }
        return false;
    }

    /**
     * Receive loop for the frame parser. Unread bytes are kept at buffer indexes 0 to limit, with
     * bufferDataLength equal to that count between passes. step records where a split frame
     * stopped, and cmd, dataLength, byt and reservedData carry that frame across reads.
     */
    class MyThread extends Thread {
        /**
         * A 60 MiB direct buffer in native byte order, so both header ints must arrive in that
         * order; its capacity is also the largest body length accepted.
         */
        ByteBuffer buffer = ByteBuffer.allocateDirect(60 * 1024 * 1024).order(ByteOrder.nativeOrder());
        int bufferDataLength;
        byte[] byt;

        private static final int STEP_FIND_CMD = 0;
        private static final int STEP_GET_LENGTH = 1;
        private static final int STEP_SUPPLEMENT_DATA = 2;
        int step = 0;

        int cmd = 0;
        int dataLength = 0;
        int reservedData = 0;

        /**
         * MD5 of the last body seen; a body equal to the one just before it is dropped, while
         * repeats further apart still pass.
         */
        String lastData = "";

        @Override
        public void run() {
            try {
                bufferDataLength = 0;
                buffer.limit(bufferDataLength);
                Socket current;
                // Copying the static field into a local each pass means the check and the reads
                // below use the same object even if close() clears the field meanwhile.
                while ((current = socket) != null && current.isConnected()) {
                    // With nothing available and fewer than 4 bytes buffered, it blocks reading one
                    // byte, so the end of the stream is seen.
                    int available = current.getInputStream().available();
                    if (available == 0 && buffer.remaining() < 4) {
                        available = 1;
                    }
                    if (available > 0 || buffer.remaining() >= 4) {
                        // With nothing available and 4 or more bytes buffered, this array is empty
                        // and read returns 0 at once, so the loop goes straight to parsing
                        // buffered data.
                        byte[] bytes = new byte[available];
                        int length = current.getInputStream().read(bytes);
                        // A result of -1 means the peer closed the stream: report it, leave the
                        // loop and run close() below.
                        if (length < 0) {
                            if (onConnectedListener != null) {
                                onConnectedListener.onDisconnected();
                            }
                            break;
                        }
                        if (length > 0) {
                            // Not enough room after the buffered data: everything buffered,
                            // including any part-read frame, is discarded and parsing restarts at
                            // STEP_FIND_CMD; reservedData and lastData keep their values.
                            if ((buffer.capacity() - buffer.limit()) < length) {
                                buffer.clear();
                                bufferDataLength = 0;
                                buffer.limit(bufferDataLength);
                                cmd = 0;
                                dataLength = 0;
                                step = 0;
                            }

                            try {
                                // Appends without moving the read cursor: remember the cursor,
                                // grow the limit by length, write at the old limit, then return to
                                // the mark.
                                buffer.mark();//标记
                                buffer.position(buffer.limit());//设置position为limit
                                bufferDataLength += length;

                                buffer.limit(bufferDataLength);
                                buffer.put(bytes, 0, length);
                                buffer.reset();
                            } catch (BufferOverflowException e) {
                                e.printStackTrace();
                                buffer.clear();
                                bufferDataLength = 0;
                                buffer.limit(bufferDataLength);
                                cmd = 0;
                                dataLength = 0;
                                step = 0;
                            }
                        }

                        // Wait for more input until at least four unread bytes, one header int,
                        // are buffered.
                        if (!buffer.hasRemaining() || buffer.remaining() < 4) {
                            continue;
                        }
                        // Parsing always starts at index 0 because each step below compacts the
                        // unread bytes to the front.
                        buffer.position(0);
                        switch (step) {
                            case STEP_FIND_CMD:
                                //帧格式: cmd(4) + 长度(4) + 数据
                                cmd = 0;
                                int i;
                                // Slides one byte at a time, reading an int at each offset, so a
                                // header is found after junk bytes. Example: 2 junk bytes then
                                // 1002: getInt(2) matches, i++ makes i 3, and position(i + 3)
                                // lands at 6, just past the command. With no match i stops at
                                // limit - 3, so position becomes limit.
                                for (i = 0; cmd != AI_TEST_PNG && cmd != AI_TEST_THING; i++) {
                                    if (i > buffer.limit() - 4) {
                                        break;
                                    }
                                    cmd = buffer.getInt(i);
                                }
                                buffer.position(i + 3);

                                if (cmd != AI_TEST_PNG && cmd != AI_TEST_THING) {
                                    // No header found: position equals limit, so remaining is 0
                                    // and compact keeps nothing.
                                    bufferDataLength = buffer.remaining();
                                } else if (buffer.hasRemaining() && buffer.remaining() >= 4) {
                                    dataLength = buffer.getInt();
                                    // A length of zero or less, or above the buffer capacity, is
                                    // treated as not a real header.
                                    if (dataLength > 0 && dataLength <= buffer.capacity()) {
                                        // Sized to the full body up front so partial copies can be
                                        // filled in over later reads.
                                        byt = new byte[dataLength];
                                        if (buffer.remaining() >= dataLength) {
                                            buffer.get(byt, 0, dataLength);
                                            //通过imgMd5处理重复包
                                            String md5 = ByteUtils.getMD5String(byt);
                                            // Called on this receive thread, not the main thread;
                                            // lastData is updated even when no listener is set.
                                            if (onConnectedListener != null && !md5.equals(lastData)) {
                                                onConnectedListener.onReceiveData(byt, cmd);
                                            }
                                            lastData = md5;
                                            // The bytes left after the body, past the header and any
                                            // skipped bytes, are what compact() keeps.
                                            bufferDataLength = buffer.remaining();
                                        } else {
                                            // Body split across reads: what arrived goes into byt
                                            // from index 0 and the rest is gathered in
                                            // STEP_SUPPLEMENT_DATA; remaining is now 0, so nothing
                                            // stays in the buffer.
                                            step = STEP_SUPPLEMENT_DATA;
                                            reservedData = buffer.remaining();
                                            buffer.get(byt, 0, reservedData);
                                            bufferDataLength = buffer.remaining();
                                        }
                                    } else {
                                        // Step back over the bad length so those 4 bytes are
                                        // searched again as a possible command; the command just
                                        // found is dropped.
                                        buffer.position(buffer.position() - 4);
                                        bufferDataLength = buffer.remaining();
                                    }
                                } else {
                                    // Command found but its length has not arrived: keep the bytes
                                    // after the command and finish in STEP_GET_LENGTH, reusing
                                    // cmd.
                                    step = STEP_GET_LENGTH;
                                    bufferDataLength = buffer.remaining();
                                }
                                // compact moves the unread bytes to index 0 but leaves position at
                                // their count and limit at capacity, so both are reset to the
                                // data-at-front layout.
                                buffer.compact();
                                buffer.position(0);
                                buffer.limit(bufferDataLength);
                                break;

                            case STEP_GET_LENGTH:
                                if (buffer.hasRemaining() && buffer.remaining() >= 4) {
                                    // The buffer begins at the length field here; cmd still holds
                                    // the command from the earlier pass.
                                    dataLength = buffer.getInt();
                                    if (dataLength > 0 && dataLength <= buffer.capacity()) {
                                        byt = new byte[dataLength];
                                        if (buffer.remaining() >= dataLength) {
                                            buffer.get(byt, 0, dataLength);
                                            //通过imgMd5处理重复包
                                            String md5 = ByteUtils.getMD5String(byt);
                                            if (onConnectedListener != null && !md5.equals(lastData)) {
                                                onConnectedListener.onReceiveData(byt, cmd);
                                            }
                                            lastData = md5;
                                            step = STEP_FIND_CMD;
                                            // bufferDataLength still equals the old limit, so
                                            // subtracting the length field and body leaves the
                                            // unread count. Example: 12 buffered and dataLength 5
                                            // leave 12 - (5 + 4) = 3.
                                            bufferDataLength -= (dataLength + 4);
                                        } else {
                                            reservedData = buffer.remaining();
                                            buffer.get(byt, 0, reservedData);
                                            step = STEP_SUPPLEMENT_DATA;
                                            bufferDataLength -= (reservedData + 4);
                                        }
                                    } else {
                                        // An invalid length returns to the command search with
                                        // those bytes kept; the command already consumed is not
                                        // retried.
                                        buffer.position(buffer.position() - 4);
                                        bufferDataLength = buffer.remaining();
                                        step = STEP_FIND_CMD;
                                    }
                                    buffer.compact();
                                    buffer.position(0);
                                    buffer.limit(bufferDataLength);
                                }
                                break;

                            case STEP_SUPPLEMENT_DATA:
                                // byt already holds reservedData bytes and needs dataLength -
                                // reservedData more. Example: dataLength 10, reservedData 6, 7
                                // buffered: 4 go to byt[6..9], the body is delivered and 3 bytes
                                // stay.
                                if ((buffer.remaining() >= dataLength - reservedData)) {
                                    buffer.get(byt, reservedData, dataLength - reservedData);
                                    //通过imgMd5处理重复包
                                    String md5 = ByteUtils.getMD5String(byt);
                                    if (onConnectedListener != null && !md5.equals(lastData)) {
                                        onConnectedListener.onReceiveData(byt, cmd);
                                    }
                                    lastData = md5;
                                    step = STEP_FIND_CMD;
                                    bufferDataLength -= (dataLength - reservedData);
                                } else {
                                    // Still short: take everything buffered, grow reservedData and
                                    // wait again.
                                    int received = buffer.remaining();
                                    buffer.get(byt, reservedData, received);
                                    reservedData += received;
                                    step = STEP_SUPPLEMENT_DATA;
                                    bufferDataLength -= received;
                                }
                                buffer.compact();
                                buffer.position(0);
                                buffer.limit(bufferDataLength);
                                break;
                        }
                    }
                }
            } catch (IOException e) {
                // Closing a socket under a blocked read also ends up here; the disconnect is
                // reported and, as on the end-of-stream path, close() runs after the loop.
                e.printStackTrace();
                if (onConnectedListener != null) {
                    onConnectedListener.onDisconnected();
                }
            }
            close();
        }
    }

    /**
     * A standalone reader for the same frame layout over the static socket, stopped through
     * setTag(true). It assembles frames in a 2 MiB array and, unlike MyThread, accepts any command
     * code, has no MD5 check and does not search past junk bytes.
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
                    // No socket: stop for good and run close().
                    if (socket == null || socket.getInputStream() == null) {
                        isTag = true;
                        close();
                        break;
                    }
                    DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                    //先清空缓存区
                    int available = socket.getInputStream().available();
                    if(available > 0) {
                        byte[] bytes = new byte[available];
                        socket.getInputStream().read(bytes);
                    }

                    // A 1 MiB read chunk and an 8 x 262144 = 2,097,152-byte assembly area, whose
                    // size caps a body at that minus the 8 header bytes.
                    byte[] data = new byte[1048576];
                    byte[] msg_packageBytes = new byte[8*262144];

                    byte[] msgPkgData;
                    int msgTotalLen = 0;
                    int msgPkgLen = 0;
                    int msgCmd = 0;
                    boolean msg_head = true;
                    while (!isTag) {
                        int length = dataInputStream.read(data);
                        LogUtils.e(TAG, "RASS read length->" + length + ", data->[" + data[0] + "," + data[1] + "," + data[2] + "," + data[3] + "]");
                        if (length > 0) {
                            // A chunk that does not fit after the bytes held drops them all and
                            // starts over expecting a header.
                            if (length > msg_packageBytes.length - msgTotalLen) {
                                msgTotalLen = 0;
                                msg_head = true;
                            }
                            System.arraycopy(data, 0, msg_packageBytes, msgTotalLen, length);
                            msgTotalLen += length;
                            LogUtils.e(TAG, "RASS total length = " + msgTotalLen);
                            // Each read does at most one step, decoding the header or cutting out
                            // one complete frame, so a frame goes out only on a read after its
                            // header was decoded and leftovers wait for the next read.
                            if(msgTotalLen >= 8) {
                                LogUtils.e(TAG, "RASS msg_head = " + msg_head);
                                if(msg_head) {
                                    byte[] msgPkgHeadData = new byte[8];
                                    System.arraycopy(msg_packageBytes, 0, msgPkgHeadData, 0, 8);

                                    ByteBuffer buffer = ByteBuffer.allocateDirect(msgPkgHeadData.length).order(ByteOrder.nativeOrder());
                                    buffer.put(msgPkgHeadData).position(0);
                                    // Command and body length in native byte order, as in
                                    // MyThread.
                                    msgCmd = buffer.getInt();
                                    msgPkgLen = buffer.getInt();
                                    LogUtils.e(TAG, "RASS msg_cmd =" + msgCmd);
                                    LogUtils.e(TAG, "RASS msg_body_len =" + msgPkgLen);
                                    // An out-of-range length drops everything buffered and keeps
                                    // waiting for a header.
                                    if(msgPkgLen >= 0 && msgPkgLen <= msg_packageBytes.length - 8) {
                                        msg_head = false;
                                    } else {
                                        msgTotalLen = 0;
                                    }
                                }else{
                                    //已收到完整一帧
                                    if(msgTotalLen >= (msgPkgLen + 8)) {
                                        //截取这一帧
                                        msgPkgData = new byte[msgPkgLen];
                                        System.arraycopy(msg_packageBytes, 8, msgPkgData, 0, msgPkgLen);
                                        // A zero-length frame is consumed but not passed to the
                                        // listener.
                                        if (onConnectedListener != null && msgPkgData.length > 0) {
                                            onConnectedListener.onReceiveData(msgPkgData, msgCmd);
                                        }
                                        //剩余数据移到缓冲区开头
                                        int mny_len = msgTotalLen - (msgPkgLen + 8);
                                        // Example: msgPkgLen 100 and msgTotalLen 130: the frame
                                        // spans 108 bytes and the 22 after it move to the front
                                        // through a temporary copy.
                                        if(mny_len > 0) {
                                            byte[] msgPkgHeadData = new byte[mny_len];
                                            System.arraycopy(msg_packageBytes, (msgPkgLen + 8), msgPkgHeadData, 0, msgPkgHeadData.length);
                                            System.arraycopy(msgPkgHeadData, 0, msg_packageBytes, 0, msgPkgHeadData.length);
                                            msgTotalLen = msgPkgHeadData.length;
                                        }else{
                                            msgTotalLen = 0;
                                        }
                                        msg_head = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Sets isTag, ending both loops, and reports the disconnect; close() is not
                    // called on this path.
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
     * Read by the receive threads without locking; frames arriving before it is set are skipped,
     * yet MyThread still records their MD5.
     */
    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    /**
     * Returns the flag only, without checking the socket; close() clears it, including when the
     * receive thread hits end of stream.
     */
    public boolean isConnect() {
        return isConnect;
    }
}
