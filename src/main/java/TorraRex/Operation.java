package TorraRex;

/**
 * An operation registered in the feed options under its name; it is prepared with the request's
 * inputs before the first row is written when the inputs name it as "_opname".
 */
public interface Operation {

	void prepare(FieldSet inputs) throws OfxException2;
}
