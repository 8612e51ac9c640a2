import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class DownloadDialog extends Dialog {

	MainApplet parentFrame;

	private Panel buttonPanel;

	Button cancelButton;

	//
	// Parameters handed to the dialog; the "applet" entry is taken out
	//
	Hashtable params;

	Vector files;
	Vector folders;

	//
	// Base applet
	//
	NetFileApplet applet;

	//
	// Background thread used to perform the actual download
	//
	DownloadTask downloadTask;
	private Thread downloadThread;

	boolean finished = false;

	final void onEvent(AWTEvent event) {
		onWindowEvent(event);
	}

	private EnterKeyListener keyListener;
	private Panel topPanel;
	ProgressPanel progressPanel;

	//
	// Create the controls that make up the dialog
	//
	private void initComponents() {
		setBackground(Color.white);
		setLayout(new GridBagLayout());

		addWindowListener(new WindowCloser(this));

		
		progressPanel = new ProgressPanel(this, false);
		progressPanel.buildPanel();

		//
		// The top panel holds the progress panel
		//
		topPanel = new Panel();
		topPanel.setBackground(Color.white);
		topPanel.setLayout(new GridBagLayout());

		AppSettings.addGridComponent(topPanel,progressPanel, 0, 0, 1, 1, 1,
				GridBagConstraints.WEST, 1.0d, 1.0d);
		buttonPanel = new Panel();
		buttonPanel.setBackground(Color.white);
		buttonPanel.setLayout(new GridBagLayout());
		// keyListener must already be set here, so the constructor creates it before calling
		// initComponents.
		cancelButton = new Button((String) AppSettings.messageTable.get("cancel"));
		cancelButton.addActionListener(new CancelListener(this));
		cancelButton.addKeyListener(keyListener);
		buttonPanel.add(cancelButton);

		AppSettings.addGridComponent(this, topPanel, 0, 0, 1, 1, 1,
				GridBagConstraints.NORTH, 1.0d, 1.0d);
		AppSettings.addGridComponent(this, buttonPanel, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, 0.0d, 0.0d);
		// Centred by the final size, before pack makes the window; pack keeps the origin.
		this.setSize(480, 300);
		centerOnParent();
		pack();
		this.setSize(480, 300);
	}

	//
	// Allow the dialog to be closed now that the download is complete
	//
	final void showComplete() {
		//
		// Change the label on the cancel button to the close text
		//
		cancelButton.setLabel((String) AppSettings.messageTable.get("closeStatus"));
		setTitle((String) AppSettings.messageTable.get("downloadComplete"));
	}

	//
	// Any window event closes the dialog
	//
	final void onWindowEvent(AWTEvent event) {
		closeDialog();
	}

	//
	// Close the dialog
	//
	final void closeDialog() {
		// finished is set first so the download thread can see that the dialog has been closed.
		finished = true;
		setVisible(false);
		// Drop references to the worker thread and task
		downloadThread = null;
		downloadTask = null;
		this.dispose();
		System.gc();
	}

	public void startDownload() {
		//
		// Create the background task that will do the actual work
		//
		downloadTask = new DownloadTask(this);
		// The thread is started only after show returns; for a modal dialog that return waits
		// until the dialog is closed.
		downloadThread = new FileDownloader(this);
		this.show();

		//
		// Start the download
		//
		downloadThread.start();
	}
	
    public DownloadDialog(MainApplet parentFrame, Hashtable params, boolean isModal )
    {
       super( parentFrame,(String) AppSettings.messageTable.get("download_in_progress"), isModal );
        this.parentFrame = parentFrame;
        this.params = params;
        // The applet is removed from the params, so that table no longer holds it after
        // construction.
        this.applet = (NetFileApplet)params.remove("applet");
        this.keyListener = new EnterKeyListener(this);
        initComponents();
    }

	
	final void setDialogVisible(boolean visible) {
		setVisible(visible);
	}

	private void centerOnParent()
	{
	    Rectangle parentBounds = parentFrame.getBounds();
	    Rectangle bounds = getBounds();
	    // Puts the dialog's centre 10 pixels up and to the left of the parent's centre.
	    super.setLocation(parentBounds.x + (parentBounds.width - bounds.width)/2 - 10,
	                       parentBounds.y + (parentBounds.height - bounds.height)/2 - 10);
	}

}
