package TorraRex;

import java.util.Date;

/** The parts of the dates that the SQL date functions take. */
class DateFunctions {

	/** The year of the date read in the first of the formats that fits it, or in DateParser's formats. */
	String getYear(String text, String[] formats) {
		for (String format : formats) {
			Date date = DateParser.parseWithFormat(format, text);
			if (date != null) {
				return new DateParser(date).format("yyyy");
			}
		}
		return DateParser.parse(text).format("yyyy");
	}
}
