import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Allows the user to hide a dialog window while making sure to recover all
 * resources used by it from the native windowing system.
 * 
 */
class CloseDialogListener implements ActionListener
{

    private final ActionHandler dialog;

    /**
     * Hide the dialog window.
     * 
     * @param event
     *            Details about the action.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Hides first, then dispose releases the native window resources.
        dialog.setVisible(false);
        dialog.dispose();
    }

    CloseDialogListener(ActionHandler dialog)
    {
        this.dialog = dialog;
    }
}
