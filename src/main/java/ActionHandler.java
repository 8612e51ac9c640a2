/*
 * Provides a dialog that either searches a Share or Folder, or collects a new name to rename one
 * file, depending on which constructor builds it. In search mode, the enter button or key reaches
 * handleCommand. startSearch then checks the query and starts a worker thread on run, which calls
 * showSearch on the target. When a Share search reports no success, the worker sleeps until
 * completeSearch interrupts it. In rename mode, the buttons are wired to separate listeners, and
 * applyRename looks up the file and asks its MailSender to rename it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Standard search dialog
 */

class ActionHandler extends Dialog implements ActionListener, FocusListener, Runnable {
        /**
         * The owning applet, used for error messages, for the bounds when centring, and for the
         * selected files and path lookup table.
         */
        private MainApplet host;

        private Button enterButton;
        private Button cancelButton;

        /**
         * Set true by both building constructors; run and its wait loop return as soon as it reads
         * false.
         */
        private boolean running;

        private ResourceObject target;
        private TextField queryField;
        private Thread worker;
	/**
	 * completeSearch reads it, and it is only set once run has handled a Share target.
	 */
	private Share share;
        /**
         * Ends run's outer loop once true: set by a successful Share search, and set
         * unconditionally for a Folder, for any other target and on a data-entry error.
         */
        private boolean searchDone=false;
        private boolean shown;

	/**
	 * Set only by the constructor that takes a node name and a callback.
	 */
	boolean renameMode=false;

        /**
         * do the renaming of file
         */
        private NetFileNode callback;
        /**
         * When non-null, applyRename renames this name instead of the host's current selection.
         */
        private String targetName;

        /**
         * Focus given to the dialog itself is passed on to the query field, so typing lands there;
         * the button branches re-request focus on the button that already has it.
         */
        public void focusGained(FocusEvent e) {
          Object source=e.getSource();
          if (source==this) queryField.requestFocus();
          if (source==enterButton) enterButton.requestFocus();
          if (source==cancelButton) cancelButton.requestFocus();
        }
        public void focusLost(FocusEvent e) {
        }

        public void actionPerformed(ActionEvent e) {
          handleCommand(e.getActionCommand());
        }

        /**
         * The dialog's first component must be a java.awt.List, or the cast throws. The item keeps
         * its position and gains suffix at its end.
         */
        public void appendToItem(int index, String suffix) throws Exception {
          List list=(List)getComponent(0);
          String previous=list.getItem(index);
          list.replaceItem(previous+suffix,index);
        }

        /**
         * Rows go from top to bottom: the search label, the query field, then a centred panel
         * holding enter and cancel. Both buttons share one key listener and report to
         * actionPerformed through their action commands.
         */
        private void buildLayout() {
          setLayout(new GridBagLayout());
          addNotify();
          AppSettings.addGridComponent(this, new Label((String)AppSettings.messageTable.get("searchLabel")),
                0,0,2,1,1,GridBagConstraints.EAST,1.0,1.0);


          queryField=new TextField(30);
          queryField.setEditable(true);
          AppSettings.addGridComponent(this,queryField,0,GridBagConstraints.RELATIVE,2,1,1,GridBagConstraints.WEST,1.0,1.0);
          CommandEnterKeyAdapter keyListener=new CommandEnterKeyAdapter(this);

          enterButton = new Button((String)AppSettings.messageTable.get("enter"));
          enterButton.setActionCommand("enter");
          enterButton.addActionListener(this);
          enterButton.addFocusListener(this);
          enterButton.addKeyListener(keyListener);

          cancelButton = new Button((String)AppSettings.messageTable.get("cancel"));
          cancelButton.setActionCommand("cancel");
          cancelButton.addActionListener(this);
          cancelButton.addFocusListener(this);
          cancelButton.addKeyListener(keyListener);

          Container btnPan = new Panel();
          btnPan.setLayout(new FlowLayout(FlowLayout.CENTER));
          btnPan.add(enterButton);
          btnPan.add(cancelButton);
          AppSettings.addGridComponent(this,btnPan,0,GridBagConstraints.RELATIVE,1,1,1,GridBagConstraints.CENTER,1.0,1.0);
          queryField.addFocusListener(this);
        }


        /**
         * The outer loop repeats until searchDone is true. A pass that ends without success waits
         * for an interrupt and then calls showSearch again.
         */
        public void run() {
         if (!running) return;
         // Each pass runs inside try/finally, so the cursor is reset and closeDialog is called
         // after every pass, including one that returns early and one that waits for an interrupt.
         while ((!searchDone)) {
	 if (!running) return;
         try {
	 if (target instanceof Share) {
	 share=(Share)target;	
         // The query text is read again on every pass, so a retry after an interrupt uses whatever
         // the field holds at that moment.
         searchDone=share.showSearch(host,queryField.getText());
         if (searchDone) {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  closeDialog();
          return;
         }
	 // waits until the thread is interrupted
         boolean waiting=true;
         // Sleeps in one-second steps, so running is checked about once a second; an interrupt or
         // any other exception ends the wait, and the outer loop then tries the search again.
         while (waiting) {
	   if (!running) return;
	   try {worker.sleep(1000);}
           catch (InterruptedException o){
		waiting=false;
	   }
	   catch (Exception ee) {
		waiting=false;
	   }
         }
	 }
         else {
          // A Folder is searched only once: searchDone is set before the call, so its result is
          // never checked.
          if (target instanceof Folder) {
            searchDone=true;
            Folder f=(Folder)target;
            f.showSearch(host,queryField.getText());
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
          else {
	   searchDone=true;
	   host.showError((String)AppSettings.messageTable.get("applet_warning36"));
	   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           setVisible(false);
          }
         }
        }
        catch (DataEntryException dataEntry) {
	 searchDone=true;
         host.showError(dataEntry.toString());
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         setVisible(false);
	 worker.stop();
        }
        finally {
	 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	 closeDialog();
        }
       }
      }

          /**
           * pack replaces the 300x150 size with the preferred size before centring, so
           * centerOnOwner works on the final bounds.
           */
          public synchronized void showDialog() {
            setSize(300,150);
            pack();
	    centerOnOwner();
            shown=true;
            setVisible(true);
          }

           /**
            * Search constructor: it builds, shows and focuses the dialog, so the dialog is visible
            * as soon as it is created.
            */
           ActionHandler(MainApplet parent,ResourceObject source) {
            super(parent);
            this.host=parent;
            this.addFocusListener(this);
            setTitle((String)AppSettings.messageTable.get("searchTitle"));
            target=source;
            running=true;
            buildLayout();
            this.addWindowListener(new DialogCloseListener(this));
            showDialog();
            queryField.requestFocus();
          }
	  /**
	   * Requires callback, which only the constructor taking a node name sets. The result is
	   * handed over before finish is called, and then the dialog is hidden and disposed.
	   */
	  public void submitResult(String item) {
	    callback.setResult(item);
            callback.finish();
            setVisible(false);
	    dispose();
	  }

          /**
           * A blank or whitespace-only query shows a warning and starts nothing. Otherwise enter
           * is disabled, and the dialog is hidden while the worker runs.
           */
          protected void startSearch() {
	    if (queryField.getText().trim().length()==0) {
	      host.showError((String)AppSettings.messageTable.get("applet_warning38"));
	    }
            else {
              enterButton.setEnabled(false);
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              worker=new Thread(this,"searchdialog");
              worker.start();
              setVisible(false);
            }
          }

	  protected void closeDialog() {
           // worker is reset to null only when it was still alive and is not the thread closing.
           if (worker!=null) {
            if (worker.isAlive() && worker!=Thread.currentThread()) {
	     worker.stop();
	     worker=null;
            }
           }
           setVisible(false);
           dispose();
          }

          /**
           * Exceptions from either command, and the one thrown for any other command string, are
           * reported through host.showError instead of reaching the caller.
           */
          final void handleCommand(String command) {
            try {
              if (command.equals("enter")) {
                startSearch();
              } else if (command.equals("cancel")) {
                closeDialog();
              } else {
                throw new IllegalArgumentException("illegal command:" + command);
              }
            } catch (Exception iex) {
              host.showError(iex.getMessage());
            }
          }

	/* constructor to rename files */

	ActionHandler(MainApplet parent,String label) {
	  // Rename constructor: the text field and buttons are locals, so queryField, enterButton and
	  // cancelButton stay null, and the dialog is not shown here.
	  super(parent);
          setTitle(label);
          this.addWindowListener(new DialogCloseListener(this));
	  host=parent;
	  running=true;
	  TextField textField=new TextField(20);
	  Button enterButton=new Button((String)AppSettings.messageTable.get("enter"));
	  Button cancelButton=new Button((String)AppSettings.messageTable.get("cancel"));
	  enterButton.addActionListener(new RenameActionListener(this,textField,host));
	  enterButton.addKeyListener(new RenameKeyListener(this,textField,host));
	  cancelButton.addActionListener(new CloseDialogListener(this));
	  cancelButton.addKeyListener(new EnterKeyCloser(this,host));

	  Container panel1=new Panel();
	  panel1.add(enterButton);
	  panel1.add(cancelButton);

	  /*
          Configuration part of the frame
          */
	  setLayout(new BorderLayout());
	  Container textPanel=new Panel();
	  textPanel.add(textField);
	  add(new Label((String)AppSettings.messageTable.get("new_name")),BorderLayout.NORTH);
	  add(textPanel,BorderLayout.CENTER);
	  add(panel1,BorderLayout.SOUTH);
	}

	/**
	 * With no targetName, the host's selection must hold exactly one file, and any other count
	 * shows an error. Even on that early return, the finally block still hides and disposes the
	 * dialog and refreshes the host.
	 */
	final void applyRename(String modifiedName) {
	  String []fileNames=new String[0];
	  try {
	   if (targetName==null) {
	    fileNames=host.getSelectedFiles();
	    if (fileNames.length!=1) {
	     host.showError((String)AppSettings.messageTable.get("can_rename_one"));
	     return;
	    }
	   }
	   else {
	    fileNames=new String[1];
	    fileNames[0]=targetName;
	   }

	   if (true) {
	    String key=fileNames[0];
	    // A path not found in host.filesByPath simply returns, and the finally block then closes
	    // the dialog.
	    Object object=host.filesByPath.get(key);
	    if (object==null) return;

	    MailSender mailer=(MailSender)object;
	      mailer.renameFile(callback,host,modifiedName);
	   }
	  }
	  catch (Exception et) {
	    et.printStackTrace();
	    host.showError(et.getMessage());
	  }
	  finally {
	    setVisible(false);
	    dispose();
	    host.refreshAll();
	  }

	}
	/**
	 * Delegates to the rename constructor, then records which node to rename and which callback
	 * receives the result.
	 */
	ActionHandler(String nodeName,NetFileNode source,MainApplet parent,String windowTitle) {
	  this(parent,windowTitle);
	  targetName=nodeName;
	  callback=source;
	  host=parent;
	  renameMode=true;
        }

        /**
         * completeSearch
         */
        public void completeSearch() {
            // Wakes the worker from its wait loop, then repeats showSearch on the calling thread
            // with the current query. Whatever the outcome, the cursor is reset, the dialog is
            // hidden and the worker is stopped.
            worker.interrupt();
            try {
              searchDone=share.showSearch(host,queryField.getText());
	    }
            catch (DataEntryException dataEntry) {
              host.showError(dataEntry.toString());
            }
	    if ((!searchDone)) {
 	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            setVisible(false);
	    worker.stop();
          }

          /**
           * Centres on the host: for a host at x=100 with width 800 and a dialog 300 wide, x
           * becomes 100+(800-300)/2=350, and y follows the same rule.
           */
          public void centerOnOwner() {
            Rectangle parentSize=host.getBounds();
            Rectangle panelSize=this.getBounds();
            super.setLocation(parentSize.x+(parentSize.width-panelSize.width)/2,parentSize.y+(parentSize.height-panelSize.height)/2);
          }

}
