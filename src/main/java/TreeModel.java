/*
 * A tree node holding a label, a font, a Vector of child nodes and two icon indices. getIconIndex
 * picks the collapsed or expanded icon from the expanded flag. isFullySelected walks the chain of
 * left nodes inherited from GridNode and needs every node on that chain to be expanded and
 * selectable.
 */
import java.awt.Font;
import java.util.Vector;

/**
 * this class represents a node in the hierarchy. this class extends
 * the class GridNode.
 */

public class TreeModel extends GridNode {

  /**
   * Chooses the icon in getIconIndex and is required on each left node in isFullySelected.
   */
  boolean expanded = false;
  /**
   * Read only by isFullySelected.
   */
  boolean selectable = false;
  int iconIndex = -1;
  int expandedIconIndex = -1;
  int depth2 = 0;
  String label = null;
  /**
   * Created in the constructor, so it is never null afterwards; addElement allows duplicates, and
   * removeNode drops only the first equal element.
   */
  Vector children = null;


  Font font = null;

  /**
   * A new node has an empty label and both icon indices at -1.
   */
  public TreeModel() {
    this("", -1, -1);
  }


  public TreeModel(String label, int iconIndex, int expandedIconIndex) {
    super();
    children = new Vector();
    this.label = label;
    this.iconIndex = iconIndex;
    this.expandedIconIndex = expandedIconIndex;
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

  /**
   * Returns the live Vector, so changes made by the caller change this node's children.
   */
  public Vector getChildren() {
    return children;
  }


  public boolean isExpanded() {
    return expanded;
  }

  /**
   * An expanded node reports expandedIconIndex; a collapsed one reports iconIndex.
   */
  public int getIconIndex() {
    if (isExpanded()) {
      return expandedIconIndex;
    }
    return iconIndex;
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


  public void setIconIndex(int iconIndex) {
    this.iconIndex = iconIndex;
  }

  public int getExpandedIconIndex() {
    return expandedIconIndex;
  }

  public void setExpandedIconIndex(int expandedIconIndex) {
    this.expandedIconIndex = expandedIconIndex;
  }

  /**
   * True only if this node is selectable and each node reached through getLeftNode is both
   * expanded and selectable; this node itself need not be expanded. Each left node is cast to
   * TreeModel, so any other type throws ClassCastException.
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
