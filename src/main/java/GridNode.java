/**
 * Navigates a grid of linked cells. A cell's level is the number of left links back to the start
 * of its row, and its depth is read from its element, which must be a GridNode. When depth is
 * above zero, a cell at level depth+1 with no up or down link reaches one through its left
 * neighbour's row, and moving left skips a cell. A cell at level depth-1 also skips a cell to
 * reach its first child.
 */
public class GridNode extends GridCell {
	public GridCell getUpNode() {
		if ((getDepth()>0) && (getLevel()==getDepth()+1) && (up==null)) {
			GridCell leftNode=left;
			if (leftNode==null) return null;
			GridCell levelZeroNode=leftNode.up;
			if (levelZeroNode==null) return null;
			GridCell nextNode=levelZeroNode.right;
			if (nextNode==null) return null;
			while (nextNode.down!=null) {
				nextNode=nextNode.down;
			}
			return nextNode;
		}
		else {
			return up;
		}
		
	}
	public GridCell getDownNode() {
		if ((getDepth()>0) && (getLevel()==getDepth()+1) && (down==null)) {
			GridCell leftNode=left;
			if (leftNode==null) return null;
			GridCell levelZeroNode=leftNode.down;
			if (levelZeroNode==null) return null;
			return levelZeroNode.right;
		}
		else {
			return down;
		}
		
	}
	public GridCell getLeftNode() {
		if ((getDepth()>0) && (left!=null) && (getLevel()==getDepth()+1)) {
			return left.left;
		}
		else {
			return left;
		}
	}
	public GridCell getFirstChild() {
		if ((right!=null) && (getDepth()>0) && (getLevel()==getDepth()-1)) {  
			return right.right;
		}
		else {
			return right;
		}
	}
	
	public int getDepth() {
	  return ((GridNode)getElement()).depth;
	}

	public int getLevel() {
	  GridCell ptr=left;
	  int level=0;
	  while (ptr!=null) {
		ptr=ptr.left;
		level++;
	  }
	  return level;
	}

	int depth=0;
	GridNode() {};
}
