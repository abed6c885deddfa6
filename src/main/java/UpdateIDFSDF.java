/*
 * Command-line tool that, after storing the first argument as the base directory for description
 * files and items, updates each .sdf or .idf named by the remaining arguments. Directories are
 * scanned one level deep. Unlike a collect-then-update approach, each file is updated as soon as
 * it is reached, so SDFs and IDFs are processed in argument and listing order and a repeated file
 * is updated again. Each update runs refreshItems, refresh and write.
 */
import java.io.File;

/**
 *  Class for using the configuration information and updating the system
 *  configuration output files
 */
public class UpdateIDFSDF
{
    /**
     * Files whose names end in neither .sdf nor .idf pass through without effect.
     */
    public static void update(File file)
    {
        String name = file.getName();
        if (name.endsWith(".sdf"))
        {
            System.out.println("Updating SDF: \"" +
                               file.getAbsolutePath() +
                               "\"");
            SoftwareDescriptionFile sdf =
                new SoftwareDescriptionFile(file);
            sdf.refreshItems();
            sdf.refresh();
            sdf.write();
        }
        else if (name.endsWith(".idf"))
        {
            System.out.println("Updating IDF: \"" +
                               file.getAbsolutePath() +
                               "\"");
            MyDescriptionFile idf =
                new ImageDescriptionFile(file);
            idf.refreshItems();
            idf.refresh();
            idf.write();
        }
    }

    /**
     *  This is the main program
     *
     *@param  args    command line arguments
     */
    public static void main(String[] args)
    {
        // With no arguments only the syntax line is printed, and the loop below does nothing.
        if (args.length < 1)
        {
			System.out.println("syntax: UpdateIDFSDF <image_dir> [IDF|SDF|Directory]*");
        }
        else
        {
            // specify SDF/IDF output dir
            MyDescriptionFile.setBaseDir(args[0]);
            MyDescriptionItem.setBaseDir(args[0]);
        }

        // get requested clients
        for (int i = 1; i < args.length; i++)
        {
			// Arguments after the base directory that name nothing on disk are silently skipped.
			File file = new File(args[i]);
			if (file.exists())
			{
				if (file.isFile())
				{
					update(file);
				}
				else if (file.isDirectory())
				{
					// Only direct children are updated, in the order listFiles returns them;
					// subdirectories are skipped.
					File[] contents = file.listFiles();
					for (int j = 0; j < contents.length; j++)
					{
						if (contents[j].isFile())
						{
							update(contents[j]);
						}
					}
				}
			}
		}
	}
}
