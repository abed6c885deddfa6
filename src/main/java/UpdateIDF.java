/*
 * Command-line tool that updates client image description files and the software description files
 * they reference. Arguments give an optional base directory via -d plus IDF/SDF paths or
 * directories relative to it. Without -d, the base is chosen from exported mounts reported by
 * showmount that contain a version marker file, prompting when several qualify. addIDFToList and
 * addSDFToList build deduplicated lists, and adding an IDF also adds the source SDF of each of its
 * items. All SDFs are then updated before the IDFs, each by refreshItems, refresh and write.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Class for using the configuration information and updating the system
 *  configuration output files
 */
public class UpdateIDF
{
    /**
     *  This is the main program
     *
     *@param  args    command line arguments
     */
    public static void main(String[] args)
    {
        String base_dir = null;
        Vector idfs = new Vector();
        boolean help = false;

        for (int x = 0; x < args.length; x++)
        {
            if (args[x].compareTo("-help") == 0)
            {
                help = true;
            }
            else if (args[x].compareTo("-d") == 0)
            {
                // -d consumes the next argument as the base directory; a trailing -d with nothing
                // after it is instead kept as a path named "-d".
                x++;
                if (x < args.length)
                {
                    base_dir = args[x];
                }
                else
                {
                    idfs.add(args[x - 1]);
                }
            }
            else
            {
                idfs.add(args[x]);
            }
        }

        // verify requested base dir
        if (!help)
        {
            // search for base dir
            if (base_dir == null)
            {
                // search local mounts
                String[] output =
                    MyUtilities.getCommandOutput("/usr/sbin/showmount -e --no-headers");
                Vector mounts = new Vector();
                for (int x = 0; x < output.length; x++)
                {
                    // Keeps each output line up to its first space, the export path; for example
                    // "/images host1" becomes "/images".
                    output[x] = output[x].substring(0,
                                                    output[x].indexOf(' '));
                    // Only exports holding an IBM/version file count as install images.
                    if (new File(output[x] + "/IBM/version").exists())
                    {
                        mounts.add(output[x]);
                    }
                }

                Object[] objarr = mounts.toArray();
                // No matching export falls back to "/", and exactly one is used without asking.
                if (objarr.length == 0)
                {
                    base_dir = "/";
                }
                else if (objarr.length == 1)
                {
                    base_dir = (String)objarr[0];
                }
                else
                {
                    System.
                        out.
                        println("\nSelect an IBM NetVista Linux Thin Client install image:\n");
                    for (int x = 0; x < objarr.length; x++)
                    {
                        System.
                            out.
                            println("[" + x + "] " + objarr[x]);
                    }
                    System.out.println();
                    BufferedReader br =
                        new BufferedReader(new InputStreamReader(System.in));
                    int choice = -1;
                    try
                    {
                        // Reprompts until the number typed is a valid index; a non-number or end
                        // of input throws and drops to the "/" fallback.
                        while ((choice < 0) || (choice >= objarr.length))
                        {
                            System.out.print("> ");
                            System.out.flush();
                            choice = Integer.parseInt(br.readLine());
                        }
                        base_dir = (String)objarr[choice];
                    }
                    catch (Exception e)
                    {
                        // fall back to the root directory
                        base_dir = "/";
                    }
                }
            }
			System.out.println();

            // specify SDF/IDF output dir
			MyDescriptionFile.setBaseDir(base_dir);
            MyDescriptionItem.setBaseDir(base_dir);

            // get requested clients
            Vector sdfs = new Vector();
            Vector idf_list = new Vector();
			Object[] array = idfs.toArray();
            for (int i = 0; i < array.length; i++)
            {
                // Every requested name is joined to the base directory; for example base "/images"
                // and argument "c/a.idf" give "/images/c/a.idf".
                File idf = new File(base_dir + "/" + array[i]);
                if (idf.exists())
                {
					if (idf.isFile())
					{
						String name = idf.getName();
						if (name.endsWith(".idf"))
						{
							addIDFToList(idf_list, sdfs, idf);
						}
						else if (name.endsWith(".sdf"))
						{
							addSDFToList(sdfs, idf);
						}
					}
					else if (idf.isDirectory())
					{
						// Only direct children are scanned; nested directories are not followed.
						File[] contents = idf.listFiles();
						for (int j = 0; j < contents.length; j++)
						{
							if (contents[j].exists() &&
								contents[j].isFile())
							{
								String name = contents[j].getName();
								if (name.endsWith(".idf"))
								{
									addIDFToList(idf_list, sdfs, contents[j]);
								}
								else if (name.endsWith(".sdf"))
								{
									addSDFToList(sdfs, contents[j]);
								}
							}
						}
					}
                }
            }

            // update all requested sdf files
            Enumeration e = sdfs.elements();
            // SDFs are updated in first-seen order, including those pulled in through IDF items,
            // and all of them before any IDF.
            while (e.hasMoreElements())
            {
                File sdf = (File)e.nextElement();
                System.
                    out.
                    println("Updating SDF: \"" +
                            sdf.getAbsolutePath() +
                            "\"");
                SoftwareDescriptionFile sdf_file =
                    new SoftwareDescriptionFile(sdf);
                sdf_file.refreshItems();
                sdf_file.refresh();
				sdf_file.write();
            }

            // update all requested idf files
            e = idf_list.elements();
            while (e.hasMoreElements())
            {
                File idf = (File)e.nextElement();
                System.
                    out.
                    println("Updating IDF: \"" +
                            idf.getAbsolutePath() +
                            "\"");
                ImageDescriptionFile idf_file =
                    new ImageDescriptionFile(idf);
                idf_file.refreshItems();
                idf_file.refresh();
                idf_file.write();
            }
        }
        else
        {
            System.out.println("syntax: UpdateIDF [-d <" +
                               "image_dir>] [-help] [client IDF|client Directory]+");
        }
    }

    /**
     * Adds the IDF only if no equal path is already listed, then loads it to add each item's
     * absolute source file through addSDFToList. A repeated IDF therefore does not reload its
     * items. Equality is File.compareTo on the abstract path, so two spellings of one file count
     * as different.
     */
    public static void
        addIDFToList(Vector idfs,
                     Vector sdfs,
                     File idf)
    {
        if (idf != null)
        {
            Object[] array = idfs.toArray();
            boolean add = true;
            for (int i = 0; i < array.length; i++)
            {
                if (idf.compareTo((File)array[i]) == 0)
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                idfs.add(idf);
                ImageDescriptionFile idf_file =
                    new ImageDescriptionFile(idf);
                Enumeration e = idf_file.getItems();
                while (e.hasMoreElements())
                {
                    ImageDescriptionItem item =
                        (ImageDescriptionItem)e.nextElement();
                    addSDFToList(sdfs,
                                 item.getAbsSrcFile());
                }
            }
        }
    }

    /**
     * Linear search keeps the list free of duplicate paths and in insertion order. A null file,
     * such as an item with no source file, is ignored.
     */
    public static void
        addSDFToList(Vector sdfs,
                     File sdf)
    {
        if (sdf != null)
        {
            Object[] array = sdfs.toArray();
            boolean add = true;
            for (int i = 0; i < array.length; i++)
            {
                if (sdf.compareTo((File)array[i]) == 0)
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                sdfs.add(sdf);
            }
        }
    }
}
