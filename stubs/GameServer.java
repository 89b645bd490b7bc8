// Stand-in for the game's server, which can't be had here: UDP on 127.0.0.1, one message a datagram.
// Answers a connection request (9) with 16, echoes user data (134), answers 21 with 21. Port 0 or none: a free one.

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class GameServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + socket.getLocalPort());
        byte[] buf = new byte[65536];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            int id = packet.getLength() > 0 ? buf[0] & 0xff : -1;
            if (id == 9) {
                buf[0] = 16;
                packet.setLength(1);
            } else if (id != 134 && id != 21) {
                continue;
            }
            socket.send(packet);
        }
    }
}
