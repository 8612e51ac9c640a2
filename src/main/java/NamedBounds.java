/*
 * A serializable holder pairing a text label with a Rectangle and an int flags value. Both
 * constructors start flags at 0 and bounds empty; the no-argument one uses a single-space label.
 */
import java.awt.Rectangle;
import java.io.Serializable;

public class NamedBounds implements Serializable {
    Rectangle bounds;
    String label;
    int flags;

    public NamedBounds() {
        label = " ";
        flags = 0;
        bounds = new Rectangle();
    }

    public NamedBounds(String s) {
        label = s;
        flags = 0;
        bounds = new Rectangle();
    }

    public void setLabel(String s) {
        label = s;
    }

    public String getText() {
        return label;
    }
}
