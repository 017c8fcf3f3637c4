/*
 * Finds the largest icon in a folder by reading image headers rather than decoding images.
 * findBiggestIcon walks the folder's entries and asks getDimensions for each file's width and
 * height. getDimensions reads these from the first bytes of a PNG or ICO header. The path with the
 * largest area wins. isIco tests only the four-byte ICO signature.
 */
package Terminal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class IconSizeChecker
{
    

    /**
     * An ICO starts with reserved bytes 0 0 and type 1 0. A shorter file reads -1 and fails, and
     * so does a missing file, whose exception is printed.
     */
    public static boolean isIco(String path)
    {
        try (InputStream is = new FileInputStream(path)) 
        {
            int c1 = is.read();
            int c2 = is.read();
            int c3 = is.read();
            int c4 = is.read();

            if (c1 == (0x00) && c2 == (0x00) &&
                c3 == (0x01) && c4 == (0x00))  
                return (true);  
        }
        catch (IOException e) {e.printStackTrace();}
        return (false);
    }

    private static int[] getDimensions(String path)
    {
    	try (InputStream is = new FileInputStream(path)) 
    	{
            int[] dims = new int[2];

            // identify file type
            int c1 = is.read();
            int c2 = is.read();
            int c3 = is.read();
            int c4 = is.read();

            // 137 80 78 71 are the first four bytes of the PNG signature.
            if (c1 == 137 && c2 == 80 && c3 == 78 && c4 == 71) 
            {
	           System.out.println("png file");
	            // check it's a PNG file
	            // skip past CHUNK and IHDR headers, and the first few bytes
	            // then read width and height
	           is.skip(4+4+4 + 2);
	           dims[0] = readInt(is, 2, true);
	           is.skip(2);
	           dims[1] = readInt(is, 2, true);
	           System.out.println(dims[0] + " " + dims[1]);
	           return (dims);
            } 
            else if (c1 == (0x00) && c2 == (0x00) &&
                     c3 == (0x01) && c4 == (0x00)) 
            {  
            	System.out.println("ico file");
            	// check it's a ICO file
	            // skip past nothing important
	            // then read width and height
            	is.skip(2);
            	dims[0] = is.read();
            	dims[1] = is.read();
            	if (dims[0] == 0)
            		dims[0] = 256;
            	if (dims[1] == 0)
            		dims[1] = 256;
            	System.out.println(dims[0] + " " + dims[1]);
            	return (dims);
            }
            else
            {
           		System.out.println("unknown file");
            }
        } 
        catch (IOException e) {e.printStackTrace();}
        return (null);
    }

    private static int readInt(InputStream is, int noOfBytes, boolean bigEndian) throws IOException 
    {
    	int ret = 0;
		// Example: 2 bytes, big-endian, 0x01 0x00. The shift starts at 8 and drops by 8, so the
		// result is 0x100, or 256.
		int sv = bigEndian ? ((noOfBytes - 1) * 8) : 0;
		int cnt = bigEndian ? -8 : 8;
		for (int i = 0; i < noOfBytes; i++) 
		{
			ret |= is.read() << sv;
			sv += cnt;
		}
		return (ret);
    }

    public static String findBiggestIcon(String iconsPath)
    {
        File folder = new File(iconsPath);
        if (folder.exists() == false || folder.isDirectory() == false)
        	return (null);
        File[] files = folder.listFiles();
        if (files == null || files.length == 0)
        	return (null);
        String biggestPath = null;
        int[] biggestDim = null;
        for (File file : files)
        {
        	try
        		{System.out.println("type of " + file.getName() + " is " + Files.probeContentType(file.toPath()));}
        	catch (IOException e) {e.printStackTrace();}
        	int[] dim = getDimensions(file.getPath());
        	if (dim != null)
        		System.out.println("dimensions de " + file + ": " +  dim[0] + " * " + dim[1]);
        	else
        		System.out.println("dimensions de " + file + ": introuvables");

        	// Until a file with readable dimensions is seen, each file replaces the pick, so a
        	// file of unknown size wins only when none is readable. After that, only a strictly
        	// larger area replaces it: a first 32x32 (1024) gives way to a 48x48 (2304) but not to
        	// a second 48x48.
        	if (biggestDim == null || (dim != null && dim[0] * dim[1] > biggestDim[0] * biggestDim[1]))
            {
            	biggestPath = file.getPath();
            	biggestDim = dim;
            }
        }
        return (biggestPath);
    }
}
