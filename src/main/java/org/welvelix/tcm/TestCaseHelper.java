/*
 * Drives a spreadsheet-based test campaign over ODS files through the jOpenDocument library. It
 * numbers cases in definition files, builds a test plan, splits the filled plan into per-tester
 * run files, gathers completed runs into a results workbook, and writes text, zip and XML outputs.
 * Sheet parsing is left to OfficeHelper, and files, logs and standard-stream redirection are left
 * to FileHelper; folder names, suffixes and column indexes come from Constant. generateTestPlan
 * numbers definitions before validating and reading them, and generateTestCaseRun reads the plan
 * after testers mark it with "x". The report methods redirect standard output and error around
 * generateTestPlanResult and listFailures, so the text these methods print is written to
 * per-campaign files.
 */
package org.welvelix.tcm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

/**
 * This class contains business logic utilities for TCM
 */
public class TestCaseHelper {

  /**
   * Generate auto numbers in all *_TestDefinition.ods files of the TestDefinitions folder
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestDefinitions folder
   * @throws IOException
   */
  public static void generateAutoNumber(String testCampaignDirName) throws IOException {
    // Definition files are looked up in the fixed definitions subfolder of the campaign folder,
    // the same place generateTestPlan and generateTestCaseRun read later.
    File dirname = new File(testCampaignDirName, Constant.TEST_DEFINITIONS_DIR);

    Constant.logger.log(Level.FINE, "Searching files prefixed by _TestDefinition.ods in " + dirname.getPath());
    File[] listFiles = FileHelper.getTestFiles(dirname);
    for (int i = 0; i < listFiles.length; i++) {
      File file = listFiles[i];
      // getTestFiles can return other files too; only names ending with the definition suffix are
      // numbered, and each one is rewritten in place.
      if (file.getName().endsWith(Constant.TEST_CASES_DEFINITION_FILES_SUFFIX)) {
        generateAutoNumberForSingleFile(file, testCampaignDirName);
      }
    }
  }

  /**
   * Generate auto number to CaseNo and CaseId columns in the TestDefinition file
   * 
   * @param testDefinitionFile
   *          input TestDefinition file
   * @throws IOException
   */
  private static void generateAutoNumberForSingleFile(File testDefinitionFile, String testCampaignDirName) throws IOException {
    // The whole workbook is loaded into memory; edits are made on its sheets and written back with
    // saveAs below.
    SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
    String filePath = testDefinitionFile.getPath();
    Constant.logger.log(Level.FINE, " Parsing file:" + filePath + " for generate auto number for CaseNo & CaseId columns");
    int sheetCount = spreadSheet.getSheetCount();
    for (int i = 0; i < sheetCount; i++) {
      // Both counters restart for every sheet, so CaseNo runs 1, 2, 3 within one sheet and never
      // continues from the previous sheet.
      Integer caseNoCounter = 0;
      Integer caseIdCounter = 0;

      Sheet sheet = spreadSheet.getSheet(i);
      int rowCount = sheet.getRowCount();
      String sheetName = OfficeHelper.getSheetName(sheet);
      // Only test case sheets get numbers
      if (OfficeHelper.isTestCaseSheet(sheetName)) {
        // previousPath starts as null, so the first data row always counts as a path change and
        // resets CaseId.
        String previousPath = null;
        int headerRow = Constant.TEST_FILE_HEADERROW_START;
        // Data starts right after the header row
        int row = headerRow + 1;
        // Rows are read until the sheet ends or until the first row with an empty Path cell; rows
        // with an empty step description are left untouched and raise no error.
        while (row > 2 && row < rowCount) {
          // The message uses row + 1 because rows are zero-based here while a spreadsheet shows
          // one-based row numbers.
          String message = "row " + (row + 1) + " in sheet " + sheetName + " of " + filePath;
          // Concatenating with an empty string turns the cell value into text, so an empty cell
          // compares equal to the empty string below and numbers become their string form.
          String newPath = "" + sheet.getValueAt(Constant.COLUMN_PATH_INDEX, row);
          String step = "" + sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX, row);
          if ("".equals(newPath)) {
            // reach the end of data
            break;
          }
          // CaseId counts cases within one Path value and restarts whenever the path differs from
          // the row above; CaseNo keeps counting across paths.
          if (!newPath.equals(previousPath)) {
            caseIdCounter = 0;
            previousPath = newPath;
          }
          if (!"".equals(step)) {
            // Trace with paths A, A, A, B and steps "Step 1:", "Step 2:", "Step 1:", "Step 1:".
            // CaseNo/CaseId become 1/1, then blank/1, then 2/2, and the path change resets CaseId
            // so the last row gets 3/1.
            if(step.startsWith("Step 1:")) {
              caseNoCounter++;
              caseIdCounter++;
              sheet.setValueAt(caseNoCounter, Constant.COLUMN_CASE_NO_INDEX, row);
              sheet.setValueAt(caseIdCounter, Constant.COLUMN_CASE_ID_INDEX, row);
            }
            else if (step.startsWith("Step ") && caseNoCounter > 0) {
              // Following steps keep the CaseId of their case and have no CaseNo
              sheet.setValueAt("", Constant.COLUMN_CASE_NO_INDEX, row);
              sheet.setValueAt(caseIdCounter, Constant.COLUMN_CASE_ID_INDEX, row);
            }
            else {
              // This branch handles a non-empty description that does not start with "Step ", or a
              // continuation step seen before any "Step 1:" in the sheet. The row is reported on
              // standard error and left unchanged.
              System.err.println("[ERROR] Step description missing at " + message);
            }
          }
          row++;
        }
        // The workbook is written back after each test case sheet. The returned file is kept so
        // that later saves go to the same place.
        testDefinitionFile = sheet.getSpreadSheet().saveAs(testDefinitionFile);
      }
    }
  }

  /**
   * Check format of *_TestDefinition.ods file
   * 
   * @param testDefinitionFile
   *          the *_TestDefinition.ods file to be checked for error
   * @return true if the file is valid, false otherwise
   * @throws IOException
   */
  private static boolean validateTestDefinitionFormat(File testDefinitionFile) throws IOException {
    // The three checks run in order and stop at the first failure, because && skips the rest once
    // one returns false.
    return OfficeHelper.validateNumbering(testDefinitionFile) && OfficeHelper.validatePriority(testDefinitionFile)
        && OfficeHelper.validateSamePriority(testDefinitionFile);
  }

  /**
   * Generate the *_TestPlan.ods file based on the *_TestDefinition.ods files
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestDefinitions folder
   * @throws IOException
   */
  public static void generateTestPlan(String testCampaignDirName) throws IOException {
    // Numbering runs first so the CaseNo and CaseId columns are current before the files are
    // validated and read.
    generateAutoNumber(testCampaignDirName);

    // the validation results of all TestDefinition files
    Set<Boolean> resultSet = new HashSet<Boolean>();

    // OfficeHelper fills this map across all valid definition files, keyed by function id; the
    // sorted keys later set the row order of the plan.
    Map<String, TestCaseFunctionInfo> theFunctionsByIds = new HashMap<String, TestCaseFunctionInfo>();

    Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testCampaignDirName);
    // Browsers and testers come from the campaign properties as separated lists; a built-in
    // default is used when a key is missing.
    String testCampaignBrowsers = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_BROWSERS, "ie,ff");
    String[] browsers = testCampaignBrowsers.split(Constant.INPUT_VALUE_SEPARATOR);

    File dirname = new File(testCampaignDirName, Constant.TEST_DEFINITIONS_DIR);

    Constant.logger.log(Level.FINE, " Searching files prefixed by _TestDefinition.ods in " + dirname.getPath());
    File[] listFiles = FileHelper.getTestFiles(dirname);
    for (int i = 0; i < listFiles.length; i++) {
      File file = listFiles[i];

      if (file.getName().endsWith(Constant.TEST_CASES_DEFINITION_FILES_SUFFIX)) {
        // A file that fails validation adds nothing to the plan but does not stop the other files
        // from being read.
        Boolean isOk = validateTestDefinitionFormat(file);
        resultSet.add(isOk);
        if (isOk) {
          OfficeHelper.fillTestCaseFunctionsMap(file, theFunctionsByIds, browsers, 1);
        }
      }
    }

    // The plan is written only when at least one definition file passed validation. If none
    // passed, or no definition file exists, nothing is produced.
    if (resultSet.contains(true)) {
      String testersValue = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_TESTERS, "tester1,tester2");
      String[] testers = testersValue.split(Constant.INPUT_VALUE_SEPARATOR);

      List<String> functionIds = new ArrayList<String>(theFunctionsByIds.keySet());
      Collections.sort(functionIds);

      // The template is a classpath resource. It is copied to a working file named after the
      // template and opened from there, since createFromFile takes a File.
      File file = new File(Constant.TEST_PLAN_TEMPLATE);
      InputStream template = TestCaseHelper.class.getResourceAsStream("/" + Constant.TEST_PLAN_TEMPLATE);
      FileHelper.convertInputStreamToFile(file, template);
      SpreadSheet testPlanSpreadSheet = SpreadSheet.createFromFile(file);

      // Load Testplan template sheet
      Sheet sheet = testPlanSpreadSheet.getSheet(0);
      // Renames the first sheet by setting its table name attribute in the namespace of the
      // template's document version.
      sheet.getElement().setAttribute("name",
                                      "TestPlan for " + testCampaignDirName,
                                      testPlanSpreadSheet.getVersion().getTABLE()
      );

      // Load ColorPicker sheet
      Sheet sheetColorPicker = testPlanSpreadSheet.getSheet("ColorPicker");
      // Looked up below by the keys lightGreen, yellow, blue, gray and grayRight to get the style
      // names applied to cells.
      Map<String, String> colorMap = OfficeHelper.getColorPickerList(sheetColorPicker);

      int headerRow = 3;
      int presentedColumnCount = -1;
      Object valueAt = null;
      // Finds the first empty header cell in row index 3. valueAt starts as null, so the loop runs
      // at least once, and presentedColumnCount ends at that cell's index, for example 4 when
      // columns A to D hold headers.
      while (!"".equals(valueAt)) {
        presentedColumnCount++;
        valueAt = sheet.getValueAt(presentedColumnCount, headerRow);
      }

      // With four template headers and the default testers tester1 and tester2, testers go to
      // columns 4 and 5 (E and F) and the Path column goes to 6 (G). The count is one more than
      // the last index used.
      int currentColumnCount = presentedColumnCount + testers.length;
      sheet.ensureColumnCount(currentColumnCount + 1);
      // fill tester names to the dynamic added columns
      for (int i = 0; i < testers.length; i++) {
        sheet.setValueAt(testers[i], presentedColumnCount + i, headerRow);
      }
      sheet.setValueAt(Constant.COLUMN_NAME_PATH, currentColumnCount, headerRow);

      int startDataRow = 4;
      // one row per priority for each function
      int rowIndex = startDataRow;
      // Three rows per function (High, Medium, Low) start at row index 4, so two functions need 10
      // rows.
      sheet.ensureRowCount(functionIds.size() * 3 + rowIndex);
      // Functions are written in sorted id order. Each gets the same id, function name and path on
      // its three rows; only the priority and the case count for that priority differ.
      for (String id : functionIds) {
        TestCaseFunctionInfo functionInfo = theFunctionsByIds.get(id);

        // Fill data into High
        sheet.setValueAt(functionInfo.getId(), 0, rowIndex);
        sheet.setValueAt(functionInfo.getRelatedFunction(), 1, rowIndex);
        sheet.setValueAt(Constant.PRIORITY_HIGH, 2, rowIndex);
        sheet.setValueAt(functionInfo.getHighPriorityNumber(), 3, rowIndex);
        sheet.setValueAt(functionInfo.getPath(), currentColumnCount, rowIndex);
        rowIndex++;

        // Fill data into Medium
        sheet.setValueAt(functionInfo.getId(), 0, rowIndex);
        sheet.setValueAt(functionInfo.getRelatedFunction(), 1, rowIndex);
        sheet.setValueAt(Constant.PRIORITY_MEDIUM, 2, rowIndex);
        sheet.setValueAt(functionInfo.getMediumPriorityNumber(), 3, rowIndex);
        sheet.setValueAt(functionInfo.getPath(), currentColumnCount, rowIndex);
        rowIndex++;

        // Fill data into Low
        sheet.setValueAt(functionInfo.getId(), 0, rowIndex);
        sheet.setValueAt(functionInfo.getRelatedFunction(), 1, rowIndex);
        sheet.setValueAt(Constant.PRIORITY_LOW, 2, rowIndex);
        sheet.setValueAt(functionInfo.getLowPriorityNumber(), 3, rowIndex);
        sheet.setValueAt(functionInfo.getPath(), currentColumnCount, rowIndex);
        rowIndex++;
      }
      // endDataRow equals the one-based number of the last data row. With two functions, rowIndex
      // ends at 10 and the data sits in zero-based rows 4 to 9, which are sheet rows 5 to 10.
      int endDataRow = rowIndex;

      int priorityColumnPosition = 2;
      // The three total rows go at the top of the sheet (indexes 0 to 2), with labels in column C
      // and formulas in column D.
      rowIndex = 0;
      sheet.setValueAt(Constant.TOTAL_HIGH, priorityColumnPosition, rowIndex);
      sheet.getCellAt(priorityColumnPosition, rowIndex).setStyleName(colorMap.get("lightGreen"));
      // With two functions this builds =SUMIF(C5:C10;"High constant";D5:D10). It sums the case
      // counts in D over the data rows whose priority in C equals the High constant; the semicolon
      // is the ODS formula argument separator.
      sheet.setValueAt("=SUMIF(C" + (startDataRow + 1) + ":C" + endDataRow + ";\"" + Constant.PRIORITY_HIGH + "\";D"
          + (startDataRow + 1) + ":D" + endDataRow + ")", priorityColumnPosition + 1, rowIndex);
      // Each total row takes the next row down, so Medium lands at index 1 and Low at index 2.
      rowIndex++;
      sheet.setValueAt(Constant.TOTAL_MEDIUM, priorityColumnPosition, rowIndex);
      sheet.getCellAt(priorityColumnPosition, rowIndex).setStyleName(colorMap.get("yellow"));
      sheet.setValueAt("=SUMIF(C" + (startDataRow + 1) + ":C" + endDataRow + ";\"" + Constant.PRIORITY_MEDIUM + "\";D"
          + (startDataRow + 1) + ":D" + endDataRow + ")", priorityColumnPosition + 1, rowIndex);
      rowIndex++;
      sheet.setValueAt(Constant.TOTAL_LOW, priorityColumnPosition, rowIndex);
      sheet.getCellAt(priorityColumnPosition, rowIndex).setStyleName(colorMap.get("blue"));
      sheet.setValueAt("=SUMIF(C" + (startDataRow + 1) + ":C" + endDataRow + ";\"" + Constant.PRIORITY_LOW + "\";D"
          + (startDataRow + 1) + ":D" + endDataRow + ")", priorityColumnPosition + 1, rowIndex);
      rowIndex++;

      // Fill data into individual testers
      char startTesterColumnChar = 'E';
      // The column letter for tester i is computed as 'E' + i, so the second tester reads column
      // F. This lines up with the tester names written above when the template header ends at
      // column D.
      int startTesterColumnCodePointAt = startTesterColumnChar;
      // rowIndex went up three times while the totals were written, so subtracting 3 returns to
      // row 0 and each per-tester formula sits beside its priority total.
      rowIndex -= 3;
      for (int i = 0; i < testers.length; i++) {
        // For each tester, SUMPRODUCT multiplies three arrays over the data rows: priority equals
        // High, the tester's cell equals "x", and the case count in D. The result is the number of
        // High cases assigned to that tester, placed in column E + i.
        sheet.setValueAt("=SUMPRODUCT((" + "C" + (startDataRow + 1) + ":C" + endDataRow + "=\""
            + Constant.PRIORITY_HIGH + "\")*(" + (char) (startTesterColumnCodePointAt + i) + (startDataRow + 1) + ":"
            + (char) (startTesterColumnCodePointAt + i) + endDataRow + "=\"x\")*" + "D" + (startDataRow + 1) + ":D"
            + endDataRow + ")", priorityColumnPosition + 2 + i, rowIndex);
      }
      rowIndex++;
      // Same formula for Medium cases, placed one row below the High per-tester results.
      for (int i = 0; i < testers.length; i++) {
        sheet.setValueAt("=SUMPRODUCT((" + "C" + (startDataRow + 1) + ":C" + endDataRow + "=\""
            + Constant.PRIORITY_MEDIUM + "\")*(" + (char) (startTesterColumnCodePointAt + i) + (startDataRow + 1) + ":"
            + (char) (startTesterColumnCodePointAt + i) + endDataRow + "=\"x\")*" + "D" + (startDataRow + 1) + ":D"
            + endDataRow + ")", priorityColumnPosition + 2 + i, rowIndex);
      }
      rowIndex++;
      // Same formula for Low cases, placed in the third total row.
      for (int i = 0; i < testers.length; i++) {
        sheet.setValueAt("=SUMPRODUCT((" + "C" + (startDataRow + 1) + ":C" + endDataRow + "=\""
            + Constant.PRIORITY_LOW + "\")*(" + (char) (startTesterColumnCodePointAt + i) + (startDataRow + 1) + ":"
            + (char) (startTesterColumnCodePointAt + i) + endDataRow + "=\"x\")*" + "D" + (startDataRow + 1) + ":D"
            + endDataRow + ")", priorityColumnPosition + 2 + i, rowIndex);
      }
      rowIndex++;

      // Coloring groups of test cases
      int COLUMN_TC_COUNT_INDEX = 3;
      // Styles every row from index 4 to the end of the sheet across all columns, including any
      // rows past the data.
      for (int i = 4; i < sheet.getRowCount(); i++) {
        for (int j = 0; j < sheet.getColumnCount(); j++) {
          // Alternate the color every group of 3 rows
          if ((((i - 1) / 3) % 2) == 0) {
            sheet.getCellAt(j, i).setStyleName("Default");
          } else {
            if (j == COLUMN_TC_COUNT_INDEX) {
              sheet.getCellAt(j, i).setStyleName(colorMap.get("grayRight"));
            } else {
              sheet.getCellAt(j, i).setStyleName(colorMap.get("gray"));
            }
          }
        }
      }

      // store the TestPlan spreadsheet to file
      FileHelper.saveAsFile(testPlanSpreadSheet,
                            testCampaignDirName + "/",
                            testCampaignDirName + Constant.TEST_PLAN_SUFFIX,
                            false
      );
    }
  }

  /**
   * Check that every planned row of the TestPlan file is assigned to a tester
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign
   * @param testPlanFileName
   *          TestPlan file name
   * @return false if fatal errors were detected, true otherwise
   * @throws IOException
   */
  private static boolean verifyPlannedAssigned(String testCampaignDirName, String testPlanFileName) throws IOException {
    boolean isOk = true;
    // Verify info in sheet
    File file = new File(testCampaignDirName, testPlanFileName);
    // The plan is read fresh from disk, so it reflects the "x" marks testers entered after
    // generateTestPlan wrote it.
    SpreadSheet spreadSheet = SpreadSheet.createFromFile(file);
    Sheet sheet = spreadSheet.getSheet(0);
    String sheetName = OfficeHelper.getSheetName(sheet);
    String filePath = file.getPath();
    int rowCount = sheet.getRowCount();

    // The tester count comes from the campaign properties, not from the plan header, so the
    // columns checked are E onward for that many testers.
    Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testCampaignDirName);
    String testersValue = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_TESTERS, "tester1,tester2");
    String[] testers = testersValue.split(Constant.INPUT_VALUE_SEPARATOR);
    int testerColumnStart = 4;
    // The end is exclusive: with two testers, columns 4 and 5 are checked.
    int testerColumnEnd = testerColumnStart + testers.length;
    int testCaseCountColumn = 3;
    int headerRow = 3;
    int idColumn = 0;
    int errorCounter = 0;
    int fatalErrorCounter = 0;

    Constant.logger.log(Level.FINE, " Start verifying assigned status for testcases");

    // Data starts right below the header row (index 3) and ends at the first row with an empty Id
    // cell.
    for (int row = headerRow + 1; row < rowCount; row++) {
      String message = "row " + (row + 1) + " in sheet \"" + sheetName + "\" of " + filePath;
      String id = "" + sheet.getValueAt(idColumn, row);
      Object testCaseCountValue = sheet.getValueAt(testCaseCountColumn, row);
      // Numeric counts are converted to Float so that the instanceof Float test below accepts any
      // numeric cell; text counts stay as they are.
      if (testCaseCountValue instanceof Number) testCaseCountValue = ((Number) testCaseCountValue).floatValue();
      if ("".equals(id)) { // reach the end of data
        break;
      }
      boolean isAssigned = false;
      // Each tester column is judged on its own. An "x" marks the row assigned; an empty cell with
      // a count that truncates to 0 also counts as assigned. An empty cell with a non-numeric
      // count is a fatal error for that column, so two empty tester cells with count text "abc"
      // add two fatal errors.
      for (int i = testerColumnStart; i < testerColumnEnd; i++) {
        String assignedSymbol = "" + sheet.getValueAt(i, row);
        if (!"".equals(assignedSymbol) && assignedSymbol.equals("x")) {
          isAssigned = true;
        } else if (testCaseCountValue instanceof Float) {
          Float value = (Float) testCaseCountValue;
          // intValue truncates, so a count of 0.5 is treated as zero here.
          if (value.intValue() == 0) {
            /**
             * Not assigned, but TestCaseCount is 0, we accept the value as assigned.
             */
            isAssigned = true;
          }
        } else {
          /**
           * Not assigned and TestCaseCount is not a number: this is counted as a fatal error to remind the
           * tester to change the data.
           */
          errorCounter++;
          fatalErrorCounter++;
          System.err.println("[ERROR] Invalid data at column \"TC Count\" " + message);
        }
      }
      // A row with no "x" in any tester column and a non-zero numeric count stays unassigned and
      // is counted in errorCounter.
      if (!isAssigned) {
        isOk = false;
        errorCounter++;
      }
    }
    Constant.logger.log(Level.FINE, " Finish verifying number Planned = Assigned\n The result is:");

    // The returned value is decided here by the fatal count alone: isOk is set back to true
    // whenever no fatal error was found.
    if (fatalErrorCounter > 0) {
      System.err.println("[ERROR] Total " + fatalErrorCounter +
          " fatal errors are detected, please correct them before generate TestCaseRun files!");
      isOk = false;
    } else {
      Constant.logger.log(Level.FINE, " All planned testcases had been assigned!");
      isOk = true;
    }
    return isOk;
  }

  /**
   * Generate the TestCaseRun_*.ods files
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestPlan folder
   * @param testPlanFileName
   *          TestPlan file name
   * @throws IOException
   */
  public static void generateTestCaseRun(String testCampaignDirName, String testPlanFileName) throws IOException {
    // Run files are generated only when the plan check reports no fatal errors.
    boolean isOk = verifyPlannedAssigned(testCampaignDirName, testPlanFileName);
    if (isOk) {
      // Process data
      File file = new File(testCampaignDirName, testPlanFileName);
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(file);
      Sheet sheet = spreadSheet.getSheet(0);
      int columnCount = sheet.getColumnCount();
      // The properties are read once and passed to every run file, so each one gets the same
      // browser columns.
      Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testCampaignDirName);

      int testerColumnStart = 4;
      int testFunctionIdColumn = 0;
      int testCaseCountColumn = 3;
      int priorityColumn = 2;
      int headerRow = 3;

      // Each column from E rightward is one tester, in header order, until an empty header cell or
      // the Path column ends the whole method.
      for (int column = testerColumnStart; column < columnCount; column++) {
        String testerColumnName = "" + sheet.getValueAt(column, headerRow);
        if (testerColumnName.length() == 0 || testerColumnName.equals(Constant.COLUMN_NAME_PATH)) {
          // The Path column follows the last tester column
          return;
        }

        // Reset all variables for new tester
        int rowCount = sheet.getRowCount();
        // tcCount is only logged. The set of (function id, priority) pairs is what selects rows in
        // the definition files.
        int tcCount = 0;
        String priorityValue = "";
        Set<TestCaseFunctionIdVsPriority> functionIdsForTester = new HashSet<TestCaseFunctionIdVsPriority>();

        for (int row = headerRow + 1; row < rowCount; row++) {
          String functionId = "" + sheet.getValueAt(testFunctionIdColumn, row);
          String affectedToTester = "" + sheet.getValueAt(column, row);
          TestCaseFunctionIdVsPriority obj = new TestCaseFunctionIdVsPriority();

          if (functionId.length() == 0) { // reach the end of data
            break;
          }

          // Any non-empty text in the tester's cell selects the row, not only "x".
          if (affectedToTester.length() > 0) {
            // The count cell is read as text and parsed with Float.valueOf, so a selected row
            // whose count is not numeric throws NumberFormatException and stops generation.
            tcCount = tcCount + Float.valueOf("" + sheet.getValueAt(testCaseCountColumn, row)).intValue();
            priorityValue = "" + sheet.getValueAt(priorityColumn, row);
            obj.setFunctionId(functionId);
            obj.setPriority(priorityValue);
            functionIdsForTester.add(obj);
          }
        }
        Constant.logger.log(Level.FINE, " " + testerColumnName + ": " + tcCount + " TestCases");

        // Every definition file becomes one run file per tester, even when none of its rows match;
        // the file name then carries 0 as the count.
        File[] listFiles = FileHelper.getTestFiles(new File(testCampaignDirName, Constant.TEST_DEFINITIONS_DIR));
        for (int i = 0; i < listFiles.length; i++) {
          File tcFile = listFiles[i];
          String testCaseDefinitionFileName = tcFile.getAbsolutePath();
          if (testCaseDefinitionFileName.endsWith(Constant.TEST_CASES_DEFINITION_FILES_SUFFIX)) {
            generateSingleTestCaseRun(testCaseDefinitionFileName, testerColumnName, functionIdsForTester, 
                                      testCampaignInfo, testCampaignDirName);
          }
        }
      }
    }
  }

  /**
   * Create one TestCaseRun_*.ods file for a test definition file and a tester. The rows matching the tester's
   * functions and priorities are assigned to the tester and the file is stored inside the TestPlan folder
   * 
   * @param testCaseDefinitionFileName
   *          file name of Test definition file
   * @param testerName
   *          the person who will perform the TestCaseRun
   * @param testerFunctions
   *          the set of test case functions
   * @param testCampaignInfo
   *          the test campaign properties
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestPlan folder
   * @throws IOException
   */
  private static void generateSingleTestCaseRun(String testCaseDefinitionFileName,
                                                String testerName,
                                                Set<TestCaseFunctionIdVsPriority> testerFunctions,
                                                Properties testCampaignInfo,
                                                String testCampaignDirName) throws IOException {
    // When the browsers key is missing, the default is empty. Splitting an empty string yields one
    // empty entry, so one unnamed browser column is still added.
    String testCampaignBrowsers = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_BROWSERS, "");
    String[] browsers = testCampaignBrowsers.split(Constant.INPUT_VALUE_SEPARATOR);
    File testCaseDefinitionFile = new File(testCaseDefinitionFileName);
    SpreadSheet spreadSheet = SpreadSheet.createFromFile(testCaseDefinitionFile);
    int sheetCount = spreadSheet.getSheetCount();
    int assigned = 0;
    Set<String> functions = new TreeSet<String>();
    // Sheet 0 is skipped; only later sheets that pass isTestCaseSheet are annotated.
    for (int i = 1; i < sheetCount; i++) {

      Sheet sheet = spreadSheet.getSheet(i);
      String sheetName = OfficeHelper.getSheetName(sheet);

      if (OfficeHelper.isTestCaseSheet(sheetName)) {
        int columnCount = sheet.getColumnCount();
        int headerRow = Constant.TEST_FILE_HEADERROW_START;
        int j = 1;
        // Scans the header row from column B for the first empty cell. The Tester column, one
        // column per browser and a Comment/Bug column are appended there; with browsers ie and ff
        // and first empty column 9, columns 9 to 12 get Tester, ie, ff and Comment/Bug.
        while (j < columnCount) {
          Object valueAt = sheet.getValueAt(j, headerRow);
          if ("".equals(valueAt)) {// find first empty column in header row
            sheet.setValueAt("Tester", j, headerRow);
            int colShift = 1;

            for (String browser : browsers) {
              sheet.setValueAt(browser, j + colShift, headerRow);
              colShift++;
            }

            sheet.setValueAt("Comment/Bug", j + colShift, headerRow);
            int rowCount = sheet.getRowCount();

            // Data rows are taken from index 6 onward, until the related-function cell is empty.
            int r = 6;
            while (r < rowCount) {
              Object valueAtRow = sheet.getValueAt(Constant.COLUMN_RELATED_FUNCTION_INDEX, r);
              String functionIdValue = "" + sheet.getValueAt(Constant.COLUMN_RELATED_FUNCTION_INDEX, r);
              String priorityValue = "" + sheet.getValueAt(Constant.COLUMN_PRIORITY_INDEX, r);
              if ("".equals(valueAtRow) && "".equals(functionIdValue)) {
                break; // reach the end of data
              } else {
                // A row is assigned when its function id matches exactly and its priority matches
                // ignoring case. The tester's name is then written into the Tester column found
                // above.
                for (TestCaseFunctionIdVsPriority obj : testerFunctions) {
                  if (obj.getFunctionId().equals(functionIdValue) && obj.getPriority().equalsIgnoreCase(priorityValue)) {
                    sheet.setValueAt(testerName, j, r);
                    functions.add(functionIdValue);
                    String step = "" + sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX, r);
                    // An assigned row whose description does not start with "Step " still gets the
                    // tester name, but it is reported on standard error and not counted in
                    // assigned.
                    if (!step.startsWith("Step ")) {
                      System.err.println("[ERROR] Wrong step content [" + step + "]. row " + (r + 1) + " of sheet "
                          + sheetName + " of file " +
                          testCaseDefinitionFile.getName());
                    } else {
                      assigned++;
                    }
                  }
                }
              }
              r++;
            }
            // Only the first empty header column is used; the break ends the scan once its rows
            // are done.
            break;
          }
          j++;
        }
      }
    }
    // The assigned count becomes part of the name: a tester with 12 assigned rows yields prefix,
    // tester, "_12_", then the definition file name with its suffix swapped for the ODS extension.
    // replaceAll treats the suffix as a regular expression.
    String newFileName = Constant.TEST_CASES_RUN_FILES_PREFIX + testerName + "_" + assigned + "_" +
        testCaseDefinitionFile.getName().replaceAll(Constant.TEST_CASES_DEFINITION_FILES_SUFFIX, Constant.ODS_FILE_EXTENSION);
    // Run files are written to the plan subfolder of the campaign. The performed subfolder created
    // below is where listFailures and generateTestPlanResult read completed runs from.
    FileHelper.saveAsFile(spreadSheet,
                          testCampaignDirName + "/" + Constant.TESTRUN_PLAN_DIR,
                          newFileName,
                          false
    );
    System.out.println("*[INFO] " + newFileName + " " + assigned + " cases. " + functions);

    File resultDir = new File(testCampaignDirName + "/" + Constant.TESTRUN_PERFORMED_DIR);
    // mkdirs returns false without an exception when the folder already exists, so repeating this
    // for every file and tester changes nothing after the first time.
    resultDir.mkdirs();
    System.out.println("*[INFO] Created " + resultDir.getPath() + " for results.");
  }

  /**
   * List all failed test cases (failed and blocked) and test cases with comments
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestRun folder
   * @throws IOException
   */
  public static void listFailures(String testCampaignDirName, String testCampaignName) throws IOException {
    // Results are gathered per function id across all completed run files in the performed folder.
    Map<String, TestCaseFunctionInfo> theFunctionsByIds = new HashMap<String, TestCaseFunctionInfo>();
    Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testCampaignDirName);
    String testCampaignBrowsers = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_BROWSERS, "");
    String[] browsers = testCampaignBrowsers.split(Constant.INPUT_VALUE_SEPARATOR);

    Constant.logger.log(Level.FINE, " Gathering TestCaseRun information.....");
    File file = null;
    // Only files starting with the run-file prefix are read; other files in the folder are
    // ignored.
    File[] listFiles = FileHelper.getTestFiles(new File(testCampaignDirName, Constant.TESTRUN_PERFORMED_DIR));
    for (int i = 0; i < listFiles.length; i++) {
      file = listFiles[i];
      if (file.getName().startsWith(Constant.TEST_CASES_RUN_FILES_PREFIX)) {
        OfficeHelper.fillTestCaseFunctionsMap(file, theFunctionsByIds, browsers, 4);
      }
    }
    List<String> functionIds = new ArrayList<String>(theFunctionsByIds.keySet());
    // Sorting gives a fixed printing order by function id.
    Collections.sort(functionIds);

    for (String id : functionIds) {
      TestCaseFunctionInfo functionInfo = theFunctionsByIds.get(id);
      int failedCount = 0;
      int blockedCount = 0;
      // Failed and blocked counts are summed across every configured browser.
      for (String browser : browsers) {
        failedCount = failedCount + functionInfo.getTestFailedCount(browser, null);
        blockedCount = blockedCount + functionInfo.getTestBlockedCount(browser, null);
      }

      StringBuffer aggComments = new StringBuffer();
      Map<Integer, String> comments = functionInfo.getCommentMap();
      for (String comment : comments.values()) {
        // Comments are trimmed and their line breaks removed so each function prints on one table
        // line; non-empty comments are joined by a single space.
        String oneLine = comment.trim().replaceAll("\n", "");
        aggComments.append(oneLine);
        if (oneLine.length() > 0) {
          aggComments.append(" ");
        }
      }
      // A function is listed when something failed, something was blocked or any comment text
      // exists. The status is FAILED if there is any failure, otherwise BLOCKED if there is any
      // block, otherwise PASSED for comment-only rows.
      if (failedCount + blockedCount > 0 || aggComments.toString().trim().length() > 0) {
        // The row is printed to standard output as a pipe-separated table row; the report methods
        // point standard output at the failures file before calling this.
        System.out.println("| " + testCampaignName + "| " + id + " | " + functionInfo.getRelatedFunction() + " | " +
            ((failedCount > 0) ? "FAILED" : (blockedCount > 0) ? "BLOCKED" : "PASSED") + " | "
            + aggComments.toString() + " |"
        );
      }
    }
  }

  /**
   * Generate the test result file *_TestResults.ods, based on TestCaseRun_*.ods files in the TestRun folder
   * 
   * @param testCampaignDirName
   *          the root folder name of test campaign that contain TestRun folder
   * @throws IOException
   */
  public static void generateTestPlanResult(String testCampaignDirName, String testCampaignName) throws IOException {
    Map<String, TestCaseFunctionInfo> theFunctionsByIds = new HashMap<String, TestCaseFunctionInfo>();
    Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testCampaignDirName);
    // Unlike generateTestPlan, missing testers or browsers keys default to an empty value here.
    String testersValue = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_TESTERS, "");
    String testCampaignBrowsers = testCampaignInfo.getProperty(Constant.KEY_TEST_CAMPAIGN_BROWSERS, "");
    String[] browsers = testCampaignBrowsers.split(Constant.INPUT_VALUE_SEPARATOR);
    int browserLength = browsers.length;

    // Getting from TestCaseRun_xxx.ods
    Constant.logger.log(Level.FINE, " Gathering TestCaseRun information.....");
    File file = null;
    // Only completed run files in the performed folder feed the results, the same set listFailures
    // reads.
    File[] listFiles = FileHelper.getTestFiles(new File(testCampaignDirName, Constant.TESTRUN_PERFORMED_DIR));
    for (int i = 0; i < listFiles.length; i++) {
      file = listFiles[i];
      if (file.getName().startsWith(Constant.TEST_CASES_RUN_FILES_PREFIX)) {
        OfficeHelper.fillTestCaseFunctionsMap(file, theFunctionsByIds, browsers, 4);
      }
    }
    Constant.logger.log(Level.FINE, " Gathering TestCaseRun information successful.....");
    // Column names: the testers followed by Description
    String[] testers = testersValue.split(Constant.INPUT_VALUE_SEPARATOR);
    int columnCount = testers.length + 3;
    String[] columns = new String[columnCount];
    for (int i = 0; i < testers.length; i++) {
      columns[i + 2] = testers[i];
      Constant.logger.log(Level.FINE, " Tester:" + testers[i]);
    }
    columns[columnCount - 1] = "Description";
    List<String> functionIds = new ArrayList<String>(theFunctionsByIds.keySet());
    // Sorted ids fix the row order of the summary, browser and feedback sheets.
    Collections.sort(functionIds);

    // Load TestResult template
    file = new File(Constant.TEST_RESULT_TEMPLATE);
    // As with the plan, the template resource is copied to a working file first and then opened.
    InputStream template = TestCaseHelper.class.getResourceAsStream("/" + Constant.TEST_RESULT_TEMPLATE);
    FileHelper.convertInputStreamToFile(file, template);
    SpreadSheet testPlanResultSpreadSheet = SpreadSheet.createFromFile(file);

    // Load summary sheet
    Sheet testResultSheet = testPlanResultSpreadSheet.getSheet(0);

    // Load feedback sheet
    Sheet sheetFeedbacks = testPlanResultSpreadSheet.getSheet(1);

    // Load ColorPicker sheet
    Sheet sheetColorPicker = testPlanResultSpreadSheet.getSheet("ColorPicker");
    Map<String, String> colorMap = OfficeHelper.getColorPickerList(sheetColorPicker);

    Constant.logger.log(Level.FINE, " Printing \"TestResults\" sheet....");
    // Fill in summary sheet
    int colShift = 0;
    // Summary sheet Headers
    testResultSheet.setValueAt("Id", colShift++, 8);
    testResultSheet.setValueAt("Function", colShift++, 8);
    testResultSheet.setValueAt("Priority", colShift++, 8);
    testResultSheet.setValueAt("TC Count", colShift++, 8);
    // browsers
    int expectedColumnCount = colShift + browsers.length * 5;
    int row = 9;
    // Room for at most three rows per function, starting at index 9.
    testResultSheet.ensureRowCount(functionIds.size() * 3 + row + 1);
    testResultSheet.ensureColumnCount(expectedColumnCount + 1);
    int colShiftBrowsers = 0;
    for (String browser : browsers) {
      // The browser name goes in row 0 above the first of its five columns, and the five status
      // labels go in the header row; for example, ie covers columns 4 to 8 and ff covers 9 to 13.
      testResultSheet.setValueAt(browser, colShift + colShiftBrowsers, 0);
      testResultSheet.setValueAt("PASSED", colShift + colShiftBrowsers++, 8);
      testResultSheet.setValueAt("FAILED", colShift + colShiftBrowsers++, 8);
      testResultSheet.setValueAt("BLOCKED", colShift + colShiftBrowsers++, 8);
      testResultSheet.setValueAt("N/A", colShift + colShiftBrowsers++, 8);
      testResultSheet.setValueAt("NOT RUN", colShift + colShiftBrowsers++, 8);
    }
    // Summary values
    SummaryAggregator summaryAggregator = new SummaryAggregator(testCampaignName);

    // Print out sheet and calculate tests progress / test strategy
    for (String id : functionIds) {
      TestCaseFunctionInfo functionInfo = theFunctionsByIds.get(id);
      Set<String> priorityList = functionInfo.getPriorityList();
      // Priorities are looked up in upper case. A function gets one row per priority it actually
      // has, in High, Medium, Low order, so rows are not fixed at three per function.
      if (priorityList.contains(Constant.PRIORITY_HIGH.toUpperCase())) {
        colShiftBrowsers = 0;
        for (String browser : browsers) {
          // fillDataToResultSheet returns the column offset for the next browser. colShiftBrowsers
          // is therefore passed from browser to browser and reset to 0 for each priority row.
          colShiftBrowsers = OfficeHelper.fillDataToResultSheet(testResultSheet,
                                                                functionInfo, browser, browserLength,
                                                                row, colShift, colShiftBrowsers,
                                                                Constant.PRIORITY_HIGH,
                                                                summaryAggregator);
        }
        row++;
      }
      if (priorityList.contains(Constant.PRIORITY_MEDIUM.toUpperCase())) {
        colShiftBrowsers = 0;
        for (String browser : browsers) {
          colShiftBrowsers = OfficeHelper.fillDataToResultSheet(testResultSheet,
                                                                functionInfo, browser, browserLength,
                                                                row, colShift, colShiftBrowsers,
                                                                Constant.PRIORITY_MEDIUM,
                                                                summaryAggregator);
        }
        row++;
      }
      if (priorityList.contains(Constant.PRIORITY_LOW.toUpperCase())) {
        colShiftBrowsers = 0;
        for (String browser : browsers) {
          colShiftBrowsers = OfficeHelper.fillDataToResultSheet(testResultSheet,
                                                                functionInfo, browser, browserLength,
                                                                row, colShift, colShiftBrowsers,
                                                                Constant.PRIORITY_LOW,
                                                                summaryAggregator);
        }
        row++;
      }
    }

    // Every fillDataToResultSheet call fed the aggregator. Its summary goes to standard output,
    // which the report methods redirect into a per-campaign text file.
    System.out.println(summaryAggregator.getSummary());

    // Fill in other browser sheets
    int sheetBrowserIndex = 2;
    int browserSheetRow = 1;
    for (String browser : browsers) {
      Constant.logger.log(Level.FINE, " Printing \"" + browser + "\" sheet...");

      // Load browser sheet
      Sheet browserSheet = testPlanResultSpreadSheet.getSheet(sheetBrowserIndex);
      browserSheet.getElement().setAttribute("name", "" + browser, testPlanResultSpreadSheet.getVersion().getTABLE());
      // browserSheetRow restarts at 1 for each browser, below that sheet's header row.
      browserSheet.ensureRowCount(functionIds.size() * 5 * 3 + 1);
      browserSheetRow = 1;

      for (String id : functionIds) {
        TestCaseFunctionInfo functionInfo = theFunctionsByIds.get(id);
        Set<String> priorityList = functionInfo.getPriorityList();

        if (priorityList.contains(Constant.PRIORITY_HIGH.toUpperCase())) {
          // fillDataToBrowserSheet returns the next free row, which the following call uses as its
          // start.
          browserSheetRow = OfficeHelper.fillDataToBrowserSheet(browserSheet,
                                                                functionInfo, browser, browserLength,
                                                                browserSheetRow,
                                                                Constant.PRIORITY_HIGH, colorMap
          );
        }
        if (priorityList.contains(Constant.PRIORITY_MEDIUM.toUpperCase())) {
          browserSheetRow = OfficeHelper.fillDataToBrowserSheet(browserSheet,
                                                                functionInfo, browser, browserLength,
                                                                browserSheetRow,
                                                                Constant.PRIORITY_MEDIUM, colorMap
          );
        }
        if (priorityList.contains(Constant.PRIORITY_LOW.toUpperCase())) {
          browserSheetRow = OfficeHelper.fillDataToBrowserSheet(browserSheet,
                                                                functionInfo, browser, browserLength,
                                                                browserSheetRow,
                                                                Constant.PRIORITY_LOW, colorMap
          );
        }
      }
      sheetBrowserIndex++;
    }

    Constant.logger.log(Level.FINE, " Printing \"Feedbacks\" sheet...");
    // Fill in feedbacks sheet
    sheetFeedbacks.setValueAt("Id", 0, 6);
    sheetFeedbacks.setValueAt("Function", 1, 6);
    sheetFeedbacks.setValueAt("Comment", 2, 6);
    row = 7;
    sheetFeedbacks.ensureRowCount(functionIds.size());

    for (String id : functionIds) {
      TestCaseFunctionInfo functionInfo = theFunctionsByIds.get(id);
      Map<Integer, String> commentMap = functionInfo.getCommentMap();
      Set<Integer> caseNoSet = commentMap.keySet();
      TreeSet<Integer> treeSet = new TreeSet<Integer>(caseNoSet);
      // Comments come out in ascending case number order because the keys are copied into a
      // TreeSet.
      for (Integer caseId : treeSet) {
        // The sheet grows one row at a time, so each comment row exists before it is written.
        sheetFeedbacks.ensureRowCount(row + 1);
        // Case numbers are zero-padded to three digits after the function id: 7 gives ".007", 42
        // gives ".042" and 123 gives ".123".
        if (caseId > 99) {
          sheetFeedbacks.setValueAt(functionInfo.getId() + "." + caseId, 0, row);
        }
        else if (caseId > 9) {
          sheetFeedbacks.setValueAt(functionInfo.getId() + ".0" + caseId, 0, row);
        }
        else {
          sheetFeedbacks.setValueAt(functionInfo.getId() + ".00" + caseId, 0, row);
        }
        sheetFeedbacks.setValueAt(functionInfo.getRelatedFunction(), 1, row);
        sheetFeedbacks.setValueAt(commentMap.get(caseId), 2, row);
        row++;
      }
    }
    // The workbook is then saved into the campaign folder, named after that folder plus the result
    // suffix; the report methods copy it from there.
    Constant.logger.log(Level.FINE, " Printing \"Feedbacks\" sheet successful...");
    // store the TestResult spreadsheet to file
    FileHelper.saveAsFile(testPlanResultSpreadSheet,
                          testCampaignDirName + "/",
                          testCampaignDirName + Constant.TEST_RESULT_SUFFIX,
                          false
    );
  }

  /**
   * Sums status counts from every TestResult workbook in a folder and writes four percentages to
   * globalreport.txt in the current directory.
   */
  public static void generateGlobalReport(String testResultsDir) throws IOException {
    int iRun = 0, iPlanned = 0, iPassed = 0, iFailed = 0, iBlockNA = 0, iNotRun = 0;
    File[] listFiles = FileHelper.getTestFiles(new File(testResultsDir));
    SpreadSheet testResult = null;
    Sheet testResultSheet = null;

    // Any globalreport.txt in the current directory is deleted before the new figures are written.
    FileHelper.deleteFiles(".", "globalreport.txt");

    for (File file : listFiles) {
      // Only ODS files whose name contains TestResult are read, and each must have a sheet named
      // TestResults.
      if (file.getName().endsWith(Constant.ODS_FILE_EXTENSION) && file.getName().contains("TestResult")) {
        // col starts at -1 so that the first += 5 lands on column 4, the first PASSED column
        // written by generateTestPlanResult; row 8 is that header row.
        int row = 8, col = -1, irow = 0, icol = 0;
        testResult = SpreadSheet.createFromFile(file);
        testResultSheet = testResult.getSheet("TestResults");
        // The loop walks browser blocks five columns apart (4, 9, 14 and on) for as long as the
        // header reads PASSED. irow is reset to 0 inside the condition, then moved to the first
        // data row.
        while ("PASSED".equals(testResultSheet.getValueAt(col + (icol += 5), row + (irow = 0)))) {
          irow++;
          // Data rows are read until the PASSED cell is empty. Each row adds passed, failed,
          // blocked plus N/A (the block's third and fourth columns, summed together) and not-run
          // counts.
          while (!"".equals(testResultSheet.getValueAt(col + icol, row + irow))) {
            // Cells are parsed as doubles from their text form. The compound += into an int
            // counter narrows each new sum back to int.
            iPassed += Double.parseDouble(testResultSheet.getValueAt(col + icol + 0, row + irow).toString());
            iFailed += Double.parseDouble(testResultSheet.getValueAt(col + icol + 1, row + irow).toString());
            iBlockNA += Double.parseDouble(testResultSheet.getValueAt(col + icol + 2, row + irow).toString());
            iBlockNA += Double.parseDouble(testResultSheet.getValueAt(col + icol + 3, row + irow).toString());
            iNotRun += Double.parseDouble(testResultSheet.getValueAt(col + icol + 4, row + irow).toString());
            irow++;
          }
        }
      }
    }

    // Planned is everything counted; run is planned minus not-run.
    iPlanned += iPassed + iFailed + iBlockNA + iNotRun;
    iRun = iPlanned - iNotRun;

    // Worked example: passed 6, failed 2, block/N/A 1 and not run 1 give planned 10 and run 9.
    // After Math.round the lines print 90%, 67%, 22% and 11%.
    double x = (double) (iRun) * 100 / (double) iPlanned;
    double y = (double) (iPassed) * 100 / (double) iRun;
    double z = (double) (iFailed) * 100 / (double) iRun;
    double w = (double) (iBlockNA) * 100 / (double) iRun;

    // With nothing planned, only the no-result line is written.
    if (iPlanned > 0) {
      FileHelper.echoLog("Total test case run/Total planned = " + Math.round(x) + "%", "globalreport.txt");
      FileHelper.echoLog("Total test case passed/Total run = " + Math.round(y) + "%", "globalreport.txt");
      FileHelper.echoLog("Total test case failed/Total run = " + Math.round(z) + "%", "globalreport.txt");
      FileHelper.echoLog("Total test case Block + N/A/Total run = " + Math.round(w) + "%", "globalreport.txt");
    } else
      FileHelper.echoLog("No result. Please check your Test Run file(s) again.", "globalreport.txt");
  }

  /**
   * Builds a dated report over every campaign folder below dataDir, or below the current directory
   * when dataDir is null or empty. It collects per-campaign logs, failures and result workbooks,
   * then zips the results folder and returns its path.
   */
  public static String generateTestReportByBinary(String dataDir) throws Exception {

    // The date format has minute resolution, so two reports started in the same minute use the
    // same folder and file names.
    String TCM_CONST_DATE_FORMAT = "yyyyMMdd-HHmm";
    String TCM_CONST_RESULTS_DIR = "TestResults";
    String TCM_CONST_TESTPLAN_DIR = "TestPlan";
    String TCM_CONST_TESTRUN_DIR = "TestRun";
    String TCM_CONST_PROPERTIES_FILENAME = "testcampaign.properties";
    String TCM_CONST_TEST_RESULT_FILE_PREFIX = "TestResults";
    String TCM_CONST_TESTLOG_FILE_PREFIX = "TestRun";
    String TCM_CONST_FAILURE_FILE_PREFIX = "TestFailures";
    String TCM_CONST_EXCEL_FORMAT = ".ods";
    String TCM_CONST_TEXT_FORMAT = ".txt";
    
    String tcmResultsDir = "", tcmDirname = "", tcmBaseName = "", tcmPrefixName = "";
    String tcmTestRun = "", tcmTestPlan = "", workingDir = "";
    String currentDir = null, dateSuffix = null, logFile = null, generatedFileName = null;
    String errorFile = null, failuresFile = null;
    ArrayList<String> dirs = null;
    int iPlannedCount = 0, iRunCount = 0;

    currentDir = FileHelper.getCurrentDir();

    if (dataDir != null && !dataDir.isEmpty()) {
      workingDir = dataDir;
    } else {
      workingDir = currentDir;
    }

    dateSuffix = FileHelper.getDateString(TCM_CONST_DATE_FORMAT);
    // Results go to the working folder's TestResults/TestResults-date subfolder, which holds the
    // main log, the collected error text and the failures list.
    tcmResultsDir = workingDir + File.separator + TCM_CONST_RESULTS_DIR
        + File.separator + TCM_CONST_RESULTS_DIR + "-" + dateSuffix;
    logFile = tcmResultsDir + File.separator + TCM_CONST_TESTLOG_FILE_PREFIX + "-" + dateSuffix + TCM_CONST_TEXT_FORMAT;
    errorFile = tcmResultsDir + File.separator + TCM_CONST_TESTLOG_FILE_PREFIX + "-" + dateSuffix + "-err" + TCM_CONST_TEXT_FORMAT;
    failuresFile = tcmResultsDir + File.separator + TCM_CONST_FAILURE_FILE_PREFIX + "-" + dateSuffix + TCM_CONST_TEXT_FORMAT;

    FileHelper.makeDirs(tcmResultsDir);

    // Campaign folders are those findDir reports for the campaign properties file name.
    dirs = FileHelper.findDir(workingDir, TCM_CONST_PROPERTIES_FILENAME);

    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("* TC Results for " + FileHelper.getBaseName(workingDir) + " in " + workingDir, logFile);
    FileHelper.echoLog("* Details in " + tcmResultsDir, logFile);
    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("Summary:", logFile);
    // The log is written as wiki table markup: the table-plus macro opens the summary table, and
    // the || line is its header.
    FileHelper.echoLog("{table-plus:autoTotal=true| columnTypes=S,S,S,I,I,I,I,I,I|sortColumn=1|autoNumber=true}", logFile);
    FileHelper.echoLog("|| TC Name || Progress || Status || Failed || Blocked || Not run || N/A || Passed || Total ||", logFile);

    for (String tcmDir : dirs) {
      tcmBaseName = FileHelper.getBaseName(tcmDir);
      // The prefix joins the parent folder name and the campaign folder name; projA and camp1 give
      // projA_camp1.
      tcmPrefixName = FileHelper.getBaseName(FileHelper.getDirName(tcmDir)) + "_" + tcmBaseName;
      tcmTestRun = tcmDir + File.separator + TCM_CONST_TESTRUN_DIR;
      tcmTestPlan = tcmDir + File.separator + TCM_CONST_TESTPLAN_DIR;
      // tcmDirname is the campaign path relative to the current directory, and
      // generateTestPlanResult and listFailures receive this relative form.
      tcmDirname = FileHelper.getSuffixeName(currentDir, tcmDir);
      FileHelper.makeDirs(tcmDir + File.separator + TCM_CONST_RESULTS_DIR);

      // Plan and run files are counted by the OpenOffice indicator pattern; a campaign with no
      // plan file is skipped entirely.
      iPlannedCount = FileHelper.countFile(tcmTestPlan, Constant.OPENOFFICE_FILES_INDICATOR);
      iRunCount = FileHelper.countFile(tcmTestRun, Constant.OPENOFFICE_FILES_INDICATOR);

      if (iPlannedCount > 0) {
        // Only when run files exist are standard output and error saved and redirected to
        // per-campaign text files, so the summary printed by generateTestPlanResult lands there.
        // Without run files, the output stays on the console.
        if (iRunCount > 0) {
          generatedFileName = tcmPrefixName + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX + "_" + dateSuffix;
          FileHelper.backupStreams();
          FileHelper.changePrintStream(tcmResultsDir + File.separator + generatedFileName + TCM_CONST_TEXT_FORMAT, tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT);
        }
        boolean generated = false;
        // A failure to build the workbook is printed and the flow goes on to list failures.
        // generated records whether the workbook exists for the archiving step.
        try {
          generateTestPlanResult(tcmDirname, tcmPrefixName);
          generated = true;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Printing failures ...
        if (iRunCount > 0) {
          // Standard output now goes to the failures file, so listFailures rows are written where
          // the main log picks them up at the end.
          FileHelper.changePrintStream(failuresFile, null);
        }
        try {
          listFailures(tcmDirname, tcmPrefixName);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        if (iRunCount > 0) {
          // checking error
          if (FileHelper.getFileSize(tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT) > 0) {
            FileHelper.printToFile("Errors in " + tcmPrefixName + " :", errorFile);
            FileHelper.catToFile(tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT, errorFile);
          }
          // The saved streams are restored before the per-campaign output is appended to the main
          // log.
          FileHelper.rollbackStreams();
          FileHelper.catLog(tcmResultsDir + File.separator + generatedFileName + TCM_CONST_TEXT_FORMAT, logFile);
          // The workbook saved by generateTestPlanResult is copied to the campaign's TestResults
          // archive under the dated name and the original is removed. The archive copy is then
          // also placed in the dated results folder.
          if (generated) {
            // Copy TestResults.ods to Archive
            FileHelper.copyFile(tcmDir + File.separator + tcmDirname + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX + TCM_CONST_EXCEL_FORMAT, tcmDir + File.separator + TCM_CONST_RESULTS_DIR + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT);
            // Remove all files now not necessary (leaving only in archive)
            if (tcmDirname.indexOf(File.separator) == -1) {
              FileHelper.deleteFiles(tcmDir, tcmDirname + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX + TCM_CONST_EXCEL_FORMAT);
            } else {
              // When tcmDirname holds a separator, the source path under tcmDir nests folders
              // named after it. The top one of those folders under tcmDir is therefore deleted
              // with all its contents.
              FileHelper.deleteDir(new File(tcmDir + File.separator + tcmDirname.substring(0, tcmDirname.indexOf(File.separator))));
            }
            FileHelper.copyFile(tcmDir + File.separator + TCM_CONST_RESULTS_DIR + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT, tcmResultsDir + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT);
          }
        }
      }
    }

    // Closes the summary table and opens the failures table, whose rows are the lines listFailures
    // wrote to the failures file.
    FileHelper.echoLog("{table-plus}", logFile);
    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("* Failures list and collected comments", logFile);
    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("{table-plus:autoTotal=true| columnTypes=S,S,S,S,S|sortColumn=1|autoNumber=true}", logFile);
    FileHelper.echoLog("|| TC Name || TestCase ID || Functionality || Status || Comment ||", logFile);
    FileHelper.catLog(failuresFile, logFile);

    FileHelper.echoLog("{table-plus}", logFile);

    // Errors collected from all campaigns are echoed to the console inside a wiki code block.
    if (FileHelper.getFileSize(errorFile) > 0) {
      System.out.println("* **********");
      System.out.println("* Errors found in the Test files");
      System.out.println("* **********");
      System.out.println("{code}");
      FileHelper.catToConsole(errorFile);
      System.out.println("{code}");
    }
    // The zip is placed in the working folder, and the returned path is the unzipped dated results
    // folder.
    FileHelper.zipFolder(tcmResultsDir, workingDir + File.separator + TCM_CONST_TEST_RESULT_FILE_PREFIX + "-Binary-" + dateSuffix + ".zip");
    System.out.println("TC Results are in " + workingDir + File.separator + TCM_CONST_TEST_RESULT_FILE_PREFIX + "-Binary-" + dateSuffix + ".zip");
    return tcmResultsDir;
  }

  /**
   * Works like the binary report, but each campaign is split by test type through generateByType,
   * and the zip name carries the base name of the run folder.
   */
  public static String generateTestReportByType(String runDir) throws Exception {
    
    String TCM_CONST_DATE_FORMAT = "yyyyMMdd-HHmm";
    String TCM_CONST_RESULTS_DIR = "TestResults";
    String TCM_CONST_PROPERTIES_FILENAME = "testcampaign.properties";
    String TCM_CONST_TEST_RESULT_FILE_PREFIX = "TestResults";
    String TCM_CONST_TESTLOG_FILE_PREFIX = "TestRun";
    String TCM_CONST_FAILURE_FILE_PREFIX = "TestFailures";
    String TCM_CONST_TEXT_FORMAT = ".txt";
    
    String oldDir = null, dateSuffix;
    String tcmRunDir = null, tcmBaseName = "", tcmResultsDir = "", logFile = null, failuresFile = null, errorFile = null;
    ArrayList<String> dirs;
    
    oldDir = FileHelper.getCurrentDir();
    dateSuffix = FileHelper.getDateString(TCM_CONST_DATE_FORMAT);
    // Without a runDir the current directory is used; a given runDir is made absolute first.
    tcmRunDir = oldDir;

    if ((runDir != null) && (!runDir.isEmpty())) {
      tcmRunDir = FileHelper.getAbsolutPath(runDir);
    }

    tcmBaseName = FileHelper.getBaseName(tcmRunDir);

    tcmResultsDir = tcmRunDir + File.separator + TCM_CONST_RESULTS_DIR + File.separator + TCM_CONST_RESULTS_DIR + "-" + dateSuffix;
    logFile = tcmResultsDir + File.separator + TCM_CONST_TESTLOG_FILE_PREFIX + "-" + dateSuffix + TCM_CONST_TEXT_FORMAT;
    errorFile = tcmResultsDir + File.separator + TCM_CONST_TESTLOG_FILE_PREFIX + "-" + dateSuffix + "-err" + TCM_CONST_TEXT_FORMAT;
    failuresFile = tcmResultsDir + File.separator + TCM_CONST_FAILURE_FILE_PREFIX + "-" + dateSuffix + TCM_CONST_TEXT_FORMAT;
    FileHelper.makeDirs(tcmResultsDir);

    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("* TC Results for " + tcmBaseName + " in " + tcmRunDir, logFile);
    FileHelper.echoLog("* Details in " + tcmResultsDir, logFile);
    FileHelper.echoLog("* **********", logFile);

    FileHelper.echoLog("Summary:", logFile);
    FileHelper.echoLog("{table-plus:autoTotal=true| columnTypes=S,S,S,I,I,I,I,I,I|sortColumn=1|autoNumber=true}", logFile);
    FileHelper.echoLog("|| TC Name || Progress || Status || Failed || Blocked || Not run || N/A || Passed || Total ||", logFile);
    // Campaign folders are found below the run folder by the properties file name.
    dirs = FileHelper.findDir(tcmRunDir, TCM_CONST_PROPERTIES_FILENAME);

    for (String tcmDir : dirs) {
      // The prefix is the campaign path relative to the run folder; generateByType turns its
      // separators into underscores.
      String tcmPrefixName = FileHelper.getSuffixeName(tcmRunDir, tcmDir);

      // generateByType writes through its tcmResultsDir and failuresFile parameters, which receive
      // the same values as resultDir and tcmFailuresFile here.
      generateByType(tcmDir, tcmResultsDir, tcmPrefixName, failuresFile, dateSuffix, tcmResultsDir, failuresFile, logFile, errorFile);
    }

    FileHelper.echoLog("{table-plus}", logFile);
    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("* Failures list and collected comments", logFile);
    FileHelper.echoLog("* **********", logFile);
    FileHelper.echoLog("{table-plus:autoTotal=true| columnTypes=S,S,S,S,S|sortColumn=1|autoNumber=true}", logFile);
    FileHelper.echoLog("|| TC Name || TestCase ID || Functionality || Status || Comment ||", logFile);
    FileHelper.catLog(failuresFile, logFile);

    FileHelper.echoLog("{table-plus}", logFile);

    if (FileHelper.getFileSize(errorFile) > 0) {
      System.out.println("* **********");
      System.out.println("* Errors found in the Test files");
      System.out.println("* **********");
      System.out.println("{code}");
      FileHelper.catToConsole(errorFile);
      System.out.println("{code}");
    }

    // The zip name includes the run folder's base name and the date, beside the TestResults
    // folder.
    FileHelper.zipFolder(tcmResultsDir, tcmRunDir + File.separator + TCM_CONST_TEST_RESULT_FILE_PREFIX + "-" + tcmBaseName + "-" + dateSuffix + ".zip");
    System.out.println("TC Results are in " + tcmRunDir + File.separator + TCM_CONST_TEST_RESULT_FILE_PREFIX + "-" + tcmBaseName + "-" + dateSuffix + ".zip");

    return tcmResultsDir;

  }

  /**
   * Produces one result workbook per test type for a campaign. All run files are moved aside, then
   * only one type's files are brought back at a time, so each generated result covers that type
   * alone.
   */
  private static void generateByType(String targetDir, String resultDir, String tcmPrefixName,
                                     String tcmFailuresFile,
                                     String dateSuffix, String tcmResultsDir,
                                     String failuresFile, String logFile, String errorFile) throws Exception {

    String TCM_CONST_TESTPLAN_DIR = "TestPlan";
    String TCM_CONST_TESTRUN_DIR = "TestRun";
    String TCM_CONST_RESULTS_DIR = "TestResults";
    String TCM_CONST_TEST_RESULT_FILE_PREFIX = "TestResults";
    String TCM_CONST_EXCEL_FORMAT = ".ods";
    String TCM_CONST_TEXT_FORMAT = ".txt";
    // Types are matched as substrings of file names, so a plan or run file counts for every type
    // whose name it contains.
    String testType[] = { "RegressTest", "SmokeTest", "SniffTest", "UserStories", "TechTest", "FuncTest" };

    String tcmDirname, tcmTestRun = "", tcmTestRunTemp = "", tcmTestPlan = "", tcmExecutionName = "";
    int iPlannedCount, iRunCount, totalPlannedCount, totalRunCount, testPlannedCount;
    String type = "", generatedFileName = null;
    // The relative path from the current directory serves as the campaign name for
    // generateTestPlanResult and listFailures.
    tcmDirname = FileHelper.getSuffixeName(FileHelper.getCurrentDir(), targetDir);

    tcmTestRun = targetDir + File.separator + TCM_CONST_TESTRUN_DIR;
    tcmTestRunTemp = targetDir + File.separator + TCM_CONST_TESTRUN_DIR + File.separator + "temp";
    tcmTestPlan = targetDir + File.separator + TCM_CONST_TESTPLAN_DIR;
    totalPlannedCount = 0;
    totalRunCount = 0;

    // Both slash and backslash become underscores, so projA/camp1 gives projA_camp1, which fits in
    // flat file names.
    tcmPrefixName = tcmPrefixName.replaceAll("[/\\\\]", "_");

    FileHelper.makeDirs(tcmTestRun + File.separator + "temp");
    FileHelper.makeDirs(targetDir + File.separator + TCM_CONST_RESULTS_DIR);

    testPlannedCount = FileHelper.countFile(tcmTestPlan, ".*" + TCM_CONST_EXCEL_FORMAT);
    // Nothing is moved or generated when the plan folder holds no ODS file.
    if (testPlannedCount > 0) {
      // All run workbooks leave TestRun for the temp folder first; they are restored after the
      // type loop.
      FileHelper.moveFiles(tcmTestRun, ".*" + TCM_CONST_EXCEL_FORMAT, tcmTestRunTemp);
      for (int i = 0; i < testType.length; i++) {
        type = testType[i];
        // The type is used as a substring pattern in both the plan folder and the temp folder.
        iPlannedCount = FileHelper.countFile(tcmTestPlan, ".*" + type + ".*" + TCM_CONST_EXCEL_FORMAT);
        iRunCount = FileHelper.countFile(tcmTestRunTemp, ".*" + type + ".*" + TCM_CONST_EXCEL_FORMAT);
        totalPlannedCount = iPlannedCount + totalPlannedCount;
        totalRunCount = iRunCount + totalRunCount;
        if (iPlannedCount > 0) {
          if (iRunCount > 0) {
            // Only this type's run files are copied back into TestRun, where they are the only ODS
            // files while this type's result is generated.
            FileHelper.copyFiles(tcmTestRunTemp, ".*" + type + ".*" + TCM_CONST_EXCEL_FORMAT, tcmTestRun);
            tcmExecutionName = tcmPrefixName + "_" + type + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX;
            generatedFileName = tcmExecutionName + "_" + dateSuffix;
            FileHelper.backupStreams();
            // As in the binary report, output is redirected per type so the aggregator summary and
            // errors land in files named with the type.
            FileHelper.changePrintStream(tcmResultsDir + File.separator + generatedFileName + TCM_CONST_TEXT_FORMAT, tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT);
          }
          boolean generated = false;
          try {
            // This still runs when the type has plan files but no run files; TestRun then holds no
            // ODS file and output is not redirected.
            generateTestPlanResult(tcmDirname, tcmPrefixName + "_" + type);
            generated = true;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          // Printing failures ...
          if (iRunCount > 0) {
            FileHelper.changePrintStream(failuresFile, null);
          }
          try {
            listFailures(tcmDirname, tcmPrefixName + "_" + type);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          if (iRunCount > 0) {
            // Streams are restored before this type's captured output is appended to the main log,
            // and the type's error file is checked after that.
            FileHelper.rollbackStreams();
            FileHelper.catLog(tcmResultsDir + File.separator + generatedFileName + TCM_CONST_TEXT_FORMAT, logFile);

            // checking error
            if (FileHelper.getFileSize(tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT) > 0) {
              FileHelper.printToFile("Errors in " + tcmPrefixName + "_" + type + " :", errorFile);
              FileHelper.catToFile(tcmResultsDir + File.separator + generatedFileName + "-err" + TCM_CONST_TEXT_FORMAT, errorFile);
            }
            // The copied run files are deleted from TestRun so the next type starts with an empty
            // folder; the originals remain in temp.
            FileHelper.deleteFiles(tcmTestRun, ".*" + TCM_CONST_EXCEL_FORMAT);
            if (generated) {
              // The workbook is archived under the dated, type-specific name, removed from the
              // campaign folder, and copied into the shared dated results folder.
              FileHelper.copyFile(targetDir + File.separator + tcmDirname + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX + TCM_CONST_EXCEL_FORMAT, targetDir + File.separator + TCM_CONST_RESULTS_DIR + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT);
              // Remove all files now not necessary (leaving only the generated archive)
              if (tcmDirname.indexOf(File.separator) == -1) {
                FileHelper.deleteFiles(targetDir, tcmDirname + "_" + TCM_CONST_TEST_RESULT_FILE_PREFIX + TCM_CONST_EXCEL_FORMAT);
              } else {
                FileHelper.deleteDir(new File(targetDir + File.separator + tcmDirname.substring(0, tcmDirname.indexOf(File.separator))));
              }
              FileHelper.copyFile(targetDir + File.separator + TCM_CONST_RESULTS_DIR + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT, tcmResultsDir + File.separator + generatedFileName + TCM_CONST_EXCEL_FORMAT);
            }
          }
        }
      }
      // After all types, the original run files move back into TestRun, and the temp folder is
      // emptied and removed.
      FileHelper.moveFiles(tcmTestRunTemp, ".*" + TCM_CONST_EXCEL_FORMAT, tcmTestRun);

      FileHelper.deleteFiles(tcmTestRunTemp, ".*" + TCM_CONST_EXCEL_FORMAT);
      FileHelper.deleteDir(new File(tcmTestRunTemp));
    }

  }

  /**
   * Finds folders holding ODS files below dataDir, or below the current directory when dataDir is
   * null, and writes XML test definitions for each one; it returns the folder searched.
   */
  public static String generateTestlinkFormat(String dataDir) throws Exception {

    String TCM_CONST_TESTDEFINITION_FORMAT = ".ods";
    String workingDir = "";
    String tcmDirname = "";
    String currentDir = null, tcmTestDefinitionDir = "";
    ArrayList<String> dirs = null;
    int testDefinitionFileCount = 0;
    

    currentDir = FileHelper.getCurrentDir();

    // Only null falls back to the current directory; an empty string is passed on as the working
    // folder.
    if (dataDir != null) {
      workingDir = dataDir;
    } else {
      workingDir = currentDir;
    }
    dirs = FileHelper.findDir(workingDir, ".*" + TCM_CONST_TESTDEFINITION_FORMAT);
    for (String tcmDir : dirs) {
      tcmTestDefinitionDir = tcmDir;

      // Each folder is counted again so that only folders that actually hold ODS files are
      // converted.
      testDefinitionFileCount = FileHelper.countFile(tcmTestDefinitionDir, ".*" + TCM_CONST_TESTDEFINITION_FORMAT);
      if (testDefinitionFileCount > 0) {
        generateTestdefinitionXMLFormat(tcmTestDefinitionDir);
      }

    }
    return workingDir;
  }

  /**
   * Converts every ODS file in one folder to XML files in a fresh output subfolder, using
   * character replacement pairs from that folder's campaign properties.
   */
  public static void generateTestdefinitionXMLFormat(String testDefinitionDirectory) throws IOException {
    String specialCharsString = null;
    File[] listFiles;
    String xmlOutputDir;
    // The replacement pairs for XML special characters come from the folder's campaign properties.
    // If reading them throws IOException, the default pairs are used.
    try {
      Properties testCampaignInfo = FileHelper.readTestCampaignInfo(testDefinitionDirectory);
      specialCharsString = testCampaignInfo.getProperty(Constant.XML_SPECIAL_CHARS_REPLACE_PAIRS, Constant.XML_SPECIAL_CHARS_REPLACE_PAIRS_DFV);
    } catch (IOException e) {
      specialCharsString = Constant.XML_SPECIAL_CHARS_REPLACE_PAIRS_DFV;
    }

    Constant.logger.info(String.format("XML_SPECIAL_CHARS_REPLACE_PAIRS= %s", specialCharsString));
    Constant.logger.info(String.format(" Working with Test Definition folder [%s] .....", testDefinitionDirectory));

    listFiles = FileHelper.getTestFiles(new File(testDefinitionDirectory, ""));

    xmlOutputDir = testDefinitionDirectory + File.separator + Constant.TESTCASE_XML_XML_OUTPUT_DIR;
    // The output folder is deleted and recreated so that files from an earlier conversion do not
    // remain beside the new ones.
    FileHelper.deleteDir(new File(xmlOutputDir));
    FileHelper.makeDirs(xmlOutputDir);
    for (int i = 0; i < listFiles.length; i++) {
      File file = listFiles[i];
      // Every ODS file in the folder is converted, not only those with the definition suffix.
      if (file.getName().endsWith(Constant.ODS_FILE_EXTENSION)) {
        OfficeHelper.extractXMLFromTDFile(file, specialCharsString, xmlOutputDir);
      }
    }

    Constant.logger.info(String.format(" Finish Working with Test Definition folder [%s] .....", testDefinitionDirectory));
    Constant.logger.info(String.format(" Results output is in [%s] .....", xmlOutputDir));
  }

}
