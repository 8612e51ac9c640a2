import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class is the base class for all Printable forms.
 * <br>A PrintableForm is a collection of NamedBounds.
 * <br>Each is a page.
 * <br>Each has a name which may be used to identify the page in a
 * visual context.
 * <br>The sizes of the pages are held in the variable called pageSize.
 * <br>Pages may be added to a form.
 * <br>Internally, they are stored in a Vector called pages.
 * <br>The selected page index is held in selectedPage.
 * <br>
 * The whole printing area is held in printArea.
 * @see NamedBounds
 * @see java.awt.Rectangle
 *
 **/
 
 public class PrintableForm
 	implements Serializable
{
	/**
	 * This is the title of the whole form.
	 **/
	protected String title;
	/**
	 * Collection of NamedBounds.
	 * <br>Each is a page.
	 * <br>Accessed with methods addPage(), appendPage, 
	 * getPage(page_number)
	 * @see PrintableForm#addPage
	 * @see PrintableForm#appendPage
	 * @see PrintableForm#getPage
	 **/
	protected Vector pages = new Vector ();
	/**
	 * Accessed with methods getPageSize, setPageBounds,
	 * setPageHeight
	 * @see PrintableForm#getPageSize
	 * @see PrintableForm#setPageBounds
	 * @see PrintableForm#setPageHeight
	 **/
	protected Rectangle pageSize;
	/**
	 * Accessed with methods getPrintArea, setPrintArea
 	 * @see PrintableForm#getPrintArea
 	 * @see PrintableForm#setPrintArea
 	**/
	protected Rectangle printArea;
	protected Font font;
	protected boolean modified;
	protected boolean visible;
	/**
	 * Accessed with methods setSelectedPage, getSelectedPage
	 **/
	protected int selectedPage;
	protected int pageIndex;
	/**
	 * This is designed to hold any data as provided by
	 * the user of this class.
	 * <br>Only accessors are provided.
	 * <br>The following methods are used to access userData
	 * <br>public void setUserData(Object userData)
	 * <br>public Object getUserData()
	 **/
	protected Object userData;
	protected boolean landscape;
	protected boolean locked;
	protected boolean scaled;
	
	/**
	 * Appends a Named Bounds to the Vector.
	 *
	 *	@param page the page to append
	 **/
	public void appendPage(NamedBounds page)
	{
		// Vector accepts nulls and duplicates, so neither is rejected here.
		pages.addElement(page);
	}
	
	/**
	* Sets the index of the currently selected page.
	*
	*	@param newPage this index of the page to be set to current
	*/
	public void setSelectedPage(int newPage)
	{
		// No range check; -1 means no page is selected.
		this.selectedPage = newPage;
	}
	
	/**
	* The number of pages in this Printable Form.
	*
	* @return the number of pages in this Printable Form
	*/
	public int getPageCount()
	{
		return pages.size();
	}
	
	public void addPage()
	{
		NamedBounds page = new NamedBounds();
		appendPage(page);
	}
	
	/**
	* Sets the page bounds.
	*
	* @param x the x attribute of the page
	* @param y the y attribute of the page
	* @param width the width of the page
	* @param height the height of the page
	*/
	public void setPageBounds(int x, int y, int width, int height)
	{
		// Changes the existing rectangle in place, so references already taken from getPageSize
		// see the new bounds.
		pageSize.setBounds(x, y, width, height);
	}
	
	/**
	* Appends a new Named Bounds to the Vector.
	*
	* @param name the name of the new page
	*/
	public void addPage(String name)
	{
		NamedBounds page = new NamedBounds(name);
		appendPage(page);
	}
	
	/**
	* Creates a new instance of a PrintableForm
	*
	*/
	public PrintableForm()
	{
		title = "";
		// -1 marks that no page is selected or indexed yet.
		selectedPage = -1;
		pageIndex = -1;
		// Both rectangles start empty at zero, so the setters can change them without a null
		// check.
		pageSize = new Rectangle();
		printArea = new Rectangle();
		// No font until setFont is called; callers of getFont must handle null.
		font = null;	
		modified = false;
		visible = false;
		landscape = false;
		locked = false;
		scaled = false;
	}
	
	/**
	* Sets the height of the page.
	* 
	*	@param newHeight the new height
	*/
	public void setPageHeight(int newHeight)
	{
		pageSize.height = newHeight;
	}
	
	/**
	* Returns the title of the Printable Form.
	*
	* @return the title
	*/
	public String getTitle()
	{
		return title;
	}
	
	/**
	* Sets the current page index.
	*
	* @param newValue the value to be set
	*/
	public void setPageIndex(int newValue)
	{
		this.pageIndex = newValue;
	}
	
	/**
	* Gets the value of the current selected page.
	*
	* @return the page index
	*/
	public int getSelectedPage()
	{
		return selectedPage;
	}
	
	/**
	* Returns the NamedBounds for the given page.
	*
	*	@param page the page number of the named bounds
	* @return the object 
	*/
	public NamedBounds getPage(int page)
	{
		// Page numbers start at 1: with 3 pages, getPage(3) returns element 2 and getPage(4)
		// returns null.
		if ((page - 1) < pages.size())
			return (NamedBounds)pages.elementAt(page - 1);
		else
			return null;
	}
	
	/**
	* Returns the page (sheet) size.
	*
	* @return the rectangle resembling the page size
	*/
	public Rectangle getPageSize()
	{
		// Returns the live rectangle, not a copy; changes by the caller alter this form's page
		// size.
		return pageSize;
	}
	
	/**
	* Sets the text font for the form.
	*
 	* @param newFont the text font for the form.
 	*/
 	public void setFont(Font newFont)
 	{
 		this.font = newFont;
 	}
 	
 	/**
	* Sets the print area for the form.
	*
 	* @param newPrintArea the new print area for the form.
 	*/
 	public void setPrintArea(Rectangle newPrintArea)
 	{
 		// Stores the caller's rectangle itself, so later changes to it show through getPrintArea.
 		this.printArea = newPrintArea;
 	}
 	
 	/**
	* Returns the text font for the form.
	*
	* @return the text font
	*/
	public Font getFont()
	{
		return font;
	}
	
	/**
	* Returns the print area.
	*
 	* @return the area
 	*/
 	public Rectangle getPrintArea()
 	{
 		return printArea;
 	}
 	
 	/**
	* Returns the caller's private data.
	*
 	* @return the private data
 	*/
 	public Object getUserData()
 	{
 		return userData;
 	}
 	
 	/**
	* Sets the caller's private data.
	*
 	* @param newData the private data object.
 	*/
 	public void setUserData(Object newData)
 	{
 		this.userData = newData;
 	}
 	
 	/**
	* Sets the title of the Printable Form.
	*
 	* @param newTitle the new title
 	*/
 	public void setTitle(String newTitle)
 	{
 		this.title = newTitle;
 	}
}
