/*
 * Builds an OData EDMX metadata document from table descriptions and writes it to an output stream
 * in pieces. The header is written once, on the first writeMetadataItem or writeFooter call.
 * Entity types are appended to buffer and flushed at once, while entity sets and function imports
 * collect in containerXml, which only writeFooter emits inside the EntityContainer. writeFooter
 * must therefore come last, because anything added afterwards would land outside the closing tags.
 * flush sends buffer through outputStream, or through the response's stream if outputStream is
 * null, and then empties it.
 */
package TorraRex;

import java.io.OutputStream;
import java.util.Vector;

public class ODataMetadataWriter
    implements DataWriter
{
    public static final String ATOM_CONTENT_TYPE = "application/atom+xml";
    private static String version = "1.0";
    private static String edmxNamespace = "http://schemas.microsoft.com/ado/2007/06/edmx";
    private static String dataServicesNamespace = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    private static String metadataNamespace = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
    private static String edmNamespace = "http://schemas.microsoft.com/ado/2007/05/edm";
    private static String indent = "  ";
    private static String indent2 = indent + indent;
    private static String indent3 = indent2 + indent;
    private static String indent4 = indent3 + indent;
    private static String indent5 = indent4 + indent;
    private static final int HTTP_SERVER_ERROR = 500;
    private static final int HTTP_BAD_REQUEST = 400;
    /**
     * Holds XML waiting for the next flush; it is reset to empty after each write.
     */
    private StringBuffer buffer;
    /**
     * Set before the header is built, so a header that fails is not retried.
     */
    private boolean headerWritten;
    private boolean failed;
    public OutputStream outputStream;
    private TableInfo tableInfo;
    /**
     * Collects EntitySet and FunctionImport entries across items; only writeFooter writes them
     * out.
     */
    private String containerXml;
    private String containerName;
    String namespacePrefix;
    OfxException2 error;
    
    
    /**
     * Constructor for ODataMetadataWriter
     */
    public ODataMetadataWriter()
    {
        buffer = new StringBuffer();
        headerWritten = false;
        failed = false;
        outputStream = null;
        tableInfo = null;
        containerXml = "";
        containerName = "";
        namespacePrefix = "";
    }

    private void writeHeader(Response response) {
        // Also fixes containerName, which entity sets and return types use later; callers run this
        // before writing any item. The schema namespace is "Internal" + container + "Schema", e.g.
        // InternalServiceDBSchema when odata:container is empty. A failure goes to writeError and
        // leaves buffer without a header.
        headerWritten = true;
        String head = "";

        try {
            if (tableInfo == null) {
                tableInfo = response.getTableInfo();
            }

            // The Content-Type is set only if the response carries an _httpheaders entry.
            if (response.getEntry("_httpheaders") != null) {
                response.getEntry("_httpheaders").set("Content-Type", "application/xml");
            }
            containerName = tableInfo.getValue("odata:container");
            if (containerName == null || containerName.length() <= 0) {
                containerName = "ServiceDB";
            }
            head += "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\" ?>\r\n";
            head += "<edmx:Edmx Version=\"" + version + "\" xmlns:edmx=\"" + edmxNamespace + "\">\r\n";
            head += indent + "<edmx:DataServices xmlns:m=\"" + ODataMetadataWriter.metadataNamespace + "\" m:DataServiceVersion=\"2.0\">\r\n";            
            head += indent2 + "<Schema Namespace=\"" + "Internal" + containerName + "Schema" + "\" xmlns:d=\"" +
                    dataServicesNamespace + "\" " + "xmlns:m=\"" + metadataNamespace + "\" xmlns=\"" + edmNamespace + "\">\r\n";

            buffer.append(head);
        }
        catch (OfxException2 ex) {
            writeError(response, ex);
        }
    }

    /**
     * Method writeFooter
     *
     * @param response Response
     *
     * @throws OfxException2
     */
    public void writeFooter(Response response) throws OfxException2 {
        // Called with no items, this still produces a complete document with an empty container.
        if (!headerWritten) {
            writeHeader(response);
        }
        buffer.append(indent3 + "<EntityContainer Name=\"" + containerName + "\" m:IsDefaultEntityContainer=\"true\">\r\n");
        buffer.append(containerXml);
        buffer.append(indent3 + "</EntityContainer>\r\n");
        buffer.append(indent2 + "</Schema>\r\n");
        buffer.append(indent + "</edmx:DataServices>\r\n");
        buffer.append("</edmx:Edmx>\r\n");
        flush(response);
    }


    /**
     * Method writeError
     *
     * @param response Response
     * @param ex OfxException2
     */
    public void writeError(Response response, OfxException2 ex) {
        // An existing status of 400 or above is kept. Otherwise the status becomes 500 when failed
        // is set and 400 when it is not. Exceptions raised while setting the status or committing
        // are swallowed.
        ThreadContext ctx = ThreadContexts.current();

        try {

            if (ctx.getHttpResponse().getStatusCode() < HTTP_BAD_REQUEST) {
                if (failed) {
                    ctx.getHttpResponse().setStatus(HTTP_SERVER_ERROR, ex.getMessage());
                }
                else {
                    ctx.getHttpResponse().setStatus(HTTP_BAD_REQUEST, ex.getMessage());
                }
            }
            ctx.getHttpResponse().commit();
        }
        catch (Exception ignored) { 
        }
    }

    /**
     * Method propertyXml
     *
     * @param name String
     * @param type String
     * @param isKey String
     *
     * @return String
     */
    private String propertyXml(String name, String type, String isKey) {
        // Maps the type by its lower-cased, trimmed prefix: date to Edm.DateTime, int to
        // Edm.Int32, double to Edm.Double, bool to Edm.Boolean, and anything else to a string with
        // MaxLength Max. Key columns get Nullable false, and booleans get no Nullable attribute.
        // For example ("Id", " INT ", "True") gives an Edm.Int32 property with Nullable false.
        String maxLength = "Max";
        String value = "";
        String isNullable = "true";
		
		if (isKey.toLowerCase().equals("true"))
		{
			isNullable = "false";
		}

        value = "\t<Property Name=\"" + name + "\" " + "Type=\"";
        type = type.toLowerCase().trim();
        if (type.startsWith("date") || type.startsWith("datetime"))
        {
            value += "Edm.DateTime\" Nullable=\"" + isNullable + "\"";
        }
        else if (type.startsWith("int") || type.startsWith("integer"))
        {
            value += "Edm.Int32\" Nullable=\"" + isNullable + "\"";
        }
        else if (type.startsWith("double"))
        {
            value += "Edm.Double\" Nullable=\"" + isNullable + "\"";
        }
        else if (type.startsWith("bool") || type.startsWith("boolean"))
        {
            value += "Edm.Boolean\"";
        }
        else {
            // Default case - Edm.String
            value += "Edm.String\" Nullable=\"" + isNullable + "\" MaxLength=\"" + maxLength;
            value += "\" ";
            value += "FixedLength=\"" + "false" +"\" ";
        }
        value += "/>\r\n";

        return value;
    }

    /**
     * Method init
     *
     * @param response Response
     *
     * @throws OfxException2
     */
    public void init(Response response)
        throws OfxException2
    {
    }

    
    /**
     * Dispatches on odata:type: "action" describes a function import, and anything else, including
     * a missing type, describes an entity type.
     */
    public void writeMetadataItem(Response response, TableInfo vReaderInfo) throws OfxException2 {
          
        //DATA SERVICES OPEN / EDMX OPEN / SCHEMA OPEN
        if (!headerWritten) {
            writeHeader(response);
        }

        String type = vReaderInfo.getValue("odata:type");

        if (type != null && type.equals("action")) {
            writeFunctionImport(response, vReaderInfo);
        }
        else {
            writeEntityType(response, vReaderInfo);
        }
    }

    
    /**
     * Method writeEntityType
     *
     * @param response Response
     * @param vReaderInfo TableInfo
     *
     * @throws OfxException2
     */
    private void writeEntityType(Response response, TableInfo vReaderInfo) throws OfxException2 {
        // Each index i names one column. odata:iskey and odata:cdatatype are read with the same
        // index, so they must list the same columns in the same order. Without odata:cname nothing
        // is written, not even the entity set.
        Vector names = vReaderInfo.getValues("odata:cname", false);
        String tableName = vReaderInfo.getValue("odata:table");
        String entTypeDef = "";
        String keyRefs = "";
        String properties = "";

        if (names == null) {
            return;
        }
     
        // The entity set is queued for the container now, while the type itself goes straight to
        // the stream below.
        containerXml += indent4 + "<EntitySet Name=\"" + tableName +
            "\" EntityType=\"" + "Internal" + containerName + "Schema" + "." + tableName + "\" />\r\n";

        for (int i = 0; i < names.size(); i++) {
            String pName = PathUtils.toPropertyName((String) names.get(i));
			String pIsKey = vReaderInfo.getValues("odata:iskey", false).elementAt(i);		
            
			String pType = vReaderInfo.getValues("odata:cdatatype", false).elementAt(i);
			
			// Only "true", in any case, marks a key; every key column adds a PropertyRef to the
			// Key block.
			if (pIsKey.toLowerCase().equals("true"))
			{
				keyRefs += indent5 + "<PropertyRef Name=\"" + pName + "\" />\r\n";
			}
			
            properties += propertyXml(pName, pType, pIsKey);
        }            


        entTypeDef += indent3 + "<EntityType Name=\"" + tableName + "\">\r\n";
        entTypeDef += indent4 + "<Key>\r\n";
        entTypeDef += keyRefs;
        entTypeDef += indent4 + "</Key>\r\n";
        entTypeDef += properties;
        entTypeDef += indent3 + "</EntityType>\r\n";
        
        buffer.append(entTypeDef);
        flush(response);
    }

	/**
	 * Method writeFunctionImport
	 *
	 * @param response Response
	 * @param vReaderInfo TableInfo
	 *
	 * @throws OfxException2
	 */
	private void writeFunctionImport(Response response, TableInfo vReaderInfo) throws OfxException2 {
		// Parameter names, odata:prequired and odata:pmode are read with the same index, so those
		// lists must align. Input parameters become string IN parameters, with Nullable false when
		// required. Output names feed a ComplexType, and other modes are dropped.
		Vector params = vReaderInfo.getValues("odata:pname", false);

		String name = vReaderInfo.getValue("odata:action");
		
		if ( params == null ) {
			return;
		}

		String pname;
		String required;
		String mode;
		
		Vector outputParams = new Vector();
		StringBuilder inputParams = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++) {		
			pname = (String)params.get(i);
			required = vReaderInfo.getValues("odata:prequired", false).elementAt(i);
			mode = vReaderInfo.getValues("odata:pmode", false).elementAt(i);
			
			if(mode.equalsIgnoreCase("input")){
				inputParams.append(indent5 + "<Parameter Name=\"" + pname + "\"" + " Type=\"Edm.String\" Mode=\"IN\" ");
				if (required != null && required.equalsIgnoreCase("true")){
					inputParams.append("Nullable=\"false\" ");				
				}
				inputParams.append("/>\r\n");
			}
			else if(mode.equalsIgnoreCase("output")){
				outputParams.add(pname);
			}
		}
			
		containerXml += indent4 + "<FunctionImport Name=\"" + name + "\" ";
		
		// With outputs, the import returns a collection of a complex type named after the action;
		// for example, action Lookup in container ServiceDB returns
		// Collection(InternalServiceDBSchema.LookupOutput). The complex type goes into buffer and
		// leaves with the next flush, made by a later entity type or by the footer.
		if(outputParams.size() > 0){
			containerXml += "ReturnType=\"Collection(" + "Internal" + containerName + "Schema" + "." + name + "Output" + ")\"";
			StringBuilder compType = new StringBuilder("<ComplexType Name=\"" + name + "Output" + "\">");
			for(int i=0; i < outputParams.size();i++){
				compType.append("<Property Name=\"" + outputParams.get(i) + "\" " + "Type=\"Edm.String\"/>");
			}
			
			compType.append("</ComplexType>");
						
			buffer.append(compType.toString());			
		}		
		
		containerXml += ">\r\n";
		containerXml += indent5 + inputParams.toString();
		containerXml += indent4 + "</FunctionImport>\r\n";
	}

    

    
    /**
     * Method flush
     *
     * @param response Response
     *
     * @throws OfxException2
     */
    private void flush(Response response) throws OfxException2 {

        try {
            byte bytes[] = null;
            // When both outputStream and response.out are null, the bytes are dropped but buffer
            // is still cleared. Any failure is rethrown as an OfxException2 that carries the
            // cause's description.
            OutputStream out = outputStream;
            bytes = TextEncoding.getBytes(buffer.toString());
            
            if (out == null && response.out != null) {
                out = response.out;
            }

            if (out != null) {
                out.write(bytes);
                out.flush();
            }
            buffer = new StringBuffer();
        }
        catch (Exception e) {
            throw new OfxException2("rsb:ds_response",
                "Unable to write an ATOM feed to the response stream." 
                + "The write failed because of the following error." + ErrorUtils.describe(e));
        }
    }

    
}
