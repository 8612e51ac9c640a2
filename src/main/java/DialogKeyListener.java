import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets Enter or Return on a focused dialog button run that button's command.
 */
class DialogKeyListener extends KeyAdapter {
    private final DeleteFileDialog dialog;

    public void keyPressed(KeyEvent e) {
        char evt = e.getKeyChar();
        if (evt == '\n' || evt == '\r') {
            try {
                String fs = ((Button) e.getSource()).getActionCommand();
                this.dialog.runCommand(fs);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    DialogKeyListener(DeleteFileDialog dialog) {
        this.dialog = dialog;
    }
}
