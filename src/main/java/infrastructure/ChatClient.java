package infrastructure;

import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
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
		
	/**
	 * Password-based login until ReceivedMode says otherwise, as the window starts.
	 */
	boolean IsPWD = true;
	File certFile;
	File privFile;
	List<String> messages = new ArrayList<String>();

	
	public void SendtoServer(byte[] buf)
	{
		this.send(buf, serverPort);
	}

	void SendtoServer(Object... fields)
	{
		try {
			SendtoServer(Pack(fields));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a line to this client's list and shows the whole list.
	 */
	synchronized void AddMessage(String line)
	{
		messages.add(line);
		UpdateMessages(messages.toArray(new String[0]));
	}

	
    /**
     * Reads config.yml on every call and parses the value for key as an int. Returns -1 if the
     * file is missing or not valid YAML; a missing key makes parseInt throw instead.
     */
    static int getConfig(String key)
    {
    	try (YamlReader reader = new YamlReader(new FileReader("config.yml"))) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) reader.read();
			return Integer.parseInt(map.get(key));
		} catch (FileNotFoundException e) {
			System.err.println("Configuration file: not found!");
		} catch(IOException e)
		{
			System.err.println("Configuration file: invalid format!");
		}
		return -1;
    }
    
    /**
     * Certificate mode signs uid with the private key (PKCS#8, PEM) and sends it with the
     * certificate; a file that is not chosen or can't be read is told in the list instead.
     */
    public void LoginRequestReceived(String uid, String pwd)    	
    {
    	if (IsPWD) {
    		SendtoServer("LOGIN", uid, pwd);
    		return;
    	}
    	if (certFile == null || privFile == null) {
    		AddMessage("Choose a certificate and a private key first");
    		return;
    	}
    	try {
    		String pem = Files.readString(privFile.toPath()).replaceAll("-----[^-]*-----", "");
    		Signature signer = Signature.getInstance("SHA256withRSA");
    		signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
    				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem))));
    		signer.update(uid.getBytes(StandardCharsets.UTF_8));
    		SendtoServer("CERT", uid, Files.readAllBytes(certFile.toPath()), signer.sign());
    	} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
    		AddMessage("Cannot read the certificate or the private key: " + e.getMessage());
    	}
    }
    
    public void LogoutRequestReceived()
    {
    	SendtoServer("LOGOUT");
    }
    
    public void FileLocationReceivedCert(File path)
    {
    	certFile = path;
    }
    
    public void FileLocationReceivedPriv(File path)
    {
    	privFile = path;
    }
    
    public void ReceivedMode(boolean IsPWD)
    {
    	this.IsPWD = IsPWD;
    }
    
    public void ChatRequestReceived(byte[] message)
    {
    	SendtoServer("CHAT", new String(message));
    }
    
    public void PacketfromServer(byte[] buf)
    {
    	try {
    		AddMessage(new DataInputStream(new ByteArrayInputStream(buf)).readUTF());
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Appends this client's list to ChatHistoryA.txt or ChatHistoryB.txt in the working directory.
     */
    public synchronized void SaveChatHistory()
    {
    	try {
    		Files.write(Paths.get(AorB ? "ChatHistoryA.txt" : "ChatHistoryB.txt"), messages,
    				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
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
			// only the first length bytes belong to this packet, so only they are handed on.
			PacketfromServer(Arrays.copyOf(buf, length)); //lower-level entry point
		}
	}

}
