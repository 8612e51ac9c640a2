/*
 * On a mouse click in the tree, reads the selected object from the MachineTreePanel and enables or
 * disables the MainApplet's menu items and buttons to match its kind. The controller's current
 * node is first moved to the selected node. Then each branch sets all eight per-kind controls, and
 * New Folder and Refresh are set last from whether the object is a Folder or Share.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NodeClickListener extends MouseAdapter {
    MachineTreePanel controller;
    MainApplet window;

    public void mouseClicked(MouseEvent e) {
        try {
            // The cast fails for any source other than a TreeView; that exception is caught and
            // printed below before any control changes.
            TreeView source = (TreeView) e.getSource();
            // With no root there is nothing to select, so the controls are left as they are.
            if (source.getRoot() != null) {
                ResourceObject object = controller.getSelectedObject();
                // Any click count above zero, single or double, moves the current node to the
                // selection.
                if (e.getClickCount() > 0) {
                    controller.setCurrentNode(controller.getSelectedNode());
                }
                // With no selected object, every per-kind control is disabled.
                if (object == null) {
                    this.window.addMachineItem.setEnabled(false);
                    this.window.removeMachineItem.setEnabled(false);
                    this.window.removeShareItem.setEnabled(false);
                    this.window.hostDataItem.setEnabled(false);
                    this.window.addShareItem.setEnabled(false);
                    this.window.deleteButton.setEnabled(false);
                    this.window.renameButton.setEnabled(false);
                    this.window.editShareItem.setEnabled(false);
                } else if (object instanceof ItemRegistry) {
                    controller.disableButtons();
                    this.window.addMachineItem.setEnabled(this.canEdit());
                    this.window.removeMachineItem.setEnabled(false);
                    this.window.removeShareItem.setEnabled(false);
                    this.window.hostDataItem.setEnabled(false);
                    this.window.addShareItem.setEnabled(false);
                    this.window.deleteButton.setEnabled(false);
                    this.window.renameButton.setEnabled(false);
                    this.window.editShareItem.setEnabled(false);
                } else if (object instanceof Machine) {
                    controller.disableButtons();
                    this.window.addMachineItem.setEnabled(false);
                    this.window.removeMachineItem.setEnabled(true);
                    this.window.removeShareItem.setEnabled(false);
                    this.window.hostDataItem.setEnabled(true);
                    this.window.addShareItem.setEnabled(true);
                    this.window.deleteButton.setEnabled(false);
                    this.window.renameButton.setEnabled(false);
                    this.window.editShareItem.setEnabled(false);
                } else if (object instanceof Folder) {
                    controller.updateButtons();
                    this.window.addMachineItem.setEnabled(false);
                    this.window.removeMachineItem.setEnabled(false);
                    this.window.removeShareItem.setEnabled(false);
                    this.window.hostDataItem.setEnabled(false);
                    this.window.addShareItem.setEnabled(false);
                    this.window.deleteButton.setEnabled(true);
                    this.window.renameButton.setEnabled(true);
                    this.window.editShareItem.setEnabled(false);
                } else if (object instanceof Share) {
                    controller.updateButtons();
                    this.window.addMachineItem.setEnabled(false);
                    this.window.removeMachineItem.setEnabled(false);
                    this.window.removeShareItem.setEnabled(true);
                    this.window.hostDataItem.setEnabled(false);
                    this.window.addShareItem.setEnabled(false);
                    this.window.deleteButton.setEnabled(true);
                    this.window.renameButton.setEnabled(true);
                    // Starts as "FTP" and keeps it if the machine or its type can't be read,
                    // because the lookup's exceptions are ignored; that value leaves editing
                    // disabled.
                    String osType = "FTP";
                    try {
                        osType = ((Share) object).getMachine().getMachineType();
                    } catch (Exception exception) {
                    }
                    // Only the "NT" and "WIN" machine types enable share editing; for example,
                    // "FTP" disables it.
                    if (osType.equals("NT") || osType.equals("WIN")) {
                        this.window.editShareItem.setEnabled(true);
                    } else {
                        this.window.editShareItem.setEnabled(false);
                    }
                } else {
                    // Any other object type calls disableButtons and then turns off the same
                    // controls as an empty selection.
                    controller.disableButtons();
                    this.window.addMachineItem.setEnabled(false);
                    this.window.removeMachineItem.setEnabled(false);
                    this.window.removeShareItem.setEnabled(false);
                    this.window.hostDataItem.setEnabled(false);
                    this.window.addShareItem.setEnabled(false);
                    this.window.deleteButton.setEnabled(false);
                    this.window.renameButton.setEnabled(false);
                    this.window.editShareItem.setEnabled(false);
                }
                // New Folder and Refresh apply to an open share or folder.
                this.window.newFolderItem.setEnabled(object instanceof Folder || object instanceof Share);
                this.window.refreshItem.setEnabled(object instanceof Folder || object instanceof Share);
            }
        } catch (Exception exception) {
            // Errors are only printed, so controls changed before the failure keep their new
            // state.
            exception.printStackTrace();
        }
    }

    NodeClickListener(MachineTreePanel controller, MainApplet window) {
        this.controller = controller;
        this.window = window;
    }

    /**
     * True when at least one of the ftp, netware, win or nfs flags in AppSettings is set; it gates
     * Add Machine at the registry node.
     */
    public boolean canEdit() {
        return AppSettings.ftpAllowed || AppSettings.netwareAllowed
                || AppSettings.winAllowed || AppSettings.nfsAllowed;
    }
}
