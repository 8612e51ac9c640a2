import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameActionListener implements ActionListener {
    private final ActionHandler renamer;
    private final TextField nameField;
    private final MainApplet frame;

    public void actionPerformed(ActionEvent e) {
        try {
            // Leading and trailing spaces are dropped, so a name of only blanks is rejected.
            String temp = this.nameField.getText().trim();
            String newName = temp;

            if (newName.length() == 0) {
                throw new Exception
                        ((String) AppSettings.messageTable.get("new_name"));
            }

            // The handler's isFolder flag decides whether a folder or an item is renamed.
            if (this.renamer.isFolder) {
                this.renamer.renameFolder(newName);
            } else {
                this.renamer.renameItem(newName);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.frame.showError(exception.getMessage());
        }
    }

    /**
     * Errors are both printed and shown in the frame.
     */
    RenameActionListener(ActionHandler renamer, TextField nameField, MainApplet frame) {
        this.renamer = renamer;
        this.nameField = nameField;
        this.frame = frame;
    }

}
