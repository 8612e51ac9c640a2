/*
 * Provides a dialog that asks for a folder name and creates that folder in the Share or Folder
 * given at construction. The enter button or key reaches handleCommand, and startCreation either
 * rejects a blank name or starts a worker on run. The worker calls createFolder on the source and
 * refreshes the host when it succeeds. When a Share's createFolder returns false, the worker
 * sleeps until hideDialog or completeCreation interrupts it.
 */
import java.awt.Button;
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

class NewFolderDialog extends Dialog implements ActionListener,FocusListener, Runnable {
        /**
         * The owning applet, used for error messages, for refreshing after a creation and for
         * centring.
         */
        MainApplet host;

        Folder parentFolder=null;
        Button enterButton;
        Button cancelButton;

        /**
         * Ends run's loop: set on success, for a Folder or any other source, on a data-entry
         * error, and by hideDialog.
         */
        boolean done=false;

        ResourceObject source;
        TextField nameField;
        /**
         * A new thread is created on each accepted enter; hideDialog and completeCreation
         * interrupt it.
         */
        Thread worker;
	Share parentShare=null;
	/**
	 * completeCreation relies on run having set it.
	 */
	private Share activeTarget;
        boolean dialogShown;

        /**
         * Unlike the search dialog, focus on the dialog itself is not redirected here; the
         * constructor focuses nameField directly.
         */
        public void focusGained(FocusEvent e) {
          Object source=e.getSource();
          if (source==nameField) nameField.requestFocus();
          if (source==enterButton) enterButton.requestFocus();
          if (source==cancelButton) cancelButton.requestFocus();
        }
        public void focusLost(FocusEvent e) {
        }

        public void actionPerformed(ActionEvent e) {
          handleCommand(e.getActionCommand());
        }

        /**
         * Cancel only hides the dialog, so it is not disposed; a worker waiting for completeCreation
         * is ended.
         */
        public void hideDialog() {
          dialogShown=false;
          setVisible(false);
          done=true;
          if (worker!=null) worker.interrupt();
        }

	/**
	 * Each pass runs in try/finally, so the dialog is hidden after every pass, including one that
	 * waits for an interrupt and then retries.
	 */
	public void run() {
          while (!done) {
           try {
	    if (source instanceof Share) {
	     activeTarget=(Share)source;
             // For a Share source, the entered name is passed to createFolder, and a true result
             // refreshes the host and ends the loop.
             done=activeTarget.createFolder(host,nameField.getText()); 
	     if (done) {//refresh operation
	       host.refreshAll();
	       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               setVisible(false);
               return;
             }
		// Sleeps in one-second steps until interrupted, and any exception ends the wait. The outer
		// loop then calls createFolder again, unless hideDialog has set done in the meantime.
		boolean waiting=true;
	        while (waiting) {
	          try {worker.sleep(1000);}
        	  catch (InterruptedException e){
	 			waiting=false;
		  }
		  catch (Exception ee) {
			waiting=false;
		  }
	        }
           }
           else {
            // A Folder source is tried once, since done is set before createFolder.
            if (source instanceof Folder) {
		done=true;
		Folder tempFolder=(Folder)source;
		tempFolder.createFolder(host,this.nameField.getText());
		host.refreshAll();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            else {
	     // Any other kind of source shows a warning and creates nothing.
	     done=true;
	     host.showError((String)AppSettings.messageTable.get("applet_warning36"));
	     setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
             setVisible(false);
            }
	   }
	  }
          catch (DataEntryException dataEntry) {
           done=true;
           host.showError(dataEntry.toString());
           setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	   worker.stop();
           setVisible(false);
          }
          finally {
           setVisible(false);
	  }
         }
        }

	/**
	 * Only a Share or a Folder source is stored in the typed fields, which buildLayout reads to
	 * name the place. The dialog is shown and focused before the constructor returns.
	 */
	NewFolderDialog(MainApplet parent,ResourceObject source) {
            super(parent);
            addFocusListener(this);
            setTitle((String) AppSettings.messageTable.get("folderTitle"));
            this.source=source;
	    this.host=parent;
            // Any other source leaves both parentShare and parentFolder null, so the label shows no
            // place name.
            if (source instanceof Share) {
	      parentShare=(Share)source;
	    }
	    else {
	      if (source instanceof Folder) {
                parentFolder=(Folder)source;
              }
            }
            buildLayout();
            this.addWindowListener(new DialogCloseListener(this));
            showDialog();
            nameField.requestFocus();
	}

        /**
         * Row 0 holds the heading with the place name appended, and row 1 holds the name label and
         * field. The buttons go on the next relative row, spanning both columns.
         */
        private void buildLayout() {
          setLayout(new GridBagLayout());
          this.addNotify();

          int currentLine=0;
          String placeName="";
          // get folder's path
          if (parentShare!=null) { 
            placeName=parentShare.getLabel();
          }
          // At most one of parentShare and parentFolder is set by the constructor, so only one of
          // the two names can be used.
          if (parentFolder!=null) {
	   placeName=parentFolder.dirName;
          }
          AppSettings.addGridComponent(this,new Label((String)AppSettings.messageTable.get("newFolderLabel")+placeName),
                0,currentLine,2,1,1,GridBagConstraints.EAST,0.0,1.0);
          currentLine++;



          AppSettings.addGridComponent(this,new Label((String)AppSettings.messageTable.get("foldernameLabel")),
                0,currentLine,1,1,1,GridBagConstraints.EAST,0.0,1.0);
          nameField=new TextField(40);
          nameField.setEditable(true);
          AppSettings.addGridComponent(this,nameField,1,currentLine,1,1,1,GridBagConstraints.WEST,1.0,1.0);

          EnterKeyListener2 keyListener=new EnterKeyListener2(this);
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
          AppSettings.addGridComponent(this,btnPan,0,GridBagConstraints.RELATIVE,2,1,1,GridBagConstraints.CENTER,1.0,1.0);
          nameField.addFocusListener(this);
        }


          /**
           * Exceptions from the commands, including the one thrown for an unknown command string,
           * are shown through host.showError instead of reaching the caller.
           */
          final void handleCommand(String command) {
            try {
              if (command.equals("enter")) {
                startCreation();
              } else if (command.equals("cancel")) {
                hideDialog();
              } else {
                throw new IllegalArgumentException("illegal command:" + command);
              }
            } catch (Exception iex) {
              host.showError(iex.getMessage());
            }
          }


          public synchronized void showDialog() {
            setSize(200,150);
	    // pack replaces the 200x150 size with the preferred size, and centring comes after it so
	    // that it uses the final bounds.
	    pack();
	    centerOnOwner();
            dialogShown=true;
            setVisible(true);
          }


          /**
           * A blank or whitespace-only name shows a warning and puts focus back in the field.
           * Otherwise enter is disabled and the cursor shows waiting, and the dialog stays visible
           * while the worker runs.
           */
          protected void startCreation() {
            if (nameField.getText().trim().length()==0) {
		host.showError((String)AppSettings.messageTable.get("applet_warning35"));
		nameField.requestFocus();
              }
            else {
              enterButton.setEnabled(false);
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              worker=new Thread(this,"newfolderdialog");
              worker.start();
            }
          }

	  /**
           * completeCreation
           */
          public void completeCreation() {
            // The interrupt ends the worker's wait. createFolder is then retried on the calling
            // thread.
            worker.interrupt();
            try { 
              done=activeTarget.createFolder(host,nameField.getText());
	    }
            catch (DataEntryException dataEntry) {
              host.showError(dataEntry.toString());
            }
	    if ((!done)) {
 	    }
	    // Whatever createFolder returned, the cursor is reset, the dialog is hidden and the worker
	    // is stopped.
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            setVisible(false);
	    worker.stop();
            
          }
          /**
           * centerOnOwner
           */
          public void centerOnOwner() {
            // Centres on the host: a host at y=50 with height 600 and a dialog 150 high gives
            // y=50+(600-150)/2=275, and x follows the same rule.
            Rectangle parentSize=host.getBounds();
            Rectangle panelSize=this.getBounds();
            super.setLocation(parentSize.x+(parentSize.width-panelSize.width)/2,parentSize.y+(parentSize.height-panelSize.height)/2);
          }
}
