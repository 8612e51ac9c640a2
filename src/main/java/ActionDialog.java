/*
 * Builds a small AWT confirmation dialog in one of five layouts picked by the constructor:
 * removing a share, confirming a folder download, a yes/no prompt answered through the applet, a
 * compress prompt that reuses the yes/no layout, and confirming edited machine settings. Each
 * button's action command goes through actionPerformed to handleCommand, which dispatches on the
 * string. A command therefore only works when the constructor that issued it also set the fields
 * it reads. All constructors except the remove-share one show the dialog themselves, centered on
 * frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Confirmation dialog used for removing a share, confirming a folder
 * download, asking whether to compress before downloading, yes/no prompts
 * and applying changed machine connection settings.
 */
class ActionDialog extends Dialog implements ActionListener
{

    /**
     * Credentials that connect writes onto editedMachine; like editedMachine, treeNode and tree,
     * they are set only by the settings constructor.
     */
    private String newUsername;

    private String oldDomain;

    private String newDomain;

    private ResourceObject editedMachine;

    /**
     * Set only by the compress constructor; while it is non-null, every handleCommand call,
     * whatever the command, ends by calling its clearWaiting.
     */
    private MailSender compressor;

    private Button enterButton;

    /**
     * Receives the yes and no answers; set by the yes/no constructor, which the compress
     * constructor also runs.
     */
    private NetFileApplet applet;

    private Button yesButton;

    /**
     * Handed unchanged to compressor.sendCompressRequest when the user confirms compression.
     */
    private Hashtable options;

    private MainApplet frame;

    /**
     * Set true by showCentered and showWithSize just before the dialog becomes visible, and false
     * by close.
     */
    private boolean shown;

    private String newPassword;

    private Button noButton;

    /**
     * The tree node shown for editedMachine; connect empties and relabels it.
     */
    private Snapshot treeNode;

    private TreeView tree;

    /**
     * The Share or Folder handed to DownloadFolderDialog on confirm_download; the download
     * constructor rejects any other type.
     */
    private ResourceObject expandable;

    private MachineTreePanel shareManager;

    private Button cancelButton;

    /**
     * Declared before oldMachineType, whose initializer reads it; oldDomain, newDomain and
     * oldMachineType default to this empty string.
     */
    private String empty = "";

    /**
     * The object shareManager removes when the user confirms remove_share.
     */
    private ResourceObject target;

    private String newComment;

    private String oldMachineType = empty;

    /**
     * Every button in every layout uses this dialog as its listener, so every click ends up in
     * handleCommand.
     */
    public void actionPerformed(ActionEvent event)
    {
        handleCommand(event.getActionCommand());
    }

    /**
     * Remove-share confirmation: the title is shown both as the window title and as the centered
     * message. Unlike the other constructors it does not call showCentered, so the caller has to
     * size and show it.
     */
    ActionDialog(MainApplet frame, MachineTreePanel shareManager,
            ResourceObject target, String title)
    {
        super(frame, title);
        oldDomain = empty;
        newDomain = empty;
        this.shareManager = shareManager;
        this.target = target;
        this.frame = frame;
        setLayout(new BorderLayout());
        add(new Label(title, Label.CENTER), BorderLayout.CENTER);
        // One key adapter is shared by both buttons.
        EnterKeyAdapter2 keyHandler = new EnterKeyAdapter2(this);

        enterButton = new Button((String) AppSettings.messageTable.get("enter"));
        enterButton.setActionCommand("remove_share");
        enterButton.addActionListener(this);
        enterButton.addKeyListener(keyHandler);

        cancelButton = new Button((String) AppSettings.messageTable.get("cancel"));
        cancelButton.setActionCommand("cancel_remove_share");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(keyHandler);

        Container buttonPanel = new Panel();
        buttonPanel.add(enterButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);

        addWindowListener(new DialogCloseListener(this));
    }

    /**
     * Unknown commands fall through and do nothing. Exceptions from any branch except
     * confirm_download, which has its own handler, are printed and passed to frame.showError, and
     * the finally clears compressor's waiting state after every command, failed or not.
     */
    final void handleCommand(String command)
    {
        try
        {
            if (command.equals("confirm_download"))
            {
                try
                {
                    // The confirmation is hidden before DownloadFolderDialog is built and disposed
                    // only after that constructor returns; if it throws, the error is shown and
                    // this dialog stays hidden without being disposed.
                    setVisible(false);
                    new DownloadFolderDialog(frame, expandable, true);
                    dispose();
                    return;
                }
                catch (Exception e)
                {
                    frame.showError(e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
            else if (command.equals("remove_share"))
            {
                // The removal runs before the dialog closes, so if it throws, the outer catch
                // reports the error and the dialog stays open.
                shareManager.removeObject(target);
                frame.clearFileList();
                setVisible(false);
                dispose();
                return;
            }
            else
            {
                if (command.equals("cancel_remove_share"))
                {
                    setVisible(false);
                    dispose();
                    return;
                }
                if (command.equals("cancel_download"))
                {
                    setVisible(false);
                    dispose();
                    return;
                }
                if (command.equals("cyes"))
                {
                    // Hides but does not dispose this dialog, and leaves the wait cursor set; what
                    // follows is up to applet.onConfirmYes.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    setVisible(false);
                    applet.onConfirmYes(frame);
                    return;
                }
                // Only valid for the settings constructor, since editedMachine is cast to Machine.
                // oldMachineType and oldDomain hold the machine type and domain passed in at
                // construction, and are written back before the host message is reapplied.
                if (command.equals("cancel"))
                {
                    close();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Machine machine = (Machine) editedMachine;
                    machine.setType(oldMachineType);
                    machine.setDomain(oldDomain);
                    AppSettings.applyHostMessage(machine, oldMachineType);
                    setVisible(false);
                    dispose();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // Hides and disposes the whole main frame along with its dialogs before telling
                // the applet the answer was no; since frame owns this dialog, disposing frame
                // disposes it too, as AWT disposes owned windows.
                if (command.equals("cno"))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    frame.setVisible(false);
                    frame.disposeAllDialogs();
                    frame.dispose();
                    applet.onConfirmNo();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // connect disposes the dialog itself, both on success and when it catches
                // LabeledItem.
                if (command.equals("enter"))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    connect();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // The request is sent before the dialog closes, so if sending throws, the dialog
                // stays open and the error is shown; clearWaiting still runs in the finally.
                if (command.equals("compress"))
                {
                    compressor.sendCompressRequest(frame, options);
                    close();
                    return;
                }
                if (command.equals("abort_compress"))
                {
                    close();
                    return;
                }
                return;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            frame.showError(exception.getMessage());
        }
        finally
        {
            if (compressor != null)
            {
                compressor.clearWaiting();
            }
        }
    }

    /**
     * Download confirmation for a Share or Folder. It is not modal, checks its arguments in order
     * (expandable, frame, then type) with localized messages, and shows itself once built.
     */
    ActionDialog(MainApplet frame, ResourceObject expandable) throws Exception
    {
        super(frame, false);
        oldDomain = empty;
        newDomain = empty;
        if (expandable == null)
            throw new IllegalArgumentException((String) AppSettings.messageTable
                    .get("null_expandable_error"));
        if (frame == null)
        {
            throw new IllegalArgumentException((String) AppSettings.messageTable
                    .get("null_file_frame_error"));
        }
        if (!(expandable instanceof Share) && !(expandable instanceof Folder))
        {
            throw new IllegalArgumentException((String) AppSettings.messageTable
                    .get("illegal_expandable_error"));
        }
        this.frame = frame;
        this.expandable = expandable;
        setTitle((String) AppSettings.messageTable.get("confirmTitle"));
        setLayout(new BorderLayout());
        String label = (String) AppSettings.messageTable.get("downloadWarning");
        Label mainLabel = new Label(label, Label.CENTER);
        label = (String) AppSettings.messageTable.get("downloadContinue");
        Label infoLabel = new Label(label, Label.CENTER);
        Container panel = new Panel();
        panel.add(mainLabel);
        panel.add(infoLabel);
        // The GridLayout is set after the labels are added; AWT applies it at the next layout
        // pass, so the two labels still stack in two rows.
        panel.setLayout(new GridLayout(2, 1));
        add(panel, BorderLayout.CENTER);
        EnterKeyAdapter2 handler = new EnterKeyAdapter2(this);

        Button button = new Button((String) AppSettings.messageTable.get("enter"));
        button.setActionCommand("confirm_download");
        button.addActionListener(this);
        // Only the enter button is kept in a field; the cancel button is reachable only through
        // the panel.
        enterButton = button;
        button.addKeyListener(handler);

        Button button1 = new Button((String) AppSettings.messageTable.get("cancel"));
        button1.setActionCommand("cancel_download");
        button1.addActionListener(this);
        button1.addKeyListener(handler);

        Container panel1 = new Panel();
        panel1.add(button);
        panel1.add(button1);
        add(panel1, BorderLayout.SOUTH);

        addWindowListener(new DialogCloseListener(this));
        showCentered();
    }

    /**
     * Yes/no prompt: a non-String message shows no text, but y is still advanced so the buttons
     * stay on the second grid row. Answers go to applet through the cyes and cno commands.
     */
    ActionDialog(MainApplet frame, NetFileApplet applet, Object message)
    {
        super(frame, false);
        this.oldDomain = empty;
        newDomain = empty;
        this.frame = frame;
        this.applet = applet;
        setTitle((String) AppSettings.messageTable.get("confirmTitle"));
        setLayout(new GridBagLayout());
        // Creates the native peer before components are added and the dialog is packed.
        addNotify();
        int y = 0;
        if (message instanceof String)
            AppSettings.addGridComponent(this, new Label((String) message), 0, y,
                    2, 1, 1, 13, 1.0D, 1.0D);
        y++;
        EnterKeyAdapter2 handler = new EnterKeyAdapter2(this);

        yesButton = new Button((String) AppSettings.messageTable.get("cyes"));
        yesButton.setActionCommand("cyes");
        yesButton.addActionListener(this);
        yesButton.addKeyListener(handler);

        noButton = new Button((String) AppSettings.messageTable.get("cno"));
        noButton.setActionCommand("cno");
        noButton.addActionListener(this);
        noButton.addKeyListener(handler);

        Container panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(yesButton);
        panel.add(noButton);
        AppSettings.addGridComponent(this, panel, 0, y++, 2, 1, 1, 10, 1.0D,
                1.0D);

        addWindowListener(new DialogCloseListener(this));
        showCentered();
    }

    /**
     * Reuses the yes/no layout, which is already shown by the time this body runs, then renames
     * the button commands so cyes and cno are never sent from this dialog. frame must be non-null,
     * since frame.getApplet() is called before the delegated constructor runs.
     */
    ActionDialog(MainApplet frame, MailSender compressor, Hashtable options,
            Object message)
    {
        this(frame, frame.getApplet(), message);
        this.options = options;
        this.compressor = compressor;
        yesButton.setActionCommand("compress");
        noButton.setActionCommand("abort_compress");
        // Added alongside the DialogCloseListener that the delegated constructor registered.
        addWindowListener(new WindowCloseHandler(this, compressor));
    }

    /**
     * Applies edited credentials to editedMachine, rebuilds its tree node and replaces
     * its stored settings and allowed-host entry.
     */
    public void connect()
    {
        try
        {
            // Assumes the settings constructor supplied a Machine; any exception other than
            // LabeledItem, including a failed cast, skips dispose and goes to handleCommand's
            // catch.
            Machine machine = (Machine) editedMachine;
            machine.setPassword(newPassword);
            machine.setComment(newComment);
            machine.setUsername(newUsername);

            // Reset the machine's node in the tree.
            shareManager.deleteDescendants(treeNode, tree);
            // shareManager removes the descendants first, then the node's own child list is
            // cleared.
            treeNode.removeAllChildren();

            // The new type is kept while the old type is briefly set back, so the stored settings
            // and allowed-host entry are removed under the key produced with the old type; the new
            // type is restored before the fresh key is added.
            String machineType = machine.getMachineType();
            // Remove old key and stored data.
            machine.setType(oldMachineType);
            AppSettings.settingsMap.remove(machine.getKey());
            AppSettings.removeAllowedHost(machine.getKey());
            machine.setType(machineType);

            machine.clearShares();
            frame.setDirectory(empty, null);
            // For "NT" the new domain is applied and the label becomes \\domain\name, e.g. domain
            // WORK and machine PC1 give \\WORK\PC1; for other types newDomain is ignored and the
            // label is just the machine name.
            if (!machineType.equals("NT"))
            {
                treeNode.setLabel(machine.getMachineName());
            }
            else
            {
                machine.setDomain(newDomain);
                treeNode
                        .setLabel("" + "\\\\" + machine.getDomain() + "\\"
                                + machine.getMachineName());
            }

            AppSettings.addAllowedHost(machine.getKey());

            // Stored as pipe-separated pairs, for example type=NT|username=u|password=p.
            AppSettings.settingsMap.put(machine.getKey(), "type=" + machineType
                    + "|" + "username=" + machine.getUsername() + "|"
                    + "password=" + machine.getPassword());

            shareManager.refreshTree();
        }
        catch (LabeledItem exception)
        {
            frame.showError(exception.getMessage());
        }
        dispose();
    }

    /**
     * pack replaces the 200x150 size with the preferred size, and centering then uses the packed
     * bounds.
     */
    synchronized void showCentered()
    {
        setSize(200, 150);
        pack();
        centerOnParent();
        shown = true;
        setVisible(true);
    }

    /**
     * Example: a parent at (100,100) sized 800x600 and a 200x150 dialog give (100+300, 100+225) =
     * (400,325). A dialog larger than the parent gets an offset left of or above it.
     */
    public void centerOnParent()
    {
        Rectangle parentBounds = frame.getBounds();
        Rectangle ownBounds = getBounds();

        int x = parentBounds.x + (parentBounds.width - ownBounds.width) / 2;
        int y = parentBounds.y + (parentBounds.height - ownBounds.height) / 2;

        super.setLocation(x, y);
    }

    /**
     * Same steps as showCentered with a caller-given size, which pack also replaces.
     */
    synchronized void showWithSize(int width, int height)
    {
        setSize(width, height);
        pack();
        centerOnParent();
        shown = true;
        setVisible(true);
    }

    /**
     * Unlike the cyes branch, this clears shown and frees the native resources.
     */
    public void close()
    {
        shown = false;
        setVisible(false);
        dispose();
    }

    /**
     * Settings confirmation. oldMachineType and oldDomain keep the prior machine type and domain so
     * that cancel can restore them. The defaults set for oldDomain and newDomain are then
     * overwritten by the arguments.
     */
    ActionDialog(MainApplet frame, MachineTreePanel shareManager,
            Object message, String newUsername, String newPassword, String newComment,
            String oldMachineType, String oldDomain, String newDomain,
            ResourceObject editedMachine,
            Snapshot treeNode, TreeView tree)
    {
        // Also shows itself once built; Enter sends enter, which calls connect, and Cancel sends
        // cancel, which restores the old type and domain.
        super(frame, false);
        this.oldDomain = empty;
        this.newDomain = empty;
        this.frame = frame;
        this.newUsername = newUsername;
        this.newPassword = newPassword;
        this.newComment = newComment;
        this.editedMachine = editedMachine;
        this.treeNode = treeNode;
        this.shareManager = shareManager;
        this.tree = tree;
        this.oldMachineType = oldMachineType;
        this.oldDomain = oldDomain;
        this.newDomain = newDomain;

        setTitle((String) AppSettings.messageTable.get("confirmTitle"));
        setLayout(new GridBagLayout());
        addNotify();
        int y = 0;
        if (message instanceof String)
        {
            AppSettings.addGridComponent(this, new Label((String) message), 0,
                    y, 2, 1, 1, 13, 1.0D, 1.0D);
        }
        y++;
        EnterKeyAdapter2 handler = new EnterKeyAdapter2(this);

        enterButton = new Button((String) AppSettings.messageTable.get("enter"));
        enterButton.setActionCommand("enter");
        enterButton.addActionListener(this);
        enterButton.addKeyListener(handler);

        cancelButton = new Button((String) AppSettings.messageTable.get("cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(handler);

        Container panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(enterButton);
        panel.add(cancelButton);
        AppSettings.addGridComponent(this, panel, 0, y++, 2, 1, 1, 10, 1.0D,
                1.0D);

        addWindowListener(new DialogCloseListener(this));
        showCentered();
    }

}
