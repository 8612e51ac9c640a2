/**
 * Abstract class for sorting array objects.
 */
public abstract class MergeSorter {

	/** Array to be sorted */
	protected Object[] items;
	/** Scratch array */
	protected Object[] scratch;
    /**
     * Compare two objects in the array for sorting
     * comparison.
     * @param first Array index of the first object to compare
     * @param second Array index of the second object to be compared
     */
	public abstract int compareItems(
		int first,
		int second);

    /**
     * Merge the object ranges from low to high and store the merged elements
     * in the given array.
     * @param low Low array index of range to be merged
     * @param middle Middle index of the range
     * @param high High array index of range to be merged
     */
	protected void mergeRange(int low, int middle, int high) {

		// h starts at low, so scratch uses the same indices as items; only low..high is copied
		// back.
		int l = 0;
		int h = 0;
		int i = 0;

		l = low;
		h = low;
		i = middle + 1;

		while ((l <= middle) && (i <= high)) {
			// Taking the left item on ties keeps equal items in their original order.
			if (compareItems(i, l) < 0) {
				scratch[h++] = items[i++];
			} else {
				scratch[h++] = items[l++];
			}
		}

		if (l <= middle) {
			while (l <= middle) {
				scratch[h++] = items[l++];
			}
		} else {
			while (i <= high) {
				scratch[h++] = items[i++];
			}
		}

		for (int k = low; k <= high; k++) {
			items[k] = scratch[k];
		}
	}

    /**
     * Recursive merge sort of objects from low to high.
     * @param low Low array index of range to be sorted.
     * @param high High array index of range to be sorted.
     */
	protected void sortRange(int low, int high) {
		int middle = 0;

		// A one-element range is already sorted. E.g. low 0 and high 4 split into 0..2 and 3..4.
		if (low != high) {
			middle = (low + high) / 2;
			this.sortRange(low, middle);
			this.sortRange(middle + 1, high);
			this.mergeRange(low, middle, high);
		}
	}

    /**
     * Sort the array with a brute force merge sort.
     * @param array The array of objects to be sorted.
     */
	public void sort(Object[] array) {
		int size = 0;

		// Null and single-element arrays are left untouched. The fields hold state during a sort,
		// so one instance must not sort two arrays at once.
		if ((null !=  array) && (array.length > 1)) {
			size = array.length;
			scratch = new Object[size];
			this.items = array;
			sortRange(0, size - 1);
			// Drops the references so the sorted objects are not held after the sort.
			scratch = null;
			items = null;
		}
	}
}
