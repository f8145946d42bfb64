package infrastructure;

import com.esotericsoftware.yamlbeans.YamlException;
import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * A client is either A or B; its own port, its peer's port and the server port are all read from
 * config.yml and bound to localhost.
 */
public class ChatClient extends ChatHost {

	protected ChatClient(boolean IsA) {
		super(getConfig(IsA ? "portClientA" : "portClientB"));
		AorB = IsA;
		peerPort = new InetSocketAddress("localhost", getConfig(IsA ? "portClientB" : "portClientA"));
		serverPort = new InetSocketAddress("localhost", getConfig("portServer"));
	}
	
	protected boolean AorB = true;

	InetSocketAddress peerPort;
	InetSocketAddress serverPort;
		

	
	public void SendtoServer(byte[] buf)
	{
		this.send(buf, serverPort);
	}

	
    /**
     * Reads config.yml on every call and parses the value for key as an int. Returns -1 if the
     * file is missing or not valid YAML; a missing key makes parseInt throw instead.
     */
    static int getConfig(String key)
    {
    	try {
			YamlReader reader = new YamlReader(new FileReader("config.yml"));
			Object object = reader.read();
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) object;
			return Integer.parseInt(map.get(key));
		} catch (FileNotFoundException e) {
			System.err.println("Configuration file: not found!");
		} catch(YamlException e)
		{
			System.err.println("Configuration file: invalid format!");
		}
		return -1;
    }
    
    public void LoginRequestReceived(String uid, String pwd)    	
    {
    	System.out.println("Hey, implement me!");
    }
    
    public void LogoutRequestReceived()
    {
    	System.out.println("Hey, implement me!");
    }
    
    public void FileLocationReceivedCert(File path)
    {
    	System.out.println("Hey, implement me! +" + path.toString());
    }
    
    public void FileLocationReceivedPriv(File path)
    {
    	System.out.println("Hey, implement me! +" + path.toString());
    }
    
    public void ReceivedMode(boolean IsPWD)
    {
    	System.out.println("Hey, implement me! +" + IsPWD);
    }
    
    public void ChatRequestReceived(byte[] message)
    {
    	System.out.println("Hey, implement me!");
    }
    
    public void PacketfromServer(byte[] buf)
    {
    	System.out.println("Hey, implement me!");
    }
    
    public void SaveChatHistory()
    {
    	System.out.println("Hey, implement me!");
    }
    
	@Override
	final void recv(byte[] buf, int port, int length)
	{
		// Only datagrams whose source port equals the configured server port are handled; packets
		// from the peer or any other port are dropped silently.
		if(port == serverPort.getPort())
		{
			// Only client A forwards server traffic to the UI listeners, so each server-to-A
			// packet is shown once.
			if(this.AorB) UpdateMiTM(buf, length);
			// buf is the receive thread's shared buffer and is overwritten by the next datagram;
			// only the first length bytes belong to this packet.
			PacketfromServer(buf); //lower-level entry point
		}
	}

}
