/**
 * Sorts an array of strings into ascending order, ignoring case.
 */
public class ArraySorter extends MergeSorter {

	/**
	 * The dialog is not kept.
	 */
	ArraySorter(DataEntryDialog dialog) {
	}

	public int compareItems(int first, int second) {
		// Every item must be a String, or the cast throws ClassCastException.
		return ((String) items[first]).compareToIgnoreCase((String) items[second]);
	}
}
