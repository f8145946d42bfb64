/*
 * Stand-in for the JHexEditor hex view, which no package registry serves. It holds only what
 * SecureChat calls, the constructor over a byte array, and hands the display to BinEd's CodeArea.
 */
package com.jhe.hexed;

import org.exbin.auxiliary.binary_data.array.ByteArrayEditableData;
import org.exbin.bined.swing.basic.CodeArea;

public class JHexEditor extends CodeArea {

	public JHexEditor(byte[] buf) {
		setContentData(new ByteArrayEditableData(buf));
	}
}
