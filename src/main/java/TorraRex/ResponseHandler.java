/*
 * Response handler that adds nothing to the OfxWriterBase behavior it inherits.
 */
package TorraRex;

class ResponseHandler extends OfxWriterBase { }
