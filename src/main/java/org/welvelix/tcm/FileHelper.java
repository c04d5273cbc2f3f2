/*
 * Static file utilities built on one regex listing of the regular files directly in a folder,
 * which the count, copy, move, delete, zip and folder-search helpers share; path-string helpers;
 * UTF-8 appending of text and whole files to log files, with echo to the console; and redirection
 * of System.out and System.err to files. The redirect helpers share savedOut and savedErr, so
 * backupStreams must run before changePrintStream and rollbackStreams for the saved references to
 * be the console streams that get restored and are never closed.
 */
package org.welvelix.tcm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jopendocument.dom.OOUtils;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class FileHelper {

	/**
	 * set by backupStreams; closeIfRedirected compares against these by identity, so the saved
	 * console streams are never closed.
	 */
	private static PrintStream savedOut;
	private static PrintStream savedErr;

	/**
	 * regular files only, sorted; subfolders and their contents are left out.
	 */
	public static File[] getTestFiles(File dir) {
		return listFiles(dir, ".*");
	}

	// the files directly in dir whose whole name matches regex, sorted by name
	private static File[] listFiles(File dir, String regex) {
		ArrayList<File> files = new ArrayList<File>();
		// File.listFiles returns null when dir is not a readable directory, so a missing folder
		// yields an empty array rather than an error.
		File[] found = dir.listFiles(new FindFilter(regex));
		if (found != null) {
			for (File file : found) {
				if (file.isFile())
					files.add(file);
			}
		}
		Collections.sort(files);
		return files.toArray(new File[files.size()]);
	}

	public static Properties readTestCampaignInfo(String campaignDir) throws IOException {
		Properties properties = new Properties();
		// a missing properties file throws FileNotFoundException; Properties.load reads the stream
		// as ISO 8859-1.
		InputStream in = new FileInputStream(new File(campaignDir, Constant.TESTCAMPAIGN_PROPERTIES_FILENAME));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	public static void convertInputStreamToFile(File file, InputStream in) throws IOException {
		try {
			// the parent folder must already exist; an existing file is overwritten, and in is
			// closed even if the copy fails.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}

	public static void saveAsFile(SpreadSheet spreadSheet, String dir, String fileName, boolean open) throws IOException {
		File file = new File(dir, fileName);
		// the absolute form is taken because a bare relative name has a null parent, and mkdirs
		// would then fail on null.
		file.getAbsoluteFile().getParentFile().mkdirs();
		spreadSheet.saveAs(file);
		if (open)
			OOUtils.open(file);
	}

	public static void makeDirs(String dir) {
		new File(dir).mkdirs();
	}

	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * children go first because File.delete fails on a non-empty folder; for a plain file
	 * listFiles is null and only that file is deleted. Failed deletions are not reported.
	 */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children)
				deleteDir(child);
		}
		dir.delete();
	}

	public static int countFile(String dir, String regex) {
		return listFiles(new File(dir), regex).length;
	}

	public static void copyFiles(String fromDir, String regex, String toDir) throws IOException {
		for (File file : listFiles(new File(fromDir), regex)) {
			// the target folder is created only once some file matches.
			makeDirs(toDir);
			copyFile(file.getPath(), new File(toDir, file.getName()).getPath());
		}
	}

	public static void moveFiles(String fromDir, String regex, String toDir) throws IOException {
		for (File file : listFiles(new File(fromDir), regex)) {
			makeDirs(toDir);
			// an existing file of the same name in toDir is replaced.
			Files.move(file.toPath(), new File(toDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void deleteFiles(String dir, String regex) {
		for (File file : listFiles(new File(dir), regex))
			file.delete();
	}

	// root and every folder below it that directly holds a file matching regex
	public static ArrayList<String> findDir(String root, String regex) {
		ArrayList<String> dirs = new ArrayList<String>();
		// root is made absolute and normalized, so each returned path is absolute and can serve as
		// the base for getSuffixeName.
		addDirs(new File(getAbsolutPath(root)), regex, dirs);
		Collections.sort(dirs);
		return dirs;
	}

	private static void addDirs(File dir, String regex, ArrayList<String> dirs) {
		if (listFiles(dir, regex).length > 0)
			dirs.add(dir.getPath());
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory())
					addDirs(child, regex, dirs);
			}
		}
	}

	/**
	 * for base "/a/b": "/a/b/c/d" gives "c/d", "/a/b" gives "", and "/a/bc" stays whole because a
	 * separator must follow the base.
	 */
	public static String getSuffixeName(String base, String path) {
		if (path.startsWith(base + File.separator))
			return path.substring(base.length() + 1);
		return path.equals(base) ? "" : path;
	}

	public static String getCurrentDir() {
		return getAbsolutPath("");
	}

	public static String getAbsolutPath(String path) {
		// normalize drops "." and resolves ".." by text alone, so "x/../y" becomes the working
		// directory plus "/y"; an empty path gives the working directory.
		return new File(path).toPath().toAbsolutePath().normalize().toString();
	}

	public static String getBaseName(String path) {
		return new File(path).getName();
	}

	public static String getDirName(String path) {
		// made absolute first, so a bare name such as "a.txt" reports the working directory
		// instead of null.
		return new File(getAbsolutPath(path)).getParent();
	}

	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static long getFileSize(String file) {
		return new File(file).length();
	}

	public static void zipFolder(String dir, String zipFile) throws IOException {
		// the archive is flat: one entry per top-level regular file, named by its file name;
		// closing zip also closes the file stream.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File file : getTestFiles(new File(dir))) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}

	public static void printToFile(String text, String file) throws IOException {
		appendToFile(text + Constant.SYSTEM_LINE_SEPARATOR, file);
	}

	private static void appendToFile(String text, String file) throws IOException {
		// append mode creates the file when missing and keeps existing content; text is written as
		// UTF-8.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	private static String readFile(String file) throws IOException {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	public static void echoLog(String line, String logFile) throws IOException {
		System.out.println(line);
		printToFile(line, logFile);
	}

	public static void catLog(String file, String logFile) throws IOException {
		// a missing file is skipped silently, so neither console nor log changes.
		if (new File(file).exists()) {
			catToConsole(file);
			catToFile(file, logFile);
		}
	}

	public static void catToFile(String file, String target) throws IOException {
		appendToFile(readFile(file), target);
	}

	public static void catToConsole(String file) throws IOException {
		System.out.print(readFile(file));
		System.out.flush();
	}

	public static void backupStreams() {
		savedOut = System.out;
		savedErr = System.err;
	}

	public static void changePrintStream(String outFile, String errFile) throws IOException {
		// closes an earlier redirect file before replacing it, leaving the console stream open;
		// new streams append, autoflush and write UTF-8, and a null errFile leaves System.err as
		// it is.
		closeIfRedirected(System.out, savedOut);
		System.setOut(new PrintStream(new FileOutputStream(outFile, true), true, "UTF-8"));
		if (errFile != null) {
			closeIfRedirected(System.err, savedErr);
			System.setErr(new PrintStream(new FileOutputStream(errFile, true), true, "UTF-8"));
		}
	}

	public static void rollbackStreams() {
		// redirect files are closed before the saved streams are reinstalled.
		closeIfRedirected(System.out, savedOut);
		closeIfRedirected(System.err, savedErr);
		System.setOut(savedOut);
		System.setErr(savedErr);
	}

	private static void closeIfRedirected(PrintStream current, PrintStream saved) {
		if (current != saved)
			current.close();
	}
}
