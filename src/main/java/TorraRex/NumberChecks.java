package TorraRex;

/** Reads the numbers that the SQL functions take. */
final class NumberChecks {

	private NumberChecks() {
	}

	/** Puts the text's number into result[0]; false when the text is no number. */
	static boolean tryParse(String text, double[] result) {
		try {
			result[0] = Double.parseDouble(text.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static void rejectNonNumeric(String function, String text) throws ArgumentException {
		throw ArgumentException.create(function, "The value [{0}] is not a number.", text);
	}
}
