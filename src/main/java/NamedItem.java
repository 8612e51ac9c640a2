/**
 * An ErrorDialog subclass that only passes its string to the superclass constructor.
 */
public class NamedItem extends ErrorDialog {
    NamedItem(String s) {
        super(s);
    }
}
