/*
 * Builds the main file-browsing window: a tree of machines, shares and folders on the left and, on
 * the right, a toolbar, a directory label and a file list. Menu items and toolbar buttons all
 * report to actionPerformed, which checks the tree or list selection and then either works on the
 * tree panel or opens a dialog. Each dialog kind is held in one field, and opening a new one
 * disposes the one before it. setDirectory must run before addFile or getFile, because it creates
 * the map that links list names to MailSender objects. The constructor sizes and places the window
 * from AppSettings strings, and closeWindow saves that geometry and decides whether to ask before
 * closing.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Hashtable;

/**
 * Acts as the ActionListener for every menu item and toolbar button, choosing what to do by the
 * action command string. It is also the FocusListener for the frame, the buttons and the file
 * list.
 */
public class MainApplet extends Frame implements ActionListener, FocusListener {
  /**
   * The tree panel is created in buildToolbar, which only the three-argument constructor calls.
   * Most tree operations here delegate to it.
   */
  MachineTreePanel treeView;
  /**
   * Each dialog field holds at most one live dialog of its kind. The open and show methods dispose
   * the previous instance before they store a new one.
   */
  MailDialog mailDialog;
  NewFolderDialog newFolderDialog;
  ErrorDialog errorDialog;
  DeleteFileDialog confirmDialog;
  /**
   * The right-hand panel, in a GridBagLayout, that holds the toolbar, the directory label and the
   * file list.
   */
  Panel listPanel;
  CompressDialog compressDialog;
  ActionDialog yesNoDialog;
  HostDataDialog hostDataDialog;
  UploadDialog uploadDialog;
  ActionHandler searchDialog;
  CommandHandler aboutDialog;
  DataEntryDialog shareDialog;
  /**
   * Shows the ldirLabel message. When setDirectory gets a non-empty path, the quoted path is added
   * after it.
   */
  Label dirLabel;
  /**
   * The owning applet, which supplies the code and document base, images, the item registry and
   * closeApplet.
   */
  NetFileApplet applet;
  Share selectedShare;

  /**
   * All six buttons start disabled through disableButtons. updateButtonStates then enables each
   * one from an AppSettings permission flag.
   */
  Button renameButton, compressButton, mailButton, deleteButton, openButton,
      downloadButton;

  /**
   * In buildMenuBar, every item except close, helptopic and aboutapp is created disabled.
   */
  MenuItem addMachineItem, removeMachineItem, hostDataItem, addShareItem,
    refreshItem, helpTopicItem, closeItem, aboutItem,
    newFolderItem, removeShareItem, editShareItem;

  /**
   * Flips on each toggleSize call and tells it whether to shrink or grow the frame next time.
   */
  boolean enlarged;

  /**
   * Maps each listed file's getFileName() value to its MailSender. The toolbar actions look up the
   * names selected in fileList here.
   */
  Hashtable filesByPath;

  /**
   * Passed as a blank argument to several DataEntryDialog constructors and to createShareDialog.
   */
  private String emptyText = "";

  /**
   * The list's selection drives the open, download, compress, mail and delete actions.
   */
  private final FileTable fileList = new FileTable(this, 10, true);

  /**
   * The number of pixels toggleSize adds or removes. With 2, a 700 by 400 frame grows to 702 by
   * 402, and the next call returns it to 700 by 400.
   */
  int resizeStep = 2;

  /**
   * Closes any search dialog first, so at most one ActionHandler search is held.
   * onDialogClosed("SEARCH") later completes it and disposes it.
   */
  void search(ResourceObject select) {
    closeSearchDialog();
    searchDialog = new ActionHandler(this, select);
  }

  /**
   * Builds the File, Edit, View and Help menus with labels taken from messageTable. Each item's
   * action command is the exact string that actionPerformed compares against.
   */
  private void buildMenuBar() {
    MenuBar menuBar;
    Menu fileMenu;
    Menu editMenu;
    Menu viewMenu;
    Menu helpMenu;

    menuBar = new MenuBar();

    setMenuBar(menuBar);

    fileMenu = new Menu( (String) AppSettings.messageTable.get("mfile"));

    newFolderItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("newfolder")));
    newFolderItem.setActionCommand("newfolder");
    newFolderItem.addActionListener(this);
    newFolderItem.setEnabled(false);

    // AWT draws a MenuItem labelled "-" as a separator line.
    fileMenu.add(new MenuItem("-"));

    addMachineItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("addmachine")));
    addMachineItem.setActionCommand("addmachine");
    addMachineItem.addActionListener(this);
    addMachineItem.setEnabled(false);

    removeMachineItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("remmachine")));
    removeMachineItem.setActionCommand("remmachine");
    removeMachineItem.addActionListener(this);
    removeMachineItem.setEnabled(false);

    fileMenu.add(new MenuItem("-"));

    addShareItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("addshare")));
    addShareItem.setActionCommand("addshare");
    addShareItem.addActionListener(this);
    addShareItem.setEnabled(false);

    removeShareItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("remshare")));
    removeShareItem.setActionCommand("remshare");
    removeShareItem.addActionListener(this);
    removeShareItem.setEnabled(false);

    fileMenu.add(new MenuItem("-"));

    closeItem = fileMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("close")));
    closeItem.setActionCommand("close");
    closeItem.addActionListener(this);
    closeItem.setEnabled(true);

    menuBar.add(fileMenu);

    editMenu = new Menu( (String) AppSettings.messageTable.get("edit"));

    hostDataItem = editMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("hostdata")));

    hostDataItem.setActionCommand("hostdata");
    hostDataItem.addActionListener(this);
    hostDataItem.setEnabled(false);

    editShareItem = editMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("edit_share")));

    // The command is edit_share_info, which differs from the edit_share key used for the label.
    // actionPerformed matches on the command.
    editShareItem.setActionCommand("edit_share_info");
    editShareItem.addActionListener(this);
    editShareItem.setEnabled(false);

    menuBar.add(editMenu);

    viewMenu = new Menu( (String) AppSettings.messageTable.get("mview"));

    refreshItem = viewMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("refresh")));
    refreshItem.setActionCommand("refresh");
    refreshItem.addActionListener(this);
    refreshItem.setEnabled(false);

    menuBar.add(viewMenu);

    helpMenu = new Menu( (String) AppSettings.messageTable.get("mhelp"));
    helpTopicItem = helpMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("helptopic")));
    helpTopicItem.setActionCommand("helptopic");
    helpTopicItem.addActionListener(this);

    // The label is the aboutapp message with appName joined straight after it, with no space
    // added.
    aboutItem = helpMenu.add(new MenuItem( (String)
        AppSettings.messageTable.get("aboutapp") +
        AppSettings.appName));
    aboutItem.setActionCommand("aboutapp");
    aboutItem.addActionListener(this);
    menuBar.add(helpMenu);

    // Marks this menu as the menu bar's help menu, in addition to adding it.
    menuBar.setHelpMenu(helpMenu);

  }

  /**
   * Checks the tree selection before opening the new folder dialog. No selection shows
   * applet_warning3, and a selection that is neither a Folder nor a Share shows applet_warning4. A
   * Share that is not the current share, or a Folder whose server node is not the current share,
   * shows applet_warning5. These checks compare by reference, so a distinct object with equal
   * content counts as different.
   */
  public void startNewFolder() {
    ResourceObject select = treeView.getSelectedObject();
    Share currShare = treeView.getCurrentShare();
    if (select == null) {
      showError( (String) AppSettings.messageTable.get("applet_warning3"));
      System.gc();
      return;
    }
    else if (! (select instanceof Folder) && ! (select instanceof Share)) {
      showError( (String) AppSettings.messageTable.get("applet_warning4"));
      System.gc();
      return;
    }
    else if (select instanceof Share && currShare != (Share) select) {
      showError( (String) AppSettings.messageTable.get("applet_warning5"));
      System.gc();
      return;
    }
    else if (select instanceof Folder &&
             currShare != ( (Folder) select).getServerNode()) {
      showError( (String) AppSettings.messageTable.get("applet_warning5"));
      System.gc();
      return;
    }
    // The wait cursor is shown only while the dialog is being constructed. It is reset as soon as
    // openNewFolderDialog returns.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    openNewFolderDialog(select);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    System.gc();
  }

  /**
   * Any previous yes/no dialog is disposed first, so only the latest message is shown.
   */
  void showYesNoDialog(String message) {
    if (yesNoDialog != null) {
      yesNoDialog.dispose();
      yesNoDialog = null;
      System.gc();
    }
    yesNoDialog = new ActionDialog(this, applet, message);
  }

  public Dimension getPreferredSize() {
    // The frame's preferred size is windowWidth by windowHeight, the pair parsed from defaultSize.
    // pack() in the constructor sizes the window from this value.
    return new Dimension(AppSettings.windowWidth, AppSettings.windowHeight);
  }

  /**
   * command must not be null. CREATEDIR and SEARCH expect their dialog to still be open, since it
   * is completed before being disposed. UPLOAD restores the cursor and goes on with the upload.
   */
  public void onDialogClosed(String command) {
    if (command.equals("CREATEDIR")) {
      newFolderDialog.completeCreation();
      newFolderDialog.dispose();
      newFolderDialog = null;
    }

    if (command.equals("SEARCH")) {
      searchDialog.completeSearch();
      searchDialog.dispose();
      searchDialog = null;
    }

    // UPLOAD leaves uploadDialog in place and only sends it the enter command when one exists.
    // closeUploadDialog or uploadTo dispose it later.
    if (command.equals("UPLOAD")) {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (uploadDialog != null) {
        uploadDialog.performCommand("enter");
      }
    }

    System.gc();
  }

  /**
   * selectedPanel 1, 2 and 3 pick the from, to and replyTo field of mailDialog. The value is
   * reset to 0 only when that dialog exists; otherwise it is left unchanged.
   */
  public void focusActiveTab() {
    // Every branch returns, so at most one mail field gets focus on each call.
    if (getSelectedPanel() == 1) {
      if (mailDialog != null) {
        setSelectedPanel(0);
        mailDialog.toFront();
        mailDialog.from.requestFocus();
      }
      return;
    }
    else if (getSelectedPanel() == 2) {
      if (mailDialog != null) {
        setSelectedPanel(0);
        mailDialog.toFront();
        mailDialog.to.requestFocus();
      }
      return;
    }
    else if (getSelectedPanel() == 3) {
      if (mailDialog != null) {
        setSelectedPanel(0);
        mailDialog.toFront();
        mailDialog.replyTo.requestFocus();
      }
      return;
    }

    return;
  }

  NetFileApplet getApplet() {
    return applet;
  }

  /**
   * This method and the other short delegators that follow pass straight to treeView, so treeView
   * must already have been built.
   */
  void refreshTree() {
    treeView.refreshTree();
  }

  void addMachineToTree(Machine machine) {
    treeView.addMachineToTree(machine);
  }

  void disposeConfirmDialog() {
    // If the dialog exists, then dispose
    // it and set it to null.
    if (confirmDialog != null) {
      confirmDialog.dispose();
      confirmDialog = null;
      System.gc();
    }
  }

  /**
   * The several-file version: fileNames holds the names joined with "*," by the mail action, and
   * fileObj is the last selected MailSender.
   */
  void showMailDialog(MailSender fileObj, String fileNames) {
    // If the dialog exists, then dispose
    // it and set it to null.
    if (mailDialog != null) {

      mailDialog.dispose();
      mailDialog = null;
      System.gc();
    }

    // Now open a mail dialog for the clicked
    // MailSender.
    mailDialog = new MailDialog(this, fileObj, fileNames);
  }

  /**
   * Arguments are passed by position. forceUser fills createShareDialog's partialEntry, useDomain
   * fills show, isUpdate fills forceUser, and the action argument is emptyText.
   */
  void showShareDialog(String dlgTitle,
                                 String header,
                                 String folderName,
                                 String extraName,
                                 boolean forceUser,
                                 boolean useDomain,
                                 String domainName,
                                 boolean isUpdate,
                                 ResourceObject select,
                                 Snapshot selectedNode) {
    createShareDialog(dlgTitle, header, folderName, extraName,
                      forceUser, useDomain, domainName,
                      isUpdate, select, selectedNode, emptyText);
  }

  /**
   * Builds the toolbar, list and tree before the menu bar, then sizes and places the frame before
   * showing it. It also writes to shared state: a blank defaultSize or defaultLocation is
   * rewritten, and windowWidth, windowHeight, windowX and windowY are set. getPreferredSize and
   * closeWindow later read these values.
   */
  MainApplet(NetFileApplet appRef, String appArg, String appMessage) {

    super(appArg);

    // Keeps the frame hidden while components are added and sized. It is shown only at the end.
    setVisible(false);

    applet = appRef;

    buildToolbar();

    buildMenuBar();

    // A blank defaultSize is replaced with 700|400 before parsing.
    if (AppSettings.defaultSize.length() == 0 ||
        AppSettings.defaultSize.equals(emptyText) ||
        AppSettings.defaultSize == null) {
      AppSettings.defaultSize = "700|400";
    }

    try {
      // defaultSize holds "width|height". For "700|400", windowWidth becomes 700 and windowHeight
      // 400. A value with no "|" makes indexOf return -1, so substring throws; a non-numeric part
      // throws NumberFormatException. Either way the catch falls back to 700 by 400.
      AppSettings.windowWidth = Integer.parseInt(AppSettings.defaultSize.substring(0,
          AppSettings.defaultSize.indexOf("|")));

      AppSettings.windowHeight = Integer.parseInt(AppSettings.defaultSize.
          substring(AppSettings.defaultSize.indexOf("|") + 1,
                    AppSettings.defaultSize.length()));
    }
    catch (Exception e) {
      AppSettings.windowWidth = 700;
      AppSettings.windowHeight = 400;
    }

    // A blank defaultLocation is replaced with 100|50 before parsing.
    if (AppSettings.defaultLocation.length() == 0 ||
        AppSettings.defaultLocation == null ||
        AppSettings.defaultLocation.equals(emptyText)) {
      AppSettings.defaultLocation = "100|50";
    }

    try {
      // defaultLocation holds "x|y". For "100|50", windowX becomes 100 and windowY 50, and
      // setLocation uses them as the frame's x and y. A malformed value falls back to 100 by 50.
      AppSettings.windowX = Integer.parseInt(AppSettings.defaultLocation.
                                                 substring(0,
          AppSettings.defaultLocation.indexOf("|")));

      AppSettings.windowY = Integer.parseInt(AppSettings.defaultLocation.substring(
          AppSettings.defaultLocation.indexOf("|") + 1,
          AppSettings.defaultLocation.length()));
    }
    catch (Exception e) {
      AppSettings.windowX = 100;
      AppSettings.windowY = 50;
    }

    // These sizes are only temporary. pack() below resizes the frame to getPreferredSize, which is
    // windowWidth by windowHeight.
    setSize(400, 400);

    Dimension size = getSize();
    setSize(size.width, size.height + 20);

    // The location is set before pack. pack changes the size but not the position.
    setLocation(AppSettings.windowX, AppSettings.windowY);

    pack();

    // WindowCloseListener receives this frame's window events. The frame also listens for focus on
    // itself.
    addWindowListener(new WindowCloseListener(this));

    addFocusListener(this);

    repaint();

    setVisible(true);
  }

  URL getDocumentBase() {
    return applet.getDocumentBase();
  }

  /**
   * Disposes any current share dialog and builds a DataEntryDialog that includes a domain name and
   * forceUser. The other share dialog methods below follow the same replacement pattern with other
   * constructor overloads, and all of them share the shareDialog field.
   */
  void createShareDialog(String message, String tipText,
                         String fieldLabel, String dataLabel,
                         boolean partialEntry, boolean show,
                         String domainName, boolean forceUser,
                         ResourceObject select, Snapshot node,
                         String action) {
    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
      System.gc();
    }
    shareDialog = new DataEntryDialog(message, this,
                                      tipText, fieldLabel, dataLabel,
                                      partialEntry, show,
                                      domainName, forceUser,
                                      select, node, action);
  }

  void removeChildren(Object parentObj) {
    treeView.removeChildren(parentObj);
  }

  /**
   * Same as createShareDialog, but it uses the DataEntryDialog overload that takes no domainName
   * and no forceUser.
   */
  void createShareDialogNoPath(String message, String tipText,
                               String fieldLabel, String dataLabel, boolean partialEntry,
                               boolean show, ResourceObject select, Snapshot node,
                               String action) {
    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
      System.gc();
    }
    shareDialog = new DataEntryDialog(message, this, tipText,
                                      fieldLabel, dataLabel,
                                      partialEntry, show,
                                      select, node, action);
  }

  /**
   * Clears only the visible list. filesByPath keeps its entries until the next setDirectory call.
   */
  public void clearFileList() {
    fileList.removeAll();
  }

  /**
   * Grows and shrinks the frame by resizeStep in turn, so two calls in a row leave the size
   * unchanged. It is called after tree edits and from refresh.
   */
  void toggleSize() {
    Dimension size = getSize();

    if (enlarged) {
      setSize(size.width - resizeStep, size.height - resizeStep);
      enlarged = false;
    }
    else {
      setSize(size.width + resizeStep, size.height + resizeStep);
      enlarged = true;
    }

  }

  URL getCodeBase() {
    return applet.getCodeBase();
  }

  void refreshFolder(Folder folder) {
    treeView.refreshFolder(folder);
  }

  void addShareNode(Share share, Object parentObj) {
    treeView.addShareNode(share, parentObj);
  }

  /**
   * open and download both follow AppSettings.openAllowed, so they are always enabled or disabled
   * together.
   */
  public void updateButtonStates() {
    renameButton.setEnabled(AppSettings.renameAllowed);
    mailButton.setEnabled(AppSettings.mailAllowed);
    compressButton.setEnabled(AppSettings.compressAllowed);
    deleteButton.setEnabled(AppSettings.deleteAllowed);
    openButton.setEnabled(AppSettings.openAllowed);
    downloadButton.setEnabled(AppSettings.openAllowed);
  }

  void markFetched(Snapshot node) {
    treeView.markFetched(node);
  }

  /**
   * Only reads defaultLocation, then places and packs the frame. It sets no title, builds no
   * toolbar, tree or menu bar, and does not make the frame visible. A null, empty or malformed
   * defaultLocation ends in the catch, which gives 100 by 50.
   */
  MainApplet() {

    try {
      AppSettings.windowX = Integer.parseInt(AppSettings.defaultLocation.
                                                 substring(0,
          AppSettings.defaultLocation.indexOf("|")));

      AppSettings.windowY = Integer.parseInt(AppSettings.defaultLocation.substring(
          AppSettings.defaultLocation.indexOf("|") + 1,
          AppSettings.defaultLocation.length()));
    }
    catch (Exception e) {
      AppSettings.windowX = 100;
      AppSettings.windowY = 50;
    }

    setSize(400, 400);

    Dimension size = getSize();
    setSize(size.width, size.height + 20);

    setLocation(AppSettings.windowX, AppSettings.windowY);

    pack();

  }

  /**
   * The confirmation for deleting several files. message is the "*,"-joined list built by the
   * delete action.
   */
  void openConfirmDialog(MailSender fileObj, String message) {
    // Make sure any previous dialog
    // is disposed beforehand.
    disposeConfirmDialog();

    confirmDialog = new DeleteFileDialog(this, fileObj, message);
  }

  /**
   * The single-file version of showMailDialog, used when only one name is selected.
   */
  void openMailDialog(MailSender fileObj) {
    // If the dialog exists, then dispose
    // it and set it to null.
    if (mailDialog != null) {

      mailDialog.dispose();
      mailDialog = null;
      System.gc();
    }

    // Now open a mail dialog for the clicked
    // MailSender.
    mailDialog = new MailDialog(this, fileObj);
  }

  void resetRoot(boolean rebuild) {
    treeView.resetRoot(rebuild);
  }

  /**
   * Uses the largest DataEntryDialog overload and passes emptyText between macRootName and
   * forceAll.
   */
  void showPasswordDialog(String secMessage, String tipText,
                        String shareName, String fileRootName,
                        boolean partialEntry, boolean show,
                        String domainName, String folderName,
                        boolean forceUser, boolean forceShare,
                        String macRootName, boolean forceAll,
                        ResourceObject select,
                        Snapshot check, String action) {

    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
      System.gc();
    }
    shareDialog = new DataEntryDialog(secMessage, this,
                                      tipText, shareName,
                                      fileRootName,
                                      partialEntry, show, domainName,
                                      folderName, forceUser,
                                      forceShare, macRootName,
                                      emptyText, forceAll,
                                      select, check, action);
  }

  /**
   * Replaces any open compress dialog. filePath holds either one file name or several names joined
   * by newlines.
   */
  void openCompressDialog(MailSender selFile, String filePath) {
    closeCompressDialog();
    compressDialog = new CompressDialog(this, selFile, filePath);
  }

  /**
   * Disposes every dialog field and sets it to null, without calling System.gc. Dialogs that are
   * created but never stored, such as the rename ActionHandler and the editShareInfo entry dialog,
   * are not reached here.
   */
  void disposeAllDialogs() {
    if (searchDialog != null) {
      searchDialog.dispose();
      searchDialog = null;
    }

    if (mailDialog != null) {
      mailDialog.dispose();
      mailDialog = null;
    }

    if (newFolderDialog != null) {
      newFolderDialog.dispose();
      newFolderDialog = null;
    }

    if (errorDialog != null) {
      errorDialog.dispose();
      errorDialog = null;
    }

    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
    }

    if (aboutDialog != null) {
      aboutDialog.dispose();
      aboutDialog = null;
    }

    if (compressDialog != null) {
      compressDialog.dispose();
      compressDialog = null;
    }

    if (confirmDialog != null) {
      confirmDialog.dispose();
      confirmDialog = null;
    }

    if (yesNoDialog != null) {
      yesNoDialog.dispose();
      yesNoDialog = null;
    }

    if (hostDataDialog != null) {
      hostDataDialog.dispose();
      hostDataDialog = null;
    }

    if (uploadDialog != null) {
      uploadDialog.dispose();
      uploadDialog = null;
    }

  }

  /**
   * Replaces any error dialog on screen. Most failed checks in actionPerformed end here, and a
   * null message is shown as "Unknown error".
   */
  void showError(String aMessage) {

    if (errorDialog != null) {
      errorDialog.dispose();
      errorDialog = null;
      System.gc();
    }

    if (aMessage == null) {
      aMessage = "Unknown error";
    }

    errorDialog = new ErrorDialog(this, aMessage);

  }

  /**
   * The confirmation for deleting a single file, used when only one name is selected.
   */
  void openDeleteDialog(MailSender fileObj) {
    // Make sure any previous dialog
    // is disposed beforehand.
    disposeConfirmDialog();

    confirmDialog = new DeleteFileDialog(this, fileObj);
  }

  /**
   * Dispatches on the action command. The menu commands each return early. The toolbar commands,
   * edit_share_info and hostdata form an else-if chain. newfolder, addshare, refresh, remshare,
   * edit_share_info and hostdata call checkHostDenied first and stop when it reports a denial.
   * addmachine and remmachine do not call it.
   */
  public void actionPerformed(ActionEvent evt) {
    String command = evt.getActionCommand();

    if (command.equals("close")) {
      closeWindow();
      return;
    }

    // After the dialog, toggleSize and refreshTree redraw the window. settingsChanged is set
    // unconditionally, so closing later shows the yes/no dialog.
    if (command.equals("addmachine")) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      treeView.openAddMachineDialog();
      toggleSize();
      treeView.refreshTree();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      AppSettings.settingsChanged = true;
      System.gc();
      return;
    }

    // Removing a machine also sets settingsChanged without a condition, then toggles the size to
    // redraw.
    if (command.equals("remmachine")) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      treeView.confirmRemoveMachine();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      AppSettings.settingsChanged = true;
      toggleSize();
      System.gc();
      return;
    }

    if (command.equals("newfolder")) {
      if (checkHostDenied()) {
        return;
      }
      startNewFolder();
      return;
    }

    if (command.equals("addshare")) {
      if (checkHostDenied()) {
        return;
      }
      ResourceObject select = treeView.getSelectedObject();

      // Only a Machine can receive a share. Any other selection, or no selection at all, shows
      // applet_warning6.
      if (! (select instanceof Machine)) {
        showError( (String) AppSettings.messageTable.get("applet_warning6"));
      }
      else {
        Machine currMac = (Machine) select;
        String ostype = currMac.getMachineType();
        // A NullPointerException from openMachine becomes the applet_warning7 message, and in that
        // case settingsChanged is not set. The tree is refreshed either way.
        try {
          treeView.openMachine(null, select, "addshare");
          AppSettings.settingsChanged = true;
        }
        catch (NullPointerException npe) {
          showError( (String) AppSettings.messageTable.get("applet_warning7"));
        }
        treeView.refreshTree();
      }
      System.gc();
      return;
    }

    if (command.equals("refresh")) {
      if (checkHostDenied()) {
        return;
      }
      // A refresh needs a current tree node. Without one, only the only_expanded_can_be_refreshed
      // message is shown.
      if (treeView.getCurrentNode() == null) {
        showError( (String) AppSettings.messageTable.get(
            "only_expanded_can_be_refreshed"));
      }
      else {
        refreshAll();
      }
      return;
    }

    if (command.equals("remshare")) {
      if (checkHostDenied()) {
        return;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      treeView.confirmRemoveShare();
      AppSettings.settingsChanged = true;
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      System.gc();
      return;
    }

    if (command.equals("helptopic")) {
      openHelp();
      System.gc();
      return;
    }

    if (command.equals("aboutapp")) {
      showAboutDialog(AppSettings.appName + " " +
                              (String) AppSettings.messageTable.get("version") + " " +
                              AppSettings.majorVersion + " " + AppSettings.buildVersion +
                              "\n\n" +
                              (String) AppSettings.messageTable.get("copyright") + " " +
                              AppSettings.userName);
      System.gc();
      return;
    }

    // When no names come back as a multi-selection, the single selected name is used instead. A
    // null there means nothing is selected and shows applet_warning8. The MailSender of the first
    // name handles the whole array through openFiles.
    if (command.equals("open")) {
      String[] selectedNames = (String[]) fileList.getSelectedNames();
      if (selectedNames.length == 0) {
        selectedNames = new String[1];
        selectedNames[0] = fileList.getSelectedName();
      }
      if (selectedNames.length > 0) {
        for (int i = 0; i < selectedNames.length; i++) {
          if (selectedNames[i] == null) {
            showError( (String) AppSettings.messageTable.get(
                "applet_warning8"));
            return;
          }
        }
        MailSender fileObj = (MailSender) filesByPath.get(selectedNames[0]);
        openFiles(fileObj, selectedNames, "openFile");
      }
    }

    else if (command.equals("compress")) {
      // Get the clicked file and make sure it has
      // a non-zero length path.

      String clickedName = fileList.getSelectedName();
      // With more than one selection, the names are joined by newlines, so a and b give "a\nb".
      // The compress dialog opens once, on the last pass, with the last MailSender. An entry with
      // an empty fileName adds nothing.
      String[] selectedNames = (String[]) fileList.getSelectedNames();
      if (selectedNames.length > 1) {
        StringBuffer fileNames = new StringBuffer();
        for (int i = 0; i < selectedNames.length; i++) {
          MailSender fileObj = (MailSender) filesByPath.get(selectedNames[i]);
          if (fileObj.fileName.length() != 0) {
            if (i == 0) { //first entry, no newline needed
              fileNames.append(fileObj.getFileName());
            }
            else  {
              fileNames.append(fileObj.getFileName());
            }
            if (i < (selectedNames.length - 1)) { //not last entry
              fileNames.append('\n');
            }
          }
          if (i == (selectedNames.length - 1)) { //last entry
            openCompressDialog(fileObj, fileNames.toString());
          }
        }
      }
      else {
        // With one selection or none, getSelectedName is used. A null means nothing is selected
        // and shows applet_warning9. A file with an empty fileName opens no dialog.
        if (clickedName == null) {
          showError( (String) AppSettings.messageTable.get(
              "applet_warning9"));
          return;
        }

        MailSender fileObj = (MailSender) filesByPath.get(clickedName);

        if (fileObj.fileName.length() != 0) {
          openCompressDialog(fileObj, fileObj.fileName);
        }
      }

      System.gc();
      return;
    }

    else if (command.equals("mail")) {

      // Mailing needs both mailServer (ignoring surrounding spaces) and mailAddress to be non-empty.
      if (AppSettings.mailServer.trim().equals("") ||
          AppSettings.mailAddress.equals("")) {
        showError( (String) AppSettings.messageTable.get(
            "mailServerSettings"));
        return;
      }

      String clickedName = fileList.getSelectedName();
      String[] selectedNames = (String[]) fileList.getSelectedNames();
      // Several selected files are joined with "*,"; for "a" and "b" this gives "a*,b".
      // showMailDialog runs once, with the last selected MailSender.
      if (selectedNames.length > 1) {
        StringBuffer fileNames = new StringBuffer();
        for (int i = 0; i < selectedNames.length; i++) {
          MailSender fileObj = (MailSender) filesByPath.get(selectedNames[i]);
          if (fileObj.fileName.length() != 0) {
            fileNames.append(fileObj.getFileName());
            if (i < (selectedNames.length - 1)) {
              fileNames.append("*,");
            }
          }
          if (i == (selectedNames.length - 1)) {
            showMailDialog(fileObj, fileNames.toString());
          }
        }
      }
      else {
        // First get the clicked MailSender path.

        if (clickedName == null) {
          showError( (String) AppSettings.messageTable.get(
              "applet_warning8"));
          return;
        }

        // Retrieve MailSender by path from Hashtable.
        MailSender fileObj = (MailSender) filesByPath.get(clickedName);

        // Check for an empty path string.
        if (fileObj.fileName.length() == 0) {
          showError( (String) AppSettings.messageTable.get(
              "applet_warning10") + clickedName);
          System.gc();
          return;
        }

        openMailDialog(fileObj);

        System.gc();
      }
    }

    else if (command.equals("delete")) {
      // Get the clicked file and make sure it has
      // a non-zero length path.

      String clickedName = fileList.getSelectedName();
      String[] selectedNames = (String[]) fileList.getSelectedNames();
      // Joins names the same way as mail, with "*," between them, and opens one confirm dialog for
      // the last MailSender with that list. A single selection goes through openDeleteDialog after
      // the same null and empty-name checks as mail.
      if (selectedNames.length > 1) {
        StringBuffer fileNames = new StringBuffer();
        for (int i = 0; i < selectedNames.length; i++) {
          MailSender fileObj = (MailSender) filesByPath.get(selectedNames[i]);
          if (fileObj.fileName.length() != 0) {
            fileNames.append(fileObj.getFileName());
            if (i < (selectedNames.length - 1)) {
              fileNames.append("*,");
            }
          }
          if (i == (selectedNames.length - 1)) {
            openConfirmDialog(fileObj, fileNames.toString());
          }
        }
      }
      else {
        if (clickedName == null) {
          showError( (String) AppSettings.messageTable.get(
              "applet_warning8"));
          return;
        }

        MailSender fileObj = (MailSender) filesByPath.get(clickedName);

        if (fileObj.fileName.length() == 0) {
          showError( (String) AppSettings.messageTable.get(
              "applet_warning10") + clickedName);
          System.gc();
          return;
        }

        openDeleteDialog(fileObj);

        System.gc();
      }
    }

    else if (command.equals("download")) {
      // Works the same way as open, but the first MailSender receives downloadFiles instead of
      // viewFiles.
      String[] selectedNames = (String[]) fileList.getSelectedNames();
      if (selectedNames.length == 0) {
        selectedNames = new String[1];
        selectedNames[0] = fileList.getSelectedName();
      }
      if (selectedNames.length > 0) {
        for (int i = 0; i < selectedNames.length; i++) {
          if (selectedNames[i] == null) {
            showError( (String) AppSettings.messageTable.get(
                "applet_warning8"));
            return;
          }
        }
        MailSender fileObj = (MailSender) filesByPath.get(selectedNames[0]);
        openFiles(fileObj, selectedNames, "downloadFile");
      }
    }
    else if (command.equals("rename")) {
      // Shown at once and never stored, so closeSearchDialog and disposeAllDialogs do not reach
      // this ActionHandler.
      new ActionHandler(this, (String) AppSettings.messageTable.get(
          "rename_dialog_title")).
          showDialog();
    }
    else if (command.equals("edit_share_info")) {
      if (checkHostDenied()) {
        return;
      }
      editShareInfo();
    }
    else if (command.equals("hostdata")) {
      if (checkHostDenied()) {
        return;
      }
      // Host data can only be edited for a Machine selection. applyHostMessage runs before the
      // machine's comment, user name and password are read.
      ResourceObject select = treeView.getSelectedObject();

      if (! (select instanceof Machine)) {
        showError( (String) AppSettings.messageTable.get("applet_warning6"));
        System.gc();
        return;
      }
      Machine machine = (Machine) select;
      String machineName = machine.getMachineName();

      String domainName = machine.getDomain();

      AppSettings.applyHostMessage(machine, machine.getMachineType());

      String hostInfo = machine.getComment();
      String userName = machine.getUsername();
      String password = machine.getPassword();
      String ostype = machine.getMachineType();
      boolean showPassword = true;
      boolean forceUser = false;
      // forceUser is true only for a machine whose type equals the "win" message while domainEditable is
      // on. The password field is always shown.
      if (ostype.equals( (String) AppSettings.messageTable.get("win"))) {
        if (AppSettings.domainEditable) {
          forceUser = true;
        }
        else {
          forceUser = false;
        }

      }
      boolean show = false;
      // show is true only when userEditable is set. It is passed to HostDataDialog next to the
      // user name.
      if (AppSettings.userEditable) {
        show = true;
      }

      String tipText = (String) AppSettings.messageTable.get(
          "prompt22"); // desc
      TreeView tree = treeView.getTree();
      Snapshot selectedNode = (Snapshot) tree.getSelectedNode();
      // The old host data dialog is disposed, and the field is then overwritten by the new one
      // rather than set to null.
      if (hostDataDialog != null) {
        hostDataDialog.dispose();
      }
      // The arguments are passed in pairs: prompt17 with machineName, prompt19 with domainName and
      // forceUser, prompt14 with userName and show, and prompt5 with password and showPassword.
      // These are followed by hostInfo, the selection, its tree node, null and the tree.
      hostDataDialog =
          new HostDataDialog(this, treeView, tipText,
                                 (String) AppSettings.messageTable.get(
                                     "prompt17"), // name
                                 machineName,
                                 false,
                                 (String) AppSettings.messageTable.get(
                                     "prompt19"), // domain
                                 domainName,
                                 forceUser,
                                 (String) AppSettings.messageTable.get("prompt14"),
                                 userName,
                                 show,
                                 (String) AppSettings.messageTable.get("prompt5"),
                                 password,
                                 showPassword,
                                 true,
                                 hostInfo,
                                 select, selectedNode, null, tree);

      return;

    }

  }

  /**
   * The frame is hidden before its geometry is saved, and it stays hidden on both paths below.
   */
  final void closeWindow() {
    setVisible(false);
    AppSettings.saveWindowGeometry(this);
    // If saveWindowGeometry leaves savedSize or savedLocation different from the defaults,
    // settingsChanged is set. Closing then goes through the yes/no dialog rather than straight to
    // closeApplet.
    if (! (AppSettings.savedSize.equals(AppSettings.defaultSize)) ||
        ! (AppSettings.savedLocation.equals(AppSettings.defaultLocation))) {
      AppSettings.settingsChanged = true;
    }
    // Running downloads are aborted on both paths below, before the applet closes or the yes/no
    // dialog opens.
    FileDownloadThread.abortAll();

    // settingsChanged is also set by the add and remove machine and share actions. After any of those
    // edits, closing shows the applet_warning41 yes/no dialog instead of calling closeApplet.
    if (AppSettings.settingsChanged) {
      showYesNoDialog( (String) AppSettings.messageTable.get("applet_warning41"));
    }
    else {
      setVisible(false);
      applet.closeApplet();
    }
  }

  void addFile(MailSender fileObj) {
    fileList.addFile(fileObj);
    // Entries are keyed by getFileName(). A second file with the same name replaces the
    // first in filesByPath, while fileList receives both.
    filesByPath.put(fileObj.getFileName(), fileObj);
  }

  /**
   * Like showPasswordDialog, but emptyText comes right after domainName and the last flags are in
   * a different order. The argument order must match the DataEntryDialog overload exactly.
   */
  void showConnectDialog(String secMessage, String tipText,
                                   String shareName, String fileRootName, boolean partialEntry,
                                   boolean show, String domainName, boolean forceUser,
                                   String folderName, String magRootName, boolean forceAll,
                                   boolean forceShare, ResourceObject select,
                                   Snapshot check, String action) {
    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
      System.gc();
    }
    shareDialog = new DataEntryDialog(secMessage, this,
                                      tipText, shareName,
                                      fileRootName,
                                      partialEntry, show, domainName,
                                      emptyText, forceUser,
                                      folderName, magRootName, forceAll,
                                      forceShare, select, check, action);
  }

  /**
   * search calls this first, so a new search replaces the old one.
   */
  void closeSearchDialog() {
    if (searchDialog != null) {
      searchDialog.dispose();
      searchDialog = null;
      System.gc();
    }
  }

  /**
   * When a listened-to button or the file list gains focus, it requests focus again for itself.
   * renameButton, downloadButton and the frame also report here, but no branch matches them.
   */
  public void focusGained(FocusEvent evt) {
    Object obj = evt.getSource();
    if (obj == openButton) {
      openButton.requestFocus();
    }
    if (obj == mailButton) {
      mailButton.requestFocus();
    }
    if (obj == compressButton) {
      compressButton.requestFocus();
    }
    if (obj == fileList) {
      fileList.requestFocus();
    }

    if (obj == deleteButton) {
      deleteButton.requestFocus();
    }
  }

  ItemRegistry getItemRegistry() {
    return applet.getItemRegistry();
  }

  void openNewFolderDialog(ResourceObject anObject) {
    // If the createDir dialog exists,
    // then dispose of it
    if (newFolderDialog != null) {
      newFolderDialog.dispose();
      newFolderDialog = null;
      System.gc();
    }
    newFolderDialog = new NewFolderDialog(this, anObject);
  }

  /**
   * Calls resetTree, unlike resetRoot, which passes a rebuild flag.
   */
  void reloadTree() {
    treeView.resetTree();
  }

  void addFolderNode(Folder folder, Object parentObj) {
    treeView.addFolderNode(folder, parentObj);
  }

  /**
   * buildToolbar calls this at its end, so no button works until updateButtonStates runs.
   */
  public void disableButtons() {
    renameButton.setEnabled(false);
    mailButton.setEnabled(false);
    compressButton.setEnabled(false);
    deleteButton.setEnabled(false);
    openButton.setEnabled(false);
    downloadButton.setEnabled(false);
  }

  /**
   * Unlike showError, this keeps a null message as it is, skips System.gc and passes the
   * memoryerror flag to ErrorDialog.
   */
  void showErrorDialog(String aMessage, boolean memoryerror) {
    if (errorDialog != null) {
      errorDialog.dispose();
      errorDialog = null;
    }

    errorDialog = new ErrorDialog(this, aMessage, memoryerror);

  }

  /**
   * Shows the list, then changes the frame size by resizeStep in one direction.
   */
  void refresh() {
    fileList.setVisible(true);
    toggleSize();
  }

  /**
   * When java.vendor starts with APPLE, in any letter case, the help page URL is built from the
   * code base and opened in a new browser window. Otherwise AppHelp opens it. For a code base
   * ending in .../app/lib/, the search starts at length minus 2, which skips the trailing slash,
   * so the cut gives .../app and then /docs/, the locale, /online_help/ and helpPath are added.
   * Any exception is shown through showError.
   */
  void openHelp() {
    String helpPath = "user_help/netfile/netfileTOC.html";
    try {
      if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE")) {
        String codeBase = applet.getCodeBase().toString();
        int slashPos = codeBase.lastIndexOf("/", codeBase.length() - 2);
        String helpAddress =
            codeBase.substring(0, slashPos) +
            "/docs/" + AppSettings.locale +
            "/online_help/" + helpPath;
        URL helpUrl = new URL(helpAddress);
        applet.getAppletContext().showDocument(helpUrl, "_blank");
      }
      else {
        AppHelp help =  new AppHelp(AppSettings.locale);
        help.appletOpenHelpWin(applet, AppSettings.localeName);
      }
    }
    catch (Exception e) {
      showError(e.toString());
    }
  }

  /**
   * Builds all of the frame's content, not only the toolbar. It creates the buttons, the list
   * panel with its label and file list, and the tree, then places the tree and the list panel in
   * the frame's GridBagLayout with horizontal weights .20 and .80.
   */
  private void buildToolbar() {
    // Create the button panel and get it
    // set up.

    Panel buttonPanel = new Panel();
    buttonPanel.
        setBackground(AppSettings.parseColor( (String)
                                                 AppSettings.messageTable.
                                                 get("toolPanelbg"), Color.white));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 6, 6));

    renameButton = new Button( (String)
                                    AppSettings.messageTable.get("rename"));
    renameButton.setActionCommand("rename");
    renameButton.addActionListener(this);
    renameButton.addFocusListener(this);

    openButton = new Button( (String)
                                  AppSettings.messageTable.get("open"));
    openButton.setActionCommand("open");
    openButton.addActionListener(this);
    openButton.addFocusListener(this);

    downloadButton = new Button( (String)
                                      AppSettings.messageTable.get("download"));
    downloadButton.setActionCommand("download");
    downloadButton.addActionListener(this);
    downloadButton.addFocusListener(this);

    compressButton = new Button( (String)
                                      AppSettings.messageTable.get("compress"));
    compressButton.setActionCommand("compress");
    compressButton.addActionListener(this);
    compressButton.addFocusListener(this);

    mailButton = new Button( (String)
                              AppSettings.messageTable.get("mail"));
    mailButton.setActionCommand("mail");
    mailButton.addActionListener(this);
    mailButton.addFocusListener(this);

    deleteButton = new Button( (String)
                                    AppSettings.messageTable.get("delete"));
    deleteButton.setActionCommand("delete");
    deleteButton.addActionListener(this);
    deleteButton.addFocusListener(this);

    buttonPanel.add(renameButton);
    buttonPanel.add(openButton);
    buttonPanel.add(downloadButton);
    buttonPanel.add(compressButton);
    buttonPanel.add(mailButton);
    buttonPanel.add(deleteButton);

    // All six buttons start disabled, including those that AppSettings allows.
    disableButtons();

    listPanel = new Panel();
    listPanel.
        setBackground(AppSettings.parseColor( (String)
                                                AppSettings.messageTable.get(
                                                    "listPanelbg"), Color.white));
    listPanel.setLayout(new GridBagLayout());

    fileList.setBackground(AppSettings.parseColor( (String)
                                                    AppSettings.messageTable.get(
                                                        "fileListbg"), Color.white));
    fileList.setFont(AppSettings.defaultFont);
    fileList.addFocusListener(this);

    fileList.addMouseListener(new FileClickListener(this));

    AppSettings.addGridComponent(listPanel, buttonPanel,
                                     0, 0,
                                     1, 1,
                                     GridBagConstraints.HORIZONTAL,
                                     GridBagConstraints.WEST,
                                     1.0, 0.0);
    dirLabel = new Label( (String) AppSettings.messageTable.get("ldirLabel"));
    AppSettings.addGridComponent(listPanel, dirLabel,
                                     0, 1,
                                     1, 1,
                                     GridBagConstraints.HORIZONTAL,
                                     GridBagConstraints.WEST,
                                     1.0, 0.0);
    // In listPanel, only the file list is given BOTH fill, so it can grow both ways.
    AppSettings.addGridComponent(listPanel, fileList,
                                     0, 2,
                                     1, 6,
                                     GridBagConstraints.BOTH,
                                     GridBagConstraints.WEST,
                                     1.0, 1.0);
    fileList.setOwner(this);

    setLayout(new GridBagLayout());

    // treeView is created here, so every method that delegates to it needs this method to have run
    // first.
    treeView = new MachineTreePanel(this);
    AppSettings.addGridComponent(this, treeView, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
                                 .20, 1.0);
    AppSettings.addGridComponent(this, listPanel, GridBagConstraints.RELATIVE, 0,
                                 3, 1, 1, GridBagConstraints.WEST, .80, 1.0);

  }

  void showAboutDialog(String aboutMessage) {

    // If the dialog exists already,
    // then make certain it is disposed
    // of before creating.
    if (aboutDialog != null) {
      aboutDialog.dispose();
      aboutDialog = null;
      System.gc();
    }

    // Open about dialog.
    aboutDialog = new CommandHandler(this, aboutMessage);
  }

  void closeCompressDialog() {
    if (compressDialog != null) {
      compressDialog.dispose();
      compressDialog = null;
      System.gc();
    }
  }

  void setDirectory(String dirPath, ResourceObject anObject) {
    fileList.removeAll();
    // filesByPath is null until the first call here. addFile and getFile therefore depend on
    // setDirectory having run. Each call drops every entry from the previous directory.
    filesByPath = new Hashtable();

    // For the path docs, the label reads the ldirLabel message followed by 'docs' in single
    // quotes. An empty path leaves the message alone.
    if (dirPath.length() > 0) {
      dirLabel.setText( (String) AppSettings.messageTable.get("ldirLabel") +
                        "\'" + dirPath + "\'");
    }
    else {
      dirLabel.setText( (String) AppSettings.messageTable.get("ldirLabel"));
    }
  }

  /**
   * Nothing to do ahead: each icon is fetched by loadImage and drawn by the tree once it arrives.
   */
  void loadImages() {
  }

  /**
   * Uses the applet's getImage, which resolves iconStr against codeBase.
   */
  Image loadImage(URL codeBase, String iconStr) {
    return applet.getImage(codeBase, iconStr);
  }

  /**
   * Stores one of the PANEL_ values. focusActiveTab reads it and sets it back to PANEL_NONE after
   * focusing a mail field.
   */
  public void setSelectedPanel(int aPanel) {
    selectedPanel = aPanel;
  }
  int selectedPanel;

  /**
   * Acts only for openFile and downloadFile. Any other funcName does nothing.
   */
  void openFiles(MailSender fileObj, String[] urlString, String funcName) {
    if (funcName.equals("openFile")) {
      fileObj.viewFiles(this, urlString);
    }

    if (funcName.equals("downloadFile")) {
      fileObj.downloadFiles(this, urlString);
    }
  }

  /**
   * uploadTo calls this first, so at most one upload dialog is held.
   */
  void closeUploadDialog() {
    if (uploadDialog != null) {
      uploadDialog.dispose();
      uploadDialog = null;
      System.gc();
    }
  }

  public void focusLost(FocusEvent evt) {
    Object obj = evt.getSource();
    if (obj == fileList) {}// required by FocusListener; nothing to do
  }

  public MailSender getFile(String uniquePath) {
    // Call the Hashtable get method with the given
    // path as a key.  The path is unique for each
    // MailSender.  The method will return the MailSender
    // or null if one is not found.
    MailSender fileObj = (MailSender) filesByPath.get(uniquePath);
    return fileObj;
  }

  public int getSelectedPanel() {
    return selectedPanel;
  }

  /**
   * Returns true when the action must stop. It finds the machine behind a Machine, Share or Folder
   * selection, and any other selection, including none, lets the action go ahead. A denied host
   * type is checked before a denied host name. Any exception, such as from a Share or Folder with
   * no machine, shows a general error and blocks the action.
   */
  private boolean checkHostDenied() {
    try {
      // Find the machine behind the selected part
      // of the tree. Anything else is not checked.
      ResourceObject select = treeView.getSelectedObject();
      Machine machine = null;

      if (select instanceof Machine) {
        machine = (Machine) select;
      }
      else if (select instanceof Share) {
        machine = ( (Share) select).getMachine();
      }
      else if (select instanceof Folder) {
        machine = ( (Folder) select).getMachine();
      }
      else {
        return false;
      }
      String machineName = machine.getMachineName();

      // See if shared host types are denied.
      if (AppSettings.isHostTypeDenied(machine)) {
        String ostype = machine.getMachineType();
        showError(AppSettings.getDeniedTypeMessage(ostype, false));
        return true;
      }

      // Likewise, a true result from isDeniedHost blocks the action with host_is_denied.
      if (AppSettings.isDeniedHost(machineName)) {
        showError( (String) AppSettings.messageTable.get("host_is_denied"));
        return true;
      }
      return false;
    }
    catch (Exception e) {
      showError("Error checking for host denial");
      e.printStackTrace();
      return true;
    }
  }

  /**
   * Always returns an array, never null. It is empty when nothing is selected and holds the
   * multi-selection when there is one. Otherwise it holds the single selected name, so a selected
   * name a gives {"a"}.
   */
  public String[] getSelectedFiles() {
    Object[] selected = fileList.getSelectedNames();
    String[] noSelect = new String[0];
    if (selected == null) {
      return noSelect;
    }
    String[] selectedNames = (String[]) selected;
    if (selectedNames.length == 0) {
      String name = (String) fileList.getSelectedName();
      if (name == null) {
        return selectedNames;
      }
      selectedNames = new String[] {
          name};
    }
    return selectedNames;
  }

  /**
   * Synchronized on this frame, so calls that overlap reload the selection one at a time.
   */
  synchronized void refreshAll() {
    treeView.reloadSelection();
  }

  /**
   * Only a Share selection opens the dialog. The DataEntryDialog is a local variable, not stored
   * in shareDialog, so it is shown here with showDialog and disposeAllDialogs does not reach it.
   */
  void editShareInfo() {
    ResourceObject select = treeView.getSelectedObject();
    // if selection is a share, pick updated
    // share information from user.
    if (select instanceof Share) {

      Share currShare = (Share) select;
      String userName = currShare.getUsername();
      String password = currShare.getPassword();
      Snapshot sharedNode = treeView.getCurrentNode();
      DataEntryDialog infoEntry = new DataEntryDialog(
          (String) AppSettings.messageTable.
          get("edit_share"), this, //message
          (String) AppSettings.messageTable.get("edit_share"), //tip text
          (String) AppSettings.messageTable.get("prompt14"),
          userName,
          false,
          false,
          (String) AppSettings.messageTable.get("prompt5"),
          password,
          true,
          true,
          select,
          sharedNode, "edit_share");

      infoEntry.showDialog();

    }
  }

  /**
   * Replaces any upload dialog. onDialogClosed("UPLOAD") later sends it the enter command.
   */
  void uploadTo(ResourceObject anObject) {
    closeUploadDialog();
    uploadDialog = new UploadDialog(this, anObject);
  }

  /**
   * A DataEntryDialog overload without macRootName, emptyText or forceAll. It still replaces
   * whatever shareDialog holds.
   */
  void showAddMachineDialog(String secMessage, String tipText,
                               String shareName, String fileRootName, boolean partialEntry,
                               boolean show, String domainName, String folderName,
                               boolean forceUser, boolean forceShare,
                               ResourceObject select,
                               Snapshot check, String action) {
    if (shareDialog != null) {
      shareDialog.dispose();
      shareDialog = null;
      System.gc();
    }
    shareDialog = new DataEntryDialog(secMessage, this,
                                      tipText, shareName,
                                      fileRootName,
                                      partialEntry, show, domainName,
                                      folderName, forceUser,
                                      forceShare, select, check, action);
  }

  /**
   * Values for selectedPanel. FROM, TO and REPLY_TO choose the mail dialog's from, to and replyTo
   * fields in focusActiveTab, and NONE is the value it resets to. These are instance fields, not
   * static ones.
   */
  public final int PANEL_NONE = 0;
  public final int PANEL_FROM = 1;
  public final int PANEL_TO = 2;
  public final int PANEL_REPLY_TO = 3;

}
