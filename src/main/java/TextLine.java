/*
 * Holds one paragraph of text along with its caret column, selection range and wrapped rows, and
 * measures and draws it using FontMetrics. wrap recomputes rowStarts whenever the text, width,
 * metrics or wrapping flag change, and rowOf, xOf and columnAt convert between columns, rows and
 * pixel x through those starts. Until metrics are set, rows have zero height, nothing wraps and
 * draw paints nothing. The owner sets scrollOffset, which is subtracted from every x.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;

/**
 * One line of text inside a TextContainer: the text, its caret column, its selection and its
 * wrapped rows. Alignment is 1 left, 3 centre, 2 right; x positions are in the owner's
 * coordinates, starting at insets.left.
 */
public class TextLine {

	TextContainer owner;

	String text;

	/**
	 * Caret position, from 0 to text.length().
	 */
	int column;

	/**
	 * 0 means no highlight; otherwise the range from selectionAnchor to selectionEnd is
	 * highlighted.
	 */
	int selectionMode;

	int selectionAnchor;

	int selectionEnd;

	Font font;

	/**
	 * Null until set, which leaves row height and string widths at 0.
	 */
	FontMetrics metrics;

	/**
	 * Available pixel width, used for wrapping and for right or centre alignment.
	 */
	int width;

	/**
	 * Only left is used, as the x origin that xOf adds.
	 */
	Insets insets = new Insets(0, 0, 0, 0);

	int alignment = 1;

	boolean wrapping;

	boolean readOnly;

	boolean focusEnabled = true;

	Color background = Color.white;

	Color foreground = Color.black;

	int scrollOffset;

	// first column of every wrapped row
	int[] rowStarts = { 0 };

	public TextLine(TextContainer owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * The caret column is clamped to the new length before rewrapping.
	 */
	public void setText(String s) {
		text = s;
		setColumn(column);
		wrap();
	}

	/**
	 * Control characters and DEL are rejected with false and the text is left as it was.
	 */
	public boolean insertChar(char c, boolean scroll) {
		if ((c < ' ') || (c == 127)) {
			return false;
		}
		text = text.substring(0, column) + c + text.substring(column);
		column++;
		wrap();
		// Overshoot past the right edge, e.g. left 4, width 100 and caret x 110 give 6, which
		// scrolls the text left by 6.
		int over = xOf(column) - insets.left - width;
		if (scroll && (width > 0) && (over > 0)) {
			scrollOffset += over;
		}
		return true;
	}

	/**
	 * The caret stays put, which is now the end of the shortened text.
	 */
	public String takeTextAfterCaret() {
		String rest = text.substring(column);
		text = text.substring(0, column);
		wrap();
		return rest;
	}

	/**
	 * The caret must be after at least one character; the same holds for deleteAfterCaret, where a
	 * character must follow the caret.
	 */
	public void deleteBeforeCaret() {
		text = text.substring(0, column - 1) + text.substring(column);
		column--;
		wrap();
	}

	public void deleteAfterCaret() {
		text = text.substring(0, column) + text.substring(column + 1);
		wrap();
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int col) {
		column = Math.max(0, Math.min(col, text.length()));
	}

	public boolean isAtEnd() {
		return column == text.length();
	}

	public boolean isFirstRow() {
		return rowOf(column) == 0;
	}

	public boolean isLastRow() {
		return rowOf(column) == rowStarts.length - 1;
	}

	public void moveToStart() {
		column = 0;
	}

	public void moveToEnd() {
		column = text.length();
	}

	/**
	 * Moves to the start of the current wrapped row, not the start of the text.
	 */
	public void moveToLineStart() {
		column = rowStarts[rowOf(column)];
	}

	public void moveToLineEnd() {
		column = rowEnd(rowOf(column));
	}

	/**
	 * Puts the caret on this line when it is entered from another one: Left gives the end, Right
	 * the start, Up and Down the column of the last or first row nearest to x.
	 */
	public void placeCaret(boolean lastRow, int x, int keyCode) {
		if (keyCode == KeyEvent.VK_LEFT) {
			column = text.length();
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			column = 0;
		} else {
			column = columnAt(lastRow ? rowStarts.length - 1 : 0, x);
		}
	}

	public void placeCaretAt(int x, int y) {
		// y is measured from the line's top and the row is clamped, e.g. height 15 and y 32 give
		// row 2, or the last row if there are fewer.
		int r = (rowHeight() > 0) ? y / rowHeight() : 0;
		column = columnAt(Math.max(0, Math.min(r, rowStarts.length - 1)), x);
	}

	public Point getCaretLocation() {
		// x is in the owner's coordinates including the scroll offset; y is the row's top relative
		// to the line.
		return new Point(xOf(column), rowOf(column) * rowHeight());
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(int mode) {
		// Also collapses both ends onto the caret column.
		selectionMode = mode;
		selectionAnchor = column;
		selectionEnd = column;
	}

	public void setAnchor(int col) {
		selectionAnchor = col;
		selectionEnd = col;
	}

	public void setSelectionEnd(int col) {
		selectionEnd = col;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setFontMetrics(FontMetrics fm) {
		metrics = fm;
		wrap();
	}

	public FontMetrics getMetrics() {
		return metrics;
	}

	public void updateMetrics() {
		setFontMetrics(owner.getFontMetrics(font));
	}

	public void setWidth(int w) {
		width = w;
		wrap();
	}

	public void setInsets(Insets i) {
		insets = i;
	}

	public void setMargin(Insets m) {
		insets = m;
	}

	public void setAlignment(int a) {
		alignment = a;
	}

	public void setWrapping(boolean w) {
		wrapping = w;
		// Wrapped rows fit the width, so any horizontal scroll is dropped.
		if (w) {
			scrollOffset = 0;
		}
		wrap();
	}

	public void setReadOnly(boolean r) {
		readOnly = r;
	}

	public void setFocusEnabled(boolean f) {
		focusEnabled = f;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public void setScrollOffset(int ofs) {
		scrollOffset = ofs;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public int getLineSpan() {
		return rowStarts.length * rowHeight();
	}

	public int getHeight() {
		return getLineSpan();
	}

	/**
	 * Draws the rows with their top at y; selected highlights the whole text, otherwise the
	 * selection range is highlighted; focused draws the caret.
	 */
	public void draw(Graphics g, int x, int y, boolean selected, boolean focused) {
		if (metrics == null) {
			return;
		}
		if (font != null) {
			g.setFont(font);
		}
		// With selectionMode 0, to equals from, so the range is empty.
		int from = selected ? 0 : Math.min(selectionAnchor, selectionEnd);
		int to = selected ? text.length() : ((selectionMode == 0) ? from
				: Math.max(selectionAnchor, selectionEnd));
		int h = rowHeight();
		for (int r = 0; r < rowStarts.length; r++) {
			int start = rowStarts[r];
			int left = x + alignOffset(r) - scrollOffset;
			int top = y + (r * h);
			g.setColor(foreground);
			// Each row is first drawn plainly, then the selected part is covered by a foreground
			// box and redrawn in the background colour.
			g.drawString(text.substring(start, rowLimit(r)), left, top + metrics.getAscent());
			int a = Math.max(from, start);
			int b = Math.min(to, rowLimit(r));
			if (a < b) {
				int sx = left + stringWidth(start, a);
				g.fillRect(sx, top, stringWidth(a, b), h);
				g.setColor(background);
				g.drawString(text.substring(a, b), sx, top + metrics.getAscent());
			}
		}
		if (focused && focusEnabled && !readOnly) {
			Point p = getCaretLocation();
			// getCaretLocation already includes insets.left, so it is swapped for the x the caller
			// passed.
			int cx = p.x - insets.left + x;
			g.setColor(foreground);
			g.drawLine(cx, y + p.y, cx, y + p.y + h - 1);
		}
	}

	private int rowHeight() {
		return (metrics == null) ? 0 : metrics.getHeight();
	}

	private int stringWidth(int from, int to) {
		return (metrics == null) ? 0 : metrics.stringWidth(text.substring(from, to));
	}

	// end of the row's text (the next row's start)
	private int rowLimit(int r) {
		// Example: "hello world" with rowStarts {0,6} gives limit 6 for row 0 and 11 for row 1,
		// while rowEnd gives 5 and 11.
		return (r == rowStarts.length - 1) ? text.length() : rowStarts[r + 1];
	}

	// last caret column that stays in the row
	private int rowEnd(int r) {
		return (r == rowStarts.length - 1) ? text.length() : rowStarts[r + 1] - 1;
	}

	private int rowOf(int col) {
		// Finds the last row starting at or before col, e.g. col 6 with starts {0,6} gives row 1.
		int r = rowStarts.length - 1;
		while ((r > 0) && (rowStarts[r] > col)) {
			r--;
		}
		return r;
	}

	private int alignOffset(int r) {
		if (alignment == 1) {
			return 0;
		}
		// Space left in the row; centring takes half of it, and it is negative when the row is
		// wider than width.
		int free = width - stringWidth(rowStarts[r], rowLimit(r));
		return (alignment == 3) ? free / 2 : free;
	}

	private int xOf(int col) {
		int r = rowOf(col);
		return insets.left + alignOffset(r) + stringWidth(rowStarts[r], col) - scrollOffset;
	}

	private int columnAt(int r, int x) {
		int best = rowStarts[r];
		for (int c = best + 1; c <= rowEnd(r); c++) {
			// The strict comparison keeps the earlier column on a tie.
			if (Math.abs(xOf(c) - x) < Math.abs(xOf(best) - x)) {
				best = c;
			}
		}
		return best;
	}

	/**
	 * Breaks the text into rows no wider than width, after the last space that fits; a word
	 * longer than a row is cut.
	 */
	private void wrap() {
		// text.length() + 1 is an upper bound on the number of rows.
		int[] starts = new int[text.length() + 1];
		int n = 1;
		if (wrapping && (width > 0) && (metrics != null)) {
			int start = 0;
			while (stringWidth(start, text.length()) > width) {
				// Starting at start+1 guarantees progress even when a single character is wider
				// than the row.
				int end = start + 1;
				while ((end < text.length()) && (stringWidth(start, end + 1) <= width)) {
					end++;
				}
				int space = text.lastIndexOf(' ', end);
				// Example: 10-pixel characters, width 30 and "ab cd" give end 3 and the space at
				// 2, so the rows are "ab " and "cd".
				start = (space >= start) ? space + 1 : end;
				starts[n++] = start;
			}
		}
		rowStarts = new int[n];
		System.arraycopy(starts, 0, rowStarts, 0, n);
	}

}
