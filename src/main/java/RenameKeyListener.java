import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter or Return on the rename button renames, as RenameActionListener does for a click.
 */
class RenameKeyListener extends KeyAdapter {
    private final RenameActionListener click;

    public void keyPressed(KeyEvent e) {
        char key = e.getKeyChar();
        if (key == '\n' || key == '\r') {
            // The event is null, so RenameActionListener must not use it.
            this.click.actionPerformed(null);
        }
    }

    RenameKeyListener(ActionHandler renamer, TextField nameField, MainApplet frame) {
        // Has its own RenameActionListener, built from the same arguments.
        this.click = new RenameActionListener(renamer, nameField, frame);
    }
}
