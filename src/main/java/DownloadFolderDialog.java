/*
 * Asks for a local folder to download a share or server folder into, then hands the request to a
 * DownloadDialog. Pressing OK, or Enter, runs validatePath, then buildParams, then startDownload,
 * and closes the dialog. A failed check keeps it open with focus back in the path field. Cancel
 * and Escape only hide and dispose it. The params table is rebuilt on each successful OK and
 * passed on, so buildParams must run before the DownloadDialog is created.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class DownloadFolderDialog extends Dialog {
	private Hashtable<String, Object> params;

	private MainApplet owner;

	private ResourceObject source;

	private Panel buttonPanel;

	private Panel pathPanel;

	private Label pathLabel;

	private TextField pathField;

	/**
	 * Package-visible so DownloadDialogKeyHandler can compare key-event sources with it.
	 */
	Button cancelButton;

	private Button okButton;

	private DownloadDialogKeyHandler keyHandler;

	private Checkbox fullPathBox;

	/**
	 * Returns true only when the trimmed text names an existing directory. A blank path, a missing
	 * path or a plain file each show an error dialog and return false. An existing path that is
	 * neither a directory nor a file returns false with no message.
	 */
	private boolean validatePath() throws Exception {
		String path = this.pathField.getText();
		if ((path != null) && (!path.trim().equals(""))) {
			SecurityCall secCall = AppletSecurityCalls.askPermission(0);

			int vendor = secCall.getVendor();
			// The privilege call is skipped only when getVendor returns 3. Otherwise the returned
			// Method is invoked statically with its arguments before the file system is touched.
			if (3 != vendor) {
				try {
					Method method = secCall.getMethod();
					method.invoke(null, secCall.getArgs());
				} catch (Exception e) {
					e.printStackTrace();
					// A forbidden-target failure becomes a SecurityException and any other failure
					// propagates as it is. In both cases onOk prints it and leaves the dialog
					// open.
					if (AppletSecurityCalls.isForbiddenTargetException(e)) {
						throw new SecurityException(e.toString());
					}
					throw e;
				}
			}
			File downloadDir = new File(path.trim());

			if (!downloadDir.exists()) {
				new ErrorDialog((String) AppSettings.messageTable.get("target_directory_absent_error"), true);
			} else {
				if (downloadDir.isDirectory())
					return true;
				if (downloadDir.isFile())
					new ErrorDialog((String) AppSettings.messageTable.get("target_not_directory_error"), true);
			}
			return false;
		}
		new ErrorDialog((String) AppSettings.messageTable.get("empty_path"), true);

		return false;
	}

	final void onCancel(AWTEvent event) {
		closeDialog(event);
	}

	final void onOk(AWTEvent event) {
		try {
			// When validation fails the dialog stays up and focus returns to the path field so the
			// entry can be corrected.
			if (!validatePath()) {
				this.pathField.requestFocus();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The path is trimmed again because validatePath did not store its trimmed copy. For
		// example, "  /home/u  " becomes "/home/u".
		String path = this.pathField.getText().trim();
		buildParams(path);

		DownloadDialog downloadDialog = new DownloadDialog(this.owner, this.params, false);
		downloadDialog.startDownload();

		closeDialog(event);
	}

	final void closeDialog(AWTEvent event) {
		setVisible(false);
		dispose();
	}

	private void buildUi() {
		setTitle((String) AppSettings.messageTable.get("download_folder_title"));

		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		addWindowListener(new WindowCloseForwarder(this));

		this.pathPanel = new Panel(new GridBagLayout());
		this.pathLabel = new Label();
		this.pathLabel.setText((String) AppSettings.messageTable.get("download_to"));

		this.pathField = new TextField(20);
		this.pathField.addKeyListener(this.keyHandler);

		// Checked by default. The checkbox decides whether DownloadDir in buildParams carries the
		// full path or only the last segment.
		this.fullPathBox = new Checkbox((String) AppSettings.messageTable.get("completePath"), true);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The constraints object is reused, so the insets
		// set below also apply to both panels added to the dialog.
		constraints.fill = GridBagConstraints.BOTH;
		this.pathPanel.add(this.pathLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		this.pathPanel.add(this.pathField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(2, 5, 2, 5);
		this.pathPanel.add(this.fullPathBox, constraints);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;

		add(this.pathPanel, constraints);

		this.buttonPanel = new Panel();
		this.okButton = new Button();
		this.cancelButton = new Button();
		this.okButton.setLabel((String) AppSettings.messageTable.get("enter"));
		this.buttonPanel.add(this.okButton);

		this.cancelButton.setLabel((String) AppSettings.messageTable.get("cancel"));
		this.buttonPanel.add(this.cancelButton);

		this.okButton.addActionListener(new DownloadFolderOkListener(this));
		this.okButton.addKeyListener(this.keyHandler);
		this.cancelButton.addActionListener(new DialogActionListener(this));
		this.cancelButton.addKeyListener(this.keyHandler);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(this.buttonPanel, constraints);

		// pack replaces the 300x150 size, and centering comes after it so that it uses the final size.
		setSize(300, 150);
		pack();
		centerOnOwner();
	}

	public DownloadFolderDialog(MainApplet mainApplet, ResourceObject resourceObject, boolean modal) throws NullPointerException {
		super(mainApplet, modal);

		this.owner = mainApplet;
		this.source = resourceObject;
		// Created before buildUi because buildUi attaches this handler to the text field and both
		// buttons.
		this.keyHandler = new DownloadDialogKeyHandler(this);

		buildUi();

		// For a modal dialog, AWT's show blocks, so the constructor does not return until the
		// dialog is hidden.
		show(true);
	}

	/**
	 * Fills params from either a Share or, for any other source, a Folder, and throws
	 * NullPointerException with a localized message when the name or directory is null. The source
	 * is cast without a check, so it must be one of those two types.
	 */
	private void buildParams(String targetPath) throws NullPointerException {
		String vmsName = null;
		String dirName = null;
		String downloadDirName = null;
		String userName = null;
		String password = null;

		NetFileApplet applet = null;
		Machine machine = null;

		if ((this.source instanceof Share)) {
			Share share = (Share) this.source;
			machine = share.getMachine();

			vmsName = share.getLabel();

			dirName = "";
			// A share downloads from its root, so dir is empty and the local folder takes the
			// share label.
			downloadDirName = vmsName;

			// without the full path only the last path segment is used
			if ((!this.fullPathBox.getState()) && (vmsName.indexOf("/") != -1)) {
				// The substring keeps the slash: a label "pub/music" gives "/music".
				downloadDirName = vmsName.substring(vmsName.lastIndexOf("/"));
			}

			userName = share.getUsername();
			password = share.getPassword();
			applet = share.getApplet();
		} else {
			Folder folder = (Folder) this.source;
			machine = folder.getMachine();

			folder.getServerNode();

			vmsName = folder.getServerNode().getLabel();

			userName = folder.getServerNode().getUsername();

			password = folder.getServerNode().getPassword();

			dirName = folder.getPath();

			// With the full path checked, a server label "srv" and a path "/a/b" give "srv/a/b".
			// Otherwise folder.dirName is used as it is.
			downloadDirName = folder.dirName;
			if (this.fullPathBox.getState()) {
				downloadDirName = vmsName + dirName;
			}
			applet = folder.getApplet();
		}

		if (vmsName == null) {
			throw new NullPointerException((String) AppSettings.messageTable.get("null_vms_name_error"));
		}

		if (dirName == null) {
			throw new NullPointerException((String) AppSettings.messageTable.get("null_directory_name_error"));
		}

		// Hashtable rejects null values, so userName, password and the machine fields must be
		// non-null or put throws NullPointerException.
		this.params = new Hashtable();

		this.params.put("func", "download_folder");
		this.params.put("usersession", AppSettings.userSession);
		this.params.put("username", userName);
		this.params.put("pass", password);
		this.params.put("machine", machine.getMachineName());
		this.params.put("type", machine.getMachineType());
		this.params.put("domain", machine.getDomain());

		this.params.put("dir", dirName);
		this.params.put("VMS", vmsName);
		this.params.put("tmpdir", AppSettings.tmpDir);
		this.params.put("machine_encoding", machine.getEncodingName());
		this.params.put("DownloadLocation", targetPath);
		this.params.put("DownloadDir", downloadDirName);

		this.params.put("applet", applet);
	}

	/**
	 * Centres the dialog over the applet and then shifts it 10 pixels right and down. For example,
	 * an owner at (0,0) of 800x600 and a 300x150 dialog give (250,225) + 10 = (260,235).
	 */
	public void centerOnOwner() {
		Rectangle ownerBounds = this.owner.getBounds();

		Rectangle bounds = getBounds();

		int xCoord = ownerBounds.x + (ownerBounds.width - bounds.width) / 2;
		int yCoord = ownerBounds.y + (ownerBounds.height - bounds.height) / 2;

		super.setLocation(xCoord + 10, yCoord + 10);
	}
}
