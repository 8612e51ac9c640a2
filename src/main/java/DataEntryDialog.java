/*
 * Builds and runs an AWT form with a required main text field, an optional "extra" field and an
 * optional "user" field, plus an encoding list and a protocol type list for the add-machine
 * function. Each constructor stores its context through setupFields, then buildLayout creates the
 * widgets, lays them out in a GridBagLayout and shows the dialog centred on its parent. Pressing
 * Enter calls submit, which trims and validates the field values into systemName, extraValue and
 * userName, hides the dialog and starts a worker thread. run then dispatches on the function
 * string to the session object and disposes the dialog. Which optional fields exist is recorded
 * only by whether their label and field references are null, and both submit and run branch on
 * that.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Cursor;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DataEntryDialog extends Dialog implements ActionListener, FocusListener, ItemListener, Runnable {
	/**
	 * Trimmed text of the extra field, set by submit and read by run; it stays "" when the dialog
	 * has no extra field.
	 */
	private String extraValue = "";
    private String systemName = "", userName = "";
	private Button cancelButton;
	private TextField systemField, userField;
	private Button enterButton;
	private TextField extraField;
	private boolean mainEditable;
	private String userLabelTitle;
	private Label titleLabel;
	private boolean userOptional;
	private boolean extraOptional;
	private Label extraLabel;
	private Label userLabel;
	private Label systypeLabel;
	/**
	 * Replaced by the display text of the chosen type-list item and passed to addItem; it keeps
	 * this initial value if the user never changes the type list.
	 */
	private String selectedType="autodetect";
	MainApplet mainWindow;
	private ResourceObject session;
	private Snapshot node;
	String function;
	private boolean passwordMode;
	private String emptyString="";
	private Thread worker=null;
	private Choice encodingChoice;
	/**
	 * Static, so it is shared by every dialog; it maps an encoding's display text to the suffix of
	 * its "encoding_" key and is filled once by buildEncodings.
	 */
	private static Hashtable encodingNames;
	
	public void itemStateChanged(ItemEvent evt) {
		Object source=evt.getSource();
		if (source instanceof Choice) {
			Choice c=(Choice)source;
			if (c==encodingChoice) {
				// the encoding is read when the dialog is submitted
				return;
			}
		}
		// Any Choice other than the encoding list is the protocol type list, so its selected item
		// becomes the type.
		selectedType=(String)evt.getItem();
		// The extra field stays editable only for the "win" type and only while
		// AppSettings.domainEditable is set; every other type locks it.
		if (selectedType.equals((String)AppSettings.messageTable.get("win"))) {
			extraField.setEditable(AppSettings.domainEditable);
		} else {
			extraField.setEditable(false);
		}
	}

	/**
	 * Runs on the worker thread that submit starts, after submit has copied the field values. It
	 * picks an action by comparing function with function names looked up in
	 * AppSettings.messageTable.
	 */
	public void run() {
		
		mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			if (function.equals((String)AppSettings.messageTable.get("pcsharefunc"))) {
				Machine localMachine = (Machine)session;
				// The argument shape depends on which optional rows were built: only the main
				// value, main plus extra, or main, user and extra.
				if (extraLabel == null && userLabel == null)
					localMachine.share(systemName, null, null, mainWindow);
				else if (userLabel == null)
					localMachine.share(systemName, extraValue, null, mainWindow);
				else
					localMachine.share(systemName, userName, extraValue, mainWindow);
			} else if (function.equals((String)AppSettings.messageTable.get("addmachfunc"))) {
				mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				ItemRegistry registry=(ItemRegistry)session;
				String name=systemName;
				String machinetype=extraValue;
				
				// A name that is already registered is rejected with a warning, and nothing is
				// added.
				if( registry.getItem(name) != null ) {
					mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
					mainWindow.showError((String)AppSettings.messageTable.get("applet_warning11"));					
				} else {
					try {
						// The extra field supplies the machine type, and the type list and
						// encoding list supply the protocol and encoding.
						registry.addItem(name, machinetype, selectedType, getSelectedEncoding(), true); 
						registry.getItem(name);
						mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					} catch (ServerException we) {
						mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						mainWindow.showError(((String)AppSettings.messageTable.get("applet_warning12")) + "  " + name);
					}
				}
			} else if (function.equals((String)AppSettings.messageTable.get("searchfunc")) || 
					function.equals((String)AppSettings.messageTable.get("createdirfunc")) || 
					function.equals((String)AppSettings.messageTable.get("uploadfunc"))) {
				session.DataEntry(mainWindow, null, systemName, extraValue,false);
				mainWindow.onDialogClosed(function);
			} else if (function.equals("edit_share")) {
				((Share)session).setPassword(extraValue,true);				
			} else if (function.equals((String)AppSettings.messageTable.get("nwmapfunc"))) {
				((Machine)session).mapNetWareUser(mainWindow,systemName, extraValue);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				// In the generic path the argument positions depend on the fields present. A main
				// field alone is passed as the fourth argument, main plus extra are passed as the
				// third and fourth, and all three fields fill the second to fourth arguments.
				if (extraField == null && userField == null) {
					session.DataEntry(mainWindow, null, null, systemName,true);
				} else if (userField == null) {
					session.DataEntry(mainWindow, null, systemName, extraValue,true);
				} else {
					if (function.equals("VMSUSERPASS")) {
						((Share)session).configure(mainWindow,extraValue, userName,true);
					} else {
						session.DataEntry(mainWindow, systemName, extraValue,userName,true);
					}
				}
			}
			// This is reached only when no DataEntryException was thrown by the chosen action.
			AppSettings.settingsChanged = true;
		} catch (DataEntryException dex) {
			// On failure the node is marked as fetched, but only when one was supplied.
			if (node!=null) mainWindow.markFetched(node);
			mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			mainWindow.showError(dex.toString());
		}
		// Both the success path and the DataEntryException path end here, restoring the cursor and
		// releasing the dialog.
		mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.setEnabled(false);
		dispose();
	}

	/**
	 * Must run before buildLayout, which reads session for the default password and function to
	 * decide whether to add the encoding and type rows.
	 */
	private void setupFields(MainApplet mainWindow,ResourceObject session,Snapshot node,String function,boolean mainEditable,boolean passwordMode) {
		addFocusListener(this);
		this.session = session;
		this.mainWindow = mainWindow;
		this.node=node;
		this.function=function;
		
		this.mainEditable=mainEditable;
		this.passwordMode=passwordMode;
	}

	/**
	 * Builds a dialog with the main field only.
	 */
	DataEntryDialog(	String title,
  			MainApplet mainWindow,
  			String dialogTitle,
  			String mainLabelTitle,
  			String mainKey,
  			boolean mainEditable,
  			boolean mainPasswordMode,
  			ResourceObject session,
  			Snapshot node,
  			String function) {
		super(mainWindow);
		setupFields(mainWindow,session,
			node,function,
			mainEditable,mainPasswordMode);
		buildLayout(title,dialogTitle,mainLabelTitle,mainKey,
			mainEditable,mainPasswordMode,
			null,null,false,false,
			null,null,false,false);

		addWindowListener(new DialogCloseListener(this));
		systemField.requestFocus();
	}
	/**
	 * Builds main plus extra. extraEditable lands in buildLayout's password-mode slot, so the
	 * extra field is always editable, and when the flag is true it is masked, prefilled with the
	 * default password and may be left blank.
	 */
	DataEntryDialog(	String title,
  			MainApplet mainWindow,
  			String dialogTitle,
  			String mainLabelTitle,
  			String mainKey,
  			boolean mainEditable,
  			boolean mainPasswordMode,
  			String extraLabelTitle,
  			boolean extraEditable,
  			ResourceObject session,
  			Snapshot node,
  			String function) {
		super(mainWindow);
		setupFields(mainWindow,session,
			node,function,
			mainEditable,mainPasswordMode);
		extraOptional=extraEditable;
		buildLayout(title,dialogTitle,mainLabelTitle,mainKey,
			mainEditable,mainPasswordMode,
			extraLabelTitle,null,true,extraEditable,
			null,null,false,false);

		addWindowListener(new DialogCloseListener(this));
		systemField.requestFocus();
	}

	/**
	 * Builds all three fields. As in the two-field form, extraEditable makes the extra field
	 * masked, prefilled with the default password and optional, while the extra field itself is
	 * always editable.
	 */
	DataEntryDialog(	String title,
  			MainApplet mainWindow,
  			String dialogTitle,
  			String mainLabelTitle,
  			String mainKey,
  			boolean mainEditable,
  			boolean mainPasswordMode,
  			String extraLabelTitle,
  			String extraKey,
  			boolean extraEditable,
  			String userLabelTitle,
  			String userKey,
  			boolean userEditable,
  			boolean userPasswordMode,
  			ResourceObject session,
  			Snapshot node,String function) {
		super(mainWindow);
		this.userLabelTitle=userLabelTitle;
		setupFields(mainWindow,session,
			node,function,
			mainEditable,mainPasswordMode);
		extraOptional=extraEditable;
		buildLayout(title,dialogTitle,mainLabelTitle,mainKey,
			mainEditable,mainPasswordMode,
			extraLabelTitle,extraKey,true,extraEditable,
			userLabelTitle,userKey,userEditable,userPasswordMode);

		addWindowListener(new DialogCloseListener(this));
		systemField.requestFocus();
	}

	/**
	 * Builds all three fields, with the extra field taking its own editable and password flags.
	 * userPasswordMode both masks the user field and lets it be left blank.
	 */
	DataEntryDialog(	String title,
  			MainApplet mainWindow,
  			String dialogTitle,
  			String mainLabelTitle,
  			String mainKey,
  			boolean mainEditable,
  			boolean mainPasswordMode,
  			String extraLabelTitle,
  			String extraKey,
  			boolean extraEditable,
  			boolean extraPasswordMode,
  			String userLabelTitle,
  			String userKey,
  			boolean userPasswordMode,
  			ResourceObject session,
  			Snapshot node,String function) {
		super(mainWindow);
		this.userLabelTitle=userLabelTitle;
		setupFields(mainWindow,session,
			node,function,
			mainEditable,mainPasswordMode);
		userOptional=userPasswordMode;
		buildLayout(title,dialogTitle,mainLabelTitle,mainKey,
			mainEditable,mainPasswordMode,
			extraLabelTitle,extraKey,extraEditable,extraPasswordMode,
			userLabelTitle,userKey,true,userPasswordMode);

		addWindowListener(new DialogCloseListener(this));
		systemField.requestFocus();
	}

	/**
	 * Builds main plus extra with separate flags. A masked extra field (extraPasswordMode) is also
	 * the one that may be left blank.
	 */
	DataEntryDialog(	String title,
  			MainApplet mainWindow,
  			String dialogTitle,
  			String mainLabelTitle,
  			String mainKey,
  			boolean mainEditable,
  			boolean mainPasswordMode,
  			String extraLabelTitle,
  			String extraKey,
  			boolean extraEditable,
  			boolean extraPasswordMode,
  			ResourceObject session,Snapshot node,String function) {
		super(mainWindow);
		setupFields(mainWindow,session,
			node,function,
			mainEditable,mainPasswordMode);
		extraOptional=extraPasswordMode;
		buildLayout(title,dialogTitle,mainLabelTitle,mainKey,
			mainEditable,mainPasswordMode,
			extraLabelTitle,extraKey,extraEditable,extraPasswordMode,
			null,null,false,false);

		addWindowListener(new DialogCloseListener(this));
		systemField.requestFocus();
	}

	/**
	 * Centres the dialog on the parent's bounds. For example, a parent at x=100 with width 800 and
	 * a dialog of width 200 gives x=100+(800-200)/2=400.
	 */
	public void centerOnParent() {
		Rectangle parentBounds=mainWindow.getBounds();
		Rectangle bounds=getBounds();
		int x=parentBounds.x+(parentBounds.width-bounds.width)/2;
		int y=parentBounds.y+(parentBounds.height-bounds.height)/2;
		super.setLocation(x,y);
	}
	/**
	 * pack replaces the 200x150 size with the preferred size, so the dialog must be centred only
	 * after pack.
	 */
	synchronized void showDialog() {
		setSize(200,150);
		pack();
		// the position depends on the size after pack()
		centerOnParent();
		setVisible(true);
	}
	/**
	 * Drains the given enumeration into an array, sorts it with ArraySorter and returns an
	 * enumeration over a new Vector. The input enumeration is used up by this call.
	 */
	Enumeration sortEnumeration(Enumeration e) {
		Vector v=new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		int len=v.size();
		Object[] a=new Object[len];
		for (int i=0;i<len;i++) {
			a[i]=v.elementAt(i);
		}
		new ArraySorter(this).sort(a);
		Vector vv=new Vector(len+4);
		for (int i=0;i<len;i++) {
			vv.addElement(a[i]);
		}
		return vv.elements();
	}
	/**
	 * Runs its loop only the first time it is called, because encodingNames is static. Each
	 * "encoding_" key contributes its message text as the map key and the rest of the key name as
	 * the value. When two keys share a display text, the first one enumerated wins, and Hashtable
	 * gives no fixed order.
	 */
	private synchronized void buildEncodings() {
		if (encodingNames!=null)
			return;
		encodingNames=new Hashtable();
		Enumeration keys=AppSettings.messageTable.keys();
		for (;keys.hasMoreElements();) {
			String key=(String)keys.nextElement();
			String valueEncData;
			if (key.startsWith("encoding_")) {
				valueEncData=(String)AppSettings.messageTable.get(key);
				String encode=key.substring("encoding_".length(),key.length());
				if (encodingNames.containsKey(valueEncData))
					continue;
				encodingNames.put(valueEncData,encode);
			}
		}
	}
	/**
	 * Starts with the global default password and replaces it with the session's own password when
	 * the session is a Machine, Share or Folder.
	 */
	String defaultPasswordFor(ResourceObject session) {
		String defaultPassword=AppSettings.defaultPassword;
		/* the default password is session-specific */
		if (session!=null) {
			// For a Folder, the password comes from its server node rather than from the folder
			// itself.
			if (session instanceof Machine)
				defaultPassword=((Machine)session).getPassword();
			else if (session instanceof Share)
				defaultPassword=((Share)session).getPassword();
			else if (session instanceof Folder)
				defaultPassword=((Folder)session).getServerNode().getPassword();
		}
		return defaultPassword;
	}
	/**
	 * The "auto" entry is put into the vector only so it is sorted with the others. The filter
	 * below never accepts it, so it is added back at the end of the list only when more than one
	 * allowed protocol remains. For example, if only ftp is allowed, the list holds just ftp and
	 * has no auto entry.
	 */
	Choice createTypeChoice() {
		Choice typeList = new Choice();
		Vector typeVector=new Vector();
		String key=(String)AppSettings.messageTable.get("auto");
		typeVector.addElement(key);
		typeVector.addElement((String)AppSettings.messageTable.get("ftp"));
		typeVector.addElement((String)AppSettings.messageTable.get("win"));
		typeVector.addElement((String)AppSettings.messageTable.get("netware"));
		typeVector.addElement((String)AppSettings.messageTable.get("nfs"));
		Enumeration types = sortEnumeration(typeVector.elements());
		while( types.hasMoreElements() ) {
			String type = (String)types.nextElement();
			// only protocols whose flag is set are offered
			if ((type.equals((String)AppSettings.messageTable.get("ftp"))	&& AppSettings.ftpAllowed ) ||
				(type.equals((String)AppSettings.messageTable.get("win"))	&& AppSettings.winAllowed ) ||
				(type.equals((String)AppSettings.messageTable.get("netware"))	&& AppSettings.netwareAllowed ) ||
				(type.equals((String)AppSettings.messageTable.get("nfs"))	&& AppSettings.nfsAllowed ) ) {
				
				typeList.add(type);
			}
		}
		if (typeList.getItemCount()>1) {
			/* don't add it,unless there are more options */
			typeList.add(key);
			typeList.select(key);
		}
		return typeList;
	}
	
	/**
	 * When the main field is read-only, focus is moved on to the extra field. Every other watched
	 * component simply asks for focus again.
	 */
	public void focusGained(FocusEvent fe) {
		Object source=fe.getSource();
		if (source==systemField) {
			if (!systemField.isEditable()) {
				extraField.requestFocus();
			} else {
				systemField.requestFocus();
			}
		}
		if (source==extraField) {
			extraField.requestFocus();
		}
		if (source==enterButton) {
			enterButton.requestFocus();
		}
		if (source==cancelButton) {
			cancelButton.requestFocus();
		}
	}
	public void focusLost(FocusEvent fe) {
	}

	/**
	 * Runs on the event thread. It validates in this order: main value, then extra value, then
	 * user value. Any failure is shown through showError and leaves the dialog open for
	 * correction.
	 */
	protected void submit() {
		try {
			systemName=systemField.getText();
			systemName=systemName.trim();
			if (extraLabel!=null) {
				extraValue=extraField.getText();
				extraValue=extraValue.trim();
			}
			if (userLabel!=null) {
				userName=userField.getText();
				userName=userName.trim();
			}
			// The message for an empty main value depends on the form: invalid_system_name for
			// add-machine without a user field, invalid_vms_name for other forms without a user
			// field, and invalid_user_name when a user field exists.
			if (systemName.length()==0) {
				String errMsg;
				if (userField==null) {
					if (function.equals((String)AppSettings.messageTable.get("addmachfunc"))) {
						errMsg=(String)AppSettings.messageTable.get("invalid_system_name");
					} else {
						errMsg=(String)AppSettings.messageTable.get("invalid_vms_name");
					}
				} else {
					errMsg=(String)AppSettings.messageTable.get("invalid_user_name");
				}
				throw new Exception(errMsg);
			}
			// An empty extra value is accepted when the field is optional or when the function is
			// add-machine.
			if (extraLabel!=null && extraValue.length()==0 && !extraOptional && !function.equals((String)AppSettings.messageTable.get("addmachfunc"))) {
				throw new Exception((String)AppSettings.messageTable.get("prompt1"));
			}
			if (userLabel!=null && userName.length()==0 && !userOptional) {
				String errMsg;
				if (userLabelTitle!=null) {
					errMsg=(String)AppSettings.messageTable.get("invalid_vms_name");
				} else {
					errMsg=(String)AppSettings.messageTable.get("prompt1");
				}
				throw new Exception(errMsg);
			}
			// The dialog is hidden before the worker starts, and run disposes it when the worker
			// finishes.
			setVisible(false);
			mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			worker=new Thread(this,"datadialog");
			worker.start();
		} catch (Exception ex) {
			mainWindow.showError(ex.getMessage());
		}
	}
	public void closeDialog() {
		setVisible(false);
		dispose();
	}
	/**
	 * This exists only for the add-machine form, which is the only form that builds
	 * encodingChoice, and run calls it only in that branch.
	 */
	private String getSelectedEncoding() {
		return encodingChoice.getSelectedItem();
	}
	private void buildLayout(String title, String dialogTitle, String mainLabelTitle, String mainKey, boolean mainEditable, boolean mainPasswordMode, String extraLabelTitle, String extraKey, boolean extraEditable, boolean extraPasswordMode, String userLabelTitle, String userKey, boolean userEditable, boolean userPasswordMode) {
		setLayout(new GridBagLayout());
		setTitle(title);
		// Creates the native peer before any components are added and before pack measures them.
		addNotify();
		ErrorReportingEnterKeyAdapter keyListener;

		String defaultPassword=defaultPasswordFor(session);
		// Each row that is added increments row, so the optional rows and the button panel stack
		// without gaps.
		int row=0;
		
		titleLabel = new Label(dialogTitle);
		AppSettings.addGridComponent(this, titleLabel,		0, row++, 2, 1, 1, GridBagConstraints.EAST, 1, 1);
		
		systemField = new TextField(20);
		systemField.setText(mainKey);
		systemField.setEditable(mainEditable);
		if (mainPasswordMode) {
			systemField.setEchoChar('*');
		}
		AppSettings.addGridComponent(this, new Label(mainLabelTitle),		0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
		AppSettings.addGridComponent(this, systemField,	1, row, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
		row++;
		
		if (extraLabelTitle!=null) {
			extraLabel = new Label(extraLabelTitle);
			AppSettings.addGridComponent(this, extraLabel,	0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
			extraField = new TextField(30);
			extraField.setText(extraKey);
			AppSettings.addGridComponent(this, extraField,	1, row++, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
			// A password-mode extra field is prefilled with the default password, overwriting extraKey.
			if (extraPasswordMode) {
				extraField.setEchoChar('*');
				extraField.setText(defaultPassword);
			}
			extraField.setEditable(extraEditable);
			extraField.addFocusListener(this);
		}
		if (userLabelTitle!=null) {
			userLabel = new Label(userLabelTitle);
			AppSettings.addGridComponent(this, userLabel,	0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
			userField = new TextField(20);
			userField.setText(userKey);
			AppSettings.addGridComponent(this, userField,	1, row++, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
			if (userPasswordMode) {
				userField.setEchoChar('*');
			}
			userField.addFocusListener(this);
		}
		// The add-machine form assumes an extra field was built, because it immediately locks that
		// field. itemStateChanged can unlock it later for the "win" type.
		if (function.equals((String)AppSettings.messageTable.get("addmachfunc"))) {
			extraField.setEditable(false);
			
			/* set encoding here, add the "select encoding" item */
			
			buildEncodings();
			
			AppSettings.addGridComponent(this, new Label((String)AppSettings.messageTable.get("system_encoding_label")),
					0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
			encodingChoice = new Choice();
			
			Enumeration encodings = sortEnumeration(encodingNames.keys());
			
			while( encodings.hasMoreElements() )
				encodingChoice.add( (String)encodings.nextElement() );
			
			// A configured file encoding is preselected; otherwise the first sorted entry is
			// selected.
			if( AppSettings.fileEncoding != null && !AppSettings.fileEncoding.equals("") )
				encodingChoice.select( AppSettings.fileEncoding );
			
			AppSettings.addGridComponent(this, encodingChoice,	1, row++, 1, 1, 1, GridBagConstraints.WEST, 1, 1);

			encodingChoice.addItemListener(this);
			encodingChoice.addFocusListener(this);
			
			systypeLabel = new Label((String)AppSettings.messageTable.get("systypeLabel"));
			AppSettings.addGridComponent(this, systypeLabel,		0, row, 1, 1, 0, GridBagConstraints.WEST, 0, 0);
			
			Choice typeList = createTypeChoice();
			/* set protocol here, add the type items */
			AppSettings.addGridComponent(this, typeList, 1, row++, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
			
			typeList.addItemListener(this);
			typeList.addFocusListener(this);
		}
		
		// One key listener is shared by both buttons.
		keyListener = new ErrorReportingEnterKeyAdapter(this);
		
		enterButton = new Button((String)AppSettings.messageTable.get("enter"));
		// handleAction matches the commands "enter" and "cancel" exactly.
		enterButton.setActionCommand("enter");
		enterButton.addActionListener(this);
		enterButton.addFocusListener(this);
		enterButton.addKeyListener(keyListener);
		cancelButton = new Button((String)AppSettings.messageTable.get("cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		cancelButton.addFocusListener(this);
		cancelButton.addKeyListener(keyListener);
		
		Container panel = new Panel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.add(enterButton);
		panel.add(cancelButton);
		
		AppSettings.addGridComponent(this, panel,		0, row++, 2, 1, 1, GridBagConstraints.CENTER, 1, 1);
		
		systemField.addFocusListener(this);
		systemField.requestFocus();

		// The dialog is shown from inside this method, so each constructor adds its window
		// listener only after the dialog is visible.
		showDialog();
	}
	public void actionPerformed(ActionEvent e) {
		handleAction(e.getActionCommand());
	}
	/**
	 * Any command other than "enter" or "cancel" is raised as an exception. That exception, like
	 * any exception thrown by submit or closeDialog, is reported through showError.
	 */
	final void handleAction(String cmd) {
		try {
			if (cmd.equals("enter")) {
				submit();
			} else if (cmd.equals("cancel")) {
				closeDialog();
			} else {
				throw new Exception("Invalid action command:"+cmd);
			}
		} catch (Exception ex) {
			mainWindow.showError(ex.getMessage());
		}
	}
}
