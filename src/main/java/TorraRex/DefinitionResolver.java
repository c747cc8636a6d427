package TorraRex;

/** Finds the class that a script names (with the kind of definition asked for), or null. */
interface DefinitionResolver {

	LoadedClass findDefinition(String name, int type) throws OfxException2;
}
