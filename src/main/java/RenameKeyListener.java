import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter or Return on the rename button renames, as RenameActionListener does for a click.
 */
class RenameKeyListener extends KeyAdapter {
    private final ActionHandler renamer;
    private final TextField nameField;
    private final MainApplet frame;

    public void keyPressed(KeyEvent e) {
        char key = e.getKeyChar();
        if (key == '\n' || key == '\r') {
            try {
                String newName = this.nameField.getText().trim();
                if (newName.length() == 0) {
                    throw new Exception
                            ((String) AppSettings.messageTable.get("new_name"));
                }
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
    }

    RenameKeyListener(ActionHandler renamer, TextField nameField, MainApplet frame) {
        this.renamer = renamer;
        this.nameField = nameField;
        this.frame = frame;
    }
}
