/*
 * Collects mail fields for one file or a list of files and hands them to MailSender.mailFile on a
 * background thread. Both constructors build the grid, size, center and show the dialog before
 * returning; fileNames must be set before buildLayout, since it decides what the file list shows.
 * Enter runs send, which checks From, To and Reply-To and starts the worker thread. run calls
 * mailFile, reports a DataEntryException through the parent applet, and always restores the cursor
 * and hides the dialog; Cancel only hides it.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

// This dialog is used for mail composing with To CC BCC Subject From ReplyTo Contents

class MailDialog extends Dialog implements ActionListener, Runnable {
	/**
	 * Set by showDialog and cleared by hideDialog.
	 */
	boolean shown;
	TextField to;
	TextField from;
	TextField cc;
	TextField replyTo;
	TextField bcc;
	TextField subject;
	TextArea body;
	Button enterButton;
	Button cancelButton;
	Label mailLabel;
	/**
	 * Read-only list of the files being mailed, one per line.
	 */
	TextArea fileNamesArea = null;
	MailSender mailer;
	MainApplet parent;
	/**
	 * Started by send so that mailFile runs off the event thread.
	 */
	Thread worker;
	/**
	 * Empty for a single file; otherwise names separated by '*' or ','.
	 */
	String fileNames = "";

	/**
	 * Single-file form: the list area shows mailer.fileName, and mailFile receives an empty
	 * fileNames.
	 */
	MailDialog(MainApplet parent, MailSender mailer) {
		super(parent);
		setTitle((String) AppSettings.messageTable.get("mailTitle"));
		this.mailer = mailer;
		this.parent = parent;
		buildLayout();
		showDialog();
		addWindowListener(new DialogCloseListener(this));
		from.requestFocus();
	}

	/**
	 * An empty fileNames string means a single mail of mailer.fileName; otherwise the list is
	 * shown one file per line and also passed to mailFile.
	 */
	MailDialog(MainApplet parent, MailSender mailer, String fileNames) {
		super(parent);
		setTitle((String) AppSettings.messageTable.get("mailMultiTitle"));
		this.mailer = mailer;
		this.parent = parent;
		this.fileNames = fileNames;
		buildLayout();
		showDialog();
		addWindowListener(new DialogCloseListener(this));
		from.requestFocus();
	}

	public void actionPerformed(ActionEvent ev) {
		dispatchCommand(ev.getActionCommand());
	}

	/**
	 * Maps the button's action command to send or hideDialog; an unknown command, and any
	 * exception raised while handling one, is shown through parent.showError.
	 */
	final void dispatchCommand(String arg) {
		try {
			if (arg.equals("enter")) {
				send();
			} else if (arg.equals("cancel")) {
				hideDialog();
			} else {
				throw new IllegalArgumentException(
						"illegal command:" + arg);
			}
		} catch (Exception ex) {
			parent.showError(ex.getMessage());
		}
	}

	/**
	 * Only hides the window without disposing it, so showDialog can show the same dialog again.
	 */
	public void hideDialog() {
		shown = false;
		super.setVisible(false);
	}

	// Checks the required fields, then sends the mail on a worker thread
	protected void send() {
		// Fields are checked in order From, To, Reply-To; only the first empty one is flagged,
		// with setSelectedPanel codes 1, 2 and 3 respectively.
		if (from.getText().trim().length() == 0) {
			parent.setSelectedPanel(1);
			parent.showError((String) AppSettings.messageTable
					.get("applet_warning42"));
		} else if (to.getText().trim().length() == 0) {
			parent.setSelectedPanel(2);
			parent.showError((String) AppSettings.messageTable
					.get("applet_warning32"));
		} else if (replyTo.getText().trim().length() == 0) {
			parent.setSelectedPanel(3);
			parent.showError((String) AppSettings.messageTable
					.get("applet_warning33"));
		} else {
			// Disabling Enter stops a second send while the worker runs; nothing here enables it
			// again, and run hides the dialog when it finishes.
			enterButton.setEnabled(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			worker = new Thread(this, "maildialog");
			worker.start();
		}
	}

	/**
	 * Puts the dialog's center on the parent's center: a parent at x 100 with width 800 and a
	 * dialog of width 400 gives x = 100 + 200 = 300. A dialog wider than the parent lands left of
	 * the parent's edge.
	 */
	public void centerOnParent() {
		Rectangle parentRect = parent.getBounds();
		Rectangle dialogRect = this.getBounds();
		int x = parentRect.x + (parentRect.width - dialogRect.width) / 2;
		int y = parentRect.y + (parentRect.height - dialogRect.height) / 2;
		super.setLocation(x, y);
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		addNotify();

		int row = 0;

		fileNamesArea = new TextArea(3, 10);
		fileNamesArea.setEditable(false);
		fileNamesArea.setBackground(Color.lightGray);

		String shownNames = "";
		if (fileNames.equals(""))
			shownNames = mailer.fileName;
		else {
			StringBuffer sb2 = new StringBuffer();
			// Each '*' or ',' separates names and empty tokens are skipped, so "a.txt*b.txt" shows
			// as two lines with no trailing newline.
			StringTokenizer st2 = new StringTokenizer(fileNames, "*,");
			while (st2.hasMoreTokens()) {
				sb2.append(st2.nextToken());
				if (st2.hasMoreTokens())
					sb2.append("\n");
			}
			shownNames = sb2.toString();
		}

		mailLabel = new Label((String) AppSettings.messageTable
				.get("mailLabel"));
		fileNamesArea.append(shownNames);
		AppSettings.addGridComponent(this, mailLabel, 0, row, 1, 1, 1,
				GridBagConstraints.WEST, 0.00, 1.00);
		AppSettings.addGridComponent(this, fileNamesArea, 1, row, 2, 1, 1,
				GridBagConstraints.EAST, 0.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("fromLabel")), 0, row, 1, 1, 1,
				GridBagConstraints.NORTHEAST, 0.00, 1.00);
		from = new TextField(40);
		// From is filled from AppSettings.mailAddress and is read-only, so the empty-From check in
		// send() fails only if mailAddress is empty.
		from.setText(AppSettings.mailAddress);
		from.setEditable(false);
		AppSettings.addGridComponent(this, from, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("toLabel")), 0, row, 1, 1, 1,
				GridBagConstraints.NORTHEAST, 0.00, 1.00);
		to = new TextField(40);
		to.setEditable(true);
		AppSettings.addGridComponent(this, to, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings
				.addGridComponent(this, new Label((String) AppSettings.messageTable.get("ccLabel")), 0, row, 1, 1,
						1, GridBagConstraints.NORTHEAST, 0.00, 1.00);
		cc = new TextField(40);
		cc.setEditable(true);
		AppSettings.addGridComponent(this, cc, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("subjectLabel")), 0, row, 1, 1, 1,
				GridBagConstraints.NORTHEAST, 0.00, 1.00);
		subject = new TextField(40);
		subject.setEditable(true);
		AppSettings.addGridComponent(this, subject, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("replytoLabel")), 0, row, 1, 1, 1,
				GridBagConstraints.NORTHEAST, 0.00, 1.00);
		replyTo = new TextField(40);
		replyTo.setEditable(true);
		// Reply-To prefers AppSettings.replyTo when it is set and otherwise falls back to the same value
		// used for From.
		if (!AppSettings.replyTo.equals("")) {
			replyTo.setText(AppSettings.replyTo);
		} else {
			replyTo.setText(AppSettings.mailAddress);
		}
		AppSettings.addGridComponent(this, replyTo, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("bccLabel")), 0, row, 1, 1, 1,
				GridBagConstraints.NORTHEAST, 0.00, 1.00);
		bcc = new TextField(40);
		bcc.setEditable(true);
		AppSettings.addGridComponent(this, bcc, 1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		row++;
		AppSettings.addGridComponent(this, new Label((String) AppSettings.messageTable
				.get("msgtxtLabel")), 0, row, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 0.00, 1.00);
		body = new TextArea(5, 50);
		body.setEditable(true);
		AppSettings.addGridComponent(this, body, -1, row, 1, 1, 1,
				GridBagConstraints.WEST, 1.00, 1.00);

		ButtonEnterListener ek = new ButtonEnterListener(this);
		enterButton = new Button((String) AppSettings.messageTable.get("enter"));
		enterButton.setActionCommand("enter");
		enterButton.addActionListener(this);
		enterButton.addKeyListener(ek);

		cancelButton = new Button(
				(String) AppSettings.messageTable.get("cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(ek);

		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		p.add(enterButton);
		p.add(cancelButton);
		AppSettings.addGridComponent(this, p, 0, -1, 2, 1, 1,
				GridBagConstraints.CENTER, 1.00, 1.00);
	}

	public void showDialog() {
		// pack() replaces the provisional size, and centerOnParent comes after it so that it uses
		// the real size.
		setSize(200, 200);
		pack();
		centerOnParent();
		shown = true;
		super.setVisible(true);
	}

	/**
	 * Worker body: mailFile receives the field texts and fileNames. Only DataEntryException is
	 * caught here, and the finally runs whether the mail succeeded or failed.
	 */
	public void run() {
		try {
			mailer.mailFile(parent, from.getText(), to.getText(), cc.getText(), subject.getText(), 
					replyTo.getText(), bcc.getText(), body.getText(), fileNames);
		} catch (DataEntryException ex) {
			parent.showError(ex.toString());
		} finally { // before close Dialog, Is necessary to reset cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setVisible(false);
		}
	}
}
