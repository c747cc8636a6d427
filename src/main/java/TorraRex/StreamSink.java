/*
 * Declares a byte-stream output sink: begin, the two write methods, flushBuffer, end and close,
 * plus setters for id, description, header row, output filter and a row limit.
 */
package TorraRex;

import java.io.IOException;

interface StreamSink {	
	void setId(int cid);
	void begin(boolean includeHeaderRow) throws IOException;
	void setOutputFilter(OutputFilter outFilter) throws IOException, ErrorUtils;
	void flushBuffer() throws ErrorUtils, IOException;	
	void setIncludeHeaderRow(boolean includeHeaderRow);
	void write(byte[] b, int off, int len) throws IOException;
	void write(int byteData) throws IOException;    
    void end() throws ErrorUtils, IOException;
    void close() throws IOException;    
	void setDescription(String aDescription);
    void setMaxRows(long maxRows);
}
