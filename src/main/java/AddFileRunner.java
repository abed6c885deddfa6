/*
 * Wraps one call to the parent frame's addFile as a Runnable and keeps the count it returns, which
 * the accessors report once run has finished.
 */
import java.io.File;

public class AddFileRunner implements Runnable
{
	private int filesAdded = 0;
	private MyInternalFrame myparent;
	private File fileToAdd;

	public AddFileRunner(MyInternalFrame myparent, File fileToAdd)
	{
		this.myparent = myparent;
		this.fileToAdd = fileToAdd;
	}
	
	public boolean fileWasAdded()
	{
		return (filesAdded > 0);
	}
	
	public int numberFilesAdded()
	{
		return filesAdded;
	}
	
	public void run()
	{
		filesAdded = myparent.addFile(fileToAdd);
	}
}
