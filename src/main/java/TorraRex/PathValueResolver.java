package TorraRex;

//**************************************************************************
class PathValueResolver extends ValueFunction
{
  public PathValueResolver(String fieldName, String header, int valueType, int size)
  {
    super(fieldName, header, valueType, size);
  }

  @Override
  public String resolveValue(ValueSource data, ValuePath path, 
    String[] parameters, String[] schema) throws OfxException2
  {      	
    String value = "";
    // A present but empty value from the source wins over the parameter; only null falls through
    // to parameters[0], and with no parameters the result is empty.
    if (path.name != null && data.getValue(path.name) != null)
      value = data.getValue(path.name);
    else if (parameters != null && parameters.length > 0)
      value = parameters[0];
    
    return value;    		      
  }
  
  @Override
  public boolean isCaseSensitive()
  {
    return true;
  }

  @Override
  public boolean isRepeatable()
  {
    return true;
  }
}
