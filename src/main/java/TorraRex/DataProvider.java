package TorraRex;

/** A script that gives data: its text, and its result for the named inputs. */
interface DataProvider {

	String query(String[] names, String[] values) throws OfxException2;

	String getScript();
}
