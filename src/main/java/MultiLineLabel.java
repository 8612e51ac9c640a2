import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * This is a multi-line label with control of fonts and colors for all lines.
 *
 */
public class MultiLineLabel extends Panel implements TextContainer {
  /**
   * The text lines within this panel.
   */
  protected Vector items;

  /**
   * The text alignment of the bounding rectangle (1, 2 or 3).
   */
  int alignment = 1;

  /**
   * The vertical alignment of the bounding rectangle (1: top, 3: middle, 2: bottom).
   */
  int verticalAlign = 1;

  /**
   * The internal border style (0: none, 1: bevel up, 2: bevel down, 3: plain).
   */
  int borderStyle = 0;

  /**
   * The border color.
   */
  protected Color borderColor = Color.black;

  /**
   * The internal margins.
   */
  protected Insets margin;

  /**
   * The vertical scroll offset.
   */
  int scrollOffset = 0;

  /**
   * The gap between lines; nothing in this class reads it.
   */
  int lineGap = 0;

  /**
   * The width subtracted from each line's width.
   */
  int indent = 0;

  /**
   * The current selection status.
   */
  boolean selected = false;

  /**
   * The default font for drawing text.
   */
  Font font = new Font("Dialog", Font.PLAIN, 12);

  /**
   * The focus status.
   */
  boolean focused = false;

  /**
   * Set if this item can get the input focus.
   */
  boolean focusable = true;

  /**
   * Set to paint strings in off-screen image.
   */
  protected boolean doubleBuffered = true;

  /**
   * Set to suppress painting of the content.
   */
  protected boolean highlightable = false;

  /**
   * The off-screen image used for buffering purposes.
   */
  transient Image offscreen;

  /**
     * Build a default multi-line label instance with a white background.
   *
     * @param text the contents of the label.
     */
  public MultiLineLabel(String text) {
    // Each line takes its font, colours, margin and focus flag from the label at creation, so the
    // panel defaults must be set before the lines are built.
    super();
    items = new Vector();
    super.setFont(font);
    super.setBackground(Color.white);
    super.setForeground(Color.black);
    margin = new Insets(3, 3, 3, 3);

    // Build the contents
    if (text.equals("")) {
      // An empty text still yields one blank line, so items is never empty after construction.
      TextLine s = new TextLine(this, text);
      s.setFont(getFont());
      s.setFontMetrics(getFontMetrics(getFont()));
      s.setBackground(getBackground());
      s.setForeground(getForeground());
      // This uses the full width, not the width less the margins; the width is recomputed later by
      // setBounds, setSize and addNotify.
      s.setWidth(getSize().width);
      s.setMargin(margin);
      s.setFocusEnabled(isFocusEnabled());
      items.addElement(s);
    }
    else {
      // Every newline starts a line, so "a\n\nb" gives three lines and a trailing newline adds an
      // empty line.
      String[] tokens = text.split("\n", -1);
      for (int i = 0; i < tokens.length; i++) {
        String token = tokens[i];
        TextLine s = new TextLine(this, token);
        s.setFont(getFont());
        s.setFontMetrics(getFontMetrics(getFont()));
        s.setBackground(getBackground());
        s.setForeground(getForeground());
        s.setWidth(getSize().width);
        s.setMargin(margin);
        s.setFocusEnabled(isFocusEnabled());
        items.addElement(s);
      }
    }
  }

  /**
     * Build a default multi-line label instance with a white background.
   */
  public MultiLineLabel() {
    this("");
  }

  /**
     * Convenience method to draw a 3D beveled rectangle.
   * @param x the left edge of the rectangle.
   * @param y the top edge of the rectangle.
   * @param w the width of the rectangle.
   * @param h the height of the rectangle.
   * @param down set true to draw a recessed bevel.
   */
  private void drawBevel(Graphics g, int x, int y, int w, int h, boolean down) {
    // The bevel is drawn in four colour passes from lightest to darkest; "down" swaps which edges
    // get the light and dark pairs, which makes the frame look recessed.
    g.setColor(SystemColor.controlLtHighlight);

    if (!down) {
      g.drawLine(x, y, x + w, y);
      g.drawLine(x, y, x, y + h);
    }
    else {
      g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
      g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    }

    g.setColor(SystemColor.controlHighlight);

    if (down) {
      g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
      g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
    }

    g.setColor(SystemColor.controlShadow);

    if (!down) {
      g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
      g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
    }
    else {
      g.drawLine(x, y, x + w - 1, y);
      g.drawLine(x, y, x, y + h - 1);
    }

    g.setColor(SystemColor.controlDkShadow);

    if (!down) {
      g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
      g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }
    else {
      g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
      g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
    }
  }

  /**
   * Paint the border and the text lines of this object.
   * @param g the graphics context.
   */
  public void paintContent(Graphics g) {
    // A highlightable label paints nothing at all, not even its border.
    if ((g == null) || isHighlightable()) {
      return;
    }

    Dimension dim = getSize();

    drawBorder(g);

    // Border thickness: 2 for the bevels, 1 for plain, 0 for none. getPreferredSize uses the same
    // mapping, and the two must stay in step.
    int borderWidth = 2;

    if (borderStyle == 0) {
      borderWidth = 0;
    }

    else if (borderStyle == 3) {
      borderWidth = 1;
    }

    // Compute the margins and set the clip
    g.clipRect(margin.left + borderWidth, margin.top + borderWidth,
                   dim.width - margin.left - margin.right - (2 * borderWidth) +
                   1,
                   dim.height - margin.top - margin.bottom - (2 * borderWidth) +
                   1);

    // Compute the vertical alignment
    int y = margin.top;

    // Middle and bottom alignment apply only while scrollOffset is 0; setScrollOffset ignores its
    // argument, so in practice it always stays 0.
    if ((scrollOffset == 0) && (verticalAlign != 1)) {
      int h = dim.height;

      // Compute the total height of all lines
      int ht = 0;

      for (int i = 0; i < items.size(); i++) {
        ht += ((TextLine) items.elementAt(i)).getHeight();
      }

      if (verticalAlign == 3) {
        // Centres the total line height in the full component height, ignoring the margins; for
        // example h=100 and ht=40 gives y=30.
        y = (h / 2) - (ht / 2);
      }

      else if (verticalAlign == 2) {
        // For example h=100, ht=40 and margin.bottom=3 gives y=57.
        y = h - ht - margin.bottom;
      }
    }

    // Get the scroll bar offset
    y -= scrollOffset;

    // Compute the horizontal offset
    int x = margin.left;

    // Clear the content area
    g.setColor(getBackground());
    // Clears the inside of the frame, 2 pixels in from each edge, under the clip set above.
    g.fillRect(2, 2, dim.width - 4, dim.height - 4);

    g.setColor(getForeground());

    // Draw the lines
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      item.draw(g, x, y, selected, focused);
      y += item.getHeight();
    }
  }

  /**
   * Paint this object on that device, through the off-screen image
   * when double buffering is on.
   * @param g the graphics context.
   */
  public void paint(Graphics g) {
    // Without this check, getGraphics and createImage could be used on a label that is not on
    // screen.
    if (!isShowing()) {
      return;
    }

    // The whole frame is composed off screen and copied in one drawImage call, which avoids
    // flicker; if no image can be made, the label falls back to painting directly.
    if (doubleBuffered && ensureOffscreen()) {
      Dimension dim = getSize();
      Rectangle bounds = g.getClipBounds();
      Graphics offG = offscreen.getGraphics();

      if (bounds != null) {
        // Keeps the off-screen painting within the area the caller asked to repaint.
        offG.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
      }

      offG.setFont(g.getFont());
      offG.setColor(getBackground());
      offG.fillRect(0, 0, dim.width, dim.height);
      offG.setColor(g.getColor());
      paintContent(offG);
      g.drawImage(offscreen, 0, 0, this);
      // Only the Graphics created here is disposed; the image is kept for reuse until the size
      // changes.
      offG.dispose();
    } else if ((g != null) && (g.getClipBounds() != null)) {
      paintContent(g);
    }
  }

  /**
   * Draw the border in the current border style.
   * @param g the graphics context.
   */
  protected void drawBorder(Graphics g) {
    Dimension dim = super.getSize();

    if (borderStyle == 0) {
      g.setColor(getBackground());
      // With no border, a background-coloured rectangle erases any border left from an earlier
      // style.
      g.drawRect(0, 0, dim.width - 1, dim.height - 1);
    }

    else if (borderStyle == 3) {
      g.setColor(borderColor);
      g.drawRect(0, 0, dim.width - 1, dim.height - 1);
    }

    else if ((borderStyle == 2) || (borderStyle == 1)) {
      drawBevel(g, 0, 0, dim.width, dim.height, borderStyle == 2);
    }
  }

  /**
   * Gets the alignment of the bounding rectangle of this object.
   * @return the alignment.
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Gets the vertical alignment.
   * @return the vertical alignment.
   */
  public int getVerticalAlign() {
    return verticalAlign;
  }

  /**
   * Returns the margins of this object.
   * @return the insets for a object.
   */
  public java.awt.Insets getInsets() {
    return margin;
  }

  /**
   * Gets the text string. If there are multiple lines, all are
   * combined into one string with each segment separated by a
   * newline.
   * @return the text.
   */
  public String getText() {
    // Build the string from all lines, adding a newline between
    if (items.size() == 0) {
      // Returns null only when there are no lines, which the constructors and setLines never
      // leave; an empty label gives "".
      return null;
    }

    String text = new String();

    for (int i = 0; i < items.size(); i++) {
      text = text + ((TextLine) items.elementAt(i)).getText() + "\n";
    }

    // Strips the final newline, so lines "a" and "b" give "a\nb".
    return text.substring(0, text.length() - 1);
  }

  /**
   * Determine if this panel is highlightable or not
   * @return <code>true</code> if highlightable, <code>false</code> if not
   */
  public boolean isHighlightable() {
    return highlightable;
  }

  /**
   * Determine if this object can get the input focus.
   * @return <code>true</code> if focus is enabled, <code>false</code> if not
   */
  protected boolean isFocusEnabled() {
    return focusable;
  }

  /**
   * Gets the minimum size of this component.
   * @return a dimension object indicating this component's minimum size.
   */
  public Dimension getMinimumSize() {
    return new Dimension(80, 20);
  }

  /**
   * Gets the preferred size of this component.
   * @return a dimension object indicating this component's preferred size.
   */
  public Dimension getPreferredSize() {
    // The width is fixed at 80; only the height follows the content, as margins plus line heights
    // plus the border on both sides.
    int border = 2;
    Dimension dimension = new Dimension(80, 0);
    int height = 0;

    // Compute the total height of all lines
    for (int i = 0; i < items.size(); i++) {
      height += ((TextLine) items.elementAt(i)).getHeight();
    }
    if (borderStyle == 0) {
      border = 0;
    }
    else if (borderStyle == 3) {
      border = 1;
    }
    dimension.height = margin.top + margin.bottom + height + (2 * border);
    return dimension;
  }

  /**
   * Enable a component to receive input focus.
   * @param flag set true to enable input focus.
   */
  public void setFocusEnabled(boolean flag) {
    focusable = flag;

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      item.setFocusEnabled(flag);
    }
  }

  /**
   * Sets the text string. If there are multiple lines, use the newline
   * character to divide them.
   * @param text the text.
   */
  public void setText(String text) {
    setLines(text, true);
  }

  /**
   * Sets the border color. The default is black.
   * @param color the desired color.
   */
  public void setBorderColor(Color color) {
    borderColor = color;
    repaint();
  }

  /**
   * Sets the border style to one of 3 (plain), 2 (bevel down), 1 (bevel up)
   * or 0 (none). An unrecognized style is ignored.
   * @param style the desired border style.
   */
  public void setBorderStyle(int style) {
    if ((style == 1) || (style == 2) || (style == 3) ||
        (style == 0)) {
      borderStyle = style;
      repaint();
    }
  }

  /**
   * Set the  alignment of the label.
   * @param align the alignment for the text lines. One of 1, 3 or 2.
   */
  public void setAlignment(int align) {
    if ((align == 1) || (align == 3) || (align == 2)) {
      alignment = align;

      // Propagate to the module objects
      for (int i = 0; i < items.size(); i++) {
        TextLine item = (TextLine) items.elementAt(i);
        item.setAlignment(align);
      }

      repaint();
    }
  }

  /**
   * Sets the background color. This is also set in each line.
   * @param color The color to use as the background.
   */
  public void setBackground(Color color) {
    super.setBackground(color);

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      ((TextLine) items.elementAt(i)).setBackground(color);
    }

    repaint();
  }

  /**
   * Sets the properties on a bounding rectangle for the module.
   * @param x the left edge.
   * @param y the top edge.
   * @param w the width.
   * @param h the height.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      // Each line's width is the component width minus the left and right margins and the indent,
      // e.g. 200 - (3+3) - 0 = 194.
      item.setWidth(w - (margin.left + margin.right) - indent);
    }

    repaint();
  }

  /**
   * Sets the font of the object.
   * @param f the font.
   */
  public void setFont(Font f) {
    super.setFont(f);

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      item.setFont(f);
      item.setFontMetrics(getFontMetrics(f));
    }

    repaint();
  }

  /**
   * Sets the foreground color. This is also set in each line.
   * @param color The color to use for the foreground.
   */
  public void setForeground(Color color) {
    super.setForeground(color);

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      ((TextLine) items.elementAt(i)).setForeground(color);
    }

    repaint();
  }

  /**
   * Sets the vertical alignment of the bounding rectangle.
   * @param v the vertical alignment. One of 1 (top), 3 (middle) or 2 (bottom).
   */
  public void setVerticalAlign(int v) {
    if ((v == 1) || (v == 3) || (v == 2)) {
      verticalAlign = v;
      repaint();
    }
  }

  /**
   * Paint the region of this component into the given graphics context.
   * @param g  the drawing surface.
   * @param x  the left edge of the drawing region.
   * @param y  the top edge of the drawing region.
   * @param w  the width of the drawing region.
   * @param h  the height of the drawing region.
   */
  public void paintClipped(Graphics g, int x, int y, int w, int h) {
    g.clipRect(x, y, w, h);
    paint(g);
  }

  /**
   * Sets the width of the bounding rectangle.
   * @param w the desired width.
   */
  public void setSize(int w, int h) {
    super.setSize(w, h);

    // Set the size of all line segments
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      item.setWidth(w - (margin.left + margin.right) - indent);
    }

    repaint();
  }

  /**
   * Sets the top margin.
   * @param top the desired margin.
   */
  public void setTopMargin(int top) {
    // Unlike the other setters, this one does not repaint.
    margin.top = top;
  }

  /**
   * Sets the left margin.
   * @param left the desired margin.
   */
  public void setLeftMargin(int left) {
    margin.left = left;
    repaint();
  }

  /**
   * Sets the margins.
   * @param margin the desired marging for all edges.
   */
  public void setMargin(Insets margin) {
    // The Insets object is shared with every line rather than copied, so later changes to it
    // through setTopMargin or setLeftMargin reach the lines as well.
    this.margin = margin;

    // Propagate to the module objects
    for (int i = 0; i < items.size(); i++) {
      TextLine item = (TextLine) items.elementAt(i);
      item.setMargin(margin);
    }

    repaint();
  }

  /**
   * Does nothing; the scroll offset is not adjustable.
   * @param offset the offset, measured in pixels.
   */
  public void setScrollOffset(int offset) {
  }

  /**
   * Sets the specified lines of the widget. Lines are separated by the
   * newline character. When this method is used, the following attributes
   * are set from the widget:
   * <UL>
   * <LI>Alignment
   * <LI>Font
   * <LI>Colors
   * <LI>Focus Status
   * </UL>
   * @param text the text to display.
   */
  public void setLines(String text, boolean redraw) {
    // A null text is treated as an empty one, so the label always ends up with at least one line.
    if (text == null) {
      text = "";
    }

    // Build the contents
    if (items.size() > 0) {
      items.removeAllElements();
    }

    if (text.equals("")) {
      TextLine s = new TextLine(this, text);
      s.setFont(getFont());
      s.setFontMetrics(getFontMetrics(getFont()));
      s.setBackground(getBackground());
      s.setForeground(getForeground());
      // The width here subtracts the margins and the indent, like setBounds, setSize and
      // addNotify.
      s.setWidth(getSize().width - (margin.left + margin.right) - indent);
      s.setMargin(margin);
      s.setAlignment(getAlignment());
      s.setFocusEnabled(isFocusEnabled());
      items.addElement(s);
    }

    else {
      String[] tokens = text.split("\n", -1);
      for (int i = 0; i < tokens.length; i++) {
        String token = tokens[i];
        TextLine s = new TextLine(this, token);
        s.setFont(getFont());
        s.setFontMetrics(getFontMetrics(getFont()));
        s.setBackground(getBackground());
        s.setForeground(getForeground());
        s.setWidth(getSize().width - (margin.left + margin.right) - indent);
        s.setMargin(margin);
        s.setAlignment(getAlignment());
        s.setFocusEnabled(isFocusEnabled());
        items.addElement(s);
      }
    }

    // The redraw flag only controls whether the label repaints at once.
    if (redraw) {
      repaint();
    }
  }

  /**
   * Creates the peer and updates the width and metrics of each line.
   */
  public void addNotify() {
    // The font metrics are refreshed only after the peer exists, because that is when the real
    // metrics become available.
    super.addNotify();

    for (int i = 0; i < items.size(); i++) {
      TextLine line = (TextLine) items.elementAt(i);
      line.setWidth(getSize().width - (margin.left + margin.right) - indent);
      line.updateMetrics();
    }
  }

  /**
   * Overrides Container.update to suppress background
   * fills when double buffered.
   * @param g the graphics context.
   */
  public void update(Graphics g) {
    // Skips the default background clear, since paint already fills the whole off-screen image.
    if (doubleBuffered) {
      paint(g);
    }

    else
    {
      super.update(g);
    }
  }

  /**
   * Prepare the off screen image.
   * @return <code>true</code> if the image is ready, <code>false</code> if not
   */
  protected boolean ensureOffscreen() {
    try {
      Dimension dim = getSize();

      // The image is recreated only when it is missing or its size no longer matches the
      // component.
      if ((offscreen == null) ||
          (offscreen.getWidth(this) != dim.width) ||
          (offscreen.getHeight(this) != dim.height)) {
        // createImage cannot make an image with a zero or negative size, so such a label reports
        // that it is not ready.
        if ((dim.width > 0) && (dim.height > 0)) {
          offscreen = createImage(dim.width, dim.height);
        }

        else
        {
          return false;
        }
      }

      return true;
    }

    catch (Exception e) {
      return false;
    }
  }
  /**
   * Repaint the whole component at once on its own graphics context.
   */
  public void repaint() {
    // Paints at once through getGraphics instead of queueing a repaint request. Nothing is drawn
    // while the component has no graphics context.
    Dimension dim = getSize();
    int h = dim.height;
    int w = dim.width;

    // Get the component's graphics context
    Graphics g = getGraphics();

    if (g != null) {
      if (!doubleBuffered) {
        g.setColor(getBackground());
        g.fillRect(0, 0, dim.width, dim.height);
      }

      paintClipped(g, 0, 0, w, h);
      g.dispose();
    }
  }
}
