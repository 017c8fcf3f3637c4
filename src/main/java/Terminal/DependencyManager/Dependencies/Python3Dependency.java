package Terminal.DependencyManager.Dependencies;

import Terminal.DependencyManager.DependencyUtils;
import Terminal.Utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.SystemUtils;

public class Python3Dependency {
	private static boolean installPython3Windows () {
		// The PATH checkbox is only offered inside the installer, so the user is told before it
		// starts.
		Utils.informAndWait("The Python 3 installer will be downloaded, when the installer offers\n"
				+ "you to add Python 3 to the PATH, please check the checkbox.");
		try {
			return DependencyUtils.downloadAndStart("https://www.python.org/ftp/python/3.5.2/python-3.5.2.exe");
		} catch (IOException e) {
			e.printStackTrace();
			Utils.informError(e.getMessage());
			return false;
		}
	}
	private static boolean installPython3UnixWithoutSudo() {
		return false;
	}	
	private static boolean installPython3MacOSXWithoutSudo() {
		try {
			return DependencyUtils.downloadAndStart("https://www.python.org/ftp/python/3.6.0/python-3.6.0b1-macosx10.6.pkg");
		} catch (IOException e) {
			e.printStackTrace();
			Utils.informError(e.getMessage());
			return false;
		}
	}
	
	public static boolean installPython3 () {
		if (SystemUtils.IS_OS_WINDOWS) {
			return installPython3Windows();
		}
		// Checked before IS_OS_UNIX, because SystemUtils also counts macOS as Unix and it would
		// otherwise take the Unix branch.
		if (SystemUtils.IS_OS_MAC_OSX) {
			return installPython3MacOSXWithoutSudo();
		}
		if (SystemUtils.IS_OS_UNIX) {
			return installPython3UnixWithoutSudo();
		}
		Utils.inform("Your OS doesn't have a download URL stored, you should check this page:");
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("https://www.python.org/download/other/"));
				System.out.println("page opened");
			} catch (URISyntaxException | IOException e) {
				e.printStackTrace();
				Utils.informError("Failed to open a page, you should go there: https://www.python.org/download/other/");
			}
		} else {
			Utils.informError("We can't open an internet page, you should go there: https://www.python.org/download/other/");
		}
		return false;
	}
}
