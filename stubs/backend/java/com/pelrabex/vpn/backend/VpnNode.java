/*
 * Binds both listeners on the loopback address in the constructor and starts one daemon accept
 * thread per listener, so a test only constructs the node and later calls close, which ends both
 * loops. Connections to the plain port are closed at once. Each control connection gets its own
 * daemon thread that answers the HTTP upgrade, then reads frames until a close frame or any error.
 * The pings list is written from those connection threads, which is why it is synchronized.
 */
package com.pelrabex.vpn.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for one VPN node on 127.0.0.1: a TCP listener on the node's port (the app only opens
 * and closes a socket to it) and the control websocket on control_port at /socket.io/, which
 * echoes every text message back (the app's delay ping comes back as sent).
 */
final class VpnNode {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    final ServerSocket tcp;
    final ServerSocket control;
    /** Messages the control socket received, with the EventId header of their connection. */
    final List<String> pings = Collections.synchronizedList(new ArrayList<String>());

    VpnNode(int port, int controlPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(port, 50, local);
        control = new ServerSocket(controlPort, 50, local);
        accept(tcp, false);
        accept(control, true);
    }

    int port() {
        return tcp.getLocalPort();
    }

    int controlPort() {
        return control.getLocalPort();
    }

    void close() {
        try {
            tcp.close();
            control.close();
        } catch (IOException ignore) {
        }
    }

    private void accept(final ServerSocket server, final boolean websocket) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        if (!websocket) {
                            s.close();
                            continue;
                        }
                        Thread c = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serveWebSocket(s);
                            }
                        });
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException ignore) {
                    }
                }
            }
        }, "vpn-node-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private void serveWebSocket(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            String eventId = "";
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) key = value;
                if (name.equalsIgnoreCase("EventId")) eventId = value;
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(UTF_8));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF_8));
            out.flush();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    writeFrame(out, 8, payload);
                    return;
                } else if (opcode == 9) {
                    writeFrame(out, 10, payload);
                } else if (opcode == 1) {
                    pings.add(eventId + " " + new String(payload, UTF_8));
                    writeFrame(out, 1, payload);
                }
            }
        } catch (Exception ignore) {
        } finally {
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) throw new IOException("closed");
        return sb.toString();
    }
}
