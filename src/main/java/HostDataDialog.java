/*
 * Builds and shows a dialog of five labelled text fields for a machine's name, domain, user,
 * password and description, each row made editable or read-only by the caller. The constructor
 * makes the dialog visible itself, so creating it is enough to open it. The Enter and Cancel
 * buttons reach performCommand, through this class for clicks and through a key adapter for keys.
 * Enter hides this dialog, opens an ActionDialog with the trimmed field values and the stored
 * machine, node and tree, and then disposes this one.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Machine properties: name, domain, user, password and description, each with its own
 * editability. OK hands the edited values to the settings confirmation of ActionDialog.
 */
class HostDataDialog extends Dialog implements ActionListener {
	TextField nameField, domainField, userField, passwordField, commentField;
	private MainApplet owner;
	private MachineTreePanel treeView;
	private Object message;
	private ResourceObject editedMachine;
	private Snapshot node;
	private TreeView tree;

	HostDataDialog(	MainApplet owner,
			MachineTreePanel treeView,
			String commentLabel,
			String nameLabel, String name, boolean nameEditable,
			String domainLabel, String domain, boolean domainEditable,
			String userLabel, String user, boolean userEditable,
			String passwordLabel, String password, boolean passwordEditable,
			boolean commentEditable, String comment,
			ResourceObject editedMachine, Snapshot node, Object message, TreeView tree) {
		super(owner);
		this.owner=owner;
		this.treeView=treeView;
		this.editedMachine=editedMachine;
		this.node=node;
		this.message=message;
		this.tree=tree;
		setTitle((String)AppSettings.messageTable.get("hostdata"));
		setLayout(new GridBagLayout());
		// Creates the native peer early, before the components are added and the dialog is packed.
		addNotify();
		// Each addRow call uses row and then increments it, so the button panel below lands on row
		// 5, under the five fields.
		int row=0;
		nameField=addRow(nameLabel, name, nameEditable, row++);
		domainField=addRow(domainLabel, domain, domainEditable, row++);
		userField=addRow(userLabel, user, userEditable, row++);
		passwordField=addRow(passwordLabel, password, passwordEditable, row++);
		// Masks the password with asterisks on screen; getText still returns the plain text.
		passwordField.setEchoChar('*');
		commentField=addRow(commentLabel, comment, commentEditable, row++);

		ButtonCommandKeyAdapter l=new ButtonCommandKeyAdapter(this);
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
		// The panel spans both grid columns so the buttons are centred under the labels and
		// fields.
		AppSettings.addGridComponent(this, panel,	0, row, 2, 1, 1, GridBagConstraints.CENTER, 1, 1);

		addWindowListener(new DialogCloseListener(this));
		pack();
		Rectangle parentBounds=owner.getBounds();
		Rectangle bounds=getBounds();
		// Centres the dialog on its owner: an owner at x=100 with width 600 and a dialog of width
		// 200 gives x = 100 + (600-200)/2 = 300.
		setLocation(parentBounds.x+(parentBounds.width-bounds.width)/2,parentBounds.y+(parentBounds.height-bounds.height)/2);
		setVisible(true);
	}

	/**
	 * The label goes in column 0 with no weight and the field in column 1 with weight 1, so extra
	 * width goes to the field; a null value shows as an empty field.
	 */
	private TextField addRow(String label, String value, boolean editable, int row) {
		TextField field=new TextField(20);
		field.setText(value==null ? "" : value);
		field.setEditable(editable);
		AppSettings.addGridComponent(this, new Label(label),	0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
		AppSettings.addGridComponent(this, field,	1, row, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
		return field;
	}

	public void actionPerformed(ActionEvent e) {
		performCommand(e.getActionCommand());
	}

	/**
	 * "enter" opens the settings confirmation with the new user, password, description, the
	 * machine's current type and domain, and the new domain, in the order ActionDialog uses them.
	 */
	final void performCommand(String cmd) {
		try {
			if (cmd.equals("enter")) {
				// A resource that is not a Machine throws ClassCastException here, which the catch
				// below shows through showError.
				Machine machine=(Machine)editedMachine;
				// This dialog is hidden before the next dialog opens and disposed only after that
				// dialog has been constructed.
				setVisible(false);
				new ActionDialog(owner, treeView, message,
					userField.getText().trim(), passwordField.getText().trim(), commentField.getText().trim(),
					machine.getMachineType(), machine.getDomain(), domainField.getText().trim(),
					editedMachine, node, tree);
				dispose();
			} else if (cmd.equals("cancel")) {
				setVisible(false);
				dispose();
			} else {
				// An unknown command ends up as a message in the owner's error display and is not
				// thrown to the caller.
				throw new Exception("Invalid action command:"+cmd);
			}
		} catch (Exception ex) {
			owner.showError(ex.getMessage());
		}
	}
}
