package TorraRex;

import java.io.File;

//**************************************************************************
/**
 * Base of the platform service classes (NetworkSocketFactory and
 * PlatformSocketFileFactory): the contract both offer under one name.
 */
abstract class PlatformBase
{
  public abstract File[] listRoots();
}
