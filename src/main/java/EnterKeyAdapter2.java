import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * An adapter that passes the button's action command on when the Enter key is used
 */

class EnterKeyAdapter2 extends KeyAdapter {
  private final ActionDialog owner;

  EnterKeyAdapter2(ActionDialog owner) {
   this.owner=owner;
  }

  public void keyPressed(KeyEvent e) {
        char currentKey=e.getKeyChar();
        // Enter may arrive as either '\n' or '\r'. Both forward the pressed button's action
        // command.
        if ((currentKey=='\n') || (currentKey=='\r')) {
	  String command=((Button)e.getSource()).getActionCommand();
          owner.handleCommand(command);
        }
  }
}
