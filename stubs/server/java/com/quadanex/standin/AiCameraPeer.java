// Stand-in (test side): a robot's AI camera link, in place of the TCP server that a real robot runs
// on port 6888 of its LAN address for the training screen (ui/train/socket/TcpService). It listens
// on the address the stand-in robot reports in get_device_info (loopback), streams what the camera
// sees as PNG frames (1002) and answers the app's requests, which come as 4-byte ints: 2001 holds
// the picture for a photo (answered by 2002 with the photo), 2003 lets the camera go on (answered
// by 2004). Frames go out as int cmd, int length, then the bytes. All ints are little-endian (the
// app writes them so and reads native order).
package com.quadanex.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class AiCameraPeer implements Closeable {
    /** The port the app's TcpService connects to. */
    public static final int PORT = 6888;
    static final int FRAME = 1002, PHOTO_REQ = 2001, PHOTO_RSP = 2002, GO_ON_REQ = 2003, GO_ON_RSP = 2004;

    private final ServerSocket server = new ServerSocket();
    private final ScheduledExecutorService camera = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "ai-camera"));
    private final List<Integer> requests = new CopyOnWriteArrayList<>();
    private boolean holding;
    private int frame;
    private byte[] picture;

    AiCameraPeer(String address) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
        daemon(this::accept, "ai-camera-accept").start();
    }

    /** Every request the app sent, in order. */
    public List<Integer> requests() {
        return requests;
    }

    @Override
    public void close() throws IOException {
        camera.shutdownNow();
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                ScheduledFuture<?> stream = camera.scheduleWithFixedDelay(() -> send(s, FRAME, picture()), 0, 100, TimeUnit.MILLISECONDS);
                daemon(() -> serve(s, stream), "ai-camera-link").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s, ScheduledFuture<?> stream) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int request = Integer.reverseBytes(in.readInt());
                requests.add(request);
                if (request == PHOTO_REQ) {
                    synchronized (this) { holding = true; }
                    send(s, PHOTO_RSP, picture());
                } else if (request == GO_ON_REQ) {
                    synchronized (this) { holding = false; }
                    send(s, GO_ON_RSP, new byte[]{0});
                }
            }
        } catch (IOException e) {
            stream.cancel(false);
        }
    }

    /** What the camera sees now: a box moving across the floor; held while a photo is being named. */
    private synchronized byte[] picture() {
        if (holding && picture != null) return picture;
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(frame++ % 48, 16, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return picture = png.toByteArray();
    }

    private static void send(Socket s, int cmd, byte[] data) {
        synchronized (s) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).putInt(data.length).put(data).array());
                out.flush();
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
