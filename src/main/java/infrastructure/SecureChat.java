/*
 * Builds a fixed-size Swing window with four panels: Alice's client, Bob's client, a
 * man-in-the-middle hex view and the server status. It is the single UIListenerI for two
 * ChatClient objects and one ChatServer. Button and radio handlers pass user input (messages,
 * login, mode, certificate and key files) to the matching client. The clients and server call back
 * into the synchronized Update methods to refresh the message lists, login labels, server log and
 * captured-packet view. The Register methods must run before the Send and login buttons are used,
 * because those handlers call ca or cb without a null check.
 */
package infrastructure;

import com.jhe.hexed.JHexEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Every Update callback is synchronized on this one object, so updates arriving from different
 * caller threads never interleave.
 */
public class SecureChat implements UIListenerI {

    private String version = "1.03";
    private JFrame frame;
    private JTextField textField;
	private JTextField textField_1;
	private JLabel lbllogA;
	private JLabel lbllogB;
	JPanel panel_2;

    /**
     * These stay null until the matching Register method runs; the mode and Browse handlers and
     * the shutdown hook check for null, but the Send, login and logout handlers do not.
     */
    private ChatClient ca = null;
    private ChatClient cb = null;
    private ChatServer cs = null;

    /**
     * Stores the client and subscribes this window to its events, so later UpdateMessages calls
     * from it can be matched by identity against ca.
     */
    public void RegisterClientA( ChatClient ca ) {
        this.ca = ca;
        this.ca.addListener(this);
    }

    public void RegisterClientB( ChatClient cb ) {
        this.cb = cb;
        this.cb.addListener(this);
    }

    public void RegisterServer( ChatServer cs ) {
        this.cs = cs;
        this.cs.addListener(this);
    }

    /**
     * Ignores any event whose source is not the registered server. The log text is replaced as a
     * whole, not appended.
     */
    public synchronized void UpdateServerLog(EventObject e, String text) {

        if ( e.getSource() != cs )  return;

        serverLog.setText(text);

    }

    /**
     * Only the registered server may change login status. IsA selects Alice's or Bob's label. An
     * empty uid means logged out, shown in red; any other uid shows "Logged in: uid" in green. uid
     * must not be null, since equals is called on it.
     */
    public synchronized void UpdateLogin(EventObject e, boolean IsA, String uid) {

        if ( e.getSource() != cs )  return;

        (IsA ? lbllogA : lbllogB).setBackground(uid.equals("") ? Color.RED : Color.GREEN );
        (IsA ? lbllogA : lbllogB).setText(uid.equals("") ? "Logged out" : "Logged in: " + uid );
    }

    /**
     * Unlike the other updates, this one does not check for the server: an event from ca fills
     * Alice's list and any other source fills Bob's. The list is cleared first, so each call
     * replaces the whole list and a null mlist leaves it empty.
     */
    public synchronized void UpdateMessages(EventObject e, String[] mlist) {

        (e.getSource() == ca ? listA : listB).clear();

        if ( mlist == null ) return;

        for ( int i = 0; i < mlist.length; i++ ) {
            (e.getSource() == ca ? listA : listB).addElement(mlist[i]);
        }
    }

	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	/**
	 * mitmBuffer holds everything captured since the last Clear. MiTM is a fresh editor built
	 * around that array each time it grows.
	 */
	private JHexEditor MiTM;
	byte[] mitmBuffer;
	/**
	 * label_3 holds the packet count as text; it is parsed back to an int on every capture.
	 */
	JLabel label_3;
	DefaultListModel<String> listA, listB;
	private JTextField serverLog;

	/**
	 * Appends the first length bytes of buf to the captured buffer after a zero-filled gap, then
	 * swaps in a new hex editor over the larger array. The event source is not checked.
	 */
	public synchronized void UpdateMiTM( EventObject e, byte[] buf, int length ) {

		// Example: with a 32-byte buffer and a 10-byte packet, (10 + 32) % 16 = 10, so the gap is
		// 26 and the new array is 68 bytes. The old bytes fill 0 to 31, the gap fills 32 to 57,
		// and the packet lands at 58 to 67.
		int padding = (length + mitmBuffer.length) % 16 + 16;

		byte[] tmp = new byte[length + mitmBuffer.length + padding];

		// The old editor is removed before the new one is added at the same bounds; otherwise both
		// would stay in the panel.
		panel_2.remove(MiTM);

		System.arraycopy( mitmBuffer, 0, tmp, 0, mitmBuffer.length );
		// length must not exceed buf.length, or arraycopy throws before the buffer or display
		// changes.
		System.arraycopy( buf, 0, tmp, mitmBuffer.length + padding, length );

		// Because the field now points to a new array, the editor must be rebuilt; the old one
		// still shows the previous array.
		mitmBuffer = tmp;

		MiTM = new JHexEditor(mitmBuffer);
		MiTM.setBounds( 2, 80, 608, 268 );
		panel_2.add(MiTM);
		// Revalidate and repaint are needed because the panel uses absolute layout and the child
		// was swapped after it was shown.
		MiTM.revalidate();
		MiTM.repaint();

		label_3.setText(Integer.toString(Integer.parseInt(label_3.getText()) + 1));

    }

	/**
	 * initialize must come first, because the rest of the constructor uses frame, and it builds
	 * every field that the callbacks touch.
	 */
	public SecureChat() {
        initialize();

        // Display GUI

        frame.setVisible(true);
        frame.setTitle("SOEN321 - Assignment 2 - SecureChat");

        // Center on the screen

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window. On a 1920x1080 screen with the 1280x800 frame: x = 960 - 640 = 320,
        // y = 540 - 400 = 140.
        frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);

        // HOOK CLOSE: Clean up

        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            // Runs when the JVM shuts down, including the System.exit that EXIT_ON_CLOSE triggers.
            // Clients that were never registered are skipped.
            public void run() {

                if ( ca != null ) ca.SaveChatHistory();
                if ( cb != null ) cb.SaveChatHistory();
            }
        }));

    }

	/**
	 * All components are placed with absolute bounds on a null layout. Alice's panel is at the top
	 * left, Bob's at the top right, the MiTM panel at the bottom left and the server panel at the
	 * bottom right.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 1280, 800);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(null);
		
		frame.setSize(1280, 800);
		// Resizing is disabled because every bound is fixed in pixels and would not adapt.
		frame.setResizable(false);
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.setBounds(0, 0, 613, 356);
		frame.getContentPane().add(panel);
		
		JButton btnNewButton = new JButton("Send");
        btnNewButton.setBounds( 515, 322, 89, 23 );
        btnNewButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {

                // The text is encoded with the platform default charset before it goes to Alice's
                // client. The field is emptied only after the call returns.
                ca.ChatRequestReceived(textField.getText().getBytes());
                textField.setText("");
            }
        });
		panel.setLayout(null);
		panel.add(btnNewButton);
		
		ImageIcon aliceIcon = new ImageIcon("resources/Alice.gif");
		
		JLabel lblClienta = new JLabel("Alice (Client-A)");
		lblClienta.setFont(new Font("Arial Black", Font.PLAIN, 16));
		lblClienta.setBounds(10, 11, 237, 57);
		// A width of -1 keeps the image's aspect ratio while scaling it to 57 pixels high.
		lblClienta.setIcon(new ImageIcon(aliceIcon.getImage().getScaledInstance(-1, 57, Image.SCALE_SMOOTH)));
		panel.add(lblClienta);
		
		textField = new JTextField();
		textField.setBounds(10, 325, 495, 20);
		panel.add(textField);
		textField.setColumns(10);
		// The document is replaced with a JTextFieldLimit built with 64. This applies only to
		// Alice's message field; Bob's field keeps the default document.
		textField.setDocument(new JTextFieldLimit(64));
		
		JLabel lblUserName = new JLabel("User name:");
		lblUserName.setFont(new Font("Arial", Font.PLAIN, 14));
		lblUserName.setBounds(20, 71, 81, 23);
		panel.add(lblUserName);
		
		JLabel lblPassword = new JLabel("Password:");
		lblPassword.setFont(new Font("Arial", Font.PLAIN, 14));
		lblPassword.setBounds(20, 100, 81, 23);
		panel.add(lblPassword);
		
		textField_2 = new JTextField();
		textField_2.setBounds(111, 73, 109, 20);
		panel.add(textField_2);
		textField_2.setColumns(10);
		
		textField_3 = new JTextField();
		textField_3.setColumns(10);
		textField_3.setBounds(111, 102, 109, 20);
		panel.add(textField_3);
		
		JButton btnNewButton_1 = new JButton("Log in");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Only the password field is cleared after a login attempt; the user name stays
				// for the next try.
				ca.LoginRequestReceived( textField_2.getText(), textField_3.getText() );
				textField_3.setText("");
			}
		});
		btnNewButton_1.setBounds(20, 145, 89, 23);
		panel.add(btnNewButton_1);
		
		JButton btnLogOut = new JButton("Log out");
		btnLogOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				ca.LogoutRequestReceived();
			}
		});
		btnLogOut.setBounds(158, 145, 89, 23);
		panel.add(btnLogOut);
		
		listA = new DefaultListModel<String>();
		JList<String> list = new JList<String>(listA);
		list.setBorder(new LineBorder(new Color(0, 0, 0)));
		list.setBounds(20, 175, 584, 134);

        // The JScrollPane's own bounds decide where the list appears, since the pane and not the
        // list is added to the panel.
        JScrollPane scrollA = new JScrollPane(list);
        scrollA.setBounds( 20, 175, 584, 134 );
        panel.add(scrollA);
		
		JRadioButton rdbtnCertificatedbased = new JRadioButton("Certificate-based");
        rdbtnCertificatedbased.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The radio buttons share one ReceivedMode call. The argument is true for
				// password-based and false for certificate-based, so selecting this button passes
				// false.
				if( ca != null )
					ca.ReceivedMode( !rdbtnCertificatedbased.isSelected() );
			}
		});
		rdbtnCertificatedbased.setBounds(371, 31, 161, 23);
		panel.add(rdbtnCertificatedbased);
		
		JRadioButton rdbtnPasswordbased = new JRadioButton("Password-based");
		// Password-based starts selected, matching the password mode the radio handlers report
		// when it is chosen.
		rdbtnPasswordbased.setSelected(true);
		rdbtnPasswordbased.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( ca != null )
					ca.ReceivedMode( rdbtnPasswordbased.isSelected() );
			}
		});
        rdbtnPasswordbased.setBounds(235, 31, 122, 23);
		panel.add(rdbtnPasswordbased);
		
		// The group makes the two modes exclusive, so clicking one deselects the other.
		ButtonGroup bG = new ButtonGroup();
		bG.add(rdbtnCertificatedbased);
		bG.add(rdbtnPasswordbased);
		
		JLabel lblNewLabel_3 = new JLabel("Certificate:");
		lblNewLabel_3.setBounds(235, 72, 270, 23);
		panel.add(lblNewLabel_3);
		
		JButton btnBrowseForA = new JButton("Browse");
        btnBrowseForA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                JFileChooser fc = new JFileChooser();

                int returnVal = fc.showOpenDialog(null);

                // Only an approved choice is forwarded. The label shows the chosen path only if
                // Alice's client is registered; otherwise the selection is dropped.
                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    if ( ca != null ) {
                        ca.FileLocationReceivedCert(fc.getSelectedFile());
						lblNewLabel_3.setText("Certificate:" + fc.getSelectedFile().toString());
                    }
                }
			}
		});
		btnBrowseForA.setBounds(515, 72, 89, 23);
		panel.add(btnBrowseForA);

		JLabel lblPrivateKey = new JLabel("Private key:");
		lblPrivateKey.setBounds(235, 100, 270, 23);
		panel.add(lblPrivateKey);

        JButton button_4 = new JButton("Browse");
        button_4.setBounds( 515, 101, 89, 23 );
        panel.add(button_4);

        button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

                JFileChooser fc = new JFileChooser();

                int returnVal = fc.showOpenDialog(null);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    if ( ca != null ) {
                        ca.FileLocationReceivedPriv(fc.getSelectedFile() );
						lblPrivateKey.setText("Private key:" + fc.getSelectedFile().toString());
                    }
                }
			}
        });
		
		// Bob's panel repeats Alice's layout at x = 658 and sends everything to cb instead of ca.
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_1.setBounds(658, 0, 613, 356);
		frame.getContentPane().add(panel_1);
		panel_1.setLayout(null);
		
		ImageIcon bobIcon = new ImageIcon("resources/Bob.gif");
		
		JLabel lblBobclientb = new JLabel("Bob (Client-B)");
		lblBobclientb.setFont(new Font("Arial Black", Font.PLAIN, 16));
		lblBobclientb.setBounds(10, 11, 237, 57);
		lblBobclientb.setIcon(new ImageIcon(bobIcon.getImage().getScaledInstance(-1, 57, Image.SCALE_SMOOTH)));
		panel_1.add(lblBobclientb);
		
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		textField_1.setBounds(10, 325, 495, 20);
		panel_1.add(textField_1);
		
		JButton button = new JButton("Send");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike Alice's field, this one has no document limit, so any length of text is
				// sent.
				cb.ChatRequestReceived(textField_1.getText().getBytes());
				textField_1.setText("");
			}
		});
		button.setBounds(515, 324, 89, 23);
		panel_1.add(button);
		
		JLabel label_1 = new JLabel("User name:");
		label_1.setFont(new Font("Arial", Font.PLAIN, 14));
		label_1.setBounds(20, 66, 81, 23);
		panel_1.add(label_1);
		
		textField_4 = new JTextField();
		textField_4.setColumns(10);
		textField_4.setBounds(111, 68, 109, 20);
		panel_1.add(textField_4);
		
		textField_5 = new JTextField();
		textField_5.setColumns(10);
		textField_5.setBounds(111, 97, 109, 20);
		panel_1.add(textField_5);
		
		JLabel label_2 = new JLabel("Password:");
		label_2.setFont(new Font("Arial", Font.PLAIN, 14));
		label_2.setBounds(20, 95, 81, 23);
		panel_1.add(label_2);
		
		JButton button_1 = new JButton("Log in");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// As for Alice, the password field is cleared and the user name is kept.
				cb.LoginRequestReceived(textField_4.getText(), textField_5.getText());
				textField_5.setText("");
            }
		});
		button_1.setBounds(20, 140, 89, 23);
		panel_1.add(button_1);
		
		JButton button_2 = new JButton("Log out");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cb.LogoutRequestReceived();
			}
		});
		button_2.setBounds(158, 140, 89, 23);
		panel_1.add(button_2);
		
		listB = new DefaultListModel<String>();
		JList<String> list_1 = new JList<String>(listB);
		list_1.setBorder(new LineBorder(new Color(0, 0, 0)));
        list_1.setBounds(20, 174, 584, 134);
        JScrollPane scrollB = new JScrollPane(list_1);
        scrollB.setBounds( 20, 174, 584, 134 );
        panel_1.add(scrollB);
		
		JRadioButton radioButton = new JRadioButton("Certificate-based");
		radioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Passes false when Certificate-based is chosen, the same convention as Alice's
				// panel.
				if( cb != null )
					cb.ReceivedMode( !radioButton.isSelected() );
			}
		});
		radioButton.setBounds(373, 30, 161, 23);
		panel_1.add(radioButton);
		
		JRadioButton radioButton_1 = new JRadioButton("Password-based");
		radioButton_1.setSelected(true);
        radioButton_1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                if (cb != null)
                    cb.ReceivedMode(radioButton_1.isSelected());
            }
        });
        radioButton_1.setBounds(237, 30, 122, 23);
		panel_1.add(radioButton_1);
		
		ButtonGroup bG2 = new ButtonGroup();
		bG2.add(radioButton);
		bG2.add(radioButton_1);
		
		JLabel label_4 = new JLabel("Certificate:");
		label_4.setBounds(235, 66, 270, 23);
		panel_1.add(label_4);
		
		JButton btnBrowse = new JButton("Browse");
        btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();

                int returnVal = fc.showOpenDialog(null);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    // The path label is updated only when Bob's client exists, as on Alice's side.
                    if ( cb != null ) {
                        cb.FileLocationReceivedCert( fc.getSelectedFile() );
						label_4.setText("Certificate:" + fc.getSelectedFile().toString());
                    }
                }
			}
		});
		btnBrowse.setBounds(515, 67, 89, 23);
		panel_1.add(btnBrowse);

        JLabel label_5 = new JLabel("Private key:");
        label_5.setBounds(235, 94, 270, 23);
		panel_1.add(label_5);

        JButton button_3 = new JButton("Browse");
        button_3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();

                int returnVal = fc.showOpenDialog(null);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    if ( cb != null ) {
                        cb.FileLocationReceivedPriv( fc.getSelectedFile() );
						label_5.setText("Private key:" + fc.getSelectedFile().toString());
                    }
                }
            }
        });
        button_3.setBounds( 515, 96, 89, 23 );
        panel_1.add(button_3);
		
		// panel_2 is kept as a field because UpdateMiTM and the Clear handler swap the hex editor
		// inside it.
		panel_2 = new JPanel();
		panel_2.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_2.setBounds(0, 390, 613, 356);
		frame.getContentPane().add(panel_2);
		panel_2.setLayout(null);
		
		ImageIcon mitmIcon = new ImageIcon("resources/MiTM.gif");
		
		JLabel lblNewLabel = new JLabel("Man-in-the-Middle");
		lblNewLabel.setFont(new Font("Arial Black", Font.PLAIN, 16));
		lblNewLabel.setBounds(10, 11, 237, 57);
		lblNewLabel.setIcon(new ImageIcon(mitmIcon.getImage().getScaledInstance(58, -1, Image.SCALE_SMOOTH)));
		panel_2.add(lblNewLabel);
		
		String ini = "I'm watching you, ...";

		// The starting buffer is 32 bytes: the greeting is copied to the front and the rest stay
		// zero. ini.length() serves as the byte count, which matches here because the text is
		// plain ASCII.
		mitmBuffer = new byte[32];

		System.arraycopy( ini.getBytes(), 0, mitmBuffer, 0, ini.length() );

		MiTM = new JHexEditor(mitmBuffer);
		MiTM.setBounds( 2, 80, 608, 268 );
		panel_2.add(MiTM);
		MiTM.revalidate();
		MiTM.repaint();
		
		JButton btnClear = new JButton("Clear");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Clear discards all captures and shows a new 32-byte zero buffer. The editor is
				// placed at 20,81 with size 537x257, which differs from the bounds used elsewhere.
				// It holds the lock of UpdateMiTM, which swaps the same editor and buffer.
				synchronized (SecureChat.this) {
				panel_2.remove(MiTM);
				mitmBuffer = new byte[32];
				MiTM = new JHexEditor(mitmBuffer);
                MiTM.setBounds( 20, 81, 537, 257 );
                panel_2.add(MiTM);
                panel_2.repaint();

                // The counter is reset so the next capture counts from 1.
                label_3.setText(Integer.toString(0));
				}
            }
		});
		btnClear.setBounds(468, 53, 89, 23);
		panel_2.add(btnClear);
		
		JLabel lblPackets = new JLabel("packet(s)");
		lblPackets.setBounds(257, 57, 71, 14);
		panel_2.add(lblPackets);
		
		// Starts at "0" so the first Integer.parseInt in UpdateMiTM succeeds.
		label_3 = new JLabel("0");
		label_3.setBounds(204, 57, 46, 14);
		panel_2.add(label_3);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_3.setBounds(658, 390, 613, 356);
		frame.getContentPane().add(panel_3);
		panel_3.setLayout(null);
		
		ImageIcon serverIcon = new ImageIcon("resources/Server.png");
		
		JLabel lblServer = new JLabel("Server");
		lblServer.setFont(new Font("Arial Black", Font.PLAIN, 16));
		lblServer.setBounds(10, 11, 237, 57);
		lblServer.setIcon(new ImageIcon(serverIcon.getImage().getScaledInstance(-1, 57, Image.SCALE_SMOOTH)));
		panel_3.add(lblServer);
		
		JLabel lblClientAS = new JLabel("Client A Status:");
		lblClientAS.setBounds(20, 79, 99, 14);
		panel_3.add(lblClientAS);
		
		JLabel lblClientBStatus = new JLabel("Client B Status:");
		lblClientBStatus.setBounds(332, 79, 99, 14);
		panel_3.add(lblClientBStatus);
		
		lbllogA = new JLabel("Logged out");
		lbllogA.setBackground(Color.RED);
		lbllogA.setForeground(Color.WHITE);
		lbllogA.setOpaque(true);
		lbllogA.setBounds(129, 79, 133, 14);
		panel_3.add(lbllogA);
		
		lbllogB = new JLabel("Logged out");
		lbllogB.setBackground(Color.RED);
		lbllogB.setForeground(Color.WHITE);
		lbllogB.setOpaque(true);
		lbllogB.setBounds(441, 79, 133, 14);
		panel_3.add(lbllogB);
		
		// A read-only, single-line field whose whole content UpdateServerLog replaces on each
		// server event.
		serverLog = new JTextField();
		serverLog.setBounds(20, 128, 554, 206);
		serverLog.setEditable(false);
		panel_3.add(serverLog);
		serverLog.setColumns(10);
		
		JLabel lblVer = new JLabel("v");
		lblVer.setBounds(483, 25, 92, 26);
        panel_3.add(lblVer);
		// Shows the version string in the server panel, for example "v1.03".
		lblVer.setText("v" + version);
		
		ImageIcon arrowsIcon = new ImageIcon("resources/Arrows.gif");
		
		// These arrow labels sit in the gaps between the panels; their "New label" text is shown
		// beside the scaled icon.
		JLabel lblNewLabel_1 = new JLabel("New label");
		lblNewLabel_1.setBounds(233, 356, 37, 34);
		lblNewLabel_1.setIcon(new ImageIcon(arrowsIcon.getImage().getScaledInstance(-1, 34, Image.SCALE_SMOOTH)));
		frame.getContentPane().add(lblNewLabel_1);
		
		JLabel label = new JLabel("New label");
		label.setBounds(962, 356, 37, 34);
		label.setIcon(new ImageIcon(arrowsIcon.getImage().getScaledInstance(-1, 34, Image.SCALE_SMOOTH)));
		frame.getContentPane().add(label);
		
		ImageIcon arrows2Icon = new ImageIcon("resources/Arrows2.gif");
		
		JLabel lblNewLabel_2 = new JLabel("New label");
		lblNewLabel_2.setBounds(615, 575, 42, 40);
		// Here the height is -1, so the image is scaled to 38 pixels wide with its aspect ratio
		// kept.
		lblNewLabel_2.setIcon(new ImageIcon(arrows2Icon.getImage().getScaledInstance(38, -1, Image.SCALE_SMOOTH)));
		frame.getContentPane().add(lblNewLabel_2);
	}
	
	/**
	 * Starts the window, the server and both clients, and makes the window the listener of all
	 * three before the clients start receiving.
	 */
	public static void main(String[] args) {
		SecureChat window = new SecureChat();
		ChatServer cs = new ChatServer();
		ChatClient ca = new ChatClient(true);
		ChatClient cb = new ChatClient(false);
		window.RegisterServer(cs);
		window.RegisterClientA(ca);
		window.RegisterClientB(cb);
		ca.startComm();
		cb.startComm();
	}

}
