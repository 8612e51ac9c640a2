/*
 * Draws a stack of TextLine objects on a Canvas and turns keys and mouse events into caret moves,
 * selection changes and edits. The caret point holds a column and a line index, and the anchor and
 * selectionEnd points bound the selection. refreshSelection passes each line its part of that
 * range. Editing keys call the abstract moves and deletes that a subclass supplies, then
 * re-layout, scroll to the caret and repaint. paint lays the lines out top to bottom, each as tall
 * as its wrapped rows, shifted up by scrollY. scrollToCaret gives every line the same horizontal
 * offset so their columns stay aligned.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * Base of the multi-line text components: keeps the TextLine Vector, the caret and the
 * selection, paints the lines under scrollY and turns keys and mouse presses into the moves and
 * edits the subclass implements. Mode 1 is editable, any other mode read-only.
 */
public abstract class TextComponentBase extends Canvas implements TextContainer {

	// TextLine objects; caret.y indexes it
	protected Vector lines = new Vector();

	// x = column, y = line index
	protected Point caret = new Point(0, 0);

	/**
	 * Fixed end of the selection, set where the caret was when the selection collapsed; it equals
	 * selectionEnd when nothing is selected.
	 */
	protected Point anchor = new Point(0, 0);

	/**
	 * Moving end of the selection, which follows mouse drags; it may lie before the anchor in
	 * document order.
	 */
	protected Point selectionEnd = new Point(0, 0);

	/**
	 * Vertical pixel offset: paint subtracts it from each line's top and placeCaretAt adds it back
	 * to the mouse y.
	 */
	protected int scrollY;

	protected int savedScrollY;

	protected Insets insets = new Insets(2, 4, 2, 4);

	// 0 none, 3 plain (1 pixel), other 2 pixels
	protected int borderStyle = 2;

	/**
	 * Multicaster chain built by addTextListener; it stays null until the first listener is added,
	 * which is why fire checks it.
	 */
	protected TextListener listener;

	/**
	 * One TEXT_VALUE_CHANGED event, created once and reused for every notification.
	 */
	protected TextEvent changeEvent;

	// insets.left + insets.right
	protected int horizontalMargin = 8;

	/**
	 * While true, scrollToCaret keeps the current horizontal offset, since wrapped rows fit the
	 * width.
	 */
	protected boolean wrapEnabled;

	/**
	 * Alignment code given to lines created by insertNewline; 1 means left in TextLine's
	 * numbering.
	 */
	protected int defaultAlignment = 1;

	protected Font fallbackFont = new Font("Dialog", Font.PLAIN, 12);

	private int mode = 1;

	/**
	 * The enabled event masks make AWT call the process*Event overrides below even when no
	 * listeners are registered.
	 */
	public TextComponentBase(String s) {
		setFont(fallbackFont);
		setBackground(Color.white);
		setForeground(Color.black);
		changeEvent = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		// Dispatches to the subclass override before the subclass's own field initializers have
		// run, so that override must not rely on them.
		setText(s, false);
	}

	/**
	 * shift is 1 while Shift is held and 0 otherwise, as passed by processKeyEvent.
	 */
	protected abstract void moveLeft(int shift);

	protected abstract void moveRight(int shift);

	protected abstract void moveUp(int shift);

	protected abstract void moveDown(int shift);

	protected abstract void moveToLineHome(int shift);

	protected abstract void moveToLineEnd(int shift);

	protected abstract void deleteBackward();

	protected abstract void deleteForward();

	/**
	 * Returning false drops the typed key, and the caret is then neither scrolled into view nor
	 * repainted.
	 */
	protected abstract boolean processKeyChar(char c);

	protected abstract void ensureCaretVisible();

	public abstract void setText(String s, boolean redraw);

	/**
	 * The extra layout pass re-applies the current width to the lines the subclass has just built.
	 */
	public void setText(String s) {
		setText(s, true);
		updateLayout();
	}

	/**
	 * Joins the lines with '\n' and adds no trailing newline, e.g. the lines "ab" and "" give
	 * "ab\n"; an empty Vector gives "".
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(line(i).getText());
		}
		return sb.toString();
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getAlignment() {
		return defaultAlignment;
	}

	public boolean isReadOnly() {
		return mode != 1;
	}

	public boolean isWrapping() {
		return wrapEnabled;
	}

	/**
	 * Each line gets the read-only flag, which also stops it drawing a caret.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		for (int i = 0; i < lines.size(); i++) {
			line(i).setReadOnly(isReadOnly());
		}
		repaint();
	}

	public void setWrapping(boolean wrapping) {
		wrapEnabled = wrapping;
		for (int i = 0; i < lines.size(); i++) {
			line(i).setWrapping(wrapping);
		}
	}

	/**
	 * The margin is kept equal to left plus right, e.g. 4 + 4 = 8 for the defaults, because every
	 * line is laid out to the component width minus it.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
		horizontalMargin = insets.left + insets.right;
		for (int i = 0; i < lines.size(); i++) {
			line(i).setInsets(insets);
		}
		layoutLines();
	}

	public void updateLayout() {
		layoutLines();
		repaint();
	}

	/**
	 * Re-widths the lines on every resize so that wrapping follows the new size.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		layoutLines();
	}

	public void addTextListener(TextListener l) {
		listener = AWTEventMulticaster.add(listener, l);
	}

	protected boolean hasSelection() {
		return !anchor.equals(selectionEnd);
	}

	/**
	 * setSelectionMode(0) collapses each line's range onto its own column, and both selection
	 * points move to the caret. The caret line must exist, so this fails while the Vector is
	 * empty.
	 */
	protected void clearSelection() {
		for (int i = 0; i < lines.size(); i++) {
			line(i).setSelectionMode(0);
		}
		int col = line(caret.y).getColumn();
		anchor = new Point(col, caret.y);
		selectionEnd = new Point(col, caret.y);
	}

	/**
	 * Collapses only when nothing is selected, so a Shift move keeps extending an existing
	 * selection.
	 */
	protected void prepareSelection() {
		if (!hasSelection()) {
			clearSelection();
		}
	}

	/**
	 * Gives every line its part of the selection from anchor to selectionEnd; the per-line
	 * anchor lies on the side of the selection's anchor.
	 */
	protected void refreshSelection() {
		if (!hasSelection()) {
			clearSelection();
		} else {
			// True when the anchor comes first in document order. Lines fully inside the range
			// then run from 0 to their length, and the anchor line runs to its end.
			boolean down = (anchor.y < selectionEnd.y)
					|| ((anchor.y == selectionEnd.y) && (anchor.x < selectionEnd.x));
			for (int i = 0; i < lines.size(); i++) {
				TextLine tl = line(i);
				int len = tl.getText().length();
				if ((i < Math.min(anchor.y, selectionEnd.y)) || (i > Math.max(anchor.y, selectionEnd.y))) {
					tl.setSelectionMode(0);
				} else {
					tl.setSelectionMode(1);
					tl.setAnchor((i == anchor.y) ? anchor.x : (down ? 0 : len));
					tl.setSelectionEnd((i == selectionEnd.y) ? selectionEnd.x : (down ? len : 0));
				}
			}
		}
		repaint();
	}

	protected void deleteSelection(boolean notify) {
		if (!hasSelection()) {
			return;
		}
		// Orders the two points so that s is first in the document.
		Point s = anchor;
		Point e = selectionEnd;
		if ((e.y < s.y) || ((e.y == s.y) && (e.x < s.x))) {
			s = selectionEnd;
			e = anchor;
		}
		TextLine first = line(s.y);
		String last = line(e.y).getText();
		String tail = last.substring(Math.min(e.x, last.length()));
		// Removes lines e.y down to s.y+1, working downwards so that the indexes still to be
		// removed do not shift.
		for (int i = e.y; i > s.y; i--) {
			lines.removeElementAt(i);
		}
		// Joins the head of the first line with the tail of the last line, e.g. "hello" cut at 2
		// and "world" from 1 give "heorld".
		first.setText(first.getText().substring(0, s.x) + tail);
		first.setColumn(s.x);
		caret.y = s.y;
		clearSelection();
		// notify false lets a caller such as insertNewline send one change event for the whole
		// edit.
		if (notify) {
			fire();
			repaint();
		}
	}

	/**
	 * Splits the caret line at the caret; the text after it becomes a new line below.
	 */
	protected void insertNewline() {
		// A selection is replaced by the break, and it sends no event of its own.
		deleteSelection(false);
		TextLine tl = line(caret.y);
		// The new line takes the caret line's text after the caret, and the settings that follow
		// copy the other lines' look and state.
		TextLine next = new TextLine(this, tl.takeTextAfterCaret());
		next.setFont(getFont());
		next.setFontMetrics(getFontMetrics(getFont()));
		next.setBackground(getBackground());
		next.setForeground(getForeground());
		next.setWidth(getSize().width - horizontalMargin);
		next.setInsets(insets);
		next.setAlignment(getAlignment());
		next.setWrapping(isWrapping());
		next.setReadOnly(isReadOnly());
		lines.insertElementAt(next, caret.y + 1);
		// The caret moves onto the new line, whose column starts at 0.
		caret.y++;
		clearSelection();
		ensureCaretVisible();
		fire();
		repaint();
	}

	protected void processKeyEvent(KeyEvent e) {
		// super runs first so that key listeners can consume the event before it is handled here.
		super.processKeyEvent(e);
		int shift = e.isShiftDown() ? 1 : 0;
		boolean edit = !isReadOnly();
		if (e.isConsumed()) {
			return;
		} else if (e.getID() == KeyEvent.KEY_TYPED) {
			char c = e.getKeyChar();
			// Control characters below space and DEL are ignored, and so is every typed character
			// while read-only.
			if (!edit || (c < ' ') || (c == 127) || !processKeyChar(c)) {
				return;
			}
		} else if (e.getID() != KeyEvent.KEY_PRESSED) {
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			moveLeft(shift);
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			moveRight(shift);
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			moveUp(shift);
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			moveDown(shift);
		} else if (e.getKeyCode() == KeyEvent.VK_HOME) {
			moveToLineHome(shift);
		} else if (e.getKeyCode() == KeyEvent.VK_END) {
			moveToLineEnd(shift);
		} else if (edit && (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			deleteBackward();
			// Relayout after every edit so that wrapped rows are recomputed for the changed text.
			updateLayout();
		} else if (edit && (e.getKeyCode() == KeyEvent.VK_DELETE)) {
			deleteForward();
			updateLayout();
		} else if (edit && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
			insertNewline();
			updateLayout();
		} else {
			// Unhandled keys return before the scroll and repaint below.
			return;
		}
		scrollToCaret();
		repaint();
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			requestFocus();
			placeCaretAt(e.getX(), e.getY());
			// Collapsing at the press point makes it the anchor of any drag that follows.
			clearSelection();
			scrollToCaret();
			repaint();
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			placeCaretAt(e.getX(), e.getY());
			// The anchor stays at the press point while the end follows the mouse.
			selectionEnd = new Point(line(caret.y).getColumn(), caret.y);
			refreshSelection();
			scrollToCaret();
		}
	}

	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		// Repaints because the caret is drawn only while the component has focus.
		repaint();
	}

	public void update(Graphics g) {
		// Skips the default background clear; paint fills the whole area itself.
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int b = borderWidth();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setColor((borderStyle == 3) ? Color.black : Color.gray);
		// The border is drawn as b nested rectangles, one pixel apart.
		for (int i = 0; i < b; i++) {
			g.drawRect(i, i, d.width - 1 - (2 * i), d.height - 1 - (2 * i));
		}
		// Clipping to the inside keeps scrolled text off the border.
		g.clipRect(b, b, d.width - (2 * b), d.height - (2 * b));
		int y = insets.top + b - scrollY;
		for (int i = 0; i < lines.size(); i++) {
			TextLine tl = line(i);
			// false means only each line's selection range is highlighted; only the caret line
			// gets to draw the caret, and only while focused.
			tl.draw(g, insets.left + b, y, false, hasFocus() && (i == caret.y));
			y += tl.getLineSpan();
		}
	}

	private TextLine line(int i) {
		return (TextLine) lines.elementAt(i);
	}

	private int borderWidth() {
		// Gives 0 for style 0, 1 for style 3 and 2 for any other style.
		return (borderStyle == 0) ? 0 : ((borderStyle == 3) ? 1 : 2);
	}

	private void fire() {
		if (listener != null) {
			listener.textValueChanged(changeEvent);
		}
	}

	private void layoutLines() {
		for (int i = 0; i < lines.size(); i++) {
			line(i).setWidth(getSize().width - horizontalMargin);
		}
	}

	// puts caret.y and the line's column at a point in component coordinates
	private void placeCaretAt(int x, int y) {
		int b = borderWidth();
		int top = y - insets.top - b + scrollY;
		int i = 0;
		while ((i < lines.size() - 1) && (top >= line(i).getLineSpan())) {
			top -= line(i).getLineSpan();
			i++;
		}
		caret.y = i;
		line(i).placeCaretAt(x - b, top);
	}

	// keeps every line at the caret line's scroll offset, moved so that the caret is in view
	private void scrollToCaret() {
		TextLine tl = line(caret.y);
		int ofs = tl.getScrollOffset();
		// the lines are drawn borderWidth() further right, so the border covers the last pixels
		int right = insets.left + getSize().width - horizontalMargin - (2 * borderWidth()) - 1;
		// Nothing is adjusted when wrapping or when the component is too narrow to have a visible
		// band.
		if (!wrapEnabled && (right > insets.left)) {
			int x = tl.getCaretLocation().x;
			if (x > right) {
				// A caret past the right edge scrolls the text left by exactly the overshoot; one
				// left of the inset scrolls back, but never below 0.
				ofs += x - right;
			} else if (x < insets.left) {
				ofs = Math.max(0, ofs + x - insets.left);
			}
		}
		for (int i = 0; i < lines.size(); i++) {
			line(i).setScrollOffset(ofs);
		}
	}

}
