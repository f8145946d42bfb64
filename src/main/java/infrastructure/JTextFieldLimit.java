package infrastructure;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses any insert that would make its text longer than limit characters.
 */
public class JTextFieldLimit extends PlainDocument {

	private int limit;

	JTextFieldLimit(int limit) {
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str != null && getLength() + str.length() <= limit)
			super.insertString(offset, str, attr);
	}
}
