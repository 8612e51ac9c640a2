import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Tree of Snapshot nodes, one row for each node whose parents are all expanded, with the icon
 * numbered by the node's icon index. A press or click on a row selects its node before the
 * mouse listeners hear of it, and a double-click fires the action "Double_Clicked". Nodes are
 * linked in by insertNode; their children Vectors are kept by the callers.
 */
public class TreeView extends Panel implements AdjustmentListener {
	/**
	 * Row height in pixels, used for layout, painting and hit-testing alike.
	 */
	static final int ROW=20;
	Snapshot root;
	Snapshot selected;
	Vector rows=new Vector();
	/**
	 * paint draws only indexes 1 to 5.
	 */
	Image[] images=new Image[6];
	Font nodeFont=new Font("Dialog", Font.PLAIN, 12);
	Color selectedBack=Color.blue, selectedText=Color.white, text=Color.black;
	boolean rootVisible=true;
	ActionListener actionListener;
	Scrollbar scrollbar=new Scrollbar(Scrollbar.VERTICAL);

	public TreeView() {
		setLayout(new BorderLayout());
		add(scrollbar, BorderLayout.EAST);
		scrollbar.addAdjustmentListener(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	// No lines or expand handles are drawn, and only one node is selected at a time.
	public void setLinesVisible(boolean visible) {}
	public void setHandlesVisible(boolean visible) {}
	public void setMultipleSelection(boolean multiple) {}

	public void setRootVisible(boolean visible) {
		rootVisible=visible;
	}

	public void setNodeFont(Font font) {
		nodeFont=font;
	}

	/**
	 * Colour strings as Color.decode reads them; an unreadable one keeps the current colour.
	 */
	public void setColors(String selectedBack, String selectedText, String text) {
		this.selectedBack=AppSettings.parseColor(selectedBack, this.selectedBack);
		this.selectedText=AppSettings.parseColor(selectedText, this.selectedText);
		this.text=AppSettings.parseColor(text, this.text);
	}

	public void addActionListener(ActionListener listener) {
		actionListener=AWTEventMulticaster.add(actionListener, listener);
	}

	public void setNodeImage(Image image, int index) {
		images[index]=image;
	}

	public void setRootNode(Snapshot node) {
		root=node;
		selected=null;
		refreshLayout();
	}

	public Snapshot getRoot() {
		return root;
	}

	/**
	 * The node of row index, counting the root as row 0 even when it is not shown.
	 */
	public Snapshot getNodeAt(int index) {
		return (Snapshot) rows.elementAt(index);
	}

	public Snapshot getSelectedNode() {
		return selected;
	}

	/**
	 * Links node in as the last child of parent. The third argument is always null here.
	 */
	public void insertNode(Snapshot node, TreeModel parent, Snapshot sibling) {
		// left points to the parent and parent.right to its first child; down and up link the
		// siblings.
		node.left=parent;
		if (parent.right==null) {
			parent.right=node;
			return;
		}
		GridCell last=parent.right;
		while (last.down!=null) {
			last=last.down;
		}
		// Appended after the last child. Nothing is laid out here, so redraw must follow before
		// the node shows.
		last.down=node;
		node.up=last;
	}

	/**
	 * Unlinks node, with the nodes below it, from the tree.
	 */
	public void deleteNode(Snapshot node) {
		// The selection is dropped when node.containsNode reports it, so selected does not refer
		// to an unlinked node.
		if (selected!=null && node.containsNode(selected)) {
			selected=null;
		}
		node.removeFromParent();
	}

	public void markNode(Snapshot node, int state) {
		node.setState(state);
		refreshLayout();
	}

	public void updateNode(TreeModel node, int state, boolean now) {
		((Snapshot) node).setState(state);
		// With now false the rows stay as they were until the next refreshLayout.
		if (now) {
			refreshLayout();
		}
	}

	/**
	 * Expands (or collapses) the first shown node with the given label.
	 */
	public void reloadNode(String label, boolean expand) {
		// Only shown rows are searched, the root among them even when hidden. With no match the
		// layout is still refreshed.
		for (int i=0; i<rows.size(); i++) {
			Snapshot node=(Snapshot) rows.elementAt(i);
			if (node.getLabel().equals(label)) {
				node.setExpanded(expand);
				break;
			}
		}
		refreshLayout();
	}

	public void redraw() {
		refreshLayout();
	}

	/**
	 * Lists the shown rows again, sets each node's row, column (depth) and bounds (icon and
	 * label, in this component's coordinates) and repaints.
	 */
	public void refreshLayout() {
		Vector shown=new Vector();
		if (root!=null) {
			addRows(root, 0, shown);
		}
		int first=rootVisible ? 0 : 1;
		int fit=Math.max(1, getSize().height/ROW);
		// The range counts the shown rows without a hidden root. Example: height 100 fits 5 rows,
		// and 12 rows with a hidden root give a maximum of 11.
		scrollbar.setValues(scrollbar.getValue(), fit, 0, shown.size()-first);
		scrollbar.setBlockIncrement(fit);
		// Rows above the first one shown get a negative y.
		int top=first+scrollbar.getValue();
		for (int i=0; i<shown.size(); i++) {
			Snapshot node=(Snapshot) shown.elementAt(i);
			node.row=i;
			// Each depth level indents 16 pixels after a 4-pixel margin. The width covers the
			// 20-pixel icon area, the label and 2 pixels.
			node.bounds=new Rectangle(4+(node.column-first)*16, (i-top)*ROW, 20+getFontMetrics(fontOf(node)).stringWidth(node.getLabel())+2, ROW);
		}
		// rows is replaced only once the new list is complete.
		rows=shown;
		repaint();
	}

	private void addRows(Snapshot node, int column, Vector shown) {
		node.column=column;
		shown.addElement(node);
		// Children of a collapsed node get no row.
		if (node.isExpanded()) {
			for (GridCell child=node.getFirstChild(); child!=null; child=((Snapshot) child).getDownNode()) {
				addRows((Snapshot) child, column+1, shown);
			}
		}
	}

	private Font fontOf(Snapshot node) {
		return node.getFont()!=null ? node.getFont() : nodeFont;
	}

	public void doLayout() {
		super.doLayout();
		// Relaying out on resize keeps the scrollbar's visible amount in step with the height.
		refreshLayout();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		refreshLayout();
	}

	public void paint(Graphics g) {
		Vector shown=rows;
		for (int i=(rootVisible ? 0 : 1)+scrollbar.getValue(); i<shown.size(); i++) {
			Snapshot node=(Snapshot) shown.elementAt(i);
			Rectangle r=node.bounds;
			// Stops at the first row below the bottom edge.
			if (r.y>getSize().height) break;
			int icon=node.getIconIndex();
			if (icon>0 && icon<images.length && images[icon]!=null) {
				g.drawImage(images[icon], r.x, r.y+2, 16, 16, this);
			}
			g.setFont(fontOf(node));
			if (node==selected) {
				g.setColor(selectedBack);
				g.fillRect(r.x+18, r.y+1, r.width-18, ROW-2);
				g.setColor(selectedText);
			}
			else {
				g.setColor(text);
			}
			g.drawString(node.getLabel(), r.x+20, r.y+ROW-6);
		}
	}

	/**
	 * Selects the node of the row under the mouse on press and click, then lets the listeners
	 * hear of the event, then fires "Double_Clicked" for a double-click. The space below the last
	 * row stands for the root, so a hidden root is selected there; above the rows nothing is.
	 */
	protected void processMouseEvent(MouseEvent e) {
		int index=(rootVisible ? 0 : 1)+scrollbar.getValue()+e.getY()/ROW;
		// Below the last row the root is taken.
		Snapshot node=index<0 ? null : index<rows.size() ? getNodeAt(index) : root;
		// The selection changes before super, so the mouse listeners already see the new node.
		if (node!=null && (e.getID()==MouseEvent.MOUSE_PRESSED || e.getID()==MouseEvent.MOUSE_CLICKED)) {
			selected=node;
			repaint();
		}
		super.processMouseEvent(e);
		if (node!=null && e.getID()==MouseEvent.MOUSE_CLICKED && e.getClickCount()==2 && actionListener!=null) {
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Double_Clicked"));
		}
	}
}
