/*
 * Forwards the action command of a Button on which Enter or Return is pressed to the dialog's
 * dispatchCommand, printing any failure.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ButtonEnterListener extends KeyAdapter {
    private final MailDialog commandHandler;

    public void keyPressed(KeyEvent e) {
        char key = e.getKeyChar();
        // Both characters are checked, so either a newline or a carriage return triggers the
        // command.
        if (key == '\n' || key == '\r') {
            try {
                String command = ((Button) e.getSource()).getActionCommand();
                this.commandHandler.dispatchCommand(command);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    ButtonEnterListener
            (MailDialog commandHandler) {
        this.commandHandler = commandHandler;
    }
}
