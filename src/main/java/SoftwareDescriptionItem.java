import java.io.File;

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
	}

	/**
	 * Whether the source in the image is a regular file.
	 */
	public boolean isFile()
	{
		return getAbsSrcFile() != null && getAbsSrcFile().isFile();
	}
}
