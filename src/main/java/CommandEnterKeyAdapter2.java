/*
 * Handles Enter or Return pressed on a button by reading its action command and handing it to the
 * UploadDialog's performCommand, so the key acts like a click; any exception is printed and
 * swallowed.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CommandEnterKeyAdapter2 extends KeyAdapter {
	private final UploadDialog handler;

	public void keyPressed(KeyEvent event) {
		char key = event.getKeyChar();
		if (key == '\n' || key == '\r')
			try {
				Button button = (Button) event.getSource();
				String command = button.getActionCommand();
				this.handler.performCommand(command);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
	}

	CommandEnterKeyAdapter2(UploadDialog dialog) {
		this.handler = dialog;
	}
}
