/*
 * Draws a scrollable list of PrintableForm rows in fixed-height cells, optionally under a row of
 * 3D header cells, and keeps the selection as an array of row indexes. All geometry comes from
 * getItemArea and rowHeight, and the vertical scrollbar's value is the index of the first visible
 * row. Inserting a row shifts the stored selection indexes so they keep pointing at the same rows,
 * while setItems clears the selection. paint recomputes the scrollbar range on every repaint
 * before it draws the header and the rows.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * List panel of PrintableForm rows under a header of column titles. Column 0 shows the row title,
 * column c shows page c. A press on a row selects it, a press on the header passes the column to
 * handleHeaderClick. The scrollbar moves the rows when they do not fit.
 */
public class ListPanelBase extends Panel implements AdjustmentListener
{
	protected Vector items = new Vector();
	/**
	 * Indexes into items, in the order they were selected; an empty array means nothing is
	 * selected.
	 */
	protected int[] selectedIndexes = new int[0];
	protected boolean frozen;
	protected Vector columnList = new Vector();
	protected String actionCommand;

	boolean multiSelect;
	boolean headerVisible;
	boolean editable;
	int rowHeight = 20;
	Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);
	ActionListener actionListener;

	public ListPanelBase(boolean allowMultiple)
	{
		multiSelect = allowMultiple;
		// The list starts with a single column, which shows each row's title.
		columnList.addElement(new TableColumn());
		setLayout(new BorderLayout());
		add(scrollbar, BorderLayout.EAST);
		scrollbar.addAdjustmentListener(this);
		// Mouse events are enabled without a listener so that processMouseEvent receives presses.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Selects on press, before the mouse listeners hear of the click.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			int index = indexAt(e.getX(), e.getY());
			if (index > -1)
			{
				// Without Ctrl a press replaces the selection and with Ctrl it adds to it; in
				// single-select mode selectIndex replaces it either way.
				if (!e.isControlDown())
					selectedIndexes = new int[0];
				selectIndex(index, true);
			}
			else if (e.getY() < getItemArea().y)
			{
				int x = 0;
				for (int c = 0; c < columnList.size(); c++)
				{
					x += ((TableColumn) columnList.elementAt(c)).getWidth();
					if (e.getX() < x)
					{
						handleHeaderClick(c);
						break;
					}
				}
			}
		}
		// Called last so that registered mouse listeners still receive the event.
		super.processMouseEvent(e);
	}

	/**
	 * Empty hook for subclasses; col is the 0-based column index.
	 */
	protected void handleHeaderClick(int col)
	{
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		repaint();
	}

	public void addActionListener(ActionListener l)
	{
		// The multicaster chains the listeners, so fireActionEvent reaches each one that was
		// added.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	protected void fireActionEvent(ActionEvent e)
	{
		if (actionListener != null)
			actionListener.actionPerformed(e);
	}

	public void setItems(Object[] list, int size)
	{
		items = new Vector();
		for (int i = 0; i < size; i++)
			items.addElement(list[i]);
		selectedIndexes = new int[0];
		refresh();
	}

	public synchronized void addItemAt(Object item, int index, boolean select)
	{
		addEntry((PrintableForm) item, index, select);
	}

	public synchronized void addItem(String name, Font f, int index)
	{
		PrintableForm item = new PrintableForm();
		item.setTitle(name);
		item.setFont(f);
		addEntry(item, index, false);
	}

	public synchronized void insertNamedItem(String text, int index, boolean select)
	{
		PrintableForm item = new PrintableForm();
		item.setTitle(text);
		addEntry(item, index, select);
	}

	/**
	 * Inserts the row at ind, or appends it when ind is -1.
	 */
	public synchronized void addEntry(PrintableForm entry, int ind, boolean select)
	{
		if (ind < 0)
			ind = items.size();
		items.insertElementAt(entry, ind);
		// Selected rows at or after the insertion point move down one: inserting at 2 turns the
		// selection {1,3} into {1,4}.
		for (int i = 0; i < selectedIndexes.length; i++)
			if (selectedIndexes[i] >= ind)
				selectedIndexes[i]++;
		if (select)
			selectIndex(ind, false);
		refresh();
	}

	public PrintableForm getRow(int index)
	{
		return (PrintableForm) items.elementAt(index);
	}

	public int getRowCount()
	{
		return items.size();
	}

	public int indexOfItem(PrintableForm item)
	{
		return items.indexOf(item);
	}

	public String getRowKey(PrintableForm row)
	{
		return row.getTitle();
	}

	/**
	 * Adds the index to the selection; in single selection it replaces the selection.
	 */
	public void selectIndex(int index, boolean paintNow)
	{
		if (!multiSelect)
			selectedIndexes = new int[] { index };
		else if (!isSelected(index))
		{
			// In multi-select the index is appended only when it is absent, so the array holds no
			// duplicates.
			int[] grown = new int[selectedIndexes.length + 1];
			System.arraycopy(selectedIndexes, 0, grown, 0, selectedIndexes.length);
			grown[selectedIndexes.length] = index;
			selectedIndexes = grown;
		}
		if (paintNow)
			repaint();
	}

	public void deselectRow(int index)
	{
		int[] kept = new int[selectedIndexes.length];
		int n = 0;
		// Drops every occurrence of index; the other indexes are not shifted, and nothing is
		// repainted.
		for (int i = 0; i < selectedIndexes.length; i++)
			if (selectedIndexes[i] != index)
				kept[n++] = selectedIndexes[i];
		selectedIndexes = new int[n];
		System.arraycopy(kept, 0, selectedIndexes, 0, n);
	}

	public void setKeySelected(String key, boolean select)
	{
		// Every row whose key equals key is changed, not just the first one, and key must not be
		// null.
		for (int i = 0; i < items.size(); i++)
		{
			if (key.equals(getRowKey(getRow(i))))
			{
				if (select)
					selectIndex(i, false);
				else
					deselectRow(i);
			}
		}
	}

	public boolean isSelected(int index)
	{
		for (int i = 0; i < selectedIndexes.length; i++)
			if (selectedIndexes[i] == index)
				return true;
		return false;
	}

	public boolean isRowSelected(int index)
	{
		return isSelected(index);
	}

	/**
	 * The first selected index, or -1 when nothing is selected.
	 */
	public int getSelectedIndex()
	{
		return selectedIndexes.length > 0 ? selectedIndexes[0] : -1;
	}

	public int[] getSelectedIndexes()
	{
		// Returns a copy, so callers cannot change the selection through the array they get.
		return (int[]) selectedIndexes.clone();
	}

	public void setColumn(int index, TableColumn column, boolean show)
	{
		if (index < columnList.size())
			columnList.setElementAt(column, index);
		else
			columnList.insertElementAt(column, index);
	}

	public void setHeaderVisible(boolean visible)
	{
		headerVisible = visible;
	}

	public void setRowHeight(int height)
	{
		rowHeight = height;
	}

	public void setMultiSelect(boolean multiple)
	{
		multiSelect = multiple;
	}

	public void setEditable(boolean edit)
	{
		editable = edit;
	}

	/**
	 * The area of the rows: below the header and left of the scrollbar.
	 */
	public Rectangle getItemArea()
	{
		int header = headerVisible ? rowHeight : 0;
		// For example, a 300x200 panel with a 16-pixel scrollbar, the header shown and rowHeight
		// 20 gives the area (0, 20, 284, 180).
		return new Rectangle(0, header, getSize().width - scrollbar.getSize().width, getSize().height - header);
	}

	/**
	 * The row under the point, or -1.
	 */
	public int indexAt(int x, int y)
	{
		Rectangle area = getItemArea();
		if (!area.contains(x, y))
			return -1;
		// The row is the first visible row plus the number of whole rows from the area's top: with
		// scroll value 5, header 20 and y=65, it is 5 + 45/20 = 7.
		int index = scrollbar.getValue() + (y - area.y) / rowHeight;
		return index < items.size() ? index : -1;
	}

	public void updateLayout()
	{
		// The number of visible rows, at least 1 so the scrollbar's visible amount is never 0; a
		// height of 180 with rowHeight 20 gives 9.
		int shown = Math.max(1, getItemArea().height / rowHeight);
		scrollbar.setValues(scrollbar.getValue(), shown, 0, items.size());
	}

	public void redraw()
	{
		repaint();
	}

	public void refresh()
	{
		updateLayout();
		redraw();
	}

	public void paint(Graphics g)
	{
		// Recomputed on every paint because the visible row count depends on the panel's current
		// size.
		updateLayout();
		if (headerVisible)
		{
			int x = 0;
			for (int c = 0; c < columnList.size(); c++)
			{
				TableColumn column = (TableColumn) columnList.elementAt(c);
				g.setColor(SystemColor.control);
				g.fill3DRect(x, 0, column.getWidth(), rowHeight, true);
				g.setColor(SystemColor.controlText);
				drawCell(g, column.title, x, 0, column.getWidth());
				x += column.getWidth();
			}
		}
		paintItems(g);
	}

	public void paintItems(Graphics g)
	{
		Rectangle area = getItemArea();
		int top = scrollbar.getValue();
		// Stops at the last row or when a row would start below the item area; a partly visible
		// last row is still drawn.
		for (int i = top; i < items.size() && (i - top) * rowHeight < area.height; i++)
		{
			PrintableForm item = (PrintableForm) items.elementAt(i);
			int y = area.y + (i - top) * rowHeight;
			g.setColor(SystemColor.textText);
			if (isSelected(i))
			{
				g.setColor(SystemColor.textHighlight);
				g.fillRect(0, y, area.width, rowHeight);
				g.setColor(SystemColor.textHighlightText);
			}
			// A row's own font wins over the panel's font.
			g.setFont(item.getFont() != null ? item.getFont() : getFont());
			int x = 0;
			for (int c = 0; c < columnList.size(); c++)
			{
				int width = ((TableColumn) columnList.elementAt(c)).getWidth();
				// Column c, when above 0, shows the text of the row's page c.
				drawCell(g, c == 0 ? item.getTitle() : item.getPage(c).getText(), x, y, width);
				x += width;
			}
		}
	}

	void drawCell(Graphics g, String text, int x, int y, int width)
	{
		if (text == null)
			return;
		Graphics cell = g.create(x, y, width, rowHeight);
		// The baseline centres the text vertically: rowHeight 20, ascent 12 and descent 3 give
		// (20+12-3)/2 = 14. The clipped Graphics cuts off text wider than the column.
		cell.drawString(text, 4, (rowHeight + cell.getFontMetrics().getAscent() - cell.getFontMetrics().getDescent()) / 2);
		cell.dispose();
	}
}
