/*
 * Accepts a directory entry when its whole name matches the regular expression given at
 * construction.
 */
package org.welvelix.tcm;

import java.io.File;
import java.io.FilenameFilter;

class FindFilter implements FilenameFilter {

	String filename; 
	
	public FindFilter(String file) {
		this.filename=file;
	}

	public boolean accept(File dir, String name) {
		if (name.matches(filename)) return true;
		else return false;

	}
}
