/*
 * Shows files as name, size and date rows on a SortedFileList. When the table is empty it holds
 * one placeholder row of blank pages instead. addFile drops that placeholder before its first real
 * row and removeAll puts it back, so the selection readers check for it. paint keeps the three
 * column widths in proportion whenever the view width changes.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Vector;

final class FileTable extends SortedFileList {
	
	private final int iconColumn;

	private final int nameColumn;

	private final int dateColumn;

	private final String separator;

	private TableColumn[] columns;

	private Font font;

	private int previousWidth;

	private int sortedColumn;
	private int focusRow;
	private int selectedRow;
	private MainApplet owner;
	private PrintableForm emptyRow;

	/**
	 * Always returns true. Because each removal shifts later rows down, idx is held at rowAt while
	 * lastRow counts down. For example, rowAt 2 and count 3 on ten rows give lastRow 4, and index
	 * 2 is removed three times. A count of 0 at row 0 gives lastRow -1, which returns before any
	 * event.
	 */
	public synchronized boolean removeRows(int rowAt, int count, boolean blocking) {
		int lastRow = rowAt + count - 1;
		if (lastRow > this.items.size() - 1) {
			lastRow = this.items.size() - 1;
		}
		if (lastRow < 0) {
			return true;
		}
		Vector remainingRows = new Vector();

		synchronized (this.items) {
			for (int i = 0; i < this.items.size(); i++) {
				if (i >= count || rowAt + i > lastRow)
					break;
				remainingRows.addElement(this.items.elementAt(rowAt + i));
			}
			for (int idx = rowAt; idx <= lastRow; idx++) {
				PrintableForm row = (PrintableForm) this.items.elementAt(idx);

				if (isRowSelected(idx)) {
					deselectRow(idx);
				}
				this.items.removeElementAt(idx);

				remainingRows.removeElement(row);

				// the next row has moved into this index
				idx--;
				lastRow--;
			}
		}

		for (int idx = 0; idx < remainingRows.size(); idx++) {
			PrintableForm rowForm = (PrintableForm) remainingRows.elementAt(idx);

			String rowKey = getRowKey(rowForm);
			setKeySelected(rowKey, false);
		}
		// The action event fires for every non-empty removal, whether or
		// not blocking is set.
		fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.actionCommand));

		// Non-blocking callers such as removeAll and addFile skip the relayout and redraw.
		if (blocking) {
			updateLayout();
			redraw();
		}
		return true;
	}

	FileTable(MainApplet owner, int numberOfColumns, boolean allowMultiple) {
		super(allowMultiple);

		this.owner = owner;
		
		this.iconColumn = 0;
		this.nameColumn = 1;
		this.dateColumn = 2;
		this.separator = " ";
		this.font = null;

		this.sortedColumn = 0;
		this.focusRow = 0;
		this.selectedRow = 0;

		// Three blank pages match the three columns, so the placeholder lays out like a real row.
		this.emptyRow = new PrintableForm();
		this.emptyRow.addPage(" ");
		this.emptyRow.addPage(" ");
		this.emptyRow.addPage(" ");

		TableColumn nameColumn = new TableColumn();
		nameColumn.setTitle((String) AppSettings.messageTable.get("Name"));

		TableColumn sizeColumn = new TableColumn();
		sizeColumn.setTitle((String) AppSettings.messageTable.get("Length"));

		TableColumn dateColumn = new TableColumn();
		dateColumn.setTitle((String) AppSettings.messageTable.get("Date"));
		
		this.columns = new TableColumn[] { nameColumn, sizeColumn, dateColumn };
		
		((TableColumn) this.columnList.elementAt(0)).setWidth(0);

		setColumn(1, nameColumn, true);
		setColumn(2, sizeColumn, true);
		setColumn(3, dateColumn, true);

		// Column 2 is the size column, marked numeric.
		setNumericColumn(2, true);
		setHeaderVisible(true);
		setRowHeight(25);
		setMultiSelect(false);

		setEditable(false);

		setBackground(Color.lightGray);

		appendEntry(this.emptyRow);
		
		repaint();
	}

	void setOwner(MainApplet owner) {
		this.owner = owner;
	}

	/**
	 * On the first paint the first two columns each get a third and the last gets the rest: 301
	 * gives 100, 100, 101. Later the first two are scaled by the new/old ratio: 100, 100 at 300
	 * wide become 200, 200 at 600, and the last gets 200.
	 */
	public void paint(Graphics g) {
		int viewWidth = getItemArea().width;
		int totalWidth = 0;
		int column0Width = 0;
		int column1Width = 0;
		int column2Width = 0;

		if (this.previousWidth == 0) {
			this.previousWidth = viewWidth;
			column0Width = this.previousWidth / 3;
			column1Width = this.previousWidth / 3;
		} else {
			double ratio = (double) viewWidth / this.previousWidth;
			column0Width = (int) (this.columns[0].getWidth() * ratio);

			column1Width = (int) (this.columns[1].getWidth() * ratio);

			this.previousWidth = viewWidth;
		}

		column2Width = viewWidth - (column0Width + column1Width);
		this.columns[0].setWidth(column0Width);
		this.columns[1].setWidth(column1Width);
		this.columns[2].setWidth(column2Width);
		super.paint(g);
	}

	/**
	 * Returns the text of page 1, which is the file name stored by addFile. Returns null when the
	 * placeholder is selected or the lookup throws.
	 */
	public String getSelectedName() {
		String result = null;
		try {
			PrintableForm selectedRow = getRow(getSelectedIndex());

			if (selectedRow != this.emptyRow)
				result = selectedRow.getPage(1).getText();
		} catch (Exception localException) {
		}
		return result;
	}

	/**
	 * Removes without redraw, clears the selection and appends the placeholder again. Any
	 * exception is swallowed.
	 */
	public void removeAll() {
		try {
			int rowCount = getRowCount();
			if (rowCount > 0)
				removeRows(0, rowCount, false);
			this.selectedIndexes = new int[0];
			appendEntry(this.emptyRow);
		} catch (Exception localException) {
		}
	}

	public void addFile(MailSender file) {
		try {
			// Only row 0 is checked, because the placeholder is only ever the sole row.
			if (getRow(0) == this.emptyRow) {
				removeRows(0, 1, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String date = file.getDate();
		String size = file.getSize().trim();
		String fileName = file.getFileName();

		// The page order must match the columns. Page 1 is the file name that getSelectedName and
		// getSelectedNames read.
		PrintableForm row = new PrintableForm();
		row.addPage(fileName);
		row.addPage(size);
		row.addPage(date);

		addEntry(row, -1, false);
	}

	public Object[] getSelectedNames() {
		Object[] names = new String[0];
		try {
			int[] selectedRows = new int[0];

			selectedRows = getSelectedIndexes();

			// A single selection while the placeholder occupies row 0 returns an empty array. An
			// exception returns whatever array was built so far.
			if ((selectedRows.length != 1) || (this.emptyRow != getRow(0))) {
				names = new String[selectedRows.length];
				for (int index = 0; index < selectedRows.length; index++) {
					PrintableForm row = getRow(selectedRows[index]);
					names[index] = row.getPage(1).getText();
				}
			}
		} catch (Exception localException) {
		}
		return names;
	}
}
