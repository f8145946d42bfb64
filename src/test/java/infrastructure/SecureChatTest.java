/*
 * Builds a real window and feeds it two packets through UpdateMiTM directly. It then checks the
 * packet counter label, the captured byte buffer, and the length limit on a private text field
 * reached by reflection.
 */
package infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.EventObject;

import javax.swing.JTextField;

import org.junit.Test;

public class SecureChatTest {

	@Test
	public void capturesPacketsAndLimitsAlicesField() throws Exception {
		SecureChat window = new SecureChat();
		// A length of 11 cuts the bytes to "LOGIN alice", so only the first length bytes may be
		// captured.
		window.UpdateMiTM(new EventObject(this), "LOGIN alice#stale".getBytes(), 11);
		window.UpdateMiTM(new EventObject(this), "Logged in".getBytes(), 9);

		assertEquals("2", window.label_3.getText());
		String captured = new String(window.mitmBuffer, StandardCharsets.ISO_8859_1);
		// The buffer opens with a fixed banner before the packets.
		assertTrue(captured.startsWith("I'm watching you, ..."));
		assertTrue(captured.contains("LOGIN alice"));
		assertFalse(captured.contains("#stale"));
		assertTrue(captured.endsWith("Logged in"));

		Field field = SecureChat.class.getDeclaredField("textField");
		field.setAccessible(true);
		JTextField alice = (JTextField) field.get(window);
		alice.setText("a".repeat(64));
		// Inserting a 65th character is refused without an exception, leaving the text at 64
		// characters.
		alice.getDocument().insertString(64, "b", null);
		assertEquals("a".repeat(64), alice.getText());
	}
}
