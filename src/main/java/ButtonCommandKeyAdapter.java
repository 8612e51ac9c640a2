/*
 * Makes Enter or Return on a button work like a click: the button's action command goes to the
 * HostDataDialog's performCommand, and any failure, including a non-Button source, is printed
 * rather than thrown.
 */
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ButtonCommandKeyAdapter extends KeyAdapter {
	private final HostDataDialog handler;

	public void keyPressed(KeyEvent e) {
		char key = e.getKeyChar();
		if (key == '\n' || key == '\r')
			try {
				Button button = (Button) e.getSource();
				String command = button.getActionCommand();
				this.handler.performCommand(command);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	ButtonCommandKeyAdapter(HostDataDialog dialog) {
		this.handler = dialog;
	}
}
