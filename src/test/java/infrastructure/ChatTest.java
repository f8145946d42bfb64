/*
 * Tests drive one chat server and two clients end to end, calling the client methods a window
 * would call and reading back what the window would be shown. All tests share the same server and
 * client state, so a client may still be logged in from an earlier test; several tests log in or
 * out first to get a known state. One listener turns every UI callback into an entry on a blocking
 * queue. forget empties the queues before each test, and next waits for entries that arrive after
 * the triggering call has returned. One test runs a ChatThread on its own loopback socket instead.
 */
package infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One server and two clients on config.yml's ports for the whole run, joined as main joins them,
 * with a listener that records what the window would get.
 */
public class ChatTest {

	static ChatServer server;
	static ChatClient a, b;
	/**
	 * Blocking queues let a test wait for events that come in asynchronously. They are emptied
	 * before each test and filled only through the listener built in start.
	 */
	static BlockingQueue<String> logins = new LinkedBlockingQueue<String>();
	static BlockingQueue<String> linesA = new LinkedBlockingQueue<String>();
	static BlockingQueue<String> linesB = new LinkedBlockingQueue<String>();
	static BlockingQueue<String> serverLog = new LinkedBlockingQueue<String>();
	static BlockingQueue<String> mitm = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() {
		server = new ChatServer();
		a = new ChatClient(true);
		b = new ChatClient(false);
		UIListenerI window = new UIListenerI() {
			public void UpdateLogin(EventObject e, boolean IsA, String uid) {
				logins.add((IsA ? "A " : "B ") + uid);
			}
			public void UpdateMiTM(EventObject e, byte[] buf, int length) {
				// ISO-8859-1 maps each byte to exactly one char, so raw packet bytes decode
				// without loss and contains can search them as text.
				mitm.add(new String(buf, 0, length, StandardCharsets.ISO_8859_1));
			}
			// Only the newest line of the list is queued. Events whose source is not client a all
			// go to linesB.
			public void UpdateMessages(EventObject e, String[] mlist) {
				(e.getSource() == a ? linesA : linesB).add(mlist[mlist.length - 1]);
			}
			public void UpdateServerLog(EventObject e, String text) {
				serverLog.add(text);
			}
		};
		server.addListener(window);
		a.addListener(window);
		b.addListener(window);
		// Listeners are added before communication starts, so events from the first packets are
		// recorded too.
		a.startComm();
		b.startComm();
	}

	@Before
	public void forget() {
		logins.clear();
		linesA.clear();
		linesB.clear();
		serverLog.clear();
		mitm.clear();
	}

	static String next(BlockingQueue<String> queue) throws InterruptedException {
		// Returns null after five seconds with no entry, which makes the comparing assertEquals
		// fail instead of hanging.
		return queue.poll(5, TimeUnit.SECONDS);
	}

	static void loginByPassword(ChatClient client, String uid, String pwd) {
		// true selects password mode. loginByCertificate passes false.
		client.ReceivedMode(true);
		client.LoginRequestReceived(uid, pwd);
	}

	/**
	 * Always logs in on client b. The password is empty because the certificate and key files are
	 * used.
	 */
	static void loginByCertificate(String uid, String cert, String key) {
		b.ReceivedMode(false);
		b.FileLocationReceivedCert(new File(cert));
		b.FileLocationReceivedPriv(new File(key));
		b.LoginRequestReceived(uid, "");
	}

	@Test
	public void passwordLoginShowsEveryPacketOfAlice() throws Exception {
		loginByPassword(a, "alice", "wrong");
		assertEquals("Login refused", next(linesA));
		assertEquals("Login refused for alice", next(serverLog));
		// A refused login raises no login event.
		assertTrue(logins.isEmpty());

		loginByPassword(a, "alice", "wonderland");
		assertEquals("Logged in as alice", next(linesA));
		assertEquals("A alice", next(logins));
		assertEquals("alice logged in on client A", next(serverLog));
		// Four packets, two for each of A's attempts, and one of them holds the password as plain
		// text.
		assertEquals(4, mitm.size());
		assertTrue(mitm.stream().anyMatch(packet -> packet.contains("wonderland")));
	}

	@Test
	public void certificateLogin() throws Exception {
		loginByCertificate("bob", "certs/bob.crt", "certs/bob.key");
		assertEquals("Logged in as bob", next(linesB));
		assertEquals("B bob", next(logins));
		// Bob logs in on client B, and the empty queue shows that B's traffic is not captured.
		assertTrue(mitm.isEmpty());
	}

	@Test
	public void certificateRefusedForOtherKeyOtherNameOrOtherIssuer() throws Exception {
		// Each row is uid, certificate, key: a key that does not match the certificate, a
		// certificate for another user, and a certificate from another issuer.
		String[][] refused = {
			{ "alice", "certs/alice.crt", "certs/bob.key" },
			{ "alice", "certs/bob.crt", "certs/bob.key" },
			{ "bob", "src/test/resources/selfsigned-bob.crt", "certs/bob.key" } };
		for (String[] login : refused) {
			loginByCertificate(login[0], login[1], login[2]);
			assertEquals("Login refused", next(linesB));
		}
		assertTrue(logins.isEmpty());
	}

	@Test
	public void certificateLoginWithoutFilesSendsNothing() throws Exception {
		a.ReceivedMode(false);
		a.LoginRequestReceived("alice", "");
		assertEquals("Choose a certificate and a private key first", next(linesA));

		loginByPassword(a, "alice", "wrong");
		assertEquals("Login refused", next(linesA));
		// Only the password attempt's two packets appear, so the certificate attempt without files
		// sent nothing.
		assertEquals(2, mitm.size());
	}

	@Test
	public void shortPacketsReadNothingOfEarlierOnes() throws Exception {
		loginByPassword(a, "alice", "wonderland");
		// A LOGIN packet that has only the uid. If it were read together with leftover bytes of
		// the earlier, longer packet, it would add a line before "Logged out".
		a.SendtoServer("LOGIN", "alice");
		a.LogoutRequestReceived();
		assertEquals("Logged in as alice", next(linesA));
		assertEquals("Logged out", next(linesA));

		// An empty packet must not replay the earlier content. The following wrong-password
		// attempt must still give "Login refused".
		server.SendtoClient(true, new byte[0]);
		loginByPassword(a, "alice", "wrong");
		assertEquals("Login refused", next(linesA));
	}

	@Test
	public void receiveThreadHandsOnEachPacketOnceAndEndsWhenItsSocketCloses() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		BlockingQueue<Integer> lengths = new LinkedBlockingQueue<Integer>();
		// The recv override records only the length, so the test can count what the thread hands
		// on.
		ChatThread thread = new ChatThread(socket, new ChatHost(socket.getLocalPort()) {
			void recv(byte[] buf, int port, int length) {
				lengths.add(length);
			}
		});
		thread.start();
		// The socket sends a three-byte packet to its own address, which should be handed on
		// exactly once with length 3.
		socket.send(new DatagramPacket(new byte[3], 3, socket.getLocalSocketAddress()));
		assertEquals(Integer.valueOf(3), lengths.poll(5, TimeUnit.SECONDS));
		socket.close();
		thread.join(5000);
		assertFalse(thread.isAlive());
		// Closing the socket must end the thread within five seconds without handing on another
		// packet.
		assertTrue(lengths.isEmpty());
	}

	@Test
	public void logout() throws Exception {
		loginByPassword(a, "alice", "wonderland");
		assertEquals("Logged in as alice", next(linesA));
		a.LogoutRequestReceived();
		assertEquals("Logged out", next(linesA));
		assertEquals("A alice", next(logins));
		// Logging out raises a login event with an empty uid, which gives "A ".
		assertEquals("A ", next(logins));
		// reduce keeps the last entry, that is, the newest server log line.
		assertEquals("alice logged out", serverLog.stream().reduce((first, last) -> last).get());
	}

	@Test
	public void chatReachesEveryLoggedInClient() throws Exception {
		loginByPassword(a, "alice", "wonderland");
		loginByPassword(b, "bob", "builder");
		assertEquals("Logged in as alice", next(linesA));
		assertEquals("Logged in as bob", next(linesB));
		a.ChatRequestReceived("hello bob".getBytes());
		assertEquals("alice: hello bob", next(linesA));
		// The sender gets its own chat line as well.
		assertEquals("alice: hello bob", next(linesB));
		assertEquals("alice: hello bob", serverLog.stream().reduce((first, last) -> last).get());
	}

	@Test
	public void chatFromLoggedOutClientReachesNobody() throws Exception {
		loginByPassword(a, "alice", "wonderland");
		// b is logged out first, since it may still be logged in from an earlier test.
		b.LogoutRequestReceived();
		assertEquals("Logged in as alice", next(linesA));
		assertEquals("Logged out", next(linesB));
		b.ChatRequestReceived("anyone?".getBytes());
		assertEquals("Log in first", next(linesB));
		// A is logged out again, so later tests start from a logged-out client.
		a.LogoutRequestReceived();
		assertEquals("Logged out", next(linesA));
	}

	@Test
	public void saveChatHistoryAppendsTheList() throws Exception {
		File history = new File("ChatHistoryB.txt");
		// Deleted first so that the file holds exactly the two saves below.
		history.delete();
		b.LogoutRequestReceived();
		assertEquals("Logged out", next(linesB));
		b.SaveChatHistory();
		b.SaveChatHistory();
		List<String> saved = Files.readAllLines(history.toPath());
		history.delete();
		assertEquals("Logged out", saved.get(saved.size() - 1));
		assertEquals(b.messages, saved.subList(0, saved.size() / 2));
		// Each save appends the whole message list, so the file is two equal halves, each matching
		// b.messages.
		assertEquals(b.messages, saved.subList(saved.size() / 2, saved.size()));
	}
}
