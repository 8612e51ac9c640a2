import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Dialog to choose the compression format for the selected files
class CompressDialog extends Dialog implements ActionListener, Runnable {
	// label describing what is to be compressed

	private Label statusLabel;
	private CheckboxGroup formatGroup;;
    private TextArea fileList;
    // needed to have access to the compress methods
    private MailSender actions;
    private Button enterButton;
    private Checkbox zipCheckbox;
    // parent container that this dialog is referenced within
    private MainApplet parent;
    private Checkbox gzipCheckbox;
    private String fileNames;
    // handle to the 'Cancel' button
    private Button cancelButton;


	/**
	 * Runs on the thread started by startCompress. The dialog is hidden first and closed in every
	 * case, which also notifies the parent.
	 */
	public void run() {

		try {
			            setVisible(false);
            // ZIP unless GZip is selected; the checkbox group keeps exactly one of them checked.
            if(zipCheckbox.getState()) {
                actions.compressFiles(parent, fileNames,"Zip");
            } else {
                actions.compressFiles(parent, fileNames,"GZip");
            }
            // The listing is refreshed only when compression does not throw.
            parent.refreshAll();
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			close();
		}


	}

    /**
     * Build the dialog layout and display it.
     * @param parent The parent window to which this dialog box belongs.
     * @param actions Handle to the 'MailSender' instance.
     * @param fileNames Names of the files to be compressed.
     */
    public CompressDialog (MainApplet parent, MailSender actions, String fileNames) {
	   super(parent);
	   setTitle((String)AppSettings.messageTable.get("compressTitle"));
	   this.parent = parent;
	   this.actions = actions;
	   this.fileNames = fileNames;

	   // The constructor builds and shows the dialog at once.
	   buildLayout();
       display();
	}

    final void close() {
		setVisible(false);
		dispose();
		parent.closeCompressDialog();
	}

    public void display() {
		setSize(200, 150);
		// pack() replaces the 200x150 size set above, and centering comes after it so that it
		// uses the final size.
        pack();
		centerOnParent();
		setVisible(true);
	}

    public void actionPerformed(ActionEvent evt) {
		// The commands are fixed strings set in buildLayout, so they do not depend on the
		// localized button labels.
		if (evt.getActionCommand().equalsIgnoreCase("enter")) {
			startCompress();
		} else if (evt.getActionCommand().equalsIgnoreCase("cancel")) {
			close();
		}
	}

    private void buildLayout() {
		// build the dialog box for choosing the compression format

		fileList = new TextArea();
		fileList.setEditable(false);
		fileList.setBackground(Color.lightGray);

		formatGroup = new CheckboxGroup();
		zipCheckbox = new Checkbox("ZIP (.zip)", formatGroup, true);
		gzipCheckbox = new Checkbox("GZip (.gz)",formatGroup, false);

		enterButton = new Button((String)AppSettings.messageTable.get("enter"));

		// handle to the cancel button
		cancelButton = new Button((String)AppSettings.messageTable.get("cancel"));

        // An empty fileNames labels the dialog with actions.buildUrl(); otherwise the multi-file
        // label is used.
        if(fileNames.equals("")) {
            statusLabel = new Label((String)AppSettings.messageTable.get("compressLabel") + actions.buildUrl());
        } else {
            statusLabel = new Label((String)AppSettings.messageTable.get("compressMultiLabel"));
        }

		setLayout(new GridBagLayout());
		addWindowListener(new DialogWindowCloseListener(this));
		GridBagConstraints fileListConstraints = new GridBagConstraints();
		// No gridx or gridy is set, so this area is placed first, spanning both columns.
		fileListConstraints.gridwidth = 2;
		fileListConstraints.fill = GridBagConstraints.HORIZONTAL;
		fileListConstraints.weightx = 1.0;
		add(fileList, fileListConstraints);

        GridBagConstraints zipConstraints = new GridBagConstraints();
        zipConstraints.gridx = 1;
        zipConstraints.gridy = 2;
        zipConstraints.fill = GridBagConstraints.HORIZONTAL;
        zipConstraints.weightx = 1.0;
        add(zipCheckbox, zipConstraints);

        GridBagConstraints gzipConstraints = new GridBagConstraints();
        gzipConstraints.gridx = 1;
        gzipConstraints.gridy = 3;
        gzipConstraints.fill = GridBagConstraints.HORIZONTAL;
        gzipConstraints.weightx = 1.0;
        add(gzipCheckbox, gzipConstraints);


		GridBagConstraints enterConstraints = new GridBagConstraints();
		enterConstraints.gridx = 0;
        enterConstraints.gridy = 4;

		add(enterButton, enterConstraints);

		GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
		cancelButtonConstraints.gridx = 1;
        cancelButtonConstraints.gridy = 4;

		add(cancelButton, cancelButtonConstraints);


		GridBagConstraints statusConstraints = new GridBagConstraints();
		statusConstraints.gridx = 0;
        statusConstraints.gridy = 2;
		statusConstraints.fill = GridBagConstraints.HORIZONTAL;
		statusConstraints.anchor = GridBagConstraints.NORTHEAST;
		statusConstraints.weightx = 1.0;
		add(statusLabel, statusConstraints);

		// set callback function for enter button
		enterButton.setActionCommand("enter");
		enterButton.addActionListener(this);

		// set callback function for cancel button
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

        fileList.append(fileNames);

		setResizable(false);
	}

    public void startCompress() {
		// Disabling Enter stops a second click from starting another compress thread while this
		// one runs.
		enterButton.setEnabled(false);

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The work runs off the event thread so the dialog can show the wait cursor meanwhile.
		new Thread(this, "compressfiledialog").start();
	}

    public void centerOnParent() {
		final Rectangle parentBounds = parent.getBounds();
		final Rectangle dialogBounds = getBounds();

		// E.g. parent x 100, parent width 800 and dialog width 200 give x 400. A dialog larger
		// than its parent gets a negative offset.
		super.setLocation(parentBounds.x +
			(parentBounds.width - dialogBounds.width) / 2,
			parentBounds.y +
			(parentBounds.height - dialogBounds.height) / 2);
	}
}
