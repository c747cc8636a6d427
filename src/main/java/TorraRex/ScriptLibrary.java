package TorraRex;

/** A library of definitions for scripts, which loads the libraries that rsb:import names. */
interface ScriptLibrary extends DefinitionResolver {

	ScriptLibrary loadLibrary(String location) throws OfxException2;
}
