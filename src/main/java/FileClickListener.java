/*
 * Mouse listener for a FileTable that refreshes the frame's button states on each click and asks
 * the frame to open a file on a double click.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FileClickListener extends MouseAdapter {
		MainApplet frame;
		public void mouseClicked(MouseEvent mouseevent) {
			try {
				frame.updateButtonStates();
				int clickCount = mouseevent.getClickCount();
				String names[] = null;
				MailSender file = null;
				FileTable ftable = (FileTable) mouseevent.getSource(); 
				
				// With no multi-selection names, falls back to the single selected name and
				// disables the frame's buttons, so on that path names holds exactly one entry.
				if((names = (String[]) ftable.getSelectedNames()).length < 1) {
					names = (new String[] {ftable.getSelectedName()});
					frame.disableButtons();
			    } else {
			    	frame.updateButtonStates();
			    }

				// Opens only on a double click of exactly one file while AppSettings.openAllowed is
				// set. Any exception is dropped.
				if(clickCount == 2 && AppSettings.openAllowed && names.length == 1) {
					file = frame.getFile(names[0]);
					frame.openFiles(file, names, "openFile");
				}
				}catch(Exception _ex) {}
			}
		
		FileClickListener(MainApplet frame) {
			this.frame = frame;
		}
	}
