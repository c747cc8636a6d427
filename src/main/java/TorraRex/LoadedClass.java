package TorraRex;

/** A class found for a script. */
class LoadedClass {

	Class<?> clazz;
}
