import java.io.File;

/**
FileNode is a wrapper around a destination File
and its source File. Its string form is the
relative name of the destination file.
*/

public class FileNode
{
	private File sourceFile;
	private File destinationFile;

	public FileNode(String pathname)
	{
		this(new File(pathname));
	}

	public FileNode(String destPathname, String srcPathname)
	{
		this(new File(destPathname), new File(srcPathname));
	}

	public FileNode(File file)
	{
		// Source and destination start as one File; each setter later replaces only its own field.
		this(file, file);
	}

	public FileNode(File destinationFile, File sourceFile)
	{
		this.destinationFile = destinationFile;
		this.sourceFile = sourceFile;
	}

	public String toString()
	{
		String name = destinationFile.getName();
		// A file-system root such as "/" has an empty name, so roots display as "/".
		if (name.length() == 0) // For File Systems.
			name = "/";
		return name;
	}

	public File file()
	{ return destinationFile; }

	public File destinationFile()
	{ return destinationFile; }

	public File sourceFile()
	{ return sourceFile; }

	public void setSourceFile(File src)
	{ sourceFile = src; }

	public void setDestinationFile(File dest)
	{ destinationFile = dest; }
}
