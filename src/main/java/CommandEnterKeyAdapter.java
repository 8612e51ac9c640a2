import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A CommandEnterKeyAdapter is added to a Button
 * and executes the button's action when the ENTER key is
 * pressed.
 */
class CommandEnterKeyAdapter
    extends KeyAdapter
{
    private final ActionHandler handler;

    /**
     * Constructs a CommandEnterKeyAdapter.
     * @param handler the ActionHandler to be called when the
     * ENTER key is pressed.
     */
    CommandEnterKeyAdapter(ActionHandler handler)
    {
        this.handler = handler;
    }

    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        // Either form of Enter runs the button's action command; the event source must be a
        // Button.
        if (c == KeyEvent.VK_ENTER || c == '\r') {
            String cmd = null;
            try {
                //
                // Execute the action associated with the button
                //
                Button b = (Button)e.getSource();
                cmd = b.getActionCommand();
                handler.handleCommand(cmd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
