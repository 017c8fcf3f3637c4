/*
 * Chooses a GCC install route by operating system and returns whether that route reported success.
 */
package Terminal.DependencyManager.Dependencies;

import Terminal.DependencyManager.DependencyUtils;
import Terminal.Utils;

import java.io.IOException;

import org.apache.commons.lang3.SystemUtils;

public class GccDependency {
	private static boolean installGccWindows () {
		try {
			// I/O failures are printed, shown to the user through Utils.informError and turned
			// into false, so callers only ever see a boolean.
			return DependencyUtils.downloadAndStart("https://vorboss.dl.sourceforge.net/project/mingw/Installer/mingw-get-setup.exe");
		} catch (IOException e) {
			e.printStackTrace();
			Utils.informError(e.getMessage());
			return false;
		}
	}
	private static boolean installGccOtherSystemsWithoutSudo() {
		return false;
	}
	public static boolean installGcc () {
		if (SystemUtils.IS_OS_WINDOWS) {
			return installGccWindows();
		}
		return installGccOtherSystemsWithoutSudo();
	}
}
