/*
 * Builds an AWT panel with download, upload and search buttons above a tree of host machines and
 * their shares, and turns button clicks and tree double-clicks into dialogs and expand calls on
 * the applet. The constructor calls buildLayout, which creates the buttons and the TreeView,
 * installs node images, then has loadMachines parse each stored host record into a Machine with
 * its Share objects and add nodes under the tree's first node. Every node carries its
 * ResourceObject as user object, and nodes are looked up through findNode on tree.getNodeAt(0). A
 * double-click records clickedNode, currentNode and currentObject and calls openObject, which also
 * sets currentMachine and currentShare for later getters and reloadSelection.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Vector;

/**
 * Tree panel which provides GUI components for Shares and Folders selection
 */
public class MachineTreePanel extends Panel implements ActionListener, FocusListener {

  /** Button to start a download of the selected folder */
  Button downloadButton;
  /** Button to initiate a file upload operation */
  Button uploadButton;
  /** Button to initiate a tree search operation */
  Button searchButton;
  /** The embedded tree panel */
  TreeView tree;
  /** Last double-clicked tree node */
  Snapshot clickedNode;
  /** Current selected tree node */
  Snapshot currentNode;
  /** Current selected resource object */
  ResourceObject currentObject;
  /** To remember last selected node in tree */
  Snapshot lastNode;
  /** Application applet */
  MainApplet applet;
  /** Machine object related with current selected tree object */
  Machine currentMachine;
  /** Share object related with current selected tree object */
  Share currentShare;
  /**
   * Shared empty string used both as a comparison value and as the fallback for missing domain and
   * machine password values; createMachineNode compares NT domains against it.
   */
  private String empty = "";

  /**
   * Redraws and then relays out the tree; every structural change in this panel ends with this
   * call so the view matches the node model.
   */
  public synchronized void refreshTree() {
    tree.redraw();
    tree.refreshLayout();
  }

  /**
   * Creates all machine nodes from the stored host data
   * Each node machine is added to the tree before the share nodes are created
   *
   * @param rootNode the tree root node
   */
  private void loadMachines(Snapshot rootNode) throws Exception {
    // Each element is itself a Vector of "key=value" strings: positions 0 to 5 hold name, type,
    // encoding, domain, password and user name, and positions 6 onward hold share entries.
    Vector vect = AppSettings.getHostData();
    int tam = vect.size();

    Machine machine;
    Share share;

    // Machines are created through the applet's registry, which removeMachine later also removes
    // them from.
    ItemRegistry root = applet.getItemRegistry();
    for (int i = 0; i < tam; i++) {
      Vector machinevect = (Vector) vect.elementAt(i);
      String machineDataString = (String) machinevect.elementAt(0);//machine name
      String parsedString;
      String machineName;
      int q;

      // A record with fewer than six entries aborts the whole load; buildLayout only prints the
      // message, so machines parsed before the bad record stay in the tree and later records are
      // never read.
      if (machinevect.size() < 6) {
        throw new Exception("Illegal size for a machine data");
      }
      else {
        //get machine name
        q = machineDataString.indexOf("machine_name=");
        // The value is everything after the first "machine_name=" match up to the end of the
        // string, so "machine_name=srv1" yields "srv1"; any text before the key is ignored.
        if (q < 0) {
          throw new Exception("Machine name does not exist");
        }
        else if ( (machineDataString.length() - (q + "machine_name=".length())) < 1) {
          throw new Exception("Invalid machine name string length");
        }
        else {
          int start=q+"machine_name=".length();
          int end=machineDataString.length();
          parsedString = machineDataString.substring(start,end);
        }

        machineName = parsedString;
      }

      //get machine type
      String machineType;
      machineDataString = (String) machinevect.elementAt(1);//machine type
      // Type uses the same rule as the name: key required, non-empty value; the value later
      // decides separator, domain handling and share password parsing.
      q = machineDataString.indexOf("machine_type=");
      if (q < 0) {
        throw new Exception("Machine type does not exist");
      }
      else if ( (machineDataString.length() - (q + "machine_type=".length())) < 1) {
        throw new Exception("Invalid machine type string length");
      }
      else {
        int start=q+"machine_type=".length();
        int end=machineDataString.length();
        parsedString = machineDataString.substring(start,end);
      }
      machineType = parsedString;
      //get machine encoding
      String machineEncoding;
      machineDataString = (String) machinevect.elementAt(2);//machine encoding
      // Encoding is required and non-empty, and it is passed straight to createItem.
      q = machineDataString.indexOf("machine_encoding=");
      if (q < 0) {
        throw new Exception("Machine encoding does not exist");
      }
      else if ( (machineDataString.length() - (q + "machine_encoding=".length())) < 1) {
        throw new Exception("Invalid machine encoding string length");
      }
      else {
        int start=q+"machine_encoding=".length();
        int end=machineDataString.length();
        parsedString = machineDataString.substring(start,end);
      }
      machineEncoding = parsedString;
      //get machine domain
      String domain;
      machineDataString = (String) machinevect.elementAt(3);//machine domain
      // Unlike name, type and encoding, the domain may be empty: the key is required but a bare
      // "machine_domain=" is accepted.
      q = machineDataString.indexOf("machine_domain=");
      if (q < 0) {
        throw new Exception("Machine domain does not exist");
      }
      else if ( (machineDataString.length() - (q + "machine_domain=".length())) < 0) {
        domain = null;
      }
      else if ( (machineDataString.length() - (q + "machine_domain=".length())) == 0) {
        // A bare key yields the shared empty string, which createMachineNode treats as "no domain"
        // for NT labels.
        domain = empty;
      }
      else {
        int start=q+"machine_domain=".length();
        int end=machineDataString.length();
        parsedString = machineDataString.substring(start,end);
        domain = parsedString;
      }
      // get machine password
      String machinePassword;
      machineDataString = (String) machinevect.elementAt(4);//machine password
      // An empty password value becomes the empty string; it is stored on the machine and also
      // handed to non-Windows shares as their password.
      q = machineDataString.indexOf("machine_password=");
      if (q < 0) {
        throw new Exception("Machine password does not exist");
      }
      else if ( (machineDataString.length() - (q + "machine_password=".length())) < 0) {
        machinePassword = empty;
      }
      else if ( (machineDataString.length() - (q + "machine_password=".length())) == 0) {
        machinePassword = empty;
      }
      else {
        int start=q+"machine_password=".length();
        int end=machineDataString.length();
        parsedString = machineDataString.substring(start,end);
        machinePassword = parsedString;
      }

      //get machine user name if any
      String machineUserName;
      machineDataString = (String) machinevect.elementAt(5);//machine user name
      // No length check here, so "machine_user_name=" yields "" and the machine's user name is
      // then left untouched.
      q = machineDataString.indexOf("machine_user_name=");
      if (q < 0) {
        throw new Exception("Machine user name does not exist");
      }
      else {
        int start=q+"machine_user_name=".length();
        int end=machineDataString.length();
        parsedString = machineDataString.substring(start,end);
        machineUserName = parsedString;
      }

      //add to the root and to the tree
      machine = null;

      // WIN and NT machines keep the parsed domain and use a backslash separator; every other type
      // is created with an empty domain and "/" separator, and the parsed domain is dropped.
      if (machineType.equals("WIN") || machineType.equals("NT")) {
        machine = root.createItem(machineName, domain, machineEncoding);
        machine.setType(machineType);
        AppSettings.applyHostMessage(machine, machineType);
        machine.setDomain(domain);
        machine.setPathSeparator("\\");
      }
      else {
        machine = root.createItem(machineName, empty, machineEncoding);
        machine.setType(machineType);
        AppSettings.applyHostMessage(machine, machineType);
        machine.setPathSeparator("/");
      }

      // set machine declared user if any
      if (!machineUserName.equals(empty)) {
        if (machineUserName.equals("NULL")) {
          machineUserName = null;
        }
        machine.setUsername(machineUserName);
      }
      //set machine declared password
      machine.setPassword(machinePassword);
      // The machine node must be in the tree before its shares, because addShareNode finds the
      // parent through findNode on this machine.
      addMachineNode(rootNode, machine);
      //add machine shares to machine node
      int machinevectsize = machinevect.size();
      // Each share occupies two entries because of the extra j++ below: a record of 10 entries
      // gives shares at 6 and 8. For WIN/NT the second entry is read as the password, so an odd
      // count of share entries makes elementAt read past the end.
      for (int j = 6; j < machinevectsize; j++) {
        //get share name
        share = null;
        machineDataString = (String) machinevect.elementAt(j);
        q = machineDataString.indexOf("share_name=");
        if (q < 0) {
          throw new Exception("Share name does not exist");
        }
        else if ( (machineDataString.length() - (q + "share_name=".length())) < 1) {
          throw new Exception("Illegal vms name string length");
        }
        else {
          int start=q+"share_name=".length();
          int end=machineDataString.length();
          parsedString = machineDataString.substring(start,end);
        }
        machineDataString = parsedString;

        String shareName = machineDataString;
        // each share name is followed by one more entry for that share
        j++;
        String sharePassword;
        // Non-Windows shares reuse the machine password and user, and the entry after the share
        // name is skipped without being read.
        if (!machineType.equals("NT") && !machineType.equals("WIN")) {
          share = new Share(machine, shareName, machinePassword, machineUserName);
        }
        else { //get share password
          sharePassword = null;
          machineDataString = (String) machinevect.elementAt(j);
          q = machineDataString.indexOf("share_password=");
          if (q < 0) {
            throw new Exception("Share password does not exist");
          }
          else if ( (machineDataString.length() - (q + "share_password=".length())) < 0) {
            // An empty share password becomes null rather than the empty string; connectShare
            // treats null and empty alike by showing the password dialog.
            sharePassword = null;
          }
          else if ( (machineDataString.length() - (q + "share_password=".length())) == 0) {
            sharePassword = null;
          }
          else {
            int start=q+"share_password=".length();
            int end=machineDataString.length();
            parsedString = machineDataString.substring(start,end);
            sharePassword = parsedString;
          }
          share = new Share(machine, shareName, sharePassword, machineUserName);
        }

        // The node is added under the machine's node first, then the share is registered on the
        // machine object itself.
        addShareNode(share, machine);
        machine.registerShare(share);
      }
      // The machine key is recorded as an allowed host only after all its shares parsed; a share
      // error throws before this point.
      AppSettings.addAllowedHost(machine.getKey());
    }

    // Set to 1 after loading, replacing the 2 that buildLayout gave the root before this call.
    rootNode.setState(1);
  }

  public Share getCurrentShare() {
    return currentShare;
  }

  /**
   * Prompts for the credentials needed to establish a
   * connection with the remote host of a share
   */
  void connectShare(Snapshot node, Share share, String path) {
    // Shares without a stored password get a password dialog tagged "VMSUSERPASS" whose user field
    // editability follows AppSettings.userEditable; shares with one get the plain share dialog.
    // Both dialogs receive the share and its node.
    String password=share.getPassword();

    if (password == null || password.equals(empty)) {
      applet.showPasswordDialog(
          (String)AppSettings.messageTable.get("sharedata"),
          (String) AppSettings.messageTable.get("prompt23"),
          (String) AppSettings.messageTable.get("prompt3"),
          path, false, false,
          (String) AppSettings.messageTable.get("prompt14"),
          password, AppSettings.userEditable, false,
          (String) AppSettings.messageTable.get("prompt5"), true, share, node,
          "VMSUSERPASS");
    }
    else {
      applet.showShareDialog((String)AppSettings.messageTable.get("sharedata"),
                          (String) AppSettings.messageTable.get("prompt2"),
                          (String) AppSettings.messageTable.get("prompt3"),
                          path,
                          false, false,
                          (String) AppSettings.messageTable.get("prompt5"), true,
                          share, node);

    }
  }

  /**
   * Get user confirmation for removing a share node
   */
  void confirmRemoveShare() {
    ResourceObject obj = getSelectedObject();

    // A null selection also fails the instanceof test, so it gets the same warning as a non-share.
    if (obj instanceof Share == false) {
      applet.showError((String) AppSettings.messageTable.get("applet_warning18"));
    }
    else {
      ActionDialog dialog = new ActionDialog(applet,
                                             this,
                                             obj,
                                             (String)
                                             AppSettings.messageTable.get(
          "confirm_share_removal"));
      // Sized and shown in one call, whereas confirmRemoveMachine sets the size and then centres
      // the dialog.
      dialog.showWithSize(400, 200);
    }
  }

  /**
   * Mark a node as fetched
   */
  void markFetched(Snapshot node) {
    // State 2 is the value addShareNode and addFolderNode give new nodes, and the double-click
    // handler checks for it.
    node.setState(2);
  }

  /**
   * Remove a machine node from the tree and a machines vector
   * @param obj Machine node to remove
   */
  void removeMachine(ResourceObject obj) throws Exception {
    // The root is reset and the tree is refreshed before the node of obj is detached.
    resetRoot(true);
    // The cast assumes a Machine; removeObject only routes Machine instances here.
    Machine machine = (Machine) obj;
    Snapshot machineNode;
    machineNode = ( (Snapshot) tree.getNodeAt(0)).findNode(obj);

    // Descendant nodes are removed from the view first, then the machine node, then it is dropped
    // from the first node's children vector so model and view agree.
    deleteDescendants(machineNode, tree);
    machineNode.getLabel();
    tree.deleteNode(machineNode);

    tree.getNodeAt(0).getChildren().removeElement(machineNode);

    // The machine also leaves the registry, so it is no longer among the applet's known items.
    applet.getItemRegistry().removeItem(machine);

    // Settings are keyed by "name*domain" for Windows hosts, for example "srv1*CORP", and by the
    // plain name for all others.
    if (AppSettings.isWindowsHost(machine)) {
      AppSettings.settingsMap.remove(machine.getMachineName() + "*" + machine.getDomain());
    }
    else {
      AppSettings.settingsMap.remove(machine.getMachineName());
    }

    refreshTree();
  }

  /**
   * Resolves the owning Machine from a selected Machine, Share or Folder; any other selection,
   * including none or the registry root, counts as allowed. Type denial is checked before
   * host-name denial, and any exception counts as denied so the caller stops.
   */
  private boolean checkHostDenied() {
    try {
      ResourceObject obj = getSelectedObject();
      Machine machine = null;
      if (obj instanceof Machine) {
        machine = (Machine) obj;
      }
      else if (obj instanceof Share) {
        Share share = (Share) obj;
        machine = share.getMachine();
      }
      else if (obj instanceof Folder) {
        Folder f = (Folder) obj;
        machine = f.getMachine();
      }
      else {
        return false;
      }

      String hostname = machine.getMachineName();

      if (AppSettings.isHostTypeDenied(machine)) {
        applet.showError(AppSettings.getDeniedTypeMessage(machine.getMachineType(),
            false));
        return true;
      }

      if (AppSettings.isDeniedHost(hostname)) {
        applet.showError((String)AppSettings.messageTable.get("host_is_denied"));
        return true;
      }
      return false;
    }
    catch (Exception e) {
      applet.showError("Error checking for host denial");
      e.printStackTrace();
      return true;
    }
  }

  /**
   * Update button control states
   */

  public void updateButtons() {
    // Enables each button from its AppSettings permission flag; disableButtons sets all three to
    // false.
    downloadButton.setEnabled(AppSettings.openAllowed);
    searchButton.setEnabled(AppSettings.searchAllowed);
    uploadButton.setEnabled(AppSettings.uploadAllowed);
  }

  /**
   * Get user confirmation for removing a machine node
   */
  void confirmRemoveMachine() {
    ResourceObject obj = getSelectedObject();
    // A null selection fails the instanceof test too and gets the same warning.
    if (obj instanceof Machine == false) {
      applet.showError( (String) AppSettings.messageTable.get("applet_warning21"));
    }
    else {
      ActionDialog dialog = new ActionDialog(applet,
                                             this,
                                             obj,
                                             (String)AppSettings.messageTable.get(
          "confirm_machine_removal"));
      dialog.setSize(400, 200);
      dialog.showCentered();
    }
  }

  /**
   * Backs the download button: only a selected Folder or Share opens an ActionDialog; exceptions
   * are printed rather than shown to the user.
   */
  private void showObjectInfo() {
    try {
      ResourceObject obj = getSelectedObject();
      if (obj == null) {
        applet.showError( (String) AppSettings.messageTable.get("applet_warning3"));
      }
      else if (obj instanceof Folder || obj instanceof Share) {
        new ActionDialog(applet, obj);
      }
      else {
        applet.showError(
            (String) AppSettings.messageTable.get("applet_warning14"));
      }
      System.gc();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Open Add Machine dialog
   */
  void openAddMachineDialog() {
    ItemRegistry registry = applet.getItemRegistry();
    // The wait cursor is set here and not restored in this method.
    applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String title = (String) AppSettings.messageTable.get("prompt16"),
        msg = (String) AppSettings.messageTable.get("prompt17"),
        base = empty,
        domainLabel = (String)AppSettings.messageTable.get("prompt19"),
        hint = AppSettings.defaultDomain;
    String func=(String)AppSettings.messageTable.get("addmachfunc");

    boolean debugMode=false;
    // The flag passed as debugMode simply mirrors AppSettings.domainEditable.
    if(AppSettings.domainEditable){
      debugMode=true;
    }
    applet.showAddMachineDialog((String)AppSettings.messageTable.get("addmachine"),
                               title, msg, base, true, false, domainLabel, hint,
                               debugMode, false, registry, null,func);
  }

  /**
   * Add a machine node to the tree
   */
  void addMachineNode(Snapshot rootNode, Machine machine) {
    // Icon index 4 is the computer image installed by buildLayout. The node is both added to the
    // first node's children and inserted into the view; later lookups use the children list.
    Snapshot machineNode = createMachineNode(machine);
    machineNode.setIconIndex(4);
    machineNode.setExpandedIconIndex(4);
    machineNode.setFont(new Font("Dialog", Font.PLAIN, 12));
    machineNode.setUserObject(machine);
    tree.getNodeAt(0).addChild(machineNode);
    tree.insertNode(machineNode, tree.getNodeAt(0), null);
    machineNode.setExpanded(true);
  }

  /**
   * Remove all nodes from tree
   */
  public synchronized void resetRoot(boolean rebuild) {
    // Sets the root state to 1 and refreshes; no child nodes are detached here.
    Snapshot root = (Snapshot) tree.getRoot();
    root.setState(1);
    refreshTree();
  }

  public ResourceObject getSelectedObject() {

    // Returns null when nothing is selected; callers treat null as "no selection" and show a
    // warning.
    Snapshot node = (Snapshot) tree.getSelectedNode();

    if (node == null) {
      return null;
    }
    return (ResourceObject) node.getUserObject();
  }

  /**
   * Add a share node to a given parent
   */
  void addShareNode(Share share, Object parentObj) {
    // Index 5 is the share image; the new node starts in state 2 like folder nodes.
    Snapshot shareNode = new Snapshot(share.getLabel());
    shareNode.setIconIndex(5);
    shareNode.setExpandedIconIndex(5);
    shareNode.setState(2);
    shareNode.setUserObject(share);
    TreeModel parentNode = null;

    // The parent is the node whose user object is parentObj, searched from the tree's first node.
    parentNode = ( (Snapshot) tree.getNodeAt(0)).findNode(
        parentObj);

    parentNode.addChild(shareNode);
    tree.insertNode(shareNode, parentNode, null);
  }

  /**
   * Delete an object from the application
   * Only machines or shares can be removed
   *
   * @param object the resource object to remove
   */
  void removeObject(ResourceObject object) {
    // Any exception, including the one for an unsupported type, ends up as an error dialog with
    // its message.
    try {
      if (object instanceof Machine) {
        removeMachine(object);
      }
      else if (object instanceof Share) {
        removeShare(object);
      }
      else {
        throw new Exception(
            (String) AppSettings.messageTable.get("invalid_object_to_remove"));
      }
    }
    catch (Exception ex) {
      applet.showError(ex.getMessage());
    }
  }

  /**
   * Sets the current node and the object it holds
   */
  public final void setCurrentNode(Snapshot node) {
    // Exceptions are swallowed: with a null node, currentNode becomes null but currentObject keeps
    // its previous value.
    try{
      currentNode = node;
      currentObject = (ResourceObject) currentNode.getUserObject();
      }catch(Exception e){

      }
  }

  /**
   * Create and initialize all global GUI compoents
   */
  private void buildLayout() {
    // Buttons are created and disabled before the tree exists, so nothing is enabled until
    // updateButtons runs.
    Panel panel = new Panel();
    panel.setBackground(
         AppSettings.parseColor((String)AppSettings.messageTable.get("fpToolPanelbg"),Color.white));
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    uploadButton= new Button((String) AppSettings.messageTable.get("upload"));
    uploadButton.setActionCommand("upload");
    uploadButton.addActionListener(this);
    uploadButton.addFocusListener(this);
    searchButton= new Button((String) AppSettings.messageTable.get("search"));
    searchButton.setActionCommand("search");
    searchButton.addActionListener(this);
    searchButton.addFocusListener(this);
    downloadButton= new Button((String) AppSettings.messageTable.get("download_folder"));
    downloadButton.setActionCommand("download_folder");
    downloadButton.addActionListener(this);
    panel.add(downloadButton);
    panel.add(uploadButton);
    panel.add(searchButton);
    disableButtons();
    tree = new TreeView();
    tree.setLinesVisible(false);
    // The root is hidden, so users see the machine nodes as top-level entries.
    tree.setRootVisible(false);
    tree.setHandlesVisible(false);
    tree.setMultipleSelection(false);
    tree.setNodeFont(new Font("Dialog", Font.PLAIN, 12));
    tree.setFont(new Font("Dialog", Font.PLAIN, 12));
    tree.setBackground(
        AppSettings.parseColor((String) AppSettings.messageTable.get("treebg"),
                               Color.white));
    String normal =  (String)AppSettings.messageTable.get("txtC");
    String selected = (String)AppSettings.messageTable.get("txtHiC");
    String foreground = (String)AppSettings.messageTable.get("txtHiTxtC");
    String textforeground = (String) AppSettings.messageTable.get("txtTxtC");
    // Receives the highlight, highlight text and normal text colours from the message table.
    tree.setColors(selected, foreground, textforeground);
    tree.addActionListener(this);
    // Mouse handling is delegated to NodeClickListener, while the tree's own action events reach
    // actionPerformed.
    tree.addMouseListener(new NodeClickListener(this, applet));
    // Settings are parsed before the root label and colours below are read from the message table.
    AppSettings.parseSettings();
    String rootLabel = ( (String) AppSettings.messageTable.get("treeRootLabel")).
        trim();
    Snapshot rootNode = new Snapshot(rootLabel);
    rootNode.setFont(new Font("Dialog", Font.PLAIN, 12));
    rootNode.setIconIndex(3);
    rootNode.setExpandedIconIndex(3);
    tree.setRootNode(rootNode);
    rootNode.setExpanded(true);
    rootNode.setState(2);

    applet.loadImages();
    URL baseURL = applet.getCodeBase();

    // Image slots 1 to 5 match the icon indexes used elsewhere: 1 closed folder, 2 open folder, 3
    // root, 4 machine, 5 share.
    Image closedFolder = applet.loadImage(baseURL, "closedFolder.gif");
    tree.setNodeImage(closedFolder, 1);
    Image openFolder = applet.loadImage(baseURL, "openFolder.gif");
    tree.setNodeImage(openFolder, 2);
    Image hood = applet.loadImage(baseURL, "hood.gif");
    tree.setNodeImage(hood, 3);
    Image computer = applet.loadImage(baseURL, "computer.gif");
    tree.setNodeImage(computer, 4);
    Image share = applet.loadImage(baseURL, "share.gif");
    tree.setNodeImage(share, 5);
    // The root carries the registry as its user object, which lets openObject and the double-click
    // handler recognise it.
    rootNode.setUserObject(applet.getItemRegistry());
    try {
      // Any load failure, including a malformed record, is only printed; the panel is still laid
      // out with whatever machines were added.
      loadMachines(rootNode);
    }
    catch (Throwable mExc) {
      System.out.println(mExc.getMessage());
    }
    setLayout(new GridBagLayout());
    // Button strip in row 0 stretches horizontally only; the tree starts at row 2, spans 15 rows
    // and takes all extra space.
    AppSettings.addGridComponent(this, panel, 0, 0, 1, 1,
                        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                        0.0);
    AppSettings.addGridComponent(this, tree, 0, 2, 1, 15, GridBagConstraints.BOTH,
                        GridBagConstraints.WEST, 1.0, 1.0);
    refreshTree();
    tree.requestFocus();
  }

  /**
   * Deletes only the direct children of the node holding parentObj from the view, then clears its
   * children list; a missing node or other NullPointerException is ignored and the tree is
   * refreshed regardless.
   */
  void removeChildren(Object parentObj) {
    Snapshot parentNode;

    parentNode = ( (Snapshot) tree.getNodeAt(0)).findNode(
        parentObj);

    TreeModel child = null;
    int tam = 0;
    try {
      if (parentNode != null) {
        child = null;
        TreeModel parent = (TreeModel) parentNode.getLeftNode();
        tam = parentNode.getChildren().size();
        for (int i = 0; i < tam; i++) {
          child = (TreeModel) parentNode.getChildren().elementAt(i);

          tree.deleteNode( (Snapshot) child);
        }
        parentNode.getChildren().removeAllElements();
        parentNode.resetChildren();
      }
    }
    catch (NullPointerException e) {}
    refreshTree();
  }

  /**
   * Return the currently selected tree node
   * @return Snapshot is the curent node that is selected
   */
  public final Snapshot getCurrentNode() {
    return currentNode;
  }

  /**
   * Constructor
   * @param mainApplet the owning applet
   */
  MachineTreePanel(MainApplet mainApplet) {
    // The applet must be set before buildLayout, which uses it for the registry, images, code base
    // and the click listener.
    applet = mainApplet;

    lastNode = null;
    buildLayout();
  }

  /**
   * Get the embedded tree component
   */
  public TreeView getTree() {
    return tree;
  }

  /**
   * Open a machine object
   */
  void openMachine(Snapshot parentnode, ResourceObject object, String action) {
    // The given node is used when present, otherwise the selected one; the wait cursor stays on
    // for the whole connectMachine call.
    applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Snapshot machineNode;

    machineNode = null;
    if (parentnode != null) {
      machineNode = parentnode;
    }
    else {
      machineNode = (Snapshot) tree.getSelectedNode();
    }

    Machine machine = (Machine) object;
    applet.setDirectory(machine.getMachineName(),
                     null);
    connectMachine(machineNode,machine,action);
    applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * A null folder or a parent not found in the tree makes this a silent no-op.
   */
  void addFolderNode(Folder folder, Object parentObject) {
    if (folder == null) {
      return;
    }
    Snapshot childNode;

    childNode = new Snapshot(folder.dirName);
    // Closed-folder icon when collapsed and open-folder icon when expanded, using the image slots
    // from buildLayout.
    childNode.setIconIndex(1);
    childNode.setExpandedIconIndex(2);

    childNode.setState(2);

    childNode.setUserObject(folder);
    TreeModel parent = null;

    parent = ( (Snapshot) tree.getNodeAt(0)).findNode(
        parentObject);

    if (parent == null) {
      return;
    }
    parent.addChild(childNode);
    tree.insertNode(childNode, parent, null);
    tree.updateNode(parent, 1, true);
    refreshTree();
  }

  /**
   * Performs the same steps as addMachineNode but always under the tree's first node.
   */
  void addMachineToTree(
      Machine m) {
    Snapshot machineNode = createMachineNode(m);
    machineNode.setIconIndex(4);

    machineNode.setExpandedIconIndex(4);
    machineNode.setFont(new Font("Dialog", Font.PLAIN, 12));
    machineNode.setUserObject(m);
    tree.getNodeAt(0).addChild(machineNode);
    tree.insertNode(machineNode, tree.getNodeAt(0), null);
    machineNode.setExpanded(true);

  }

  /**
   * Only NT machines with a domain get a UNC-style label: domain CORP and name srv1 give
   * \\CORP\srv1; WIN and NT without domain show just the name.
   */
  private Snapshot createMachineNode(Machine m) {
    if (m.getMachineType().equals("NT")) {
      if (m.getDomain().equals(empty)) {
        return new Snapshot(m.getMachineName());
      }
      else {
        return new Snapshot(
            "\\\\" + m.getDomain() + "\\" + m.getMachineName());
      }
    }
    else {
      return new Snapshot(m.getMachineName());
    }
  }

  /**
   * Clear all children folders within a node in the panel tree
   */
  public synchronized void deleteDescendants(Snapshot node, TreeView tr) {

    if (node.getChildren().size() == 0) {
      return;
    }
    Snapshot child=null;

    int tam = node.getChildren().size();
    for (int i = 0; i < tam && tam>=0; i++) {
      child = (Snapshot) node.getChildren().elementAt(i);

      deleteDescendants(child, tr);
      if (child != null) {
        tr.deleteNode(child);
      }
    }
  }

  /**
   * Return true if the given string is a known machine type name
   */
  boolean isKnownMachineType(String typeStr) {
    // Exactly five type strings are accepted; connectMachine rejects anything else with a warning.
    return (typeStr.equals("WIN") || typeStr.equals("FTP") ||
            typeStr.equals("NETWARE") || typeStr.equals("NFS") ||
            typeStr.equals("NT"));
  }

  /* ActionListener interface */

  /**
   * Handle all tree objects events
   */
  public void actionPerformed(ActionEvent e) {
    // Commands come from the three buttons' action commands and from the tree's "Double_Clicked"
    // event; each button path checks host denial before acting.
    Object source = e.getSource();
    String event = e.getActionCommand();

    if (event.equals("download_folder")) {
      if (checkHostDenied()) {
        return;
      }
      showObjectInfo();
    }
    else if (event.equals("upload")) {
      if (checkHostDenied()) {
        return;
      }
      ResourceObject obj = getSelectedObject();
      if (obj == null) {
        applet.showError(
             (String) AppSettings.messageTable.get("applet_warning3"));
        System.gc();
      }
      else if (obj instanceof Folder || obj instanceof Share) {
        applet.uploadTo(obj);
        System.gc();
      }
      else {
        applet.showError(
            (String) AppSettings.messageTable.get("applet_warning14"));
        System.gc();
      }
    }
    else if (event.equals("search")) {
      if (checkHostDenied()) {
        return;
      }

      ResourceObject obj = getSelectedObject();
      if (obj == null) {
        applet.showError(
             (String) AppSettings.messageTable.get("applet_warning3"));
        System.gc();
      }
      else if (obj instanceof Folder || obj instanceof Share) {
        applet.search(obj);
        System.gc();
      }
      else {
        applet.showError( (String) AppSettings.messageTable.get("applet_warning15"));
        System.gc();
      }
    }
    else if (event.equals("Double_Clicked")) {
      // Double-click on the root registry node skips the host denial check; every other node must
      // pass it.
      Snapshot node = (Snapshot) tree.getSelectedNode();
      ResourceObject nodeObj = (ResourceObject) node.getUserObject();

      if (nodeObj instanceof ItemRegistry == false){
        if(checkHostDenied()) {
            return;
        }
      }

      ResourceObject lastObj = null;
      if (clickedNode != null) {
        lastObj = (ResourceObject) clickedNode.getUserObject();
      }

      // The previously clicked Folder or Share is reset: if it has no children and state 2, its
      // icons revert to the closed folder, and its state is set to 2.
      if (lastObj instanceof Folder || lastObj instanceof Share) {
        if (clickedNode.getChildren().isEmpty() && clickedNode.getState() == 2) {
          clickedNode.setIconIndex(1);
          clickedNode.setExpandedIconIndex(1);
        }
        clickedNode.setState(2);
      }

      // A newly double-clicked folder shows the open-folder icon before it is expanded.
      if (nodeObj instanceof Folder) {
        node.setIconIndex(2);
        node.setExpandedIconIndex(2);
      }
      clickedNode = node;
      if (node == null) {
        return;
      }
      currentObject = (ResourceObject) node.getUserObject();
      currentNode = node;
      openObject(currentObject,currentNode);

    }
  }

  /**
   * Shows a dialog box to retrieve user data to create a connection to a  remote
   * machine
   *
   * @param machine to be connected to
   * @param machineNode the tree node of the machine
   */
  void connectMachine(Snapshot machineNode, Machine machine, String action) {

    // An empty type and an unknown type produce different warnings; only known types open the
    // connect dialog with the stored user name and the action passed by the caller.
    String machineTypeStr = machine.getMachineType();
    String hostname = machine.getMachineName();
    String userName = machine.getUsername();
    boolean showupload = false;
    if (AppSettings.userEditable) {
      showupload = true;
    }


    if (machineTypeStr.equals("")) {
      applet.showError(
           (String) AppSettings.messageTable.get("applet_warning7"));
    }
    else if (isKnownMachineType(machineTypeStr) == false) {
      applet.showError(
           (String) AppSettings.messageTable.get("applet_warning20"));
    }
    else {
      //create a prompt to get a username for host login
      applet.showConnectDialog(
          (String)AppSettings.messageTable.get("sharedata"),
          (String) AppSettings.messageTable.get("prompt4") + hostname,
          (String) AppSettings.messageTable.get("prompt14"), userName,
                               AppSettings.userEditable, false,
                               (String) AppSettings.messageTable.get("prompt5"), true,
                               (String) AppSettings.messageTable.get("prompt3"),
                               "",
                               true, false, machine, machineNode,action);
    }
  }

  /**
   * Method to refresh current folder after an update operation
   */
  void refreshFolder(final Folder folder) {
    // Clears the folder's descendants from the view, then reloads the node by its label so its
    // contents are fetched again.
    if (folder == null) {
      return;
    }

    Snapshot node = ( (Snapshot) tree.getNodeAt(0)).findNode(
        folder);

    deleteDescendants(node, tree);
    tree.reloadNode(node.getLabel(), true);
    return;
  }

  public synchronized void reloadSelection() {
    try {
      if (currentObject == null || currentNode == null) {
        System.out.println("No object to refresh");
        return;
      }

      // Only shares and folders are reopened; machines and the registry root are skipped, and a
      // missing selection is just logged.
      if (currentObject instanceof Machine ||
          currentObject instanceof ItemRegistry) {
        return;
      }

     openObject(currentObject,currentNode);


    }
    catch (Exception ex) {
      applet.showError(ex.getMessage());
    }
  }

  public void focusLost(FocusEvent event) {}

  /**
   * Called during layout and after a share is removed, so no action remains enabled for a node
   * that is gone.
   */
  public void disableButtons() {
    downloadButton.setEnabled(false);
    searchButton.setEnabled(false);
    uploadButton.setEnabled(false);
  }

  /**
   * Remove a SHARE node from the tree and a machines vector
   * @param obj share to remove
   */
  private void removeShare(ResourceObject obj) {
    // The root is reset, the share node is detached from its parent, cleared from the view with
    // its descendants, and the share is removed from its machine; any failure is printed, and the
    // default cursor is restored in every case.
    try {
      resetRoot(true);
      Share share = (Share) obj;
      Snapshot shareNode;
      shareNode = ( (Snapshot) tree.getNodeAt(0)).findNode(
          obj);
      //node of the share;

      TreeModel parent = (TreeModel) shareNode.getLeftNode();
      parent.removeNode(shareNode);

      deleteDescendants(shareNode, tree);

      tree.deleteNode(shareNode);
      refreshTree();

      Machine machine = null;
      machine=share.getMachine();
      machine.removeShare(share);

      disableButtons();
    }
    catch (Exception mExc) {
      mExc.printStackTrace();
    }
    applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Focus requests are repeated only for the upload and search buttons, the two registered as
   * focus listeners.
   */
  public void focusGained(FocusEvent event) {
    Object source = event.getSource();

    if (source == uploadButton) {
      uploadButton.requestFocus();
    }
    if (source == searchButton) {
      searchButton.requestFocus();
    }
  }


  /**
   * Open/expand the tree node of a selected resource object
   */
  public synchronized void openObject(ResourceObject obj,
                                      Snapshot
                                      node) {
    // The applet directory and buttons are cleared and currentShare and currentMachine reset
    // first, so a failed open leaves no stale selection context.
    applet.setDirectory(empty,null);
    applet.disableButtons();

    currentShare = null;
    currentMachine = null;

    applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    if (obj instanceof ItemRegistry) {
      tree.markNode(node, 1);
    }
    else if (obj instanceof Machine) {
      Machine machine = (Machine) obj;

      // Scan machine
      try{
        // A NullPointerException during the machine connect is reported as warning 12 with the
        // host name; the node is marked either way.
        openMachine(node, obj, empty);
        currentMachine=(Machine)obj;
      }
      catch(NullPointerException NPE) {
        applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        applet.showError(
            (String) AppSettings.messageTable.get("applet_warning12") +
            "  " + machine.getMachineName());
      }
      tree.markNode(node, 1);
    }
    else if (obj instanceof Share) {
      applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      Share share=(Share)obj;
      applet.setDirectory(share.getServerLabel(), share);

      //check for connection
      if (share.isIncomplete()) {
        applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        connectShare(node, share, share.getLabel());
        tree.redraw();
        refreshTree();
        currentMachine=share.getMachine();
        currentShare=share;
        applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }else{
        try {
          //Scan share
          applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          share.expand(true);
          tree.redraw();
          applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch (ShareExpandException e) {
          // When expanding an NT share fails, its stored password is cleared before the error is
          // shown.
          if (share.getMachine().getMachineType().equals("NT")) {
            share.setPassword(null, true);
          }
          applet.showError(e.toString());
        }
        currentMachine=share.getMachine();
        currentShare=share;
      }
      tree.redraw();
      applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    else if (obj instanceof Folder) {
      applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      Folder folder = (Folder) obj;
      applet.setDirectory(folder.getCacheKey(), folder);
      try {
        folder.expand(true);
      }
      catch (DataEntryException e) {
        // A folder that fails to expand goes back to the closed-folder icon for both states.
        node.setIconIndex(1);
        node.setExpandedIconIndex(1);
        applet.showError(e.toString());
      }
      currentMachine=folder.getMachine();
      currentShare=folder.getServerNode();
      tree.redraw();
    }
    // Whatever branch ran, the cursor returns to default, the tree is redrawn and the applet
    // refreshed.
    applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    tree.redraw();
    applet.refresh();
  }



  Snapshot getSelectedNode() {

    Snapshot tempNode;

    tempNode = (Snapshot)
         tree.getSelectedNode();
    return tempNode;
  }

  /**
   * Clears the machine nodes under the registry root and forgets the current machine and share;
   * currentNode and currentObject are left as they were.
   */
  void resetTree() {
    ItemRegistry root = applet.getItemRegistry();
    removeChildren(root);
    currentMachine=null;
    currentShare=null;
  }
}
