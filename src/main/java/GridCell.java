/**
 * A cell of a linked grid of tree nodes: left is the parent, right the first child, down the next
 * sibling and up the previous sibling.
 */
public class GridCell {
	GridCell up, down, left, right;

	/**
	 * Every cell is its own element, so the element is never null and is a GridNode for the
	 * GridNode subclass.
	 */
	public Object getElement() {
		return this;
	}

	/**
	 * The first cell of this cell's sibling chain.
	 */
	public GridCell getTopNode() {
		GridCell node=this;
		while (node.up!=null) {
			node=node.up;
		}
		return node;
	}

	/**
	 * True when node is this cell or lies below it.
	 */
	public boolean containsNode(GridCell node) {
		// Walks up the parent chain from node, so a cell contains itself and every descendant.
		for (GridCell ptr=node; ptr!=null; ptr=ptr.left) {
			if (ptr==this) return true;
		}
		return false;
	}

	/**
	 * Unlinks this cell, with the cells below it, from its parent and its siblings.
	 */
	public void removeFromParent() {
		// Only a first child has no up; then the parent's right points here and passes to the next
		// sibling.
		if (up!=null) {
			up.down=down;
		}
		else if (left!=null && left.right==this) {
			left.right=down;
		}
		if (down!=null) {
			down.up=up;
		}
		// right is kept, so the children stay attached to this cell.
		up=null;
		down=null;
		left=null;
	}
}
