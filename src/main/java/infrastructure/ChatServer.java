/*
 * A UDP server that takes packets from clients A and B on their configured ports and keeps the
 * user logged in on each. recv picks the sender by port and passes a copy to PacketReceived, which
 * decodes the packet kind. PacketReceived then checks logins against config.yml or a CA
 * certificate, updates uidA or uidB through SetUser and answers with Reply. The constructor starts
 * the receive thread itself.
 */
package infrastructure;

import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.ldap.LdapName;

public class ChatServer extends ChatHost {

	/**
	 * getConfig returns -1 if config.yml is missing or cannot be read.
	 */
	InetSocketAddress PortA = new InetSocketAddress("localhost", ChatClient.getConfig("portClientA"));
	InetSocketAddress PortB = new InetSocketAddress("localhost", ChatClient.getConfig("portClientB"));

	/**
	 * The user name logged in on client A and on client B, "" when logged out.
	 */
	String uidA = "";
	String uidB = "";
	
	protected ChatServer() {
		super(ChatClient.getConfig("portServer"));
		// The field initialisers run after super(...) and before this line, so PortA and PortB are
		// set before any datagram reaches recv.
		this.startComm();
	}
	
	public void PacketReceived(boolean IsA, byte[] buf)
	{
		//public method that classes extending this can override to easily work with messages
		//IsA: sender index
		//buf: packet received
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
			String kind = in.readUTF();
			// The name is read before any change, so a LOGOUT logs the user who was logged in.
			String user = IsA ? uidA : uidB;
			if (kind.equals("LOGIN")) {
				String uid = in.readUTF();
				Login(IsA, uid, PasswordMatches(uid, in.readUTF()));
			} else if (kind.equals("CERT")) {
				String uid = in.readUTF();
				// Arguments are evaluated left to right, so the first length-prefixed blob is the
				// certificate and the second is the signature.
				Login(IsA, uid, CertificateMatches(uid, ReadBytes(in), ReadBytes(in)));
			} else if (kind.equals("LOGOUT")) {
				SetUser(IsA, "");
				UpdateServerLog(user + " logged out");
				Reply(IsA, "Logged out");
			} else if (kind.equals("CHAT")) {
				// An empty user means the sender is not logged in. Otherwise the line goes to each
				// logged-in client, the sender included. Unknown kinds are ignored.
				String line = user + ": " + in.readUTF();
				if (user.equals("")) Reply(IsA, "Log in first");
				else {
					UpdateServerLog(line);
					if (!uidA.equals("")) Reply(true, line);
					if (!uidB.equals("")) Reply(false, line);
				}
			}
		} catch (IOException | GeneralSecurityException e) {
			// A short packet raises an EOFException, which is printed, and the packet is dropped.
			e.printStackTrace();
		}
	}

	void Login(boolean IsA, String uid, boolean match) throws IOException
	{
		if (match) {
			SetUser(IsA, uid);
			UpdateServerLog(uid + " logged in on client " + (IsA ? "A" : "B"));
			Reply(IsA, "Logged in as " + uid);
		} else {
			UpdateServerLog("Login refused for " + uid);
			Reply(IsA, "Login refused");
		}
	}

	void SetUser(boolean IsA, String uid)
	{
		// An empty uid tells listeners that this client logged out.
		if (IsA) uidA = uid; else uidB = uid;
		UpdateLogin(IsA, uid);
	}

	void Reply(boolean IsA, String line) throws IOException
	{
		// The reply is a single writeUTF string, which the client reads back with readUTF.
		SendtoClient(IsA, Pack(line));
	}

	static byte[] ReadBytes(DataInputStream in) throws IOException
	{
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	/**
	 * config.yml's users: map each user name to the lowercase hex SHA-256 of its password.
	 */
	static boolean PasswordMatches(String uid, String pwd) throws IOException, GeneralSecurityException
	{
		try (YamlReader reader = new YamlReader(new FileReader("config.yml"))) {
			Map<?, ?> config = (Map<?, ?>) reader.read();
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8));
			// An unknown uid yields null from the map, so the comparison is false.
			return HexFormat.of().formatHex(hash).equals(((Map<?, ?>) config.get("users")).get(uid));
		}
	}

	/**
	 * The certificate must be valid now, signed by certs/ca.crt and have the subject CN uid, and
	 * signature must be uid signed with its key.
	 */
	static boolean CertificateMatches(String uid, byte[] cert, byte[] signature)
	{
		try (FileInputStream caFile = new FileInputStream("certs/ca.crt")) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509Certificate ca = (X509Certificate) factory.generateCertificate(caFile);
			X509Certificate user = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert));
			// An expired certificate, or one not signed by the CA key, throws here, and the catch
			// turns that into false.
			user.checkValidity();
			user.verify(ca.getPublicKey());
			// The attribute type is matched ignoring case, but the CN value must equal uid
			// exactly.
			boolean named = new LdapName(user.getSubjectX500Principal().getName()).getRdns().stream()
					.anyMatch(rdn -> rdn.getType().equalsIgnoreCase("CN") && uid.equals(rdn.getValue()));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(user);
			verifier.update(uid.getBytes(StandardCharsets.UTF_8));
			return named && verifier.verify(signature);
		} catch (IOException | GeneralSecurityException | NamingException e) {
			return false;
		}
	}

	public void SendtoClient(boolean IsA, byte[] buf)
	{
		send(buf, (IsA ? PortA : PortB));
	}
	
	@Override
	final void recv(byte[] buf, int port, int length)
	{
		// Datagrams from any other port are dropped, and only client A's raw bytes go to
		// UpdateMiTM.
		if(port == PortA.getPort())
		{
			UpdateMiTM(buf, length);	
			PacketReceived(true, Arrays.copyOf(buf, length)); //low-level entry point		
		}
		else if(port == PortB.getPort())
		{
			PacketReceived(false, Arrays.copyOf(buf, length)); //low-level entry point
		}
	}
}
