/**
 * Sorts an array of strings into ascending order, ignoring case.
 */
public class ArraySorter extends MergeSorter {

	ArraySorter(DataEntryDialog dialog) {
	}

	public int compareItems(int low, int high) {
		return ((String) items[low]).compareToIgnoreCase((String) items[high]);
	}
}
