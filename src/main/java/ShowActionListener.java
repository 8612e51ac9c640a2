/*
 * Forwards every action event it receives to cancel on the CommandHandler given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowActionListener implements ActionListener {
	   private final CommandHandler target;

	   public void actionPerformed(ActionEvent e) {
             target.cancel();
	   }

	   ShowActionListener(CommandHandler target) {
            this.target=target;
	   }

}
