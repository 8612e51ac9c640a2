/*
 * Opens a window with two labels, an editable area and an auto-sizing field to try the text
 * controls by hand. Every control is placed by absolute bounds on a panel with no layout manager.
 * The area is set to word wrap and gets keyboard focus once the frame is visible.
 */
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows a MultiLineLabel, a TextEditArea and an AutoSizeTextField in a Frame, so the text
 * controls can be tried by hand. Closing the window ends the program.
 */
public class TextControlsExample {

	public static void main(String[] args) {
		Frame frame = new Frame("Text controls");
		// A null layout keeps the setBounds positions given below.
		Panel panel = new Panel(null);
		MultiLineLabel centred = new MultiLineLabel();
		centred.setBounds(10, 10, 200, 60);
		centred.setBorderStyle(3);
		centred.setAlignment(3);
		centred.setText("MultiLineLabel\ncentred\nlines");
		MultiLineLabel right = new MultiLineLabel();
		right.setBounds(220, 10, 200, 60);
		right.setBorderStyle(3);
		right.setAlignment(2);
		right.setText("right-aligned\nlines of a\nMultiLineLabel");
		TextEditArea area = new TextEditArea("TextEditArea: type, use the arrows with and without"
				+ " shift, Home/End, Backspace/Delete and Enter; this line wraps at the edge.");
		area.setBounds(10, 80, 410, 120);
		area.setWordWrap(true);
		AutoSizeTextField field = new AutoSizeTextField();
		field.setMaxWidth(300);
		// The field starts 20 pixels wide, with 300 passed as its maximum.
		field.setBounds(10, 210, 20, 60);
		field.setText("Auto size");
		panel.add(centred);
		panel.add(right);
		panel.add(area);
		panel.add(field);
		frame.add(panel);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the frame ends the whole JVM.
				System.exit(0);
			}
		});
		frame.setSize(440, 320);
		frame.setVisible(true);
		// Requested after setVisible, once the area is showing and can take keyboard focus.
		area.requestFocus();
	}

}
