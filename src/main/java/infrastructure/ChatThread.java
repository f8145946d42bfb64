package infrastructure;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class ChatThread extends Thread{
	DatagramSocket sock = null;
	ChatHost host = null;
	boolean shouldrun = true;
	public ChatThread (DatagramSocket s, ChatHost h ) {
		sock = s;
		host = h;
	}
	
	public void run() {
		// 65507 bytes is the largest IPv4 UDP payload: 65535 minus 20 IP and 8 UDP header bytes.
		byte[] buf = new byte[65507];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);

		
			while (shouldrun) {
				try {
				sock.receive(packet);
				} catch( IOException e) {
					// After a receive error the loop still calls recv with the previous packet's
					// length and port.
					e.printStackTrace();
				};
				host.recv( buf, packet.getPort(), packet.getLength() );
			}
	
	}
}
