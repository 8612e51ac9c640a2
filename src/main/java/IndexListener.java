/**
 * Receives one callback carrying the index of a selected item.
 */
interface IndexListener {
	public abstract void onSelected(int index);
}
