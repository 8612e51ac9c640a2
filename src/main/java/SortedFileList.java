/*
 * Keeps list rows ordered by a chosen column using an in-place Hoare-style quicksort that swaps
 * whole rows. Clicking the header of the current sort column reverses the order; clicking any
 * other column sorts by that column. Each insertion routine adds the row unselected through the
 * base class and, when asked to select, re-sorts by column 0 instead. Selections survive a sort
 * because the selected row objects are remembered and re-selected at their new positions. Hover
 * highlighting is drawn in XOR mode, so painting a row a second time erases its mark.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * List panel whose rows sort by column. Columns listed in numericColumns compare as integers, all
 * others as case-insensitive text. Column 0 reads the item title, other columns read the text of
 * that page.
 */
public class SortedFileList extends ListPanelBase
{

    /**
     * Column last sorted by. It is -1 after setItems or reverseOrder, so the next header click on
     * any column sorts rather than reverses.
     */
    protected int sortColumn = 0;

  public void swapItems(int i, int j)
  {
    PrintableForm temp = (PrintableForm)items.elementAt(i);
    items.setElementAt(items.elementAt(j), i);
    items.setElementAt(temp, j);
  }

  protected void handleHeaderClick(int col)
	{
     // mouseEnabled is false while highlightUnderCursor draws, so header clicks during that time
     // are ignored.
     if (mouseEnabled)
     {
         if (col==sortColumn)
             reverseOrder();
         else
             sortByColumn(col);
    }
  }

  public void sortByColumn(int col)
  {
    // Neither the sort nor the change of sortColumn happens while sorting is disabled or the list
    // is frozen.
    if (!sortEnabled || frozen)
        return;

    sortColumn = col;

    // keep the current selection across the sort
      Vector prevSelection = new Vector();
      for (int i=0; i<selectedIndexes.length; i++)
      {
        prevSelection.addElement(items.elementAt(selectedIndexes[i]));
      }


      // Integer equality is by value, so a fresh Integer matches the one stored by setNumericColumn.
      if (numericColumns.contains(new Integer(col)))
      {
        quickSortNumeric(0, items.size() - 1, col);
      }
      else
      {
        quickSortText(0, items.size() - 1, col);
      }

    // Indexes are rebuilt from the saved row objects because the sort has moved those rows.
    selectedIndexes = new int[0];
    for (int i=0; i<prevSelection.size(); i++)
      selectIndex(indexOfItem((PrintableForm)prevSelection.elementAt(i)), false);
    refresh();
  }

  public synchronized void addNamedItem(String text)
  {
    insertNamedItem(text, -1, true);
  }

  public void setItems(Object[] list, int size)
  {
    super.setItems(list, size);
    // The new rows arrive in the caller's order, so no sort column applies.
    sortColumn = -1;
  }

  public void quickSortNumeric(int lo, int hi, int col)
  {
    if (hi > lo)
    {
       int pivotLoc = partitionNumeric(lo, hi, col);
       // Recurses on lo..pivotLoc inclusive because Hoare partitioning returns the last index of
       // the left part, not the pivot's final place. Example: 3,1,2 partitions to 2,1,3 and
       // returns 1, so ranges 0..1 and 2..2 are sorted next.
       quickSortNumeric(lo, pivotLoc, col);
       quickSortNumeric(pivotLoc+1, hi, col);
    }
  }

  public synchronized void addItemAt(Object o, int index, boolean select)
  {
    super.addItemAt(o, index, false);
    if (select)
      resort();
  }

  public synchronized void addItemWithFont(String name, Font f, int index, boolean select)
  {
    super.addItem(name, f, index);
    if (select)
      resort();
  }

  public void setNumericColumn(int col, boolean numeric)
  {
    if (numeric)
    {
      numericColumns.addElement(new Integer(col));
    }
   else
    {
      if (numericColumns.contains(new Integer(col)))
        numericColumns.removeElement(new Integer(col));
    }
  }

  protected int partitionNumeric(int lo, int hi, int col)
  {
    int pivotValue;
    // Column 0 parses the title and other columns parse the text of page col. A value that is not
    // an integer throws NumberFormatException out of the sort.
    if (col == 0)
      pivotValue = Integer.parseInt(((PrintableForm)items.elementAt(lo)).getTitle());
    else
      pivotValue = Integer.parseInt(((PrintableForm)items.elementAt(lo)).getPage(col).getText());

    // Both cursors start one step outside the range because each scan pre-decrements or
    // pre-increments before comparing.
    int left = lo - 1;
    int right = hi + 1;

	  while (true)
    {
      if (col == 0)
      {
        while (Integer.parseInt(((PrintableForm)items.elementAt(--right)).getTitle()) > pivotValue && right < items.size());
        while (Integer.parseInt(((PrintableForm)items.elementAt(++left)).getTitle()) < pivotValue && left > 0);
      }
      else
      {
        while (Integer.parseInt(((PrintableForm)items.elementAt(--right)).getPage(col).getText()) > pivotValue && right < items.size());
        while (Integer.parseInt(((PrintableForm)items.elementAt(++left)).getPage(col).getText()) < pivotValue && left > 0);
      }
      // Once the cursors cross, every row at or before right is no greater than the pivot, and
      // every row after it is no smaller.
      if (left >= right)
        return right;
      else
      {
        swapItems(left, right);
      }
    }
  }


    public SortedFileList(boolean allowMultiple)
    {
        super(allowMultiple);
    }

      boolean sortEnabled = true;

      /** Columns whose values are sorted as integers. */
      Vector numericColumns = new Vector();

  public void paintItems(Graphics g)
  {
    super.paintItems(g);
    lastHighlight = -1;
  }

    public void quickSortText(int lo, int hi, int col)
    {
      if (hi > lo)
      {
         int pivotLoc = partitionText(lo, hi, col);
         quickSortText(lo, pivotLoc, col);
         quickSortText(pivotLoc+1, hi, col);
      }
    }

    protected int partitionText(int lo, int hi, int col)
    {
      String pivotValue;
      // Comparisons are on upper-cased strings, so "apple" and "Apple" tie and "b" sorts after
      // "A".
      if (col == 0)
        pivotValue = ((PrintableForm)items.elementAt(lo)).getTitle();
      else
        pivotValue = ((PrintableForm)items.elementAt(lo)).getPage(col).getText();
      int left = lo - 1;
      int right = hi + 1;
  	  while (true)
      {
        if (col == 0)
        {
          while (((PrintableForm)items.elementAt(--right)).getTitle().toUpperCase().compareTo(pivotValue.toUpperCase()) > 0 && right < items.size());
    			while (((PrintableForm)items.elementAt(++left)).getTitle().toUpperCase().compareTo(pivotValue.toUpperCase()) < 0 && left > 0);
        }
        else
        {
          while (((PrintableForm)items.elementAt(--right)).getPage(col).getText().toUpperCase().compareTo(pivotValue.toUpperCase()) > 0 && right < items.size());
    			while (((PrintableForm)items.elementAt(++left)).getPage(col).getText().toUpperCase().compareTo(pivotValue.toUpperCase()) < 0 && left > 0);
  			}
        if (left >= right)
          return right;
        else
        {
            swapItems(left, right);
        }
      }
    }

  public synchronized void addItem(String itemName, Font font, int index)
  {
    addItemWithFont(itemName, font, index, true);
  }

  public void reverseOrder()
  {
    if  (frozen)
        return;

    // reverse selections
    for (int i=0; i<selectedIndexes.length; i++)
    {
      int p = selectedIndexes[i];
      // Position p maps to size - p - 1. For example, with 5 rows index 1 becomes 3, which is
      // where the swap loop below moves that row.
      int rev = items.size() - p - 1;
      selectedIndexes[i] = rev;
    }

    // reverse items
    int i = items.size() - 1;
    // Swaps from both ends toward the middle; with an odd count, the middle row stays put.
    for (int j=0; j<i;j++,i--)
    {
      swapItems(j,i);
    }
    refresh();
    // After a reversal, clicking the same header sorts ascending again instead of reversing back.
    sortColumn = -1;
  }

  public void setSortEnabled(boolean b)
  {
    sortEnabled = b;
  }

  /**
   * Row currently drawn highlighted, or -1. paintItems resets it because a full repaint removes
   * the XOR marks.
   */
  int lastHighlight = -1;
  protected boolean highlightEnabled = false;
  boolean mouseEnabled = true;

  protected void highlightUnderCursor(int x, int y)
  {
     if (!highlightEnabled) return;
     mouseEnabled = false;
     int index = indexAt(x,y);
     if (index > -1)
     {
         PrintableForm item = (PrintableForm)items.elementAt(index);
         Graphics g = getGraphics();
         if (g == null) return;
         // XOR drawing: painting the previous highlight again erases it
         g.setXORMode(getBackground());
         g.setColor(SystemColor.textHighlight);
         // Only a move to a different row redraws. The new row is filled, and the old row is
         // filled again, which XOR turns back to the background.
         if (index != lastHighlight)
         {
             // selected rows are left untouched
             if (!isSelected(index))
                 g.fillRect(item.getPageSize().x+3,
                     item.getPageSize().y - getBounds().y+1,
                     getItemArea().width-5,
                     item.getPageSize().height-1);
             if (lastHighlight != -1)
             {
                   if (!isSelected(lastHighlight))
                   {
					          PrintableForm lastItem = (PrintableForm)items.elementAt(lastHighlight);
					    	    g.fillRect(lastItem.getPageSize().x+3,
                             lastItem.getPageSize().y - getBounds().y+1,
                             getItemArea().width-5,
                             lastItem.getPageSize().height-1);
                   }
              }
         }
         g.dispose();
         // Updated even when the hovered row is selected, so moving off that row later leaves it
         // untouched.
         lastHighlight = index;
     }
     mouseEnabled = true;
  }

  public synchronized void addEntry(PrintableForm entry, int ind, boolean select)
  {
    super.addEntry(entry, ind, false);
    if (select)
      resort();
  }

  public synchronized void appendEntry(PrintableForm entry) { addEntry(entry, -1, true); }

  public synchronized void insertNamedItem(String text, int index, boolean select)
  {
    super.insertNamedItem(text, index, false);
     if (select)
      resort();
   }

  public void resort()
  {
    // Always sorts by column 0, whatever column was last chosen.
    sortByColumn(0);
  }

}
