import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * This dialog confirms the deletion of a file or of several selected files.
 * The <b>Enter</b> button starts the deletion. The <b>Cancel</b> button will
 * close the dialog and return to the main application.
 *
 */
class DeleteFileDialog extends Dialog implements Runnable, ActionListener,
        FocusListener {
    /**
     * The multiple-delete mode is chosen by comparing against this exact object, so fileNames must
     * keep this object to mean a single delete.
     */
    private String empty = "";
    Thread worker;
    String fileNames = empty;
    MainApplet parentFrame;
    Button enterButton, cancelButton;
    Label messageLabel;
    MailSender fileEntry;

    /**
     * Called when a button is pressed to invoke the corresponding action.
     */
    public void actionPerformed(ActionEvent e) {
        runCommand(e.getActionCommand());
    }

    // Constructor Method
    DeleteFileDialog(MainApplet parent, MailSender entry) {
        super(parent);

        addFocusListener(this);

        // Record the title of this dialog

        setTitle((String) AppSettings.messageTable.get("deleteTitle"));

        // Record the entry panel, and the parent frame
        fileEntry = entry;
        parentFrame = parent;

        // Set the layout of this dialog
        buildLayout();

        // Define the window listener method for this window instance.
        // The close listener also closes the dialog on a window close event.
        addWindowListener(new DialogCloseListener(this));

        // Render the dialog's content
        showDialog();

    }

    // Multiple Delete dialog
    DeleteFileDialog(MainApplet parent, MailSender entry, String fileNames) {
        super(parent);

        addFocusListener(this);

        // Record the title of this dialog

        setTitle((String) AppSettings.messageTable.get("deleteMultiTitle"));

        // Assign the passed entry and parent variables at the module attributes
        fileEntry = entry;
        this.fileNames = fileNames;
        parentFrame = parent;

        // Build the components of the dialog.
        buildLayout();

        // Define the window listener method for this window instance.
        // The close listener also closes the dialog on a window close event.
        addWindowListener(new DialogCloseListener(this));

        // Render the dialog.
        showDialog();
    }

    /**
     * This method is the work entry that deletes the entry and refreshes the
     * folder view. Errors are reported to the parent frame.
     */
    public void run() {
        try {
            // Runs on the worker thread that startDelete creates, so the dialog stays responsive
            // during the delete.
            fileEntry.deleteFile(parentFrame, fileNames);
            parentFrame.refreshAll();
            closeDialog();
        } catch (Exception deleteEx) {
            parentFrame.showError(deleteEx.toString());
            setVisible(false);
            // Called on the current thread, so this stop ends run here and the finally block still
            // runs.
            worker.stop();
        } finally {
            // Restores the default cursor and the parent's controls whatever the outcome;
            // closeDialog may therefore run twice.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            closeDialog();
        }
    }

    private void buildLayout() {
        // Set the layout manager to GridBag.
        setLayout(new GridBagLayout());

        // Notify the container to build its peer
        addNotify();

        int row = 0;

        // With a file name, the label shows a generic multi-file prompt; otherwise it names the
        // single entry.
        if (fileNames.equals(empty)) {
            messageLabel = new Label(((String)
                    (AppSettings.messageTable.get("deleteLabel")) + fileEntry.getFileName()));
        } else {
            messageLabel = new Label((String)
                    (AppSettings.messageTable.get("deleteMultiLabel")));
        }

        // Add the label to the layout
        AppSettings.addGridComponent
                (this, messageLabel, 0, row, 2, 1, 1, GridBagConstraints.EAST,
                        0.0, 1.0);

        // Increment the row for each subsequent entry.
        row += 1;

        // Declare the button listener attribute for this entry panel
        DialogKeyListener dialogKeyListener = new DialogKeyListener(this);

        // Create the buttons to manage this entry panel
        enterButton = new Button((String) AppSettings.messageTable.get("enter"));
        enterButton.setActionCommand("enter");
        enterButton.addActionListener(this);
        enterButton.addFocusListener(this);
        enterButton.addKeyListener(dialogKeyListener);

        cancelButton =
                new Button((String) AppSettings.messageTable.get("cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        cancelButton.addFocusListener(this);
        cancelButton.addKeyListener(dialogKeyListener);

        // Add the buttons to a panel for display
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(enterButton);
        buttonPanel.add(cancelButton);

        // Add the panels to the layout
        AppSettings.addGridComponent
                (this, buttonPanel, 0, -1, 2, 1, 1, GridBagConstraints.CENTER,
                        1.0, 1.0);

    }

    /**
     * Both the button actions and the Enter key handler come through here; any other command is
     * reported to the parent frame as an error.
     */
    final void runCommand(String command) {
        try {
            if (command.equals("enter")) {
                startDelete();
            } else if (command.equals("cancel")) {
                closeDialog();
            } else {
                throw new IllegalArgumentException("illegal command:" +
                        command);
            }
        } catch (Exception ex) {
            parentFrame.showError(ex.getMessage());
        }
    }

    /**
     * Stop a running delete, hide this dialog and restore the controls
     * of the parent frame.
     */
    protected void closeDialog() {
        // Halt the running delete operation, unless this is the worker itself closing the dialog
        if (worker != null && worker.isAlive() && worker != Thread.currentThread()) {
            // Thread.stop ends the delete wherever it happens to be, so it can stop partway
            // through.
            worker.stop();
            worker = null;
        }

        // Hide the dialog

        setVisible(false);

        // Restoring the controls on the screen
        parentFrame.disposeConfirmDialog();
    }

    /**
     * Determine the size of this dialog and show the dialog up
     */
    public void showDialog() {
        // pack replaces the provisional 200x150 size, and centring comes after it so that it uses
        // the final size.
        setSize(200, 150);
        pack();
        centerOnParent();
        setVisible(true);
    }

    /**
     * This method starts an independent worker thread that deletes
     * the entry.
     */
    protected void startDelete() {
        // Disable the button and set the cursor before delete
        enterButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Invoke a thread to run the delete.
        worker = new Thread(this, "deletefiledialog");
        worker.start();
        // The dialog is hidden as soon as the worker starts, and the delete carries on in the
        // background.
        setVisible(false);
    }

    // Delete file dialog
    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
        Object com = e.getSource();

        if (com == enterButton) {
            enterButton.requestFocus();
        }

        if (com == cancelButton) {
            cancelButton.requestFocus();
        }
    }

    public void centerOnParent() {
        Rectangle rParent = parentFrame.getBounds();
        Rectangle rect = getBounds();
        super.setLocation(rParent.x + (rParent.width - rect.width) / 2,
                rParent.y + (rParent.height - rect.height) / 2);
    }
}
