/*
 * Pulls icon resources out of an executable with the external 7-Zip tool and keeps the largest one
 * as a terminal's icon. extract runs 7z into a per-terminal temporary folder, and IconSizeChecker
 * picks the largest file there. getChoosenIcon then moves that file into the icons folder.
 * sevenZipPath is shared static state and is the program launched. readIcoFile turns an .ico file
 * into a JavaFX Image through image4j.
 */
package Terminal;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import net.sf.image4j.codec.ico.ICODecoder;

public class IconExtractor
{
    public static final String resSevenZip = "7z.exe";
	public static final String extractedIconsFolder = "terminal/icons";

	private static String extractWithSevenZip(String file, String termName) throws IOException
	{
		// Example: termName cmd gives terminal/icons/cmdIcons, resolved against the working
		// directory.
		Path outputPath = Paths.get(extractedIconsFolder + File.separator + termName + "Icons");
		System.out.println("file: " + file + " termName: " + termName + "output: " + outputPath.toString());
		// e extracts without folder structure, the filter keeps only entries under .rsrc\ICON, and
		// -aoa overwrites files left from an earlier run.
		Process p = new ProcessBuilder(sevenZipPath, "e", file,  "-o" + outputPath.toString(), ".rsrc\\ICON\\*", "-aoa").start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String inputLine;
		// Stdin is closed so the tool never waits for input; stdout and then stderr are echoed to
		// the console before waitFor.
		p.getOutputStream().close();
		while ((inputLine = in.readLine()) != null) 
			System.out.println(inputLine);
		in = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		while ((inputLine = in.readLine()) != null) 
			System.out.println(inputLine);
		
		p.getOutputStream().close();
		try
		{
			// A nonzero exit code, or an interrupt while waiting, yields null instead of an icon
			// path.
			if (p.waitFor() != 0)
				return (null);
			return (getChoosenIcon(outputPath.toString(), termName));
		}
		catch (InterruptedException e)
			{e.printStackTrace();}
		return (null);
	}

	/**
	 * Moves the largest extracted file up to the icons folder, named after the terminal (replacing
	 * the one already there), then deletes the temporary folder.
	 */
	private static String getChoosenIcon(String outputPath, String termName) throws IOException
	{
		String biggest = IconSizeChecker.findBiggestIcon(outputPath);
		// When no file is chosen, the temporary folder is left in place.
		if (biggest == null)
			return (null);
		File file = new File(biggest);
		
		String extension = Utils.getFileExtension(biggest);
		// No dot is added for an empty extension; extension ico with termName cmd gives
		// terminal/icons/cmd.ico.
		if (extension.length() != 0)
			extension = '.' + extension;
		String newFilePath = extractedIconsFolder + File.separator + termName + extension;
		Files.move(file.toPath(), Paths.get(newFilePath), StandardCopyOption.REPLACE_EXISTING);
		// The temporary folder is removed only after the move succeeds; if the move throws, the
		// IOException reaches the caller.
		Utils.removeTarget(outputPath);
		System.out.println("moved file: " + newFilePath);
		return (newFilePath);
	}

	


	public static String extract(String file, String termName) throws IOException
	{
		return (extractWithSevenZip(file, termName));
	}

	public static Image readIcoFile(String path)
	{
		try {
			System.out.println("before icodecoder: " + path);
			// Only the first decoded image is used, whatever its size; an IOException is printed
			// and gives null.
			List< BufferedImage > images = ICODecoder.read( new File( path ) );
			System.out.println("after icodecoder");

			if (images.size() == 0)
				return (null);

			return (SwingFXUtils.toFXImage(images.get(0), null));
		}
		catch (IOException e) {e.printStackTrace();}

		return (null);
	}

	/**
	 * Null until assigned; ProcessBuilder.start throws NullPointerException while this command
	 * element is null.
	 */
	public static String sevenZipPath = null;
}
