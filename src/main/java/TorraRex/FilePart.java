package TorraRex;

/** A MIME part whose body is a file, or a stream read from a file. */
public class FilePart extends MimePart {

	/** The stream's data came from this file: its name is the part's file name when none is set. */
	protected void setSourcePath(String path) {
		if (getFileName().length() == 0 && path.length() > 0) {
			setFileName(new java.io.File(path).getName());
		}
	}
}
