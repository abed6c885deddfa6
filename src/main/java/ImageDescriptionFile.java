/*
 * Turns one text line into an ImageDescriptionItem for the MyDescriptionFile parent. readItem
 * skips a leading FILE keyword, then reads name=value pairs one at a time. For each pair it passes
 * the rest of the line to MyUtilities.readValue and tokenizes what that returns as still unread.
 * Known keys set the matching item fields, and any other key is kept as unknown text.
 */
import java.io.File;
import java.util.StringTokenizer;

/**
ImageDescriptionFile is used to manage the input
of zero or more ImageDescriptionItem objects.
*/
public class ImageDescriptionFile extends MyDescriptionFile
{
	public ImageDescriptionFile()
	{ this((File)null); }

	public ImageDescriptionFile(File file)
	{ super(file); }

	protected MyDescriptionItem readItem(String line)
	{
		MyDescriptionItem item = null;

		// The true flag returns delimiters as tokens, so each space and each '=' comes back on its
		// own; the name loop below skips single-space tokens.
		StringTokenizer st = new StringTokenizer(line, " =\t\n\r", true);
		String start = null;
		// Stops at the first token other than FILE, consuming it, so start usually holds the space
		// after FILE. If the line is just FILE, start stays FILE and an empty item is returned.
		while (st.hasMoreTokens())
		{
			start = st.nextToken();
			if (!start.equalsIgnoreCase("FILE"))
				break;
		}

		// start is null only for a line with no tokens, and then null is returned.
		if (start != null)
		{
			item = new ImageDescriptionItem();
			while (st.hasMoreTokens())
			{
				String name = null;
				while (st.hasMoreTokens())
				{
					name = st.nextToken();
					if (!name.equalsIgnoreCase(" "))
						break;
				}

				// END is skipped as a name. A null name, meaning nothing was left to read, is
				// skipped too.
				if (name == null || name.equalsIgnoreCase("END"))
					continue;

				if (st.hasMoreTokens())
				{
					String eq = st.nextToken();
					// If the token after a name is not '=', both tokens are dropped and scanning
					// goes on.
					if (eq.equals("=") && st.hasMoreTokens())
					{
						// With an empty delimiter set, nextToken returns the whole rest of the
						// line. vals[0] is used as the value, which may be null, and vals[1] as
						// the text still to read.
						String[] vals = MyUtilities.readValue(st.nextToken(""));
						st = new StringTokenizer(vals[1], " =\t\n\r", true);
						if (name.equalsIgnoreCase("CRC"))
						{
							// Long.decode takes decimal, 0x or # hex and leading-0 octal, so
							// CRC=0x1F gives 31. A malformed number throws NumberFormatException,
							// which this method does not catch.
							if (vals[0] != null)
								item.setCrc(Long.decode(vals[0]).longValue());
							else
								item.setCrc(0L);
						}
						else if (name.equalsIgnoreCase("SIZE"))
						{
							if (vals[0] != null)
								item.setSize(Long.decode(vals[0]).longValue());
							else
								item.setSize(0L);
						}
						else if (name.equalsIgnoreCase("COMPRESSEDSIZE"))
						{
							// Unlike CRC and SIZE, a missing value leaves the compressed size
							// unchanged.
							if (vals[0] != null)
								item.setCompressedSize(Long.decode(vals[0]).longValue());
						}
						else if (name.equalsIgnoreCase("DATE"))
						{
							if (vals[0] != null)
								item.setDate(new String(vals[0]));
							else
								item.setDate("");
						}
						else if (name.equalsIgnoreCase("NAME"))
						{
							if (vals[0] != null)
								item.setName(new String(vals[0]));
							else
								item.setName("");
						}
						else if (name.equalsIgnoreCase("VERSION"))
						{
							if (vals[0] != null)
								item.setVersion(new String(vals[0]));
							else
								item.setVersion("");
						}
						else if (name.equalsIgnoreCase("NOTE"))
						{
							if (vals[0] != null)
								item.setDescription(new String(vals[0]));
							else
								item.setDescription("");
						}
						else if (name.equalsIgnoreCase("SRC"))
						{
							if (vals[0] != null)
								item.setSrcURL(vals[0]);
							else
								item.setSrcURL("");
						}
						else if (name.equalsIgnoreCase("DEST"))
						{
							if (vals[0] != null)
								item.setDestPath(vals[0]);
							else
								item.setDestPath("");
						}
						else if (name.equalsIgnoreCase("PERM"))
						{
							if (vals[0] != null)
								item.setPerm(vals[0]);
							else
								item.setPerm("");
						}
						else if (name.equalsIgnoreCase("PRE"))
						{
							if (vals[0] != null)
								item.setPre(vals[0]);
							else
								item.setPre("");
						}
						else if (name.equalsIgnoreCase("POST"))
						{
							if (vals[0] != null)
								item.setPost(vals[0]);
							else
								item.setPost("");
						}
						else if (name.equalsIgnoreCase("ID"))
						{
							if (vals[0] != null)
								item.setId(new String(vals[0]));
							else
								item.setId("");
						}
						else
						{
							// Unknown pairs keep their text, quoting values that contain
							// whitespace. FOO=a b is stored as FOO='a b', FOO=x as FOO=x, and each
							// is followed by a space.
							item.appendUnknown(name+"=");
							if (vals[0] == null)
								item.appendUnknown(" ");
							else if (vals[0].lastIndexOf(' ') != -1 ||
									 vals[0].lastIndexOf('\t') != -1 ||
									 vals[0].lastIndexOf('\r') != -1 ||
									 vals[0].lastIndexOf('\n') != -1)
								item.appendUnknown("'"+vals[0]+"' ");
							else
								item.appendUnknown(vals[0]+" ");
						}
					}
				}
			}
		}

		return item;
	}
}
