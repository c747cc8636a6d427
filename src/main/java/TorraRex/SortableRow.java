package TorraRex;

/**
 * A row's index with its date, sorted newest first. The dates are compared as the dates they
 * stand for; a row without a readable date sorts last.
 */
class SortableRow implements Comparable<SortableRow> {

	private final int index;
	private final long time;

	SortableRow(int index, String date) {
		this.index = index;
		this.time = timeOf(date);
	}

	int getIndex() {
		return index;
	}

	public int compareTo(SortableRow other) {
		return Long.compare(other.time, time);
	}

	private static long timeOf(String date) {
		if (StringUtils.isEmpty(date)) {
			return Long.MIN_VALUE;
		}
		try {
			return DateParser.parseDate(date).getTime();
		} catch (AppException e) {
			return Long.MIN_VALUE;
		}
	}
}
