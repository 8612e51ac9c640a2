/*
 * Drives the text controls with synthetic key events passed straight to processKeyEvent, then
 * checks text, caret, line count, painted border pixels and the auto-sizing field's width. press
 * sends a KEY_PRESSED for a virtual key, optionally with shift held, and type sends one KEY_TYPED
 * per character, so the tests need no focus or event queue.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

class TextControlsTest {

	static void press(TextEditArea c, int key, boolean shift) {
		c.processKeyEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0,
				key, KeyEvent.CHAR_UNDEFINED));
	}

	static void type(TextEditArea c, String s) {
		for (char ch : s.toCharArray()) {
			c.processKeyEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
		}
	}

	@Test
	void editAreaTypesMovesSelectsAndDeletes() {
		TextEditArea area = new TextEditArea("abc\ndef\nghi");
		area.setBounds(0, 0, 300, 100);
		press(area, KeyEvent.VK_END, false);
		assertEquals(3, area.getCaretPosition());
		// From caret 3, two shift-downs extend the selection to the last line, so the typed X
		// replaces offsets 3 to the end and leaves abcX.
		press(area, KeyEvent.VK_DOWN, true);
		press(area, KeyEvent.VK_DOWN, true);
		type(area, "X");
		assertEquals("abcX", area.getText());

		area.setText("abc\ndef\nghi");
		// Caret 1, down twice to row 3 and back up to row 2 leaves the selection 1..5 (bc, the
		// break and d), which DELETE removes to give aef and ghi.
		press(area, KeyEvent.VK_RIGHT, false);
		press(area, KeyEvent.VK_DOWN, true);
		press(area, KeyEvent.VK_DOWN, true);
		press(area, KeyEvent.VK_UP, true);
		press(area, KeyEvent.VK_DELETE, false);
		assertEquals("aef\nghi", area.getText());

		area.setText("abc");
		press(area, KeyEvent.VK_RIGHT, false);
		press(area, KeyEvent.VK_ENTER, false);
		press(area, KeyEvent.VK_ENTER, false);
		// Two ENTERs after a insert two line breaks, so z lands at offset 3 and the caret ends at
		// 4.
		type(area, "z");
		assertEquals("a\n\nzbc", area.getText());
		assertEquals(4, area.getCaretPosition());
		// HOME moves to offset 3, the start of the z line; the two backspaces then remove both
		// breaks, leaving the caret at 1.
		press(area, KeyEvent.VK_HOME, false);
		press(area, KeyEvent.VK_BACK_SPACE, false);
		press(area, KeyEvent.VK_BACK_SPACE, false);
		assertEquals("azbc", area.getText());
		assertEquals(1, area.getCaretPosition());

		// After setMode(0), typed characters leave the text unchanged.
		area.setMode(0);
		type(area, "q");
		assertEquals("azbc", area.getText());
	}

	@Test
	void blankLinesAndLineBreaksAloneAreKept() {
		TextEditArea area = new TextEditArea("");
		area.setText("\n");
		// A lone line break counts as two lines, and setText leaves the caret at 0.
		assertEquals(2, area.getLineCount());
		assertEquals(0, area.getCaretPosition());
		assertEquals("\n", area.getText());
		area.setText("a\n\nb\n");
		assertEquals("a\n\nb\n", area.getText());
		MultiLineLabel label = new MultiLineLabel("x\n\ny");
		assertEquals("x\n\ny", label.getText());
		label.setText("x\ny\nz");
		assertEquals("x\ny\nz", label.getText());
		label.setText("\n\n");
		assertEquals("\n\n", label.getText());
	}

	@Test
	void bevelUpLooksRaisedAndDownRecessed() {
		MultiLineLabel label = new MultiLineLabel("x");
		label.setSize(40, 30);
		for (int style = 1; style <= 2; style++) {
			BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
			label.setBorderStyle(style);
			label.paintContent(img.getGraphics());
			// raised: the top-left edge is lit; recessed: it is in shadow
			assertEquals(((style == 1) ? SystemColor.controlLtHighlight : SystemColor.controlShadow).getRGB(),
					img.getRGB(0, 0), "style " + style);
		}
	}

	@Test
	void autoSizeFieldGrowsToItsMaximumThenWraps() {
		AutoSizeTextField field = new AutoSizeTextField();
		field.setBounds(0, 0, 10, 50);
		field.setText("hi");
		// With hi the width moves from the set 10 to somewhere between 15 and 100 with no
		// wrapping; longer typed text stops the width at exactly 100 and turns wrapping on.
		assertTrue(field.getSize().width > 15 && field.getSize().width < 100);
		assertFalse(field.isWrapping());
		type(field, " and a good deal more text than fits");
		assertEquals(100, field.getSize().width);
		assertTrue(field.isWrapping());
	}
}
