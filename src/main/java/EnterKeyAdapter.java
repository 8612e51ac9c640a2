/*
 * A key listener for buttons: when Enter (a newline or carriage-return character) is pressed, it
 * passes the source button's action command to the CommandHandler, and any error, including a
 * source that is not a Button, is printed.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyAdapter extends KeyAdapter {
	private final CommandHandler handler;
	
	EnterKeyAdapter(CommandHandler handler) {
		super();
		this.handler=handler;
	}

	public void keyPressed(KeyEvent ke) {
		char code=ke.getKeyChar();
		// Is this the ENTER key?
		if (code=='\n' || code=='\r') {
			try {
				Button b=(Button)ke.getSource();
				String action=b.getActionCommand();
				handler.handleCommand(action);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	} 
}
