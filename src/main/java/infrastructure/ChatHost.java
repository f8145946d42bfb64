/*
 * A UDP endpoint on a localhost port that subclasses specialise by overriding recv. startComm
 * binds iSocket to mport and starts a ChatThread, which hands each datagram's buffer, sender port
 * and length to recv. send also goes out through iSocket, so startComm has to run before any send.
 * Pack builds the byte layout that the peers decode with DataInputStream. The Update methods pass
 * an EventObject for this host to every registered listener.
 */
package infrastructure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

class ChatHost {
	InetSocketAddress mport;
	boolean commStat = false;
	DatagramSocket iSocket;
	DatagramSocket oSocket;
	ChatThread listenThread;
	
	
	/**
	 * Listeners are notified in the order they were added. Adding and notifying are synchronized
	 * on this host, so a listener may be added while the receive thread runs.
	 */
	private List<UIListenerI> UIlisteners = new ArrayList<UIListenerI>();


	/**
	 * Add a listener.
	 */
	public synchronized void addListener(UIListenerI i) {
		UIlisteners.add(i);
	}

	/**
	 * Send out an update event
	 */

	protected synchronized void UpdateLogin(boolean IsA, String uid)
	{
		EventObject event = new EventObject(this);
		Iterator<UIListenerI> i = UIlisteners.iterator();
		while(i.hasNext())
			i.next().UpdateLogin(event,IsA,uid);

	}
	
	protected synchronized void UpdateMiTM(byte[] buf, int length)
	{
		EventObject event = new EventObject(this);
		Iterator<UIListenerI> i = UIlisteners.iterator();
		while(i.hasNext())
			i.next().UpdateMiTM(event, buf, length);
	}
	
	protected synchronized void UpdateMessages(String[] mlist)
	{
		EventObject event = new EventObject(this);
		Iterator<UIListenerI> i = UIlisteners.iterator();
		while(i.hasNext())
			i.next().UpdateMessages(event, mlist);
	}
	
	protected synchronized void UpdateServerLog(String text)
	{
		EventObject event = new EventObject(this);
		Iterator<UIListenerI> i = UIlisteners.iterator();
		while(i.hasNext())
			i.next().UpdateServerLog(event, text);
	}
	
	/**
	 * This only records the address. No socket exists until startComm binds one.
	 */
	ChatHost(int port)
	{
		mport = new InetSocketAddress("localhost", port);
		System.out.println("Listening on " + mport.getPort());
	}
    /**
     * The base host ignores every datagram. Only the first length bytes of buf belong to the
     * packet.
     */
    void recv(byte[] buf, int port, int length)
    {	
    }

    /**
     * Writes a packet field by field: a String with writeUTF, a byte[] as writeInt(length) and
     * its bytes.
     */
    static byte[] Pack(Object... fields) throws IOException
    {
    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    	DataOutputStream out = new DataOutputStream(bytes);
    	for (Object field : fields) {
    		// Pack("CHAT", "hi") gives 00 04 C H A T 00 02 h i, which is 10 bytes. Any field that
    		// is neither a String nor a byte[] fails the cast with a ClassCastException.
    		if (field instanceof byte[] blob) {
    			out.writeInt(blob.length);
    			out.write(blob);
    		} else out.writeUTF((String) field);
    	}
    	return bytes.toByteArray();
    }

/**
 * A failed bind ends the whole process, so the method returns true whenever it returns.
 */
public boolean startComm()
{
		try {
			// Passing null creates an unbound socket so that the bind to mport happens explicitly.
			iSocket = new DatagramSocket(null);
			iSocket.bind(mport);
		} catch (Exception e) {
			System.err.println("Cannot run multiple instances of this application!");
			System.exit(-1);
		}
		// recv and any listener calls it triggers run on this thread, not on the caller's thread.
		listenThread = new ChatThread(iSocket, this);
		listenThread.start();
	return true;
}

/**
 * A send error is printed and not passed on, so the result is always true.
 */
boolean send(byte[] buf, InetSocketAddress port)
{
	DatagramPacket packet = new DatagramPacket(buf,buf.length, port);
	try {
		iSocket.send(packet);
	} catch (IOException e) {
		System.out.println("Send failed!");
	}
	return true;
}

}
