/*
 * Describes one image entry of type SDF and can refill its fields from the HEAD line of a file.
 * load reads only the first line and clears the unknown text. It then skips a leading HEAD keyword
 * and parses name=value pairs the same way ImageDescriptionFile.readItem does: known keys set
 * fields and other keys are kept as unknown text. toString shows the source path relative to the
 * base directory.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class ImageDescriptionItem extends MyDescriptionItem
{
	public ImageDescriptionItem()
	{ this((File)null); }

	public ImageDescriptionItem(File file)
	{
		super(file);
		setType("SDF");
	}

	public ImageDescriptionItem(MyDescriptionItem item)
	{
		super(item);
		setType("SDF");
	}

	protected boolean printDestPath()
	{ return false; }
	protected boolean printPerm()
	{ return false; }

	public String toString()
	{
		String src = getSrc();
		String baseDir = MyDescriptionItem.getBaseDir();
		// The prefix is cut only when the base directory is not "/". With base /opt, source
		// /opt/img/a shows as /img/a; with base "/" the full path is kept.
		if (baseDir.compareTo("/") != 0 && src.startsWith(baseDir))
			src = src.substring(baseDir.length());
		return src;
	}

	protected void load(File file)
	{
		if (file == null)
			return;

		// Any exception while reading or parsing is swallowed, so a bad line leaves the item
		// partly updated, with the fields set before the failure kept.
		try {
			BufferedReader input = new BufferedReader(
				new InputStreamReader(new FileInputStream(file)));
			// Only the first line is read. An empty file gives a null line, and the tokenizer then
			// throws NullPointerException, which is swallowed after the unknown text has already
			// been cleared.
			String line = input.readLine();
			input.close();
			// The HEAD's unknown tags replace those the item held, so they are not repeated.
			setUnknown(null);

			StringTokenizer st = new StringTokenizer(line, " =\t\n\r", true);
			String start = null;
			while (st.hasMoreTokens())
			{
				start = st.nextToken();
				// Consumes the first token that is not HEAD, usually the space after it. A line of
				// just HEAD sets nothing.
				if (!start.equalsIgnoreCase("HEAD"))
					break;
			}

			if (start != null)
			{
				while (st.hasMoreTokens())
				{
					String name = null;
					while (st.hasMoreTokens())
					{
						name = st.nextToken();
						if (!name.equalsIgnoreCase(" "))
							break;
					}

					if (name == null || name.equalsIgnoreCase("END"))
						continue;

					if (st.hasMoreTokens())
					{
						String eq = st.nextToken();
						if (eq.equals("=") && st.hasMoreTokens())
						{
							String[] vals = MyUtilities.readValue(st.nextToken(""));
							// vals[1] is the text after this value and is re-tokenized for the
							// next pair.
							st = new StringTokenizer(vals[1], " =\t\n\r", true);
							// Unlike readItem, a malformed number here ends parsing through the
							// outer catch instead of propagating.
							if (name.equalsIgnoreCase("CRC"))
							{
								if (vals[0] != null)
									setCrc(Long.decode(vals[0]).longValue());
								else
									setCrc(0L);
							}
							else if (name.equalsIgnoreCase("SIZE"))
							{
								if (vals[0] != null)
									setSize(Long.decode(vals[0]).longValue());
								else
									setSize(0L);
							}
							else if (name.equalsIgnoreCase("COMPRESSEDSIZE"))
							{
								// A missing value leaves the compressed size unchanged.
								if (vals[0] != null)
									setCompressedSize(Long.decode(vals[0]).longValue());
							}
							else if (name.equalsIgnoreCase("DATE"))
							{
								if (vals[0] != null)
									setDate(new String(vals[0]));
								else
									setDate("");
							}
							else if (name.equalsIgnoreCase("NAME"))
							{
								if (vals[0] != null)
									setName(new String(vals[0]));
								else
									setName("");
							}
							else if (name.equalsIgnoreCase("VERSION"))
							{
								if (vals[0] != null)
									setVersion(new String(vals[0]));
								else
									setVersion("");
							}
							else if (name.equalsIgnoreCase("NOTE"))
							{
								if (vals[0] != null)
									setDescription(new String(vals[0]));
								else
									setDescription("");
							}
							else if (name.equalsIgnoreCase("SRC"))
							{
								if (vals[0] != null)
									setSrcURL(new String(vals[0]));
								else
									setSrcURL("");
							}
							else if (name.equalsIgnoreCase("DEST"))
							{
								if (vals[0] != null)
									setDestPath(new String(vals[0]));
								else
									setDestPath("");
							}
							else if (name.equalsIgnoreCase("ID"))
							{
								if (vals[0] != null)
									setId(new String(vals[0]));
								else
									setId("");
							}
							else
							{
								appendUnknown(name+"=");
								if (vals[0] == null)
									appendUnknown(" ");
								else if (vals[0].lastIndexOf(' ') != -1 ||
										 vals[0].lastIndexOf('\t') != -1 ||
										 vals[0].lastIndexOf('\r') != -1 ||
										 vals[0].lastIndexOf('\n') != -1)
									appendUnknown("'"+vals[0]+"' ");
								else
									appendUnknown(vals[0]+" ");
							}
						}
					}
				}
			}

		} catch (Exception e) {}
	}
}
