import java.io.File;
import java.nio.file.Files;

/**
 * One file of the install image in an .sdf. Its CRC, size, compressed size and date are taken
 * from its source in the image when it is loaded.
 */
public class SoftwareDescriptionItem extends MyDescriptionItem
{
	public SoftwareDescriptionItem(MyDescriptionItem item)
	{
		super(item);
		setType("FILE");
	}

	/**
	 * Reached through refresh(), which hands over the source in the image.
	 */
	protected void load(File file)
	{
		setCrc();
		setSize();
		setCompressedSize();
		setDateToSrc();
		// A file added in the editor has no permissions yet; it takes those of its source, as
		// three octal digits such as 755.
		if (getPerm().length() == 0)
		{
			try {
				int mode = ((Integer)Files.getAttribute(file.toPath(), "unix:mode")).intValue();
				setPerm(String.format("%03o", mode & 0777));
			} catch (Exception e) {}
		}
	}

	/**
	 * Whether the source in the image is a regular file.
	 */
	public boolean isFile()
	{
		return getAbsSrcFile() != null && getAbsSrcFile().isFile();
	}
}
