/*
 * Reads the trimmed text of the name field when its action fires and passes it to the
 * ActionHandler. In rename mode the name is submitted as a result, otherwise it is applied as a
 * rename. Errors, including an empty name, are printed and shown through the frame.
 */
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameActionListener implements ActionListener {
    private final ActionHandler renamer;
    private final TextField nameField;
    private final MainApplet frame;

    public void actionPerformed(ActionEvent e) {
        try {
            String newName = this.nameField.getText().trim();

            // A name of only spaces trims to empty and is rejected with the new_name message from
            // the message table.
            if (newName.length() == 0) {
                throw new Exception
                        ((String) AppSettings.messageTable.get("new_name"));
            }

            // In rename mode the name goes back to the node; otherwise the selected file is renamed.
            if (this.renamer.renameMode) {
                this.renamer.submitResult(newName);
            } else {
                this.renamer.applyRename(newName);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.frame.showError(exception.getMessage());
        }
    }

    RenameActionListener(ActionHandler renamer, TextField nameField, MainApplet frame) {
        this.renamer = renamer;
        this.nameField = nameField;
        this.frame = frame;
    }

}
