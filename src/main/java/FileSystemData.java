import java.io.File;
import java.nio.file.Paths;

/**
FileSystemData manages information about the
local file system.
*/
public class FileSystemData extends MyFileData
{
	public FileSystemData()
	{ this(File.listRoots(), null, null); }

	public FileSystemData(File[] roots)
	{ this(roots, null, null); }

	public FileSystemData(String[] extensions)
	{ this(File.listRoots(), extensions, null); }

	public FileSystemData(String basedir)
	{ this(File.listRoots(), null, basedir); }

	public FileSystemData(File[] roots, String[] extensions)
	{ this(roots, extensions, null); }

	public FileSystemData(File[] roots, String basedir)
	{ this(roots, null, basedir); }

	public FileSystemData(String[] extensions, String basedir)
	{ this(File.listRoots(), extensions, basedir); }

	public FileSystemData(File[] roots, String[] extensions, String basedir)
	{ super(roots, extensions, basedir); }

	protected boolean acceptFile(File file)
	{
		boolean accept = false;
		if (file != null)
		{
			String pathname = file.getAbsolutePath();
			// Passes paths inside basedir and also its ancestors, so the tree can be walked down
			// to basedir. Whole names are compared, so /a/bc is not inside /a/b.
			if (Paths.get(pathname).startsWith(basedir) ||
				Paths.get(basedir).startsWith(pathname))
			{
				accept = true;
				// Extensions filter regular files only; directories always pass. Matching uses
				// endsWith, so "idf" matches "a.idf" and also "aidf".
				if (file.isFile() && extensions != null)
				{
					accept = false;
					for (int i = 0; i < extensions.length; i++)
					{
						if (file.getName().endsWith(extensions[i]))
						{
							accept = true;
							break;
						}
					}
				}
			}
		}
		return accept;
	}

	protected File getSourceFile(MyDescriptionItem item)
	{
		return item.getSrcFile();
	}

	public void expand(File file)
	{
		try
		{
			// listFiles gives null for a non-directory or on I/O failure; that and denied access
			// both leave no children added.
			File[] children = file.listFiles();
			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					addFile(children[i]);
				}
			}
		}
		catch (SecurityException se)
		{}
	}
}
