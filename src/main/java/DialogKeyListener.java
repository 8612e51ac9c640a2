/*
 * Lets Enter or Return on a DeleteFileDialog button run the same command a click would, by passing
 * the button's action command to runCommand.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyListener extends KeyAdapter {
    private final DeleteFileDialog dialog;

    public void keyPressed(KeyEvent e) {
        char key = e.getKeyChar();
        if (key == '\n' || key == '\r') {
            try {
                // A source that is not a Button fails this cast, and the error is only printed.
                String command = ((Button) e.getSource()).getActionCommand();
                this.dialog.runCommand(command);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    DialogKeyListener(DeleteFileDialog dialog) {
        this.dialog = dialog;
    }
}
