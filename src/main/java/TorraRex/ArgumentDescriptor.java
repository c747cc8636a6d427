package TorraRex;

import java.util.Vector;

class ArgumentDescriptor extends ScriptFunction {

	/**
	 * Data provider backing this function.
	 */
	protected DataProvider provider;

	public ArgumentDescriptor(String name, DataProvider provider) {
		super(name);
		this.provider = provider;
		this.name = name;
		//Loads metadata about data provider
		loadParamInfo();
	}

	/**
	 * Runs the provider with the given inputs.
	 */
	@Override
	public String call(ItemSet context, TagNode scope, String names[], String values[])
			throws OfxException2 {
		return this.provider.query(names, values);
	}

	
	/**
	 * Load general information from the data provider.
	 */
	private void loadParamInfo() {
        ScriptMetadata meta = new ScriptMetadata(StringUtils.shortName(provider));
        meta.parse(provider.getScript());
        returnType = "string";  // Default is string
        Vector vec;
        vec = meta.getOutputs();
        if(vec.size() > 0)
        {
            ParamInfo p = (ParamInfo)vec.get(0);
            if(p.type != null && p.type.length() > 0)
                returnType = p.type;
        }
        vec = meta.getInputs();
        maxArgs = vec.size();
        minArgs = 0;
        boolean anyArgs = false;
        for(int i = 0; i < vec.size(); i++)
        {
            ParamInfo p1 = (ParamInfo)vec.get(i);
            if(p1.required)
                minArgs++;
            if(p1.name.equals("*"))
                anyArgs = true;
        }

        
        if(provider instanceof OptionalArgProvider)
        {
            maxArgs++;
        } else
        if(provider instanceof RequiredArgProvider)
        {
            maxArgs++;
            minArgs++;
        }
        // A "*" input accepts any number of arguments
        if(anyArgs)
            maxArgs = 255;
    }
	
}
