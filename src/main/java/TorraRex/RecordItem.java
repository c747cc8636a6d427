package TorraRex;

/**
 * Base of the fields of a record, such as NameValue.
 */
abstract class RecordItem
{
}
