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

		
			while (shouldrun && !sock.isClosed()) {
				try {
				sock.receive(packet);
				} catch( IOException e) {
					// After a receive error nothing is handed on; a closed socket ends the loop.
					e.printStackTrace();
					continue;
				}
				host.recv( buf, packet.getPort(), packet.getLength() );
			}
	
	}
}
