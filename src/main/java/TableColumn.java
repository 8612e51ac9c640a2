/*
 * Holds one table column's title, font, widths and alignment for serialization. Only title and
 * width are changed here, and a new column starts with an empty title, width 0 and a preferred
 * width of -1.
 */
import java.awt.Font;
import java.io.Serializable;

public class TableColumn
  implements Serializable {
  protected String title;
  protected int width;
  protected int minWidth;
  protected int preferredWidth;
  protected Font font;
  protected int alignment;

  public TableColumn() {
    this.width = 0;
    this.title = "";
    // The default is plain 12-point Dialog.
    this.font = new Font("Dialog", Font.PLAIN, 12);
    this.minWidth = 0;

    this.preferredWidth = -1;
    this.alignment = 0;
  }

  public void setTitle(String text) {
    this.title = text;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getWidth() {
    return this.width;
  }
}
