/*
 * Lists search hits in a window while a FileSearchTask searches a Share or a Folder. Each
 * searching constructor creates the task, builds the components and only then starts the task. The
 * task reports names through addResult, which counts them and adds them to the list. Choosing an
 * entry or pressing the button goes to a SearchResultListener, and forwardResult passes a name
 * back to the task's openFile. closeWindow hides the window, drops the task and disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;

public class SearchResultsFrame extends Frame {

	String emptyText = "";

	int filesFound;

	Label countLabel;

	Button enterButton;

	private char enterKey = '\n';

	private List resultList;

	MainApplet owner;

	private FileSearchTask searchThread;

	/**
	 * After this searchThread is null, so forwardResult must not be called on a closed window.
	 */
	final void closeWindow() {
		setVisible(false);
		this.searchThread = null;

		dispose();
	}

	/**
	 * The search task is started once buildUi has created the label and list it reports into.
	 */
	public SearchResultsFrame(MainApplet appletContext, String query, Share share) {
		this(appletContext);

		this.searchThread = new FileSearchTask(this, appletContext, query, share);

		buildUi();

		this.searchThread.start();
	}

	void bringToFront() {
		toFront();
	}

	/**
	 * "\docs\a.txt" and "/docs/a.txt" are counted and listed. "a.txt" is ignored and leaves the
	 * count unchanged.
	 */
	final void addResult(String filename) {
		// only absolute paths are search hits
		if (filename.startsWith("\\") || filename.startsWith("/")) {
			this.filesFound += 1;
			this.countLabel.setText((String) AppSettings.messageTable.get("files_found") + this.filesFound);
			this.resultList.add(filename);
		}
	}

	/**
	 * Must run after createComponents, which creates the list and button these listeners attach
	 * to.
	 */
	private void addListeners() {
		SearchResultListener resultHandler = new SearchResultListener(this);

		this.resultList.addActionListener(resultHandler);
		this.enterButton.addActionListener(resultHandler);
	}

	public void buildUi() {
		setLayout(new BorderLayout());
		createComponents();
		addListeners();
		addWindowHandler();
	}

	public SearchResultsFrame(MainApplet parent) {
		super((String) AppSettings.messageTable.get("search_results"));

		this.owner = parent;
		this.filesFound = 0;
	}

	/**
	 * Centres over the applet without an offset. An owner at (0,0) of 800x600 and a 400x300 frame
	 * give (200,150).
	 */
	public void centerOnOwner() {
		Rectangle ownerBounds = this.owner.getBounds();

		Rectangle bounds = getBounds();

		int xCoord = ownerBounds.x + (ownerBounds.width - bounds.width) / 2;
		int yCoord = ownerBounds.y + (ownerBounds.height - bounds.height) / 2;

		super.setLocation(xCoord, yCoord);
	}

	final void forwardResult(String filename) {
		this.searchThread.openFile(filename);
	}

	public SearchResultsFrame(MainApplet appletContext, String text, Folder directory) {
		this(appletContext);

		this.searchThread = new FileSearchTask(this, appletContext, text, directory);

		buildUi();

		this.searchThread.start();
	}

	private void createComponents() {
		this.countLabel = new Label();
		this.countLabel.setSize(400, 50);

		this.resultList = new List(10);

		this.resultList.setBackground(Color.white);

		Panel bottomPanel = new Panel();
		this.enterButton = new Button((String) AppSettings.messageTable.get("enter"));
		this.enterButton.addKeyListener(new SearchResultsKeyHandler(this));
		bottomPanel.add(this.enterButton);

		add(this.countLabel, "North");
		add(this.resultList, "Center");
		add(bottomPanel, "South");
	}

	/**
	 * Every resize recentres the frame, so the size must be set before the owner's bounds are used
	 * for placement.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);

		centerOnOwner();
	}

	private void addWindowHandler() {
		addWindowListener(new ParentWindowCloseListener(this));
	}
}
