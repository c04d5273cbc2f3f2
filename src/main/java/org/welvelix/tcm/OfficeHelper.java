/*
 * Static helpers that read OpenDocument test definition spreadsheets through jOpenDocument and
 * write test result sheets. One path loads a file and walks every sheet that passes the test case
 * sheet filter. It adds per-function priority counts, per-browser results and comments to a
 * caller-owned map keyed by related function, then renames those entries from the Summary_Report
 * sheet. The result and browser sheet writers later read those entries back one row or one
 * five-row block at a time, returning the next column shift or row for the caller's next write.
 * Three validators each reload a file to check step numbering, priority values and priority
 * consistency within a test case, printing errors and returning false rather than stopping; a
 * separate path turns each test case sheet into XML test suites, per sheet and per file.
 */
package org.welvelix.tcm;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

/**
 * Holds no state; each method works only on its arguments and shared constants, and reports data
 * problems as [ERROR] lines on standard error.
 */
public class OfficeHelper
{

   /**
    * Test a sheet name to determine if it's a test case sheet
    * 
    * @param sheetName
    * @return
    */
   public static boolean isTestCaseSheet(final String sheetName)
   {
      // Four fixed names are excluded, as is any name containing "#". A null name passes the
      // equality checks and then fails at contains with a NullPointerException.
      return !"Summary_Report".equals(sheetName) && !"Notes".equals(sheetName) && !"Cover".equals(sheetName) && !"Check_List".equals(sheetName)
         && !sheetName.contains("#");
   }

   /**
    * Merges one test definition file into theFunctionsById. For each test case sheet it groups
    * rows by path, counts priorities, records per-browser results found right of the Tester column
    * and collects comments; it then uses the Summary_Report sheet to relabel entries. The map is
    * read as well as written, so a related function already seen in an earlier file reuses and
    * extends the same TestCaseFunctionInfo.
    */
   public static void fillTestCaseFunctionsMap(File testDefinitionFile, Map<String, TestCaseFunctionInfo> theFunctionsById, String[] browsers,
      int functionIndex) throws IOException
   {
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
      String fileName = testDefinitionFile.getName();
      String filePath = testDefinitionFile.getPath();
      Constant.logger.log(Level.FINE, " Parsing file:" + filePath);
      // The group is the functionIndex-th underscore-separated part of the file name, e.g.
      // "A_Login_B.ods" with functionIndex 1 gives "Login"; an index past the last part throws
      // ArrayIndexOutOfBoundsException.
      String functionGroup = fileName.split("_")[functionIndex];
      int sheetCount = spreadSheet.getSheetCount();
      // Kept for the second pass after the sheet loop; if several sheets carry this name, the last
      // one wins.
      Sheet summarySheet = null;
      for (int i = 0; i < sheetCount; i++)
      {
         Sheet sheet = spreadSheet.getSheet(i);
         int rowCount = sheet.getRowCount();
         int columnCount = sheet.getColumnCount();
         // The name comes from the sheet's XML attribute (see getSheetName), so it matches the tab
         // name the user sees.
         String sheetName = getSheetName(sheet);
         if ("Summary_Report".equals(sheetName))
         {
            summarySheet = sheet;
         }
         if (isTestCaseSheet(sheetName))
         {
            // Sheets with fewer than 9 columns or 7 rows are reported and skipped without touching
            // the map.
            if (columnCount < 9 || rowCount < 7)
            {
               System.err.println("[ERROR] Empty data in sheet " + sheetName);
               continue;
            }
            int headerRow = Constant.TEST_FILE_HEADERROW_START;
            // find columnName 'Tester'
            int columnTester = -1;
            // Scans the header row left to right up to the second-to-last column and stops at the
            // first empty header. If Tester appears more than once before that, the rightmost
            // match is kept; -1 means not found.
            for (int c = 0; c < columnCount - 1 && rowCount > headerRow; c++)
            {
               // Concatenating with an empty string turns a null cell value into the text "null",
               // so only cells whose value prints as empty end the scan.
               String columnName = "" + sheet.getValueAt(c, headerRow);
               if ("Tester".equals(columnName))
               {
                  columnTester = c;
               }
               if ("".equals(columnName))
               {
                  break;
               }
            }

            // Per-sheet state: previousPath detects where a new function block starts,
            // currentCaseId tracks the last counted case id, autoCaseNo numbers every browser
            // result in the sheet, and comments holds the latest formatted comment.
            String previousPath = null;
            TestCaseFunctionInfo functionInfo = null;
            Float currentCaseId = new Float(0);
            int autoCaseNo = 1;
            String comments = "";
            // Data rows start just below the header row; the row > 2 guard runs no rows at all
            // when the header row index is below 2.
            for (int row = headerRow + 1; row > 2 && row < rowCount; row++)
            {
               String relatedFunction = "" + sheet.getValueAt(Constant.COLUMN_RELATED_FUNCTION_INDEX, row);
               Object caseId = sheet.getValueAt(Constant.COLUMN_CASE_ID_INDEX, row);
               // Numeric ids are normalised to Float so that the instanceof checks, casts and
               // equals comparisons below treat integer and decimal cells alike; text cells stay
               // as they are and are rejected later.
               if (caseId instanceof Number) caseId = ((Number)caseId).floatValue();
               String newPath = "" + sheet.getValueAt(Constant.COLUMN_PATH_INDEX, row);
               String stepDesc = "" + sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX, row);
               String priority = "" + sheet.getValueAt(Constant.COLUMN_PRIORITY_INDEX, row);
               // Row numbers in messages are 1-based, as a spreadsheet user sees them.
               String message = "row " + (row + 1) + " in sheet " + sheetName + " of " + filePath;
               // Rows without a path are skipped; they count as an error only when they still
               // carry a related function or step text.
               if ("".equals(newPath))
               {
                  if (!"".equals(relatedFunction) || !"".equals(stepDesc))
                  {
                     System.err.println("[ERROR] Empty cell in " + message);
                  }
                  continue;
               }
               // The row is still processed after this message, so an empty related function
               // becomes a map key of its own.
               if ("".equals(relatedFunction))
               {
                  System.err.println("[ERROR] Empty related function : " + message);
               }
               // a new path starts a new related function
               boolean isDifference = false;
               // Consecutive rows with the same path form one function block, and only a change of
               // path looks up or creates the TestCaseFunctionInfo. A related function whose rows
               // are split by another path therefore resumes the entry already in the map.
               if (!newPath.equals(previousPath))
               {
                  comments = "";
                  isDifference = true;
                  functionInfo = theFunctionsById.get(relatedFunction);
                  // On a path mismatch, the error is printed but the existing entry keeps its
                  // original path and goes on receiving this block's counts.
                  if (functionInfo != null && !functionInfo.getPath().equals(newPath))
                  {
                     System.err.println("[ERROR] Related Function/Path not identical for " + relatedFunction + " had  [" + functionInfo.getPath()
                        + "] expected [" + newPath + "] " + message);
                  }
                  else if (functionInfo == null)
                  {
                     functionInfo = new TestCaseFunctionInfo(newPath, relatedFunction);
                  }
                  theFunctionsById.put(relatedFunction, functionInfo);
                  // reset the case id counter
                  currentCaseId = new Float(0);
                  // previousPath changes only here, so later rows with the same path bypass this
                  // block and keep using functionInfo.
                  previousPath = newPath;
               }

               // if the difference is found or not, we will calculate and update for priority type number correctly
               if (functionInfo != null)
               {
                  // Every row with a path adds its trimmed, upper-cased priority here, whether or
                  // not its case id is valid.
                  functionInfo.getPriorityList().add(priority.trim().toUpperCase());
               }

               // An id that is not numeric, or whose integer part is 0, is only reported.
               // Otherwise the new-id branch and the same-id branch both add one to the matching
               // priority counter, so each valid row in a block counts once. For example, rows
               // with ids 1, 1, 2 and a High priority give a High count of 3, while priorities
               // matching none of the three constants are not counted.
               if (!(caseId instanceof Float))
               {
                  System.err.println("[ERROR] Wrong CaseID [" + caseId + "] " + message);
               }
               else if (((Float)caseId).intValue() == 0)
               {
                  System.err.println("[ERROR] Wrong CaseID value [" + caseId + "] " + message);
               }
               else if (!currentCaseId.equals(caseId))
               {
                  // Since currentCaseId was reset to 0 and ids with integer part 0 never reach
                  // this point, the first valid row of a new block always takes this branch.
                  currentCaseId = (Float)caseId;
                  if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_HIGH))
                  {
                     functionInfo.increaseHighPriorityNumber();
                  }
                  else if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_MEDIUM))
                  {
                     functionInfo.increaseMediumPriorityNumber();
                  }
                  else if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_LOW))
                  {
                     functionInfo.increaseLowPriorityNumber();
                  }
               }
               else if (isDifference == false)
               {
                  if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_HIGH))
                  {
                     functionInfo.increaseHighPriorityNumber();
                  }
                  else if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_MEDIUM))
                  {
                     functionInfo.increaseMediumPriorityNumber();
                  }
                  else if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_LOW))
                  {
                     functionInfo.increaseLowPriorityNumber();
                  }
               }

               // update the test result of each browser for this row
               if (columnTester > 0)
               {
                  int colShiftBrowser = 1;
                  String tester = "" + sheet.getValueAt(columnTester, row);
                  // Browsers are read in array order, so the sheet's browser columns must follow
                  // the same order as the browsers argument.
                  for (String browser : browsers)
                  {
                     // start from the first browser
                     int column = columnTester + colShiftBrowser++;
                     // get the result of  the browser 
                     String browserResult = "" + sheet.getValueAt(column, row);
                     // increase the related function result count number and also plus total test case number
                     boolean result = false;
                     // result stays false when the priority matches none of the three constants,
                     // or when increaseTestResult returns false; either way the cell is reported
                     // as a wrong result value. autoCaseNo advances once per recorded result.
                     if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_HIGH))
                     {
                        // Update info result 
                        result =
                           functionInfo.increaseTestResult(browser, "" + autoCaseNo++, browserResult, Constant.PRIORITY_HIGH, functionInfo, message);
                     }
                     if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_MEDIUM))
                     {
                        result =
                           functionInfo.increaseTestResult(browser, "" + autoCaseNo++, browserResult, Constant.PRIORITY_MEDIUM, functionInfo, message);
                     }
                     if (priority.trim().equalsIgnoreCase(Constant.PRIORITY_LOW))
                     {
                        result =
                           functionInfo.increaseTestResult(browser, "" + autoCaseNo++, browserResult, Constant.PRIORITY_LOW, functionInfo, message);
                     }
                     if (!result)
                     {
                        System.err.println("[ERROR] Wrong result value : [" + browserResult + "] column " + column + " " + message);
                     }
                  }
                  // colShiftBrowser is now one past the last browser column, which is where the
                  // comment sits.
                  String comment = "" + sheet.getValueAt((columnTester + colShiftBrowser), row);

                  if (comment.trim().length() > 0)
                  {
                     // Case ids are zero-padded to three digits in the comment header: 7 becomes
                     // 007, 42 becomes 042 and 123 stays 123.
                     if (Float.valueOf(caseId.toString()).intValue() > 99)
                        comments = tester + " commented at CaseId : " + Float.valueOf(caseId.toString()).intValue() + "\n\t" + comment + "\n";
                     else if (Float.valueOf(caseId.toString()).intValue() > 9)
                        comments = tester + " commented at CaseId : 0" + Float.valueOf(caseId.toString()).intValue() + "\n\t" + comment + "\n";
                     else
                        comments = tester + " commented at CaseId : 00" + Float.valueOf(caseId.toString()).intValue() + "\n\t" + comment + "\n";

                     // comments holds only this row's entry, which is appended to the function's
                     // accumulated text and also stored under the integer case id.
                     functionInfo.setComments(functionInfo.getComments() + comments);
                     functionInfo.addComment(Float.valueOf(caseId.toString()).intValue(), comment);
                  }
               }
            }
         }
      }
      // modify for summary data
      int rowCount = summarySheet.getRowCount();
      int columnCount = summarySheet.getColumnCount();
      // Second pass: find the row whose first cell is Id (any case), then the Functionality column
      // within that row; both indexes stay -1 when absent.
      int rowHeader = -1;
      int functionalityColumn = -1;
      int idColumn = 0;
      for (int row = 0; row < rowCount; row++)
      {
         String columnName = "" + summarySheet.getValueAt(idColumn, row);
         if ("Id".equalsIgnoreCase(columnName))
         {
            rowHeader = row;
            for (int col = idColumn; col < columnCount; col++)
            {
               columnName = "" + summarySheet.getValueAt(col, row);
               if ("Functionality".equals(columnName))
               {
                  functionalityColumn = col;
                  break;
               }
            }
            break;
         }
      }
      // Column 0 holds Id in the header row, so a found Functionality column is always above 0.
      if (functionalityColumn > 0)
      {
         // Each row below the header whose Id matches a map key, including keys added from earlier
         // files, gets its related function replaced by the file's group and the functionality
         // text joined with " - ".
         for (int row = rowHeader + 1; row < rowCount; row++)
         {
            String id = "" + summarySheet.getValueAt(idColumn, row);
            String functionality = "" + summarySheet.getValueAt(functionalityColumn, row);
            TestCaseFunctionInfo testCaseFunctionInfo = theFunctionsById.get(id);
            if (testCaseFunctionInfo != null)
            {
               testCaseFunctionInfo.setRelatedFunction(functionGroup + " - " + functionality);
            }
         }
      }
      else
      {
         System.err.println("[ERROR] Functionality column not found for " + filePath);
      }

   }

   public static String getSheetName(Sheet sheet)
   {
      // Reads the name attribute straight from the sheet's XML element, using the table namespace
      // of the document's ODF version.
      return sheet.getElement().getAttributeValue("name", sheet.getSpreadSheet().getVersion().getTABLE());
   }

   /**
    * Writes one summary row for a function, browser and priority, and feeds the same counts into
    * summaryAggregator. Columns 0 to 3 hold id, related function, priority and the case count
    * divided by browserLength; the five status counts go to consecutive columns starting at
    * colShift + colShiftBrowsers. Example: colShift 4 and colShiftBrowsers 0 write columns 4 to 8
    * and return 5.
    */
   public static int fillDataToResultSheet(Sheet testResultSheet, TestCaseFunctionInfo functionInfo, String browser, int browserLength, int row,
      int colShift, int colShiftBrowsers, String priorityType, SummaryAggregator summaryAggregator)
   {
      int returnedColShiftBrowsers = colShiftBrowsers;

      // testcase-id
      testResultSheet.setValueAt(functionInfo.getId(), 0, row);

      // Update relatedFunction 
      testResultSheet.setValueAt(functionInfo.getRelatedFunction(), 1, row);
      // The row is still written when the related function is empty; only a message is printed.
      if (functionInfo.getRelatedFunction().length() == 0)
      {
         System.err.println("[ERROR] Missing Related Function for " + functionInfo.getId() + " (Please fix Definition file in summary).");
      }

      // priority type
      testResultSheet.setValueAt(priorityType, 2, row);

      if (priorityType.equalsIgnoreCase(Constant.PRIORITY_HIGH))
      {
         // Integer division: a High count of 7 with browserLength 2 writes 3. An unrecognised
         // priorityType leaves column 3 unwritten.
         testResultSheet.setValueAt((functionInfo.getHighPriorityNumber().intValue() / browserLength), 3, row);
      }
      else if (priorityType.equalsIgnoreCase(Constant.PRIORITY_MEDIUM))
      {
         testResultSheet.setValueAt((functionInfo.getMediumPriorityNumber().intValue() / browserLength), 3, row);
      }
      else if (priorityType.equalsIgnoreCase(Constant.PRIORITY_LOW))
      {
         testResultSheet.setValueAt((functionInfo.getLowPriorityNumber().intValue() / browserLength), 3, row);
      }

      // The aggregator receives the total count for this browser and priority here; each status
      // count is sent right after it is written below.
      summaryAggregator.addTestcase(functionInfo.getTestCount(browser, priorityType));

      // written pass number to sheet test result
      testResultSheet.setValueAt(functionInfo.getTestPassedCount(browser, priorityType), colShift + returnedColShiftBrowsers++, row);
      summaryAggregator.addPassed(functionInfo.getTestPassedCount(browser, priorityType));

      // written failed number to sheet test result
      testResultSheet.setValueAt(functionInfo.getTestFailedCount(browser, priorityType), colShift + returnedColShiftBrowsers++, row);
      summaryAggregator.addFailed(functionInfo.getTestFailedCount(browser, priorityType));

      // written blocked number to sheet test result
      testResultSheet.setValueAt(functionInfo.getTestBlockedCount(browser, priorityType), colShift + returnedColShiftBrowsers++, row);
      summaryAggregator.addBlocked(functionInfo.getTestBlockedCount(browser, priorityType));

      // written N/A number to sheet test result
      testResultSheet.setValueAt(functionInfo.getTestNACount(browser, priorityType), colShift + returnedColShiftBrowsers++, row);
      summaryAggregator.addNA(functionInfo.getTestNACount(browser, priorityType));

      // written Not run number to sheet test result
      testResultSheet.setValueAt(functionInfo.getTestNotRunCount(browser, priorityType), colShift + returnedColShiftBrowsers++, row);
      summaryAggregator.addNotrun(functionInfo.getTestNotRunCount(browser, priorityType));

      // The returned shift is five past the input, so the next call places its counts just after
      // this block.
      return returnedColShiftBrowsers;
   }

   /**
    * Generate data to the sheet for each testcase detail of each browser
    * 
    * @param browserSheet
    * @param functionInfo
    * @param browser
    * @param browserLength
    * @param browserSheetRow
    * @param priorityType
    * @param colorMap
    * @return
    */
   public static int fillDataToBrowserSheet(Sheet browserSheet, TestCaseFunctionInfo functionInfo, String browser, int browserLength,
      int browserSheetRow, String priorityType, Map<String, String> colorMap)
   {
      // Writes a five-row block, one row per status, with the label in column 3, the count in
      // column 4 and the percentage of totalNumber in column 5. The first row also holds id,
      // priority, total and comments in columns 0, 1, 2 and 6; the second row holds the related
      // function in column 0. Returns browserSheetRow + 5.
      int startIndex = 3;
      int returnedBrowserSheetRow = browserSheetRow;

      // testcase-id
      browserSheet.setValueAt(functionInfo.getId(), 0, returnedBrowserSheetRow);

      // priority type
      browserSheet.setValueAt(priorityType, 1, returnedBrowserSheetRow);

      // comments
      browserSheet.setValueAt(functionInfo.getComments(), 6, returnedBrowserSheetRow);

      // total number of related function test case per browser
      int totalNumber = -1;

      // The total uses the same integer division by browserLength as the result sheet, so both
      // sheets show the same case count.
      if (priorityType.equalsIgnoreCase(Constant.PRIORITY_HIGH))
      {
         totalNumber = (functionInfo.getHighPriorityNumber().intValue() / browserLength);
         browserSheet.setValueAt((functionInfo.getHighPriorityNumber().intValue() / browserLength), 2, returnedBrowserSheetRow);
      }
      else if (priorityType.equalsIgnoreCase(Constant.PRIORITY_MEDIUM))
      {
         totalNumber = (functionInfo.getMediumPriorityNumber().intValue() / browserLength);
         browserSheet.setValueAt((functionInfo.getMediumPriorityNumber().intValue() / browserLength), 2, returnedBrowserSheetRow);
      }
      else if (priorityType.equalsIgnoreCase(Constant.PRIORITY_LOW))
      {
         totalNumber = (functionInfo.getLowPriorityNumber().intValue() / browserLength);
         browserSheet.setValueAt((functionInfo.getLowPriorityNumber().intValue() / browserLength), 2, returnedBrowserSheetRow);
      }

      // written pass number to sheet test result
      // pos-column whereas pos-row
      int colShiftIndex = 0;
      browserSheet.setValueAt("Passed", startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet.setValueAt(functionInfo.getTestPassedCount(browser, priorityType), startIndex + colShiftIndex++, returnedBrowserSheetRow);
      // Example: 3 passed out of a total of 8 gives 3 * 100 / 8 = 37.5, rounded to two places and
      // written as the text 37.5%.
      browserSheet
         .setValueAt(
            round(functionInfo.getTestPassedCount(browser, priorityType) * 100.0F / totalNumber, 2)
               + "%", startIndex + colShiftIndex++, returnedBrowserSheetRow);

      // written failed number to sheet test result
      returnedBrowserSheetRow += 1;
      // Each later status row resets the column offset, so label, count and percentage always land
      // in columns 3, 4 and 5.
      startIndex = 3;
      colShiftIndex = 0;
      browserSheet.setValueAt("Failed", startIndex + colShiftIndex++, returnedBrowserSheetRow);
      // Column 0 of the second row carries the related function under the id written in the first
      // row.
      browserSheet.setValueAt(functionInfo.getRelatedFunction(), 0, returnedBrowserSheetRow);
      browserSheet.setValueAt(functionInfo.getTestFailedCount(browser, priorityType), startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet
         .setValueAt(
            round(functionInfo.getTestFailedCount(browser, priorityType) * 100.0F / totalNumber, 2) + "%", startIndex
               + colShiftIndex++, returnedBrowserSheetRow);

      // written blocked number to sheet test result
      returnedBrowserSheetRow += 1;
      colShiftIndex = 0;
      browserSheet.setValueAt("Blocked", startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet.setValueAt(functionInfo.getTestBlockedCount(browser, priorityType), startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet
         .setValueAt(
            round(functionInfo.getTestBlockedCount(browser, priorityType) * 100.0F / totalNumber, 2) + "%", startIndex
               + colShiftIndex++, returnedBrowserSheetRow);

      // written N/A number to sheet test result
      returnedBrowserSheetRow += 1;
      colShiftIndex = 0;
      browserSheet.setValueAt("N/A", startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet.setValueAt(functionInfo.getTestNACount(browser, priorityType), startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet
         .setValueAt(
            round(functionInfo.getTestNACount(browser, priorityType) * 100.0F / totalNumber, 2) + "%", startIndex
               + colShiftIndex++, returnedBrowserSheetRow);

      // written Not run number to sheet test result
      returnedBrowserSheetRow += 1;
      colShiftIndex = 0;
      browserSheet.setValueAt("Not Run", startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet
         .setValueAt(functionInfo.getTestNotRunCount(browser, priorityType), startIndex + colShiftIndex++, returnedBrowserSheetRow);
      browserSheet.setValueAt(round(functionInfo.getTestNotRunCount(browser, priorityType) * 100.0F / totalNumber, 2) + "%", startIndex
         + colShiftIndex++, returnedBrowserSheetRow);

      // Moves past the Not Run row so the caller's next block starts on a fresh row.
      returnedBrowserSheetRow += 1;
      return returnedBrowserSheetRow;
   }

   /**
    * Provides a map containing the color style list
    * 
    * @param colorPickerSheet sheet containing the color styles
    * @return map of color names to style names
    */
   public static Map<String, String> getColorPickerList(Sheet colorPickerSheet)
   {
      // Row 0, columns 0 to 6, give the plain styles and row 1, same columns, the Right variants,
      // so the picker sheet's colour order must match the key order below.
      Map<String, String> colorStyleMap = new HashMap<String, String>();
      int colorIndex = 0;
      colorStyleMap.put("red", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("yellow", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("green", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("lightGreen", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("oceanBlue", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("blue", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      colorStyleMap.put("gray", colorPickerSheet.getCellAt(colorIndex++, 0).getStyleName());
      // The column index is reset so the Right variants read the same seven columns, one row down.
      colorIndex = 0;
      colorStyleMap.put("redRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("yellowRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("greenRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("lightGreenRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("oceanBlueRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("blueRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());
      colorStyleMap.put("grayRight", colorPickerSheet.getCellAt(colorIndex++, 1).getStyleName());

      return colorStyleMap;
   }

   /**
    * This method is used to check if all steps in testcases of test definition files are numbered correctly.
    * 
    * @param testDefinitionFile
    * @throws IOException
    */
   public static boolean validateNumbering(File testDefinitionFile) throws IOException
   {
      // isOk and errorCounter change on the same errors; the counter only feeds the closing log
      // line.
      boolean isOk = true;
      int errorCounter = 0;
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
      String filePath = testDefinitionFile.getPath();
      Constant.logger.log(Level.FINE, " Parsing file:" + filePath + " for verifying Numbering");
      int sheetCount = spreadSheet.getSheetCount();
      for (int i = 0; i < sheetCount; i++)
      {
         Sheet sheet = spreadSheet.getSheet(i);
         int rowCount = sheet.getRowCount();

         String sheetName = getSheetName(sheet);
         if (isTestCaseSheet(sheetName))
         {
            int headerRow = Constant.TEST_FILE_HEADERROW_START;
            int counter = 0;
            // Reading ends at the first empty step cell, so steps after a blank row in a sheet are
            // not checked.
            for (int row = headerRow + 1; row > 2 && row < rowCount; row++)
            {
               String message = "row " + (row + 1) + " in sheet " + sheetName + " of " + filePath;
               String step = "" + sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX, row);
               if ("".equals(step))
               {
                  break;
               }
               // Only the prefix is checked: "Step 1:" restarts the counter and any other text
               // starting with "Step " advances it without comparing its number, so Step 1
               // followed by Step 5 passes. The counter only supplies the expected number in error
               // text.
               if (step.startsWith("Step 1:"))
               {
                  counter = 1;
               }
               else if (!step.startsWith("Step "))
               {
                  isOk = false;
                  // counter < 1 means no "Step 1:" row has been seen yet in this sheet, so only
                  // one format is suggested.
                  if (counter < 1)
                  {
                     errorCounter++;
                     System.err
                        .println("[ERROR] Numbering error at "
                           + message
                           + "\nPlease re-check your steps declaration at this row to make sure it follows this format (case sensitive): Step "
                           + counter + ":");
                  }
                  else
                  {
                     errorCounter++;
                     System.err
                        .println("[ERROR] Numbering error at "
                           + message
                           + "\nPlease re-check your steps declaration at this row to make sure it follows these formats (case sensitive): Step "
                           + (counter + 1) + ": or Step 1:");
                  }
               }
               else
               {
                  counter++;
               }
            }
         }
      }
      // The totals go to the logger at FINE; the individual errors were already printed to
      // standard error.
      if (errorCounter > 0)
      {
         Constant.logger.log(Level.FINE, " Total " + errorCounter + " errors are detected for this step, please correct them before continue to next step!");
      }
      else
      {
         Constant.logger.log(Level.FINE, " Validation for this step finish successfully, move to next step...");
      }
      return isOk;
   }

   /**
    * Verify if all steps in testcases of test definition files are filled with correct priorities
    *
    * @param testDefinitionFile
    * @return
    * @throws IOException
    */
   public static boolean validatePriority(File testDefinitionFile) throws IOException
   {
      boolean isOk = true;
      int errorCounter = 0;
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
      String filePath = testDefinitionFile.getPath();
      Constant.logger.log(Level.FINE, " Parsing file:" + filePath + " for verifying all priority are full filled");
      int sheetCount = spreadSheet.getSheetCount();
      for (int i = 0; i < sheetCount; i++)
      {
         Sheet sheet = spreadSheet.getSheet(i);
         int rowCount = sheet.getRowCount();
         String sheetName = getSheetName(sheet);
         if (isTestCaseSheet(sheetName))
         {
            int headerRow = Constant.TEST_FILE_HEADERROW_START;
            // Here the related function column, not the step column, marks the end of data.
            for (int row = headerRow + 1; row > 2 && row < rowCount; row++)
            {
               String message = "row " + (row + 1) + " in sheet " + sheetName + " of " + filePath;
               String priority = "" + sheet.getValueAt(Constant.COLUMN_PRIORITY_INDEX, row);
               String relatedFunction = "" + sheet.getValueAt(Constant.COLUMN_RELATED_FUNCTION_INDEX, row);
               if ("".equals(relatedFunction))
               {
                  break;
               }
               // Empty priorities and values other than the three constants each count as one
               // error; the comparison trims the value and ignores case.
               if ("".equals(priority))
               {
                  isOk = false;
                  System.err.println("[ERROR] Empty data in Priority column at " + message);
                  errorCounter++;
               }
               else if (!priority.trim().equalsIgnoreCase(Constant.PRIORITY_HIGH) && !priority.trim().equalsIgnoreCase(Constant.PRIORITY_MEDIUM)
                  && !priority.trim().equalsIgnoreCase(Constant.PRIORITY_LOW))
               {
                  isOk = false;
                  System.err.println("[ERROR] Priority type undefined for type : " + priority + " at " + message);
                  errorCounter++;
               }

            }
         }
      }
      if (errorCounter > 0)
      {
         // Failures are logged at INFO and success only at FINE.
         Constant.logger.info(" Total " + errorCounter + " errors are detected for this step, please correct them before continue to next step!");
      }
      else
      {
         Constant.logger.log(Level.FINE, " Validation for this step finish successfully, move to next step...");
      }
      return isOk;
   }

   /**
    * Verify if the priorities of all steps in testcases of the file are same.
    *
    * @param testDefinitionFile
    * @return
    * @throws IOException
    */
   public static boolean validateSamePriority(File testDefinitionFile) throws IOException
   {
      boolean isOk = true;
      int errorCounter = 0;
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
      String filePath = testDefinitionFile.getPath();
      Constant.logger.log(Level.FINE, " Parsing file:" + filePath + " for verifying all steps in any test case have the same priority");
      int sheetCount = spreadSheet.getSheetCount();
      for (int i = 0; i < sheetCount; i++)
      {
         Sheet sheet = spreadSheet.getSheet(i);
         int rowCount = sheet.getRowCount();
         String sheetName = getSheetName(sheet);
         if (isTestCaseSheet(sheetName))
         {
            int headerRow = Constant.TEST_FILE_HEADERROW_START;
            // The baseline priority and case id come from the most recent "Step 1:" row of the
            // current sheet.
            Float previousCaseId = new Float(0);
            String previousPriority = null;

            for (int row = headerRow + 1; row > 2 && row < rowCount; row++)
            {
               String message = "row " + (row + 1) + " in sheet " + sheetName + " of " + filePath;
               Object newCaseId = sheet.getValueAt(Constant.COLUMN_CASE_ID_INDEX, row);
               if (newCaseId instanceof Number) newCaseId = ((Number)newCaseId).floatValue();
               String newPriority = "" + sheet.getValueAt(Constant.COLUMN_PRIORITY_INDEX, row);
               String step = "" + sheet.getValueAt(Constant.COLUMN_STEP_DESC_INDEX, row);
               if ("".equals(step))
               {
                  break;
               }
               // The case id of a "Step 1:" row is kept only when numeric; otherwise the previous
               // baseline id remains.
               if (step.startsWith("Step 1:"))
               {
                  previousPriority = newPriority;
                  if (newCaseId instanceof Float)
                  {
                     previousCaseId = (Float)newCaseId;
                  }
               }
               else if (!"".equals(newPriority) && !newPriority.equalsIgnoreCase(previousPriority) && newCaseId instanceof Float
                  && newCaseId.equals(previousCaseId))
               {
                  isOk = false;
                  errorCounter++;
                  System.err.println("[ERROR] Not the same priority for the same testcase at " + message);
               }
            }
         }
      }
      if (errorCounter > 0)
      {
         Constant.logger.info(" Total " + errorCounter + " errors are detected for this step, please correct them before continue to generate TestPlan process!");
      }
      else
      {
         Constant.logger.log(Level.FINE, " All validation steps for this file : \"" + testDefinitionFile.getName()
            + "\" finish successfully, move to next step...");
      }
      return isOk;
   }

   /**
    * Rounds a number to the given count of decimal places
    * 
    * @param val
    * @param places
    * @return rounded value
    */
   public static double round(double val, int places)
   {
      // Scales, rounds half up with Math.round and scales back, e.g. round(37.4999, 2) gives
      // 3749.99, then 3750, then 37.5. The factor is exact for places up to 18.
      long factor = (long)Math.pow(10, places);
      val = val * factor;
      long tmp = Math.round(val);
      return (double)tmp / factor;
   }

   public static float round(float val, int places)
   {
      // Widens to double, rounds, then narrows to the nearest float.
      return (float)round((double)val, places);
   }

   /**
    * Extracts XML test suites from an ODS test definition file, one file per test case sheet
    * and one file for the whole test definition file.
    */
   public static void extractXMLFromTDFile(File testDefinitionFile, String specialCharsString, String xmlOutputDir) throws IOException
   {
      SpreadSheet spreadSheet = SpreadSheet.createFromFile(testDefinitionFile);
      String fileName = testDefinitionFile.getName();
      String filePath = testDefinitionFile.getPath();
      System.out.print(String.format(" Parsing file: %s%s", filePath, Constant.SYSTEM_LINE_SEPARATOR));

      int sheetCount = spreadSheet.getSheetCount();

      // Per-sheet files go to a folder named after the file with a trailing .ods removed plus
      // _XML, e.g. Tests.ods gives xmlOutputDir/Tests_XML.
      String xmlOutputDirForCurrentTDSheet = xmlOutputDir + File.separator + testDefinitionFile.getName().replaceAll("\\.ods$", "") + "_XML";
      FileHelper.makeDirs(xmlOutputDirForCurrentTDSheet);
      Constant.logger.info(String.format("Generating test definition file: [%s] to folder: [%s]", filePath, xmlOutputDirForCurrentTDSheet));

      // The whole-file document opens with a suite named after the file; each sheet's suite is
      // appended into it, and it is closed after the sheet loop.
      StringBuilder testDefinitionFileXmlOutput = new StringBuilder(String.format(Constant.TESTCASE_XML_VERSION_1_0_ENCODING_UTF_8_TESTSUITE_NAME_S, fileName));

      for (int i = 0; i < sheetCount; i++)
      {
         Sheet sheet = spreadSheet.getSheet(i);
         String sheetName = getSheetName(sheet);
         if (isTestCaseSheet(sheetName))
         {
            try
            {
               // The sheet name is used as the file name unchanged.
               String xmlOutputFileForSheet = xmlOutputDirForCurrentTDSheet + File.separator + sheetName + Constant.XML_FILE_EXTENSION;
               int headerRow = Constant.TEST_FILE_HEADERROW_START;
               // Cell C3 of each sheet supplies the suite details text.
               String testSuiteHeader =
                  String.format(Constant.TESTCASE_TESTSUITE_NAME_S_DETAILS_CDATA_S_DETAILS_S, sheetName, sheet.getValueAt("C3").toString(),
                     Constant.SYSTEM_LINE_SEPARATOR);
               StringBuilder xmlStringBuilder = new StringBuilder(testSuiteHeader);

               // Test cases are read one after another: each TestCase consumes its own steps
               // starting at row, and row then jumps by that step count. The loop ends at the
               // first row whose step action cell is blank.
               Integer row = headerRow + 2;
               while (!sheet.getValueAt(String.format(Constant.TEST_STEP_ACTION_ADR, row.toString())).toString().trim().isEmpty())
               {
                  TestCase testCase = new TestCase(row, sheet, sheetName, specialCharsString);
                  row += testCase.getNumberOfTestStep();
                  xmlStringBuilder.append(testCase.getXMLFormat());
                  xmlStringBuilder.append(Constant.SYSTEM_LINE_SEPARATOR);
               }

               xmlStringBuilder.append(Constant.TESTCASE_XML_TESTSUITE_ENDTAG);
               // The sheet's suite joins the combined output before its own file is written, so an
               // error while writing still leaves it in the combined file, while an error earlier
               // in the sheet leaves it out.
               testDefinitionFileXmlOutput.append(xmlStringBuilder);
               //output xml from test cases for each sheet
               FileHelper.printToFile(Constant.TESTCASE_XML_VERSION_10_ENCODING_UTF_8 + xmlStringBuilder.toString(), xmlOutputFileForSheet);
               Constant.logger.info(String.format(Constant.TESTCASE_TEST_DEFINITION_XML_OUTPUT_FOR_SHEET_S_GENERATED_S, sheetName, xmlOutputFileForSheet));

            }
            catch (Exception e)
            {
               // An error in one sheet is printed and the loop continues with the next sheet.
               e.printStackTrace();
            }
         }
      }

      // write test definition file xml output
      testDefinitionFileXmlOutput.append(Constant.TESTCASE_XML_TESTSUITE_ENDTAG);
      // For a name ending in .ods, the combined file takes the .xml extension and is written
      // directly in xmlOutputDir, not in the _XML folder.
      String xmlOutputFileForTDFile = testDefinitionFile.getName().replaceAll("\\.ods$", ".xml");
      xmlOutputFileForTDFile = xmlOutputDir + File.separator + xmlOutputFileForTDFile;
      FileHelper.printToFile(testDefinitionFileXmlOutput.toString(), xmlOutputFileForTDFile);
      Constant.logger.info(String.format("Test definition File XML Output Generated: [%s]", xmlOutputFileForTDFile));
   }
}
