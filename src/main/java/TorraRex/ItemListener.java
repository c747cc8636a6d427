package TorraRex;

/** Receives each item (row) that an operation pushes. */
interface ItemListener {

	void fillId(DataItem item) throws OfxException2;
}
