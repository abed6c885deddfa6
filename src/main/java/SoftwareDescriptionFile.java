import java.io.File;

/**
 * SoftwareDescriptionFile manages an .sdf: a HEAD line and one FILE line per file of the image,
 * each read into a SoftwareDescriptionItem. The lines are parsed as ImageDescriptionFile parses
 * its items.
 */
public class SoftwareDescriptionFile extends ImageDescriptionFile
{
	public SoftwareDescriptionFile()
	{ this((File)null); }

	public SoftwareDescriptionFile(File file)
	{ super(file); }

	protected MyDescriptionItem readItem(String line)
	{
		MyDescriptionItem item = super.readItem(line);
		if (item == null)
			return null;
		return new SoftwareDescriptionItem(item);
	}
}
