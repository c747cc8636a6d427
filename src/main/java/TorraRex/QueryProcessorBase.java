/*
 * Base for query processors. It stores the source name and id given at construction and receives
 * its connection through setConnection. At construction it also appends processor names from the
 * global AltQueryProcessor setting to the inherited options.
 */
package TorraRex;

/**
 * Base class for query processors.
 */
abstract class QueryProcessorBase extends SqlProcessorBase
{
    protected DataConnection    connection;
    protected String  sourceName = null;
    protected String  sourceId   = null;
    /**
     * Constructor
     */
    public QueryProcessorBase(final String sourceName, final String sourceId)
    		throws Exception {
   	    super(sourceName, sourceId);
        this.sourceName = sourceName;
        this.sourceId = sourceId;
        // The setting holds names separated by ";". For example, "A;B" adds A and B to the
        // processor list, and an empty setting adds nothing.
        final String altProcessors = Settings.global.get("AltQueryProcessor");
        if (altProcessors.length() > 0) {
        	final String[] processorNames = StringUtils
        			.split(altProcessors, true, ";");
			super.getOptions().getProcessorList().addAll(processorNames);
        }

    }
    /**
     * Set the connection.
     */
    protected void setConnection(final DataConnection connection) {
        this.connection = connection;
    }

    /**
     * Retrieve source name
     */
    protected String getSourceName()
    {
        return sourceName;
    }

    /**
     * Retrieve source id
     */
    protected String getSourceId()
    {
        return sourceId;
    }
}
