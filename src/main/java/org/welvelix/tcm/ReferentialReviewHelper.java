/*
 * Cross-checks test definition spreadsheets against Selenium HTML test files and logs the results.
 * referentialReview first collects the related-function value of every test case start row from
 * the _TestDefinition.ods files, then hands that set to seleniumScan for the main folder and its
 * candidate, design and issues subfolders. Both phases write problems into one shared error
 * writer, logged after the scans, while the report lines go to separate writers logged at INFO.
 */
package org.welvelix.tcm;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.logging.Level;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class ReferentialReviewHelper {

	/**
	 * Returns the set of related-function values (column B) from the definition files; this set,
	 * not the case IDs in column C, is what Selenium file IDs are compared with.
	 */
	public static HashSet<String> referentialReview(String testCampaignDir, String seleniumDir)
			throws IOException {
		Constant.logger.log(Level.INFO, "Reviewing Referential testdefinitions = " + testCampaignDir + ", selenium = " + seleniumDir);
		SpreadSheet spreadSheet;
		File dirname = new File(testCampaignDir);

		Constant.logger.log(Level.FINE, "Listing files " + Constant.TEST_CASES_DEFINITION_FILES_SUFFIX + " in " + dirname.getPath());
		StringWriter referentialSW = new StringWriter();
		StringWriter stErr = new StringWriter();
		HashSet<String> referentialCases = new HashSet<String>();

		referentialSW.write("FileName, SheetName , RelatedFunction, CaseId, Priority\n");

		// List files _TestDefinition.ods:
		File[] listFiles = FileHelper.getTestFiles(dirname);
		for (File testDefinitionFile : listFiles) {

			// listFiles: List files "...TestDefinition.ods"
			if (testDefinitionFile.getName().endsWith(
					Constant.TEST_CASES_DEFINITION_FILES_SUFFIX)) {

				spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);

				String fileName = testDefinitionFile.getName().replaceAll(
						Constant.TEST_CASES_DEFINITION_FILES_SUFFIX, "");

				// list sheets
				int sheetCount = spreadSheet.getSheetCount();
				for (int i = 0; i < sheetCount; i++) {
					Sheet sheet = spreadSheet.getSheet(i);
					int rowCount = sheet.getRowCount();
					String sheetName =  OfficeHelper.getSheetName(sheet);
					if (OfficeHelper.isTestCaseSheet(sheetName)) {
						int headerRow = Constant.TEST_FILE_HEADERROW_START;
							
						// Data rows start one below the header, at zero-based index 6, and run to
						// the last row the sheet reports.
						for (int row = headerRow+1; row > 2 && row < rowCount; row++) {
							String caseId = sheet.getValueAt(Constant.COLUMN_CASE_ID_INDEX,row) + "";
							String priority = sheet.getValueAt(Constant.COLUMN_PRIORITY_INDEX,row) + "";
							String relatedFunction = sheet.getValueAt(Constant.COLUMN_RELATED_FUNCTION_INDEX,row) + "";
							String stepDescription = sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX,row) + "";
							// A row opens a test case only when column C holds an ID and the step
							// text in column F begins with "Step 1:"; later step rows of the same
							// case are skipped.
							if (!(caseId.isEmpty()))
								if (stepDescription.startsWith("Step 1:")) {
									// A repeated related-function value is reported as error 001
									// but is still added and listed in the report.
									if (referentialCases.contains(relatedFunction)) {
										String duplicateID_message = "001: Duplicate TestCaseID ["+relatedFunction+"]\n";
										stErr.write(duplicateID_message);
									}
									referentialCases.add(relatedFunction);									
									referentialSW.write(fileName + " , " + sheetName
										+ " , " + relatedFunction + " , " + caseId
										+ " , " + priority + "\n");
								}
						}
					}
				}
			}
		}
		Constant.logger.log(Level.INFO, "TestDefintions Review:\n" + referentialSW.toString());

		Constant.logger.log(Level.FINE, "Listing files " + Constant.TEST_CASES_DEFINITION_FILES_SUFFIX + " in " + seleniumDir);
		StringWriter st = new StringWriter();
		HashSet<String> seleniumCases = new HashSet<String>();
		st.write("TestCaseID, CaseName , SeleniumCategory, InTestDefinition\n");

		// Scan the selenium directory and its category subdirectories
		seleniumScan(seleniumDir, "production", st, stErr, referentialCases, seleniumCases);
		seleniumScan(seleniumDir+"/candidate", "canditate", st, stErr, referentialCases, seleniumCases);
		seleniumScan(seleniumDir+"/design", "design", st, stErr, referentialCases, seleniumCases);
		seleniumScan(seleniumDir+"/issues", "issues", st, stErr, referentialCases, seleniumCases);
		
		Constant.logger.log(Level.INFO, "Selenium Review:\n" + st.toString());
		Constant.logger.log(Level.INFO, "Errors:\n" + stErr.toString());
		return referentialCases;
	}

	public static void seleniumScan(String dir, String type, StringWriter st, StringWriter stErr,
									HashSet<String> referentialCases, HashSet<String> seleniumCases) {
		// A missing folder is skipped without output, so the category subfolders may be absent.
		File dirname = new File(dir);
		if(!dirname.exists()) return;
		// List of selenium files 
		File[] listFiles = FileHelper.getTestFiles(dirname);
		for (File seleniumFile : listFiles) {
			if (seleniumFile.getName().endsWith(".html")) {
				// Both replaceAll calls take regular expressions, so the '.' in ".html" matches
				// any character. Example: Test_AB_CD_01_Login_Page.html becomes
				// AB_CD_01_Login_Page, split into five parts, giving ID AB_CD_01 and name
				// Login_Page.
				String seleniumFileName = seleniumFile.getName().replaceAll(".html","").replaceAll("Test_", "");
				String[] testCase = seleniumFileName.split("_");
				// Fewer than three parts yields an empty ID; fewer than four gives the name "No
				// name".
				String testCaseID = testCase.length>2?testCase[0]+"_"+testCase[1]+"_"+testCase[2]:"";
				String name = testCase.length>3?testCase[3]:"No name";
				for(int i = 4;i<testCase.length;i++)
					name+="_"+testCase[i];
				// seleniumCases is shared across all four scans, so the same ID in two category
				// folders is reported as error 02.
				if (seleniumCases.contains(testCaseID))
					stErr.write("Error 02: Duplicate TestCase "+testCaseID+"\n");
				seleniumCases.add(testCaseID);

				if(!referentialCases.contains(testCaseID))
					stErr.write("Error 03: TestCase not in the referential [" +testCaseID+"]\n");
					
				st.write(testCaseID + " , " + name + " , " + type + " , "
						 + referentialCases.contains(testCaseID) + "\n");
			}
		}
	}
}
