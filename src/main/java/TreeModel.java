import java.awt.Font;
import java.util.Vector;

/**
 * this class represents a node in the hierarchy. this class extends
 * the class GridNode.
 */

public class TreeModel extends GridNode {

  boolean expanded = false;
  boolean selectable = false;
  int width = -1;
  int fullWidth = -1;
  int depth2 = 0;
  String label = null;
  Vector children = null;


  Font font = null;

  /**
   * A new node has an empty label and both widths at -1.
   */
  public TreeModel() {
    this("", -1, -1);
  }


  public TreeModel(String label, int width, int fullWidth) {
    super();
    children = new Vector();
    this.label = label;
    this.width = width;
    this.fullWidth = fullWidth;
  }

  public void addChild(TreeModel file) {
    children.addElement(file);
  }

  public void removeAllChildren() {
    children.removeAllElements();
  }

  public void removeNode(TreeModel file) {
    children.removeElement(file);
  }

  public Vector getChildren() {
    return children;
  }


  public boolean isExpanded() {
    return expanded;
  }

  /**
   * An expanded node reports fullWidth; a collapsed one reports width.
   */
  public int getEffectiveWidth() {
    if (isExpanded()) {
      return fullWidth;
    }
    return width;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Font getFont() {
    return font;
  }


  public void setFont(Font font) {
    this.font = font;
  }

  public void setExpanded(boolean expanded) {
    if (expanded) {
      this.expanded = true;
    }
    else {

      this.expanded = false;

    }
  }


  public void setIconIndex(int width) {
    this.width = width;
  }

  public int getFullWidth() {
    return fullWidth;
  }

  public void setSelectedIconIndex(int fullWidth) {
    this.fullWidth = fullWidth;
  }

  /**
   * True only if this node is selectable and every node along the getLeftNode chain is both
   * expanded and selectable. Each node in that chain must be a TreeModel, or the cast fails.
   */
  boolean isFullySelected() {
    TreeModel node = this;
    if (this.selectable == false) {
      return false;
    }
    while (node.getLeftNode() != null) {
      node = (TreeModel) node.getLeftNode();

      if (node.isExpanded() && node.selectable == true) {
      }
      else {
        return false;
      }
    }

    return true;
  }
}
