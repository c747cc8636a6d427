/*
 * Resolves a definition name first through aliased imports, then through every loaded library,
 * then through the parent resolver. addImport loads a library by location and always appends it to
 * the library search list, but records an alias entry only when a prefix is given. findDefinition
 * splits a dotted name at its first dot into alias and class name; a name with no dot, or with a
 * leading dot, is searched under the empty alias.
 */
package TorraRex;

import java.util.Vector;

//*************************************************************************
/**
 * @exclude Resolves library imports from rsb:import tags.
 */
class ImportResolver implements DefinitionResolver
{
  private Vector libraries = new Vector();
  private ScriptLibrary libraryLoader;
  private DefinitionResolver parent;
  private Vector imports = new Vector();

  class ImportEntry
  {
    public ScriptLibrary library;
    public String prefix;
    public String alias;

    public ImportEntry(String alias, String prefix, ScriptLibrary lib)
    {
      this.alias = alias;
      this.prefix = prefix;
      this.library = lib;
    }
  }

  //-----------------------------------------------------------------------

  public ImportResolver(DefinitionResolver parent, ScriptLibrary libraryLoader)
  {
    this.parent = parent;
    this.libraryLoader = libraryLoader;
  }

  public void addImport(String location, String prefix, String alias)
    throws OfxException2
  {
    // A location the loader cannot find is reported as an rsb:import error before anything is
    // recorded.
    ScriptLibrary library = libraryLoader.loadLibrary(location);

    if (library == null)
      throw new OfxException2("rsb:import", "Could not find the library '" + location + "'.");

    libraries.add(library);
    // A null alias is stored as empty, so findImported's equals never meets null and undotted
    // names match imports added without an alias.
    if (alias == null)
      alias = "";

    if (!StringUtils.isEmpty(prefix))
      imports.add(new ImportEntry(alias, prefix, library));
  }

  private LoadedClass findInLibraries(String name, int type)
    throws OfxException2
  {
    LoadedClass result = null;
    for (int i = 0; i < libraries.size(); i++)
    {
      ScriptLibrary item = (ScriptLibrary)libraries.get(i);
      result = item.findDefinition(name, type);
      if (result != null)
        return result;
    }
    return null;
  }

  public LoadedClass findDefinition(String name, int type)
    throws OfxException2
  {
    LoadedClass result = null;

    String packageName = "";
    String className = name;
    int pos = name.indexOf('.');
    if (pos > 0)
    {
      packageName = name.substring(0, pos);
      className = name.substring(pos + 1);
    }

    if (packageName != null)
      result = findImported(packageName, className, type);

    if (result == null)
      result = findInLibraries(name, type);

    if (result == null)
      result = parent.findDefinition(name, type);

    return result;
  }

  private LoadedClass findImported(String alias, String name, int type)
    throws OfxException2
  {
    LoadedClass result = null;
    // Searching from the end lets a later import with the same alias take precedence over an
    // earlier one.
    for (int i = imports.size() - 1; i >= 0; i--) // search backwards
    {
      ImportEntry itemp = (ImportEntry)imports.get(i);
      if (itemp.alias.equals(alias))
      {
        // With prefix "lib.core" and name "Item", the library is asked for "lib.core.Item".
        String classname = itemp.prefix + "." + name;
        result = itemp.library.findDefinition(classname, type);
        if (result != null)
          return result;
      }
    }
    return null;
  }
}
