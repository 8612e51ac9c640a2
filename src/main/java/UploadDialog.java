/*
 * Asks for a local file, then uploads it into a Share or Folder on a worker thread. The
 * constructor builds the grid and shows the dialog centred on its owner. Buttons go through
 * performCommand: "browse" fills the field from a file chooser, "enter" checks the file exists,
 * hides the dialog and starts run, and "cancel" disposes it. run either opens the share dialog,
 * when the share still lacks data, or uploads through UploadFactory, refreshing the owner on
 * success and reporting failures to it.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Asks for a local file and uploads it into a Share or Folder on a worker thread.
 */
class UploadDialog extends Dialog implements ActionListener, Runnable {
	private MainApplet owner;
	/**
	 * Must be a Folder or a Share; the casts in the constructor and in run rely on that.
	 */
	private ResourceObject target;
	/**
	 * Read again by run on the worker thread after the dialog is hidden.
	 */
	TextField fileField;

	UploadDialog(MainApplet owner, ResourceObject target) {
		super(owner);
		this.owner=owner;
		this.target=target;
		setTitle((String)AppSettings.messageTable.get("upload"));
		setLayout(new GridBagLayout());
		addNotify();
		String placeName=target instanceof Folder ? ((Folder)target).getPath() : ((Share)target).getLabel();
		AppSettings.addGridComponent(this, new Label((String)AppSettings.messageTable.get("upload")
			+(String)AppSettings.messageTable.get("textseperator")+placeName),	0, 0, 2, 1, 1, GridBagConstraints.WEST, 1, 1);
		fileField=new TextField(40);
		AppSettings.addGridComponent(this, fileField,	0, 1, 1, 1, 1, GridBagConstraints.WEST, 1, 1);

		// A single key adapter is shared by all three buttons.
		CommandEnterKeyAdapter2 l=new CommandEnterKeyAdapter2(this);
		Button browseButton=new Button((String)AppSettings.messageTable.get("browse"));
		browseButton.setActionCommand("browse");
		browseButton.addActionListener(this);
		browseButton.addKeyListener(l);
		AppSettings.addGridComponent(this, browseButton,	1, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 1);
		Button enterButton=new Button((String)AppSettings.messageTable.get("enter"));
		enterButton.setActionCommand("enter");
		enterButton.addActionListener(this);
		enterButton.addKeyListener(l);
		Button cancelButton=new Button((String)AppSettings.messageTable.get("cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(l);
		Container panel=new Panel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.add(enterButton);
		panel.add(cancelButton);
		AppSettings.addGridComponent(this, panel,	0, 2, 2, 1, 1, GridBagConstraints.CENTER, 1, 1);

		addWindowListener(new DialogCloseListener(this));
		pack();
		Rectangle parentBounds=owner.getBounds();
		Rectangle bounds=getBounds();
		// Centres on the owner, e.g. an 800x600 owner at (0,0) and a 400x120 dialog give
		// (200,240).
		setLocation(parentBounds.x+(parentBounds.width-bounds.width)/2,parentBounds.y+(parentBounds.height-bounds.height)/2);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		performCommand(e.getActionCommand());
	}

	/**
	 * "browse" picks the file, "enter" uploads the file named in the field, "cancel" closes.
	 */
	final void performCommand(String cmd) {
		try {
			if (cmd.equals("browse")) {
				FileDialog chooser=new FileDialog(owner, getTitle(), FileDialog.LOAD);
				chooser.setVisible(true);
				// A null file means the chooser was cancelled, and the field keeps its text.
				if (chooser.getFile()!=null)
					fileField.setText(new File(chooser.getDirectory(), chooser.getFile()).getPath());
				chooser.dispose();
			} else if (cmd.equals("enter")) {
				// The trimmed path must name an existing regular file; the exception's message
				// goes to showError.
				if (!new File(fileField.getText().trim()).isFile())
					throw new Exception((String)AppSettings.messageTable.get("not_found"));
				// Hidden, not disposed, so that the field and the dialog stay usable while the
				// thread runs.
				setVisible(false);
				new Thread(this,"uploaddialog").start();
			} else if (cmd.equals("cancel")) {
				setVisible(false);
				dispose();
			} else {
				throw new Exception("Invalid action command:"+cmd);
			}
		} catch (Exception ex) {
			owner.showError(ex.getMessage());
		}
	}

	/**
	 * Without the share's password the share dialog is opened instead; once it is answered,
	 * MainApplet.onDialogClosed runs "enter" again.
	 */
	public void run() {
		Share share=target instanceof Folder ? ((Folder)target).getServerNode() : (Share)target;
		// Returns without disposing, so the hidden dialog is still there when "enter" is run
		// again.
		if (share.isIncomplete()) {
			owner.createShareDialog((String)AppSettings.messageTable.get("sharedata"),
				(String)AppSettings.messageTable.get("prompt2"),
				(String)AppSettings.messageTable.get("prompt3"),
				share.getLabel(), false, false,
				(String)AppSettings.messageTable.get("prompt5"), true,
				share, null, (String)AppSettings.messageTable.get("uploadfunc"));
			return;
		}
		try {
			File file=new File(fileField.getText().trim());
			// The owner is refreshed only when startUpload reports success.
			if (new UploadFactory().createUploader(owner, file.getPath(), file.getName(), target).startUpload())
				owner.refreshAll();
		} catch (Exception ex) {
			owner.showError(ex.getMessage());
		}
		// Disposed whether the upload succeeded or threw.
		dispose();
	}
}
