/*
 * Editable text area that holds its text as a Vector of TextLine rows and tracks caret, anchor and
 * selectionEnd as (column, row) points. Key and mouse handlers move the caret; with shift == 1
 * they start or extend a selection, storing it both in each TextLine and in the shared anchor and
 * selectionEnd points, and otherwise they collapse it. Edits and horizontal moves reset
 * lineColumnMap and stickyX, while up and down moves record columns there so later vertical moves
 * can reuse them. After a change the listener receives changeEvent and, when autoScroll is set,
 * ensureCaretVisible shifts scrollY by one line height.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

public class TextEditArea extends TextComponentBase {

	/**
	 * When true, moves and edits call ensureCaretVisible; the constructor sets it.
	 */
	boolean autoScroll;

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Only read by isSingleLine in this class.
	 */
	boolean editable = true;

	/**
	 * Wrapping is enabled only for alignment 1, exactly one line and a writable area; the
	 * resulting flag, true or false, is pushed to every row.
	 */
	public void setWordWrap(boolean wrapping) {
		wrapEnabled = wrapping && (getAlignment() == 1)
				&& (getLineCount() == 1) && !isReadOnly();
		for (int i = 0; i < lines.size(); i++) {
			((TextLine) lines.elementAt(i)).setWrapping(wrapEnabled);
		}
	}

	// caret x position kept across vertical moves, -1 when not set
	int stickyX = -1;

	public TextEditArea(String s) {
		super(s);
		autoScroll = true;
		lineColumnMap = new Hashtable();
	}

	/**
	 * Any mode other than 1 turns wrapping off before the base class switches mode.
	 */
	public void setMode(int mode) {
		if (mode != 1) {
			setWordWrap(false);
		}
		super.setMode(mode);
	}

	/**
	 * With shift, the column before the move becomes the anchor if no selection is active, and the
	 * selection end follows the caret to the row start; without shift any selection is cleared.
	 */
	protected void moveToLineHome(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		lineColumnMap.clear();
		stickyX = -1;
		prepareSelection();
		int oldcol = tl.getColumn();
		tl.moveToLineStart();
		int newcol = tl.getColumn();
		if (shift == 1) {
			if (tl.getSelectionMode() == 0) {
				tl.setSelectionMode(1);
				tl.setAnchor(oldcol);
				anchor.x = oldcol;
				anchor.y = caret.y;
			}
			selectionEnd.x = newcol;
			selectionEnd.y = caret.y;
			tl.setSelectionEnd(newcol);
		} else {
			if (tl.getSelectionMode() != 0) {
				clearSelection();
			}
			refreshSelection();
		}
		repaint();
	}

	/**
	 * Every row gets the same horizontal offset, so the rows scroll together.
	 */
	public void scrollAllLines(int x) {
		int len = lines.size();
		for (int i = 0; i < len; i++) {
			((TextLine) lines.elementAt(i)).setScrollOffset(x);
		}
	}

	/**
	 * At column 0 a horizontal scroll is undone first and that keypress does nothing else; at
	 * column 0 of row 0 the key is ignored.
	 */
	protected void moveLeft(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		int col = tl.getColumn();
		if (col == 0) {
			if (tl.getScrollOffset() > 0) {
				scrollAllLines(0);
				repaint();
				return;
			} else if (caret.y == 0) {
				return;
			}
		}
		lineColumnMap.clear();
		stickyX = -1;
		prepareSelection();
		Point start = anchor;
		Point end = selectionEnd;
		// start and end are ordered so that start comes first; without shift the caret
		// collapses to that start.
		if ((end.y < start.y) || ((end.y == start.y) && (end.x < start.x))) {
			Point temp = end;
			end = start;
			start = temp;
		}
		// Leaving column 0 moves the caret onto the previous row.
		if (col == 0) {
			caret.y--;
			TextLine prev = (TextLine) lines.elementAt(caret.y);
			prev.placeCaret(true, getSize().width,
					KeyEvent.VK_LEFT);
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(0);
					anchor.y = caret.y + 1;
					anchor.x = 0;
				}
				if (prev.getSelectionMode() == 0) {
					prev.setSelectionMode(1);
					prev.setAnchor(prev.getColumn());
				}
				int newcol;
				// With shift on a non-empty previous row, the column is taken one left of where
				// placeCaret left it.
				if (prev.getText().length() > 0) {
					newcol = prev.getColumn() - 1;
				} else {
					newcol = prev.getColumn();
				}
				prev.setColumn(newcol);
				selectionEnd.x = newcol;
				selectionEnd.y = caret.y;
				prev.setSelectionEnd(newcol);
			} else {
				// Without shift, an existing selection collapses to its earlier end.
				if (hasSelection()) {
					caret.y = start.y;
					caret.x = start.x;
					TextLine t = (TextLine) lines.elementAt(caret.y);
					t.setColumn(start.x);
					clearSelection();
				}
				refreshSelection();
			}
		} else {
			col--;
			tl.setColumn(col);
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(col + 1);
					anchor.y = caret.y;
					anchor.x = col + 1;
				}
				selectionEnd.x = col;
				selectionEnd.y = caret.y;
				tl.setSelectionEnd(col);
			} else {
				if (hasSelection()) {
					caret.y = start.y;
					caret.x = start.x;
					TextLine t = (TextLine) lines.elementAt(caret.y);
					t.setColumn(start.x);
					clearSelection();
				}
				refreshSelection();
			}
			// If the caret has moved left of insets.left + 2, the view scrolls back by half the
			// width, not below 0; example: offset 300, width 400 gives 100.
			if (!isReadOnly() && (tl.getCaretLocation().x < (insets.left + 2))) {
				int ofs = tl.getScrollOffset() - getSize().width / 2;
				if (ofs < 0) {
					ofs = 0;
				}
				scrollAllLines(ofs);
			}
		}
		if (autoScroll) {
			ensureCaretVisible();
		}
		repaint();
	}

	/**
	 * Adds the line spans up to the caret row; lineTop ends as the bottom of the caret row
	 * relative to scrollY, then is turned into the caret's y within that row. The border is 0 for
	 * style 0, 1 for style 3 and 2 otherwise. Each call scrolls by one line height only. Example:
	 * three rows of span 20, caret on row 2 at y 0, scrollY 0, line height 14, no insets, border
	 * 2: 40 + 14 + 4 = 58 > height 50, so scrollY becomes 14.
	 */
	protected void ensureCaretVisible() {
		int lineBottom = 0;
		int lineTop = 0;
		for (int i = 0; i <= caret.y; i++) {
			lineBottom += ((TextLine) lines.elementAt(i)).getLineSpan();
			if (lineBottom > scrollY) {
				lineTop = lineBottom - scrollY;
			}
		}
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		lineTop = lineTop - tl.getLineSpan() + (tl.getCaretLocation()).y;
		int border = 2;
		if (borderStyle == 0) {
			border = 0;
		} else if (borderStyle == 3) {
			border = 1;
		}
		if ((lineTop + tl.getMetrics().getHeight() + insets.top + insets.bottom
				+ (2 * border)) > (getSize().height)) {
			scrollY += tl.getMetrics().getHeight();
		} else if ((lineTop < 0) && (scrollY > 0)) {
			scrollY -= tl.getMetrics().getHeight();
		}
	}

	/**
	 * Appends the column to the list for that row, keyed by the row number as a string; duplicates
	 * are kept.
	 */
	protected void recordColumn(int row, int currentcol) {
		Vector v;
		if (lineColumnMap.containsKey("" + row)) {
			v = (Vector) lineColumnMap.get("" + row);
		} else {
			v = new Vector();
		}
		v.addElement(new Integer(currentcol));
		lineColumnMap.put("" + row, v);
	}

	/**
	 * Mirrors moveToLineHome, moving to the row end instead.
	 */
	protected void moveToLineEnd(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		lineColumnMap.clear();
		stickyX = -1;
		prepareSelection();
		int oldcol = tl.getColumn();
		tl.moveToLineEnd();
		int newcol = tl.getColumn();
		if (shift == 1) {
			if (tl.getSelectionMode() == 0) {
				tl.setSelectionMode(1);
				tl.setAnchor(oldcol);
				anchor.x = oldcol;
				anchor.y = caret.y;
			}
			selectionEnd.x = newcol;
			selectionEnd.y = caret.y;
			tl.setSelectionEnd(newcol);
		} else {
			if (tl.getSelectionMode() != 0) {
				clearSelection();
			}
			refreshSelection();
		}
		repaint();
	}

	/**
	 * During a drag the caret is kept visible even when autoScroll is off.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			super.processMouseMotionEvent(e);

			ensureCaretVisible();
		} else {
			super.processMouseMotionEvent(e);
		}
	}

	/**
	 * A mouse press forgets the columns remembered for vertical moves.
	 */
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			lineColumnMap.clear();
			stickyX = -1;
		}
	}

	/**
	 * Returns false for an undefined char, missing lines or a caret row out of range. A typed char
	 * first replaces any selection, and the return value is that of insertChar; on success the
	 * listener is notified and the layout updated.
	 */
	protected boolean processKeyChar(char c) {
		if (c == KeyEvent.CHAR_UNDEFINED) {
			return false;
		}
		if (lines == null) {
			return false;
		}
		if ((caret.y < 0) || (caret.y > lines.size() - 1)) {
			return false;
		}
		lineColumnMap.clear();
		stickyX = -1;
		if (hasSelection()) {
			deleteSelection(false);
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			if (autoScroll) {
				ensureCaretVisible();
			}
			refreshSelection();
		}
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		if (tl.insertChar(c, !isReadOnly() && !wrapEnabled)) {
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			if (autoScroll) {
				ensureCaretVisible();
			}
			updateLayout();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts each earlier row's length plus one for its line break, then adds the caret column.
	 * Example: rows "ab" and "cde" with the caret at row 1, column 2 give 3 + 2 = 5.
	 */
	public int getCaretPosition() {
		int startPos = 0;
		for (int i = 0; i < caret.y; i++) {
			TextLine t = (TextLine) lines.elementAt(i);
			String txt = t.getText();
			startPos += txt.length() + 1; // count the \n
		}
		TextLine caretLine = (TextLine) lines.elementAt(caret.y);
		startPos += caretLine.getColumn();
		return startPos;
	}

	public void setText(String s, boolean redraw) {
		// Null is treated as empty text, which still yields one blank row.
		if (s == null) {
			s = "";
		}
		if (lines.size() > 0) {
			lines.removeAllElements();
		}
		if (s.equals("")) {
			TextLine tl = new TextLine(this, s);
			tl.setFont(getFont());
			tl.setFontMetrics(getFontMetrics(getFont()));
			tl.setBackground(getBackground());
			tl.setForeground(getForeground());
			tl.setWidth(getSize().width - horizontalMargin);
			tl.setInsets(insets);
			tl.setAlignment(getAlignment());
			tl.setWrapping(isWrapping());
			tl.setReadOnly(isReadOnly());
			lines.addElement(tl);
			caret = new Point(0, 0);
			anchor = new Point(0, 0);
			selectionEnd = new Point(0, 0);
		} else {
			// Every line break starts a row, so empty lines and a trailing break keep their rows.
			String[] tokens = s.split("\n", -1);
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				TextLine tl = new TextLine(this, token);
				tl.setFont(getFont());
				tl.setFontMetrics(getFontMetrics(getFont()));
				tl.setBackground(getBackground());
				tl.setForeground(getForeground());
				tl.setWidth(getSize().width - horizontalMargin);
				tl.setInsets(insets);
				tl.setAlignment(getAlignment());
				tl.setWrapping(isWrapping());
				tl.setReadOnly(isReadOnly());
				lines.addElement(tl);
			}
		}
		// The caret, selection and vertical scroll all return to the start.
		scrollY = 0;
		caret = new Point(0, 0);
		anchor = new Point(0, 0);
		selectionEnd = new Point(0, 0);
		// The new rows start with no remembered columns or sticky x; a new map, as the base
		// constructor calls this before lineColumnMap is set.
		lineColumnMap = new Hashtable();
		stickyX = -1;
		if (redraw) {
			repaint();
		}
	}

	/**
	 * When editable with one line, the row is split at the caret here and the remainder becomes a
	 * new row below; otherwise the base class handles it.
	 */
	protected void insertNewline() {
		if (isSingleLine()) {
			if (hasSelection()) {
				deleteSelection(false);
				if (listener != null) {
					listener.textValueChanged(changeEvent);
				}
				refreshSelection();
			}
			TextLine tl = (TextLine) lines.elementAt(caret.y);
			String rest = tl.takeTextAfterCaret();
			lineColumnMap.clear();
			stickyX = -1;
			TextLine next;
			if ((rest == null) || (rest.length() < 1)) {
				next = new TextLine(this, "");
			} else {
				next = new TextLine(this, rest);
			}
			next.setFont(getFont());
			next.setFontMetrics(getFontMetrics(getFont()));
			// This row's width is taken from the left and right insets, while setText subtracts
			// horizontalMargin.
			next.setWidth(getSize().width - insets.left - insets.right);
			next.setForeground(getForeground());
			next.setBackground(getBackground());
			next.setInsets(insets);
			next.setAlignment(defaultAlignment);
			next.setWrapping(isWrapping());
			next.setReadOnly(isReadOnly());
			lines.insertElementAt(next, caret.y + 1);
			caret.y++;
			next.setColumn(0);
			if (autoScroll) {
				ensureCaretVisible();
			}
			// A new row starts unscrolled, so all rows are reset to offset 0.
			scrollAllLines(0);
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			repaint();
		} else {
			lineColumnMap.clear();
			stickyX = -1;
			super.insertNewline();
		}
	}

	/**
	 * At the end of the last row the key is ignored; at the end of another row the caret moves to
	 * the start of the next row.
	 */
	protected void moveRight(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		int col = tl.getColumn();
		if ((caret.y == (lines.size() - 1))
				&& (col == tl.getText().length())) {
			return;
		}
		lineColumnMap.clear();
		stickyX = -1;
		prepareSelection();
		Point start = anchor;
		Point end = selectionEnd;
		if ((end.y < start.y) || ((end.y == start.y) && (end.x < start.x))) {
			Point temp = end;
			end = start;
			start = temp;
		}
		if (col == tl.getText().length()) {
			caret.y++;
			TextLine next = (TextLine) lines.elementAt(caret.y);
			next.placeCaret(false, 0, KeyEvent.VK_RIGHT);
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(col);
					anchor.x = col;
					anchor.y = caret.y - 1;
				}
				if (next.getSelectionMode() == 0) {
					next.setSelectionMode(1);
					next.setAnchor(0);
				}
				// With shift, the selection reaches column 1 of a non-empty next row, or column 0
				// of an empty one.
				int newcol;
				if (next.getText().length() > 0) {
					newcol = 1;
				} else {
					newcol = 0;
				}
				selectionEnd.x = newcol;
				selectionEnd.y = caret.y;
				next.setColumn(newcol);
				next.setSelectionEnd(newcol);
			} else {
				// Without shift, an existing selection collapses to its later end.
				if (hasSelection()) {
					caret.y = end.y;
					caret.x = end.x;
					TextLine t = (TextLine) lines.elementAt(caret.y);
					t.setColumn(end.x);
					clearSelection();
				}
				refreshSelection();
			}
		} else {
			col++;
			tl.setColumn(col);
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(col - 1);
					anchor.x = col - 1;
					anchor.y = caret.y;
				}
				selectionEnd.x = col;
				selectionEnd.y = caret.y;
				tl.setSelectionEnd(col);
			} else {
				if (hasSelection()) {
					caret.y = end.y;
					caret.x = end.x;
					TextLine t = (TextLine) lines.elementAt(caret.y);
					t.setColumn(end.x);
					clearSelection();
				}
				refreshSelection();
			}
		}
		if (autoScroll) {
			ensureCaretVisible();
		}
		repaint();
	}

	protected void moveUp(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		if (tl.isFirstRow() && (caret.y == 0)) {
			moveToLineHome(shift);
			return;
		}
		prepareSelection();
		if (tl.isFirstRow()) {
			int xpos = 0;
			if (stickyX == -1) {
				Point p = tl.getCaretLocation();
				xpos = p.x;
				stickyX = xpos;
			} else {
				xpos = stickyX;
			}
			recordColumn(caret.y, tl.getColumn());
			caret.y--;
			TextLine prev = (TextLine) lines.elementAt(caret.y);
			// Reuses the largest column recorded for that row that is below its length, else
			// places the caret by stickyX.
			int col = findPreviousColumn(caret.y, prev.getText().length());
			if (col == -1) {
				prev.placeCaret(true, xpos,
						KeyEvent.VK_UP);
			} else {
				prev.setColumn(col);
			}
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(tl.getColumn());
					anchor.x = tl.getColumn();
					anchor.y = caret.y + 1;
				}
				tl.setSelectionEnd(0);
				if (prev.getSelectionMode() == 0) {
					prev.setSelectionMode(1);
					prev.setAnchor(prev.getText().length());
				}
				selectionEnd.x = prev.getColumn();
				selectionEnd.y = caret.y;
				prev.setSelectionEnd(prev.getColumn());
			} else {
				if (tl.getSelectionMode() != 0) {
					clearSelection();
				}
				refreshSelection();
			}
		} else {
			// Within a wrapped line, the caret jumps to the largest recorded column below the
			// current one, or to the line start if there is none.
			int col = tl.getColumn();
			recordColumn(caret.y, col);
			int prevcol = findPreviousColumn(caret.y, col);
			if (prevcol == -1) {
				tl.moveToStart();
			} else {
				tl.setColumn(prevcol);
			}
			int newcol = tl.getColumn();
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(col);
					anchor.x = col;
					anchor.y = caret.y;
				}
				selectionEnd.x = newcol;
				selectionEnd.y = caret.y;
				tl.setSelectionEnd(newcol);
			} else {
				if (tl.getSelectionMode() != 0) {
					clearSelection();
				}
				refreshSelection();
			}
		}
		if (autoScroll) {
			ensureCaretVisible();
			// The scroll position after the move is saved in savedScrollY.
			savedScrollY = scrollY;
		}
		repaint();
	}

	// caret columns visited per line (keyed by line index), used by vertical moves
	Hashtable lineColumnMap;

	/**
	 * Returns the largest recorded column strictly below col, or -1. Example: recorded 2, 7, 4
	 * with col 6 gives 4.
	 */
	protected int findPreviousColumn(int row, int col) {
		if (lineColumnMap.size() == 0) {
			return -1;
		}
		if (lineColumnMap.containsKey("" + row)) {
			int found = -1;
			Vector cols = (Vector) lineColumnMap.get("" + row);
			for (int i = 0; i < cols.size(); i++) {
				int cval = ((Integer) cols.elementAt(i)).intValue();
				if (cval < col) {
					found = Math.max(found, cval);
				}
			}
			return found;
		}
		return -1;
	}

	/**
	 * Returns the smallest recorded column strictly above col, or -1. Example: recorded 2, 7, 4
	 * with col 3 gives 4.
	 */
	protected int findNextColumn(int row, int col) {
		if (lineColumnMap.size() == 0) {
			return -1;
		}
		if (lineColumnMap.containsKey("" + row)) {
			int found = -1;
			Vector cols = (Vector) lineColumnMap.get("" + row);
			for (int i = 0; i < cols.size(); i++) {
				int cval = ((Integer) cols.elementAt(i)).intValue();
				if (cval > col) {
					found = (found == -1 ? cval : Math.min(found, cval));
				}
			}
			return found;
		}
		return -1;
	}

	/**
	 * Mirrors moveUp. On the last visual row of the last line it acts as End, and moving into the
	 * next line reuses the smallest recorded column above 0, so a recorded column 0 is never
	 * reused.
	 */
	protected void moveDown(int shift) {
		TextLine tl = (TextLine) lines.elementAt(caret.y);
		if (tl.isLastRow() && (caret.y == lines.size() - 1)) {
			moveToLineEnd(shift);
			return;
		}
		prepareSelection();
		if (tl.isLastRow()) {
			recordColumn(caret.y, tl.getColumn());
			int xpos = 0;
			if (stickyX == -1) {
				Point p = tl.getCaretLocation();
				xpos = p.x;
				stickyX = xpos;
			} else {
				xpos = stickyX;
			}
			caret.y++;
			TextLine next = (TextLine) lines.elementAt(caret.y);
			int col = findNextColumn(caret.y, 0);
			if (col == -1) {
				next.placeCaret(false, xpos,
						KeyEvent.VK_DOWN);
			} else {
				next.setColumn(col);
			}
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(tl.getColumn());
					anchor.x = tl.getColumn();
					anchor.y = caret.y - 1;
					if (autoScroll) {
						savedScrollY = scrollY;
					}
				}
				tl.setSelectionEnd(tl.getText().length());
				if (next.getSelectionMode() == 0) {
					next.setSelectionMode(1);
					next.setAnchor(0);
				}
				selectionEnd.x = next.getColumn();
				selectionEnd.y = caret.y;
				next.setSelectionEnd(next.getColumn());
			} else {
				if (tl.getSelectionMode() != 0) {
					clearSelection();
				}
				refreshSelection();
			}
		} else {
			int col = tl.getColumn();
			recordColumn(caret.y, col);
			int nextcol = findNextColumn(caret.y, col);
			if (nextcol == -1) {
				// With no recorded column, the caret goes to the line end.
				tl.moveToEnd();
			} else {
				tl.setColumn(nextcol);
			}
			int newcol = tl.getColumn();
			if (shift == 1) {
				if (tl.getSelectionMode() == 0) {
					tl.setSelectionMode(1);
					tl.setAnchor(col);
					anchor.x = col;
					anchor.y = caret.y;
					if (autoScroll) {
						savedScrollY = scrollY;
					}
				}
				selectionEnd.x = newcol;
				selectionEnd.y = caret.y;
				tl.setSelectionEnd(newcol);
			} else {
				if (tl.getSelectionMode() != 0) {
					clearSelection();
				}
				refreshSelection();
			}
		}
		if (autoScroll) {
			ensureCaretVisible();
		}
		repaint();
	}

	/**
	 * Deletes the selection if there is one. Otherwise, at column 0 of a writable row, a
	 * horizontal scroll is undone first and row 0 does nothing; a read-only area skips the scroll
	 * check but still does nothing at the start of row 0.
	 */
	protected void deleteBackward() {
		lineColumnMap.clear();
		stickyX = -1;
		if (hasSelection()) {
			deleteSelection(false);
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			refreshSelection();
		} else {
			TextLine tl = (TextLine) lines.elementAt(caret.y);
			if (isReadOnly() || tl.getColumn() != 0) {
				if (caret.y == 0 && tl.getColumn() == 0) {
					return;
				}
			} else {
				if (tl.getScrollOffset() > 0) {
					scrollAllLines(0);
					repaint();
					return;
				} else if (caret.y == 0) {
					return;
				}
			}
			prepareSelection();
			if (tl.getColumn() == 0) {
				String txt = tl.getText();
				TextLine prev = (TextLine) lines.elementAt(caret.y - 1);
				// The caret is placed at the old end before appending, so it lands at the join;
				// example: "ab" + "cd" gives "abcd" with the caret at 2.
				prev.setColumn(prev.getText().length());
				prev.setText(prev.getText() + txt);
				lines.removeElement(tl);
				caret.y--;
			} else {
				tl.deleteBeforeCaret();
			}
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			refreshSelection();
		}
		if (autoScroll) {
			ensureCaretVisible();
		}
		repaint();
	}

	/**
	 * True only when editable and holding exactly one line; insertNewline uses this to split rows
	 * itself.
	 */
	public boolean isSingleLine() {
		return editable && (getLineCount() == 1);
	}

	/**
	 * At the end of the last row nothing happens; at the end of another row the next row is
	 * appended to this one and removed.
	 */
	protected void deleteForward() {
		lineColumnMap.clear();
		stickyX = -1;
		if (hasSelection()) {
			deleteSelection(false);
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
			refreshSelection();
		} else {
			TextLine tl = (TextLine) lines.elementAt(caret.y);
			if (tl.isAtEnd() && (caret.y >= lines.size() - 1)) {
				return;
			}
			if (tl.isAtEnd()) {
				String txt = tl.getText();
				TextLine next = (TextLine) lines.elementAt(caret.y + 1);
				String combined = txt + next.getText();
				lines.removeElement(next);
				tl.setText(combined);
			} else {
				tl.deleteAfterCaret();
			}
			if (listener != null) {
				listener.textValueChanged(changeEvent);
			}
		}
		if (autoScroll) {
			ensureCaretVisible();
		}
		repaint();
	}

	public TextEditArea() {
		this("");
	}

}
