import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * An ErrorReportingEnterKeyAdapter is added to a Button
 * within a DataEntryDialog and executes the button's action
 * when the ENTER key is pressed; an error message is
 * displayed upon an exception.
 */
class ErrorReportingEnterKeyAdapter
    extends KeyAdapter
{
    private final DataEntryDialog handler;

    /**
     * Constructs an ErrorReportingEnterKeyAdapter.
     * @param handler the DataEntryDialog to be called when the
     * ENTER key is pressed.
     */
    ErrorReportingEnterKeyAdapter(DataEntryDialog handler)
    {
        this.handler = handler;
    }

    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        // Either form of Enter runs the button's action command through the dialog.
        if (c == KeyEvent.VK_ENTER || c == '\r') {
            String cmd = null;
            try {
                //
                // Execute the action associated with the button
                //
                Button b = (Button)e.getSource();
                cmd = b.getActionCommand();
                handler.handleAction(cmd);
            } catch (Exception ex) {
                handler.mainWindow.showError(ex.getMessage());
            }
        }
    }
}
