package infrastructure;

import java.net.InetSocketAddress;

public class ChatServer extends ChatHost {

	/**
	 * Client ports come from config.yml at construction; a missing file yields -1 and an invalid
	 * address.
	 */
	InetSocketAddress PortA = new InetSocketAddress("localhost", ChatClient.getConfig("portClientA"));
	InetSocketAddress PortB = new InetSocketAddress("localhost", ChatClient.getConfig("portClientB"));
	
	protected ChatServer() {
		super(ChatClient.getConfig("portServer"));
		this.startComm();
	}
	
	public void PacketReceived(boolean IsA, byte[] buf)
	{
		//public method that classes extending this can override to easily work with messages
		//IsA: sender index
		//buf: packet received
	}

	public void SendtoClient(boolean IsA, byte[] buf)
	{
		send(buf, (IsA ? PortA : PortB));
	}
	
	@Override
	final void recv(byte[] buf, int port, int length)
	{
		// Only traffic from client A is echoed to the UI; B's packets go straight to
		// PacketReceived.
		if(port == PortA.getPort())
		{
			UpdateMiTM(buf, length);	
			PacketReceived(true, buf); //low-level entry point		
		}
		else if(port == PortB.getPort())
		{
			PacketReceived(false, buf); //low-level entry point
		}
	}
}
