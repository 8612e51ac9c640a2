/*
 * Gives a read-only, wrapping text area with zero insets whose width follows its text. Each
 * updateLayout call first runs resizeToText and only then the base layout, so rows are laid out at
 * the new width. The ensureCaretVisible override differs from the base version by leaving the row
 * height out of the overflow test.
 */
import java.awt.FontMetrics;
import java.awt.Insets;

public class AutoSizeTextField extends TextEditArea {

	public AutoSizeTextField(String s) {
		super(s);
		maxWidth = 100;
		setWrapping(true);
		setEditable(false);
		setInsets(new Insets(0, 0, 0, 0));
	}

	public int padding = 15;
	protected int maxWidth = 100;

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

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
		if ((lineTop + insets.top + insets.bottom + (2 * border)) > (getSize().height)) {
			scrollY += tl.getMetrics().getHeight();
		} else if ((lineTop < 0) && (scrollY > 0)) {
			scrollY -= tl.getMetrics().getHeight();
		}
	}

	public void resizeToText() {
		String txt = getText();
		FontMetrics fm = getFontMetrics(getFont() != null ? getFont()
				: fallbackFont);
		int textWidth = fm.stringWidth(txt);
		int newWidth = 0;
		// The text width plus padding is capped at maxWidth, with wrapping switched on only when
		// it is capped; a maxWidth of zero or less removes the cap. Example: width 120 + 15 = 135
		// > 100 gives 100 and wrapping, while width 50 gives 65 unwrapped.
		if (maxWidth > 0 && textWidth + padding > maxWidth) {
			newWidth = maxWidth;
			setWrapping(true);
		} else {
			setWrapping(false);
			newWidth = textWidth + padding;
		}
		// Only the width changes; x, y and height are kept, and setBounds is skipped when the
		// width is already right.
		if (getBounds().width != newWidth) {
			setBounds(getBounds().x, getBounds().y, newWidth, getBounds().height);
		}
	}

	public void updateLayout() {
		resizeToText();
		super.updateLayout();
	}

	public AutoSizeTextField() {
		this("");
	}

}
