package TorraRex;

public class OfxSgmlStream extends SgmlParserBase {

    private int state;
    private boolean suspended;
    private ByteBuffer buffer;
    private OfxHandler handler;

    public OfxSgmlStream(Object stream, Object sink) {
        super(stream,sink);
        state = 1;
        suspended = false;
        buffer = new ByteBuffer();
        handler = null;

        if( stream instanceof OfxHandler )
            handler = (OfxHandler) stream;
        
        try {
        	int port = 23; 
            if( secure )
            	port = 992;
        	setRemotePort(port);
        } catch(OfxResponseException e)	{
        }        
    	defaultPort = 23;
    }

    public void sendMessage(String header) throws OfxResponseException {
    	writeText(header);
    	flush(true);
    }
    
    @Override
    void reset() {
    	super.reset();
   		clearState();
    }    
    
    @Override
    void init() {
        blockSize = getDefaultBlockSize();
        if( blockSize == 0 )
        	blockSize = 1;
        
    }

    public void writeBytes(byte[] bytes, int off, int len) throws OfxResponseException {
    	writeData(bytes, off, len);
    }
	
    public void writeEscaped(byte c1,byte c2) throws OfxResponseException{
    	writeRaw(new byte[]{-1,c1,c2});
    }
    /**
     * Enable/Disable escape processing. While suspended, the rest of each input block
     * is passed on to the handler as plain data.
     *
     * @param suspended true to suspend escape processing.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Is escape processing suspended?
     */
    public boolean isSuspended() {
        return this.suspended;
    }

    public void writeBytesAll(byte[] bytes) throws OfxResponseException {
    	writeBytes(bytes,0,bytes.length);
    }
    
    public void writeEscapedByte(int b) throws OfxResponseException{
    	writeRaw(new byte[]{-1,(byte)b});
    }
    public void writeCode3(int c) throws OfxResponseException{

        writeEscaped((byte)-3, (byte)c);
    }
    public void writeCode2(int c) throws OfxResponseException{
        writeEscaped((byte)-2, (byte)c);
    }
    public void writeCode5(int c) throws OfxResponseException{

        writeEscaped((byte)-5, (byte)c);
    }
    public void writeCode4(int c) throws OfxResponseException{

        writeEscaped((byte)-4, (byte)c);
    }
    
    public void writeFramed(byte[] bytes) throws OfxResponseException{
    	writeFramedRange(bytes,0,bytes.length);
    } 
    public void writeFramedRange(byte[] bytes,int off,int len) throws OfxResponseException{
        writeRaw(new byte[]{-1,-6});
    	writeData(bytes,off,len);
    	writeRaw(new byte[]{-1,-16});
    }
    
    private void flushPending()
    {
        if (buffer.size() > 0) {
            notifyData(buffer.toByteArray());
            buffer.reset();
        }
    }

    /**
     * Process a block of input data.
     *
     * @param bytes the bytes to process
     * @param eof the end of stream flag
     */
    @Override
    public void processInput(byte[] bytes, boolean eof)
    {
        for (int i = 0; i < bytes.length; i++) {
            if (suspended) {
                // pass the remaining bytes on as data
                buffer.append(bytes, i, bytes.length - i);
                flushPending();
                return;
            }
            byte b = bytes[i];
            switch (state) {
            case 1:
                if (b == (byte)-1)
                    state = 2;
                else
                    buffer.append(b);
                break;

            case 2: // escape
                if (b == (byte)-1) {
                    buffer.append((byte)-1);
                    state = 1;
                } else {
                    // notify of end of data
                    flushPending();

                    if (b == (byte)-3)
                        state = 5;
                    else if (b == (byte)-2)
                        state = 6;
                    else if (b == (byte)-5)
                        state = 7;
                    else if (b == (byte)-4)
                        state = 8;
                    else if (b == (byte)-6)
                        state = 3;
                    else {
                        this.notifyCode(b & 0xFF);
                        state = 1;
                    }
                }
                break;
                
              case 3:
                  if (b == (byte)-1)
                      state = 4;
                  else
                      buffer.append(b);
                  break;

              case 4: // escape
                  if (b == (byte)-1) {
                      buffer.append((byte)-1);
                      state = 3;
                  } else if (b == (byte)-16) {
                      if (buffer.size() > 0) {
                          notifyBytes(buffer.toByteArray());
                          buffer.reset();
                      }
                      state = 1;
                  } else {
                      fireError(new OfxResponseException(
                              4001,
                              "Invalid server response."));
                      return;
                  }
                  break;
                  

            case 5:
                notifyLength(b & 0xFF);
                state = 1;
                break;

            case 6:
                notifyCount(b & 0xFF);
                state = 1;
                break;

            case 7:
                notifyValue(b & 0xFF);
                state = 1;
                break;

            case 8:
                notifyEvent(b & 0xFF);
                state = 1;
                break;
            }
        }

        if (state < 3)
            flushPending();
    }

    /**
     * Handle received Code event.
     *
     * @param code the code
     */
    public void notifyCode(int code)
    {
        if (handler != null)
            handler.onCode(code);
    }

    /**
     * Handle received error event.
     *
     * @param code the error code
     * @param text the error text
     */
    @Override
    public void notifyError(int code, String text)
    {
        if (handler != null)
            handler.onError(code, text);
    }

    /**
     * Handle received tag event.
     *
     * @param code the code
     */
    @Override
    public void notifyTag(String uri, int code, String text, String extra)
    {
        if (handler != null)
            handler.onTag(uri, code, text);
    }

    /**
     * Handle received status event.
     *
     * @param code the status code
     * @param text the status text
     */
    @Override
    public void notifyStatus(int code, String text)
    {
        if (handler != null)
            handler.onStatus(code, text);
    }

    /**
     * Handle received data event.
     *
     * @param data the data
     */
    public void notifyData(byte[] data)
    {
        if (handler != null)
            handler.onData(data);
    }

    /**
     * Handle received length event.
     *
     * @param len the length
     */
    public void notifyLength(int len)
    {
        if (handler != null)
            handler.onLength(len);
    }

    public  void notifyCount(int count)
    {
        if (handler != null)
            handler.onCount(count);
    }

    @Override
    public void notifyMessage(int code, String text)
    {
        if (handler != null)
            handler.onMessage(code, text);
    }

    /**
     * Complete processing of input stream.
     */
    @Override
    public void notifyFinished()
    {
    	super.notifyFinished();
        if (handler != null)
            handler.onFinished();
    }

	public void notifyBytes(byte[] bytes) {
        if (handler != null)
            handler.onBytes(bytes);
	}

    public void notifyValue(int value) {
        if (handler != null)
            handler.onValue(value);
    }    

    public void notifyEvent(int value) {
        if (handler != null)
            handler.onEvent(value);
    }    
}
