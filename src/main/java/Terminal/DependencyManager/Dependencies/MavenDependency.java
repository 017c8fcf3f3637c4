/*
 * Installs Maven for the current user, with the route chosen by operating system. Both routes
 * download and unpack an archive, then make its bin folder reachable: on Windows through user
 * environment variables, elsewhere through export lines added to shell rc files. The result is
 * false when unpacking yields no path or an I/O error occurs.
 */
package Terminal.DependencyManager.Dependencies;

import Terminal.DependencyManager.DependencyUtils;
import Terminal.DependencyManager.EnvironmentSetterWindows;
import Terminal.DependencyManager.RcModifierUnix;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.SystemUtils;

public class MavenDependency {

	private static boolean installMavenWindows () {
		try {
			String extractedPath = DependencyUtils.downloadAndUnZip("https://www-us.apache.org/dist/maven/maven-3/3.3.9/binaries/apache-maven-3.3.9-bin.zip");
			// A null path means the download or extraction failed, so no variables are set.
			if (extractedPath == null) return false;
			EnvironmentSetterWindows.setUserEnvVar("M2_HOME", extractedPath);
			EnvironmentSetterWindows.setUserEnvVar("M2", "%%M2_HOME%\\bin");
			EnvironmentSetterWindows.addToPath(extractedPath + File.separator + "bin");
			// Asks the user for a JDK folder to store in JAVA_HOME; that answer decides the
			// overall result.
			return DependencyUtils.askFolderAndSetToVarWindows("JDK", "JAVA_HOME");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static boolean installMavenOtherSystemsWithoutSudo() {
		try {
			String extractedPath = DependencyUtils.downloadAndUnTar("https://www-eu.apache.org/dist/maven/maven-3/3.3.9/binaries/apache-maven-3.3.9-bin.tar.gz");
			if (extractedPath == null) return false;
			RcModifierUnix.addExportToRcFiles("M2_HOME", extractedPath);
			// M2 refers to $M2_HOME, so the M2_HOME export is written first.
			RcModifierUnix.addExportToRcFiles("M2", "$M2_HOME/bin");
			RcModifierUnix.addExportToRcFiles("PATH","$PATH:" + extractedPath +"/bin");
			// pass arguments separately so paths with spaces stay intact
			Runtime.getRuntime().exec(new String[] {"chmod", "751", extractedPath +"/bin/mvn"});
			Runtime.getRuntime().exec(new String[] {"chmod", "751", extractedPath +"/bin/mvnDebug"});
			Runtime.getRuntime().exec(new String[] {"chmod", "751", extractedPath +"/bin/mvnyjp"});
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean installMaven () {
		if (SystemUtils.IS_OS_WINDOWS) {
			return installMavenWindows();
		}
		return installMavenOtherSystemsWithoutSudo();
	}
}
