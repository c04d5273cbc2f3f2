/*
 * Runs TestCaseManager.main with goal arguments as a user would and checks the spreadsheets, text
 * reports and printed output it leaves in the scratch working folder. Before each test the folder
 * is emptied. campaign() and definition() then build a "Shop" campaign with jOpenDocument, and the
 * goals run in the order the program needs: generateTestPlan writes the plan and numbers the
 * definitions, generateTestRun reads testers' marks from the plan, and testRun() copies a filled
 * run file into Shop/TestRun for generateTestResults or listFailures. The run(), set(), cells()
 * and only() helpers capture output, edit and read cells by address, and find single result files
 * by pattern.
 */
package org.welvelix.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the goals as a user types them, in the scratch working folder (target/scratch), on campaigns
 * built here with jOpenDocument.
 */
public class TestCaseManagerTest {

	/**
	 * definition() saves "Shop_Cart_RegressTest" under Shop/TestDefinitions with the suffix
	 * _TestDefinition.ods, which gives this path relative to the working folder.
	 */
	private static final String CART = "Shop/TestDefinitions/Shop_Cart_RegressTest_TestDefinition.ods";

	// function, path, TC name, step, action, expected result, priority
	private static final String[][] CART_ROWS = {
		{ "SHOP_CART_001", "Shop/Cart/Add", "Add one item", "Step 1: open", "Open the shop", "Shop shown", "High" },
		{ "SHOP_CART_001", "Shop/Cart/Add", "Add one item", "Step 2: add", "Click \"Add\" & wait", "1 item", "High" },
		{ "SHOP_CART_001", "Shop/Cart/Add", "Add two items", "Step 1: add", "Click Add twice", "2 items", "Medium" },
		{ "SHOP_CART_002", "Shop/Cart/Remove", "Remove item", "Step 1: remove", "Click Remove", "Empty cart", "Low" },
		{ "SHOP_CART_003", "Shop/Cart/Pay", "Pay", "Step 1: pay", "Click Pay", "Paid", "High" },
		{ "SHOP_CART_004", "Shop/Cart/Leave", "Leave", "Step 1: leave", "Click Logout", "Logged out", "Medium" } };

	@Before
	public void cleanWorkingFolder() {
		// new File("") resolves to the JVM's current directory, and the assertion stops the loop
		// below from deleting anything if the tests are started from some other folder.
		File workingFolder = new File("").getAbsoluteFile();
		assertEquals("tests run in target/scratch", "scratch", workingFolder.getName());
		// Every entry, folders included, is passed to FileHelper.deleteDir, so no test sees
		// another test's plans, runs or results.
		for (File file : workingFolder.listFiles())
			FileHelper.deleteDir(file);
	}

	@Test
	public void generateTestPlanNumbersDefinitionsAndPlansFunctionsByPriority() throws Exception {
		campaign();
		run("generateTestPlan", "Shop");

		// Case No counts cases, Case Id restarts with each path, following steps have no Case No
		assertEquals("1|1||1|2|2|3|1|4|1", cells(CART, 1, "A7", "C7", "A8", "C8", "A9", "C9", "A10", "C10", "A11", "C11"));
		// Plan rows come three per function in the order High, Medium, Low, so function k (from 0)
		// at priority p (from 0) sits at row 5+3k+p. For example, SHOP_CART_004 Medium is row
		// 5+9+1=15.
		Sheet plan = sheet("Shop/Shop_TestPlan.ods", 0);
		assertEquals("TestPlan for Shop", plan.getName());
		// E and F hold the testers in the order of test.campaign.testers, and G holds Path.
		assertEquals("alice|bob|Path", cells(plan, "E4", "F4", "G4"));
		// the Summary_Report table stands below a title
		assertEquals("SHOP_CART_001|Cart - Add to cart|High|2|Shop/Cart/Add", cells(plan, "A5", "B5", "C5", "D5", "G5"));
		// SHOP_CART_001 has no Low row in its definition, yet its Low row is still written, with
		// count 0.
		assertEquals("Medium|1|Low|0", cells(plan, "C6", "D6", "C7", "D7"));
		assertEquals("SHOP_CART_002|Low|1", cells(plan, "A10", "C10", "D10"));
		assertEquals("SHOP_CART_004|Medium|1", cells(plan, "A15", "C15", "D15"));
		// 4 rows above the table plus 4 functions × 3 priorities gives 16.
		assertEquals(16, plan.getRowCount());
	}

	@Test
	public void generateTestRunHandsEachTesterTheirRows() throws Exception {
		campaign();
		run("generateTestPlan", "Shop");
		set("Shop/Shop_TestPlan.ods", 0, "E5", "x", "E6", "x", "F10", "x");
		String out = run("generateTestRun", "Shop", "Shop_TestPlan.ods");

		// The file name carries the tester and the sum of the assigned counts: alice 2+1=3, and
		// bob gets 1.
		String alice = "Shop/TestPlan/TestCaseRun_alice_3_Shop_Cart_RegressTest.ods";
		// After the Tester column comes one result column per browser, in the order of
		// test.campaign.browsers, then Comment/Bug.
		assertEquals("Tester|firefox|chrome|Comment/Bug", cells(alice, 1, "J6", "K6", "L6", "M6"));
		// Rows 7–9 are the three SHOP_CART_001 rows assigned to alice, and the Remove and Pay rows
		// stay blank.
		assertEquals("alice|alice|alice||", cells(alice, 1, "J7", "J8", "J9", "J10", "J11"));
		assertEquals("|bob|", cells("Shop/TestPlan/TestCaseRun_bob_1_Shop_Cart_RegressTest.ods", 1, "J9", "J10", "J11"));
		// TestRun is created empty, for testers to drop their filled run files into.
		assertTrue(new File("Shop/TestRun").isDirectory());
		assertTrue(out, out.contains("TestCaseRun_alice_3_Shop_Cart_RegressTest.ods 3 cases. [SHOP_CART_001]"));
	}

	@Test
	public void listFailuresPrintsFailedBlockedAndCommentedFunctions() throws Exception {
		// In alice's results, row 8 fails in firefox with a comment, row 10 is blocked and N/A,
		// and row 11 passes with a comment. Row 12 passes in firefox and stays empty in chrome.
		testRun("");
		String out = run("listFailures", "Shop");

		assertTrue(out, out.contains("| TC Failures | SHOP_CART_001 | Cart - Add to cart | FAILED | Button missing  |"));
		assertTrue(out, out.contains("| TC Failures | SHOP_CART_002 | Cart - Remove from cart | BLOCKED |  |"));
		assertTrue(out, out.contains("| TC Failures | SHOP_CART_003 | Cart - Pay | PASSED | Slow page  |"));
		// SHOP_CART_004 has neither a failure, a block nor a comment, so it is not listed.
		assertFalse(out, out.contains("SHOP_CART_004"));
	}

	@Test
	public void generateTestResultsReportsArchivesAndZipsTheCampaign() throws Exception {
		testRun("");
		// The results folder and file names are built from the current minute, so the goal must
		// not straddle a minute change.
		awaitFreshMinute();
		String out = run("generateTestResults", "Shop");

		File resultsDir = only(new File("Shop/TestResults"), "TestResults-.*");
		String report = read(only(resultsDir, "TestRun-[0-9-]+\\.txt"));
		// Six rows × two browsers give 12 results: 8 passed, 1 failed (" failed " with spaces
		// still counts), 1 blocked, 1 N/A and 1 not run (empty L12). Progress is round(11×100/12)
		// = 92%, and the status is FAILED because failed > 0.
		String summary = "| scratch_Shop | 92% | FAILED | 1 | 1 | 1 | 1 | 8 | 12 |";
		assertTrue(report, report.contains(summary));
		assertTrue(report, report.contains("| scratch_Shop| SHOP_CART_001 | Cart - Add to cart | FAILED | Button missing  |"));
		assertTrue(out, out.contains(summary));
		assertTrue(report, report.contains("| _RegressTest | 92% | FAILED |"));
		assertTrue(only(resultsDir, "_RegressTest_TestResults_.*\\.ods").isFile());

		// per function and priority: PASSED FAILED BLOCKED N/A NOT RUN for firefox, then chrome
		Sheet results = SpreadSheet.createFromFile(only(new File("Shop/TestResults"), "scratch_Shop_TestResults_.*")).getSheet("TestResults");
		// SHOP_CART_001 High covers rows 7–8. Firefox has PASSED and failed, giving 1 passed and 1
		// failed, and chrome has "passed" and PASSED, giving 2 passed.
		assertEquals("SHOP_CART_001|High|1|1|0|0|0|2|0|0|0|0", cells(results, "A10", "C10", "E10", "F10", "G10", "H10", "I10", "J10", "K10", "L10", "M10", "N10"));
		// Row 12 is SHOP_CART_002 Low: blocked in firefox, N/A in chrome.
		assertEquals("SHOP_CART_002|0|0|1|0|0|0|0|0|1|0", cells(results, "A12", "E12", "F12", "G12", "H12", "I12", "J12", "K12", "L12", "M12", "N12"));
		// The second sheet lists comments by function id and step number.
		assertEquals("SHOP_CART_001.001|Button missing", cells(sheet(only(new File("Shop/TestResults"), "scratch_Shop.*").getPath(), 1), "A8", "C8"));
		assertTrue(only(new File("Shop"), "TestResults-Binary-.*\\.zip").length() > 0);
		// With 11 run out of 12: 11/12 gives 92%, 8/11 gives 73%, 1/11 gives 9%, and (1 blocked +
		// 1 N/A)/11 gives 18%.
		assertEquals("Total test case run/Total planned = 92%\nTotal test case passed/Total run = 73%\n"
				+ "Total test case failed/Total run = 9%\nTotal test case Block + N/A/Total run = 18%\n",
				read(new File("Shop/TestResults/globalreport.txt")));
		// The definition stays in place after the campaign is archived.
		assertTrue(new File(CART).isFile());
		// Shop/TestRun holds exactly one entry afterwards.
		assertEquals(1, new File("Shop/TestRun").list().length);
	}

	@Test
	public void generateTestlinkFormatWritesSuitesCasesAndSteps() throws Exception {
		campaign();
		run("generateTestPlan", "Shop");
		// This goal reads the definitions as numbered by generateTestPlan, so the plan goal runs
		// first.
		run("generateTestlinkFormat", "Shop");

		String xml = read(new File("Shop/TestDefinitions/_XML_OUTPUT/Shop_Cart_RegressTest_TestDefinition.xml"));
		// The outer suite is named after the definition file and the inner suite after the sheet,
		// with the text at C3 of that sheet ("Cart tests") as its details.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><testsuite name=\"Shop_Cart_RegressTest_TestDefinition.ods\" >"
				+ "<testsuite name=\"Cart\" ><details><![CDATA[Cart tests]]></details>"));
		assertTrue(xml, xml.contains("<testcase name=\"Add one item\"><details>Shop/Cart/Add:Add one item</details><externalid><![CDATA[1]]></externalid>"
				+ "<summary><![CDATA[Add one item]]></summary><importance><![CDATA[3]]></importance><steps>"
				+ "<step><summary><![CDATA[Step 1: open]]></summary><step_number><![CDATA[1]]></step_number>"));
		// The quote and ampersand in the action of CART_ROWS' second row must come out as shown
		// inside the CDATA.
		assertTrue(xml, xml.contains("<step_number><![CDATA[2]]></step_number><actions><![CDATA[Click &amp;quot;Add&amp;quot; &amp; wait]]></actions>"));
		// externalid follows Case Id, which is 2 for the second case on path Shop/Cart/Add.
		assertTrue(xml, xml.contains("<testcase name=\"Add two items\"><details>Shop/Cart/Add:Add two items</details><externalid><![CDATA[2]]>"));
		assertTrue(xml, xml.contains("<importance><![CDATA[1]]></importance>"));
		// The sheet is also written to its own file, named after the sheet, in a folder named
		// after the definition.
		assertTrue(new File("Shop/TestDefinitions/_XML_OUTPUT/Shop_Cart_RegressTest_TestDefinition_XML/Cart.xml").isFile());
	}

	@Test
	public void referentialReviewReportsDuplicatesAndScriptsOutsideTheReferential() throws Exception {
		campaign();
		run("generateTestPlan", "Shop");
		// One script sits directly under the selenium folder and one in its candidate subfolder,
		// and only SHOP_CART_003 is in the referential.
		new File("selenium/candidate").mkdirs();
		new File("selenium/Test_SHOP_CART_003_pay.html").createNewFile();
		new File("selenium/candidate/Test_SHOP_CART_009_ghost.html").createNewFile();
		final StringBuilder log = new StringBuilder();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.append(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler collects every logged message, and it is removed in finally so the shared
		// logger does not keep feeding this builder in later tests.
		Constant.logger.addHandler(handler);
		HashSet<String> ids;
		try {
			ids = ReferentialReviewHelper.referentialReview("Shop/TestDefinitions", "selenium");
		} finally {
			Constant.logger.removeHandler(handler);
		}

		// The returned set holds each function id of the definition once, although SHOP_CART_001
		// spans three rows.
		assertEquals(new HashSet<String>(Arrays.asList("SHOP_CART_001", "SHOP_CART_002", "SHOP_CART_003", "SHOP_CART_004")), ids);
		assertTrue(log.toString(), log.toString().contains("Shop_Cart_RegressTest , Cart , SHOP_CART_001 , 2 , Medium"));
		assertTrue(log.toString(), log.toString().contains("001: Duplicate TestCaseID [SHOP_CART_001]"));
		assertTrue(log.toString(), log.toString().contains("SHOP_CART_003 , pay , production , true"));
		assertTrue(log.toString(), log.toString().contains("Error 03: TestCase not in the referential [SHOP_CART_009]"));
		// No message names the SHOP_CART_003 script in brackets, so a script found in the
		// referential raises no error.
		assertFalse(log.toString(), log.toString().contains("[SHOP_CART_003]"));
	}

	@Test
	public void unknownGoalPrintsUsage() throws Exception {
		// "generatePlan" is not a goal, so usage lines for the goals are printed instead.
		String out = run("generatePlan", "Shop");
		assertTrue(out, out.contains("org.welvelix.tcm.TestCaseManager generateTestPlan testCampaignDirName"));
		assertTrue(out, out.contains("org.welvelix.tcm.TestCaseManager referentialReview testCaseDefinitionDir seleniumDir"));
	}

	@Test
	public void definitionsBreakingARuleStayOutOfThePlan() throws Exception {
		campaign();
		// The step lacks the "Step 1:" form, which the numbering check expects.
		definition("Shop_Numbering_RegressTest", new String[] { "SHOP_NUM_001", "Shop/Num", "Num", "Open the shop", "a", "b", "High" });
		definition("Shop_Unknown_RegressTest", new String[] { "SHOP_UNK_001", "Shop/Unk", "Unk", "Step 1: a", "a", "b", "Urgent" });
		definition("Shop_Empty_RegressTest", new String[] { "SHOP_EMP_001", "Shop/Emp", "Emp", "Step 1: a", "a", "b", "" });
		// Two steps of one case carry different priorities, so the error is reported at the second
		// row, row 8.
		definition("Shop_Mixed_RegressTest", new String[] { "SHOP_MIX_001", "Shop/Mix", "Mix", "Step 1: a", "a", "b", "High" },
				new String[] { "SHOP_MIX_001", "Shop/Mix", "Mix", "Step 2: b", "a", "b", "Low" });
		String out = run("generateTestPlan", "Shop");

		// definition() always names the sheet "Cart" and puts the first data row at row 7, so each
		// broken file reports that sheet and row.
		assertTrue(out, out.contains("[ERROR] Numbering error at row 7 in sheet Cart"));
		assertTrue(out, out.contains("[ERROR] Priority type undefined for type : Urgent at row 7"));
		assertTrue(out, out.contains("[ERROR] Empty data in Priority column at row 7"));
		assertTrue(out, out.contains("[ERROR] Not the same priority for the same testcase at row 8"));
		// only the cart's four functions, three rows each, below the header
		assertEquals(16, sheet("Shop/Shop_TestPlan.ods", 0).getRowCount());
	}

	@Test
	public void unknownResultValueIsReportedAndNotCounted() throws Exception {
		// "maybe" lands in L12, zero-based column 11, and is counted nowhere. That leaves 11
		// results with none unrun, so progress is 100%.
		testRun("maybe");
		// a smoke test planned and not run yet
		FileHelper.copyFile("Shop/TestPlan/TestCaseRun_alice_6_Shop_Cart_RegressTest.ods", "Shop/TestPlan/TestCaseRun_alice_6_Shop_Cart_SmokeTest.ods");
		awaitFreshMinute();
		String out = run("generateTestResults", "Shop");

		assertTrue(out, out.contains("* Errors found in the Test files"));
		assertTrue(out, out.contains("[ERROR] Wrong result value : [maybe] column 11 row 12 in sheet Cart"));
		assertTrue(out, out.contains("| scratch_Shop | 100% | FAILED | 1 | 1 | 0 | 1 | 8 | 11 |"));
		assertTrue(out, out.contains("Errors in _RegressTest :"));
		assertFalse(out, out.contains("Errors in _SmokeTest :"));
	}

	@Test
	public void runFileThatCannotBeReadIsReportedAndKeptInTestRun() throws Exception {
		testRun("");
		// Bytes that are not an ODS file are put beside alice's run file in TestRun.
		Files.write(new File("Shop/TestRun/TestCaseRun_bob_0_Shop_Cart_RegressTest.ods").toPath(), "not a spreadsheet".getBytes());
		awaitFreshMinute();
		String out = run("generateTestResults", "Shop");

		assertTrue(out, out.contains("* Errors found in the Test files"));
		assertTrue(out, out.contains("Errors in scratch_Shop :"));
		assertTrue(out, out.contains("Errors in _RegressTest :"));
		// The read failure is reported as an error, not as the exception name.
		assertFalse(out, out.contains("NoSuchFileException"));
		// Neither run file is moved out of TestRun, and no result spreadsheet is written.
		assertEquals(2, new File("Shop/TestRun").list().length);
		assertEquals(0, new File("Shop/TestResults").list(new FindFilter(".*\\.ods")).length);
	}

	@Test
	public void unassignedRowWhoseCountIsNotANumberStopsTestRun() throws Exception {
		campaign();
		run("generateTestPlan", "Shop");
		set("Shop/Shop_TestPlan.ods", 0, "E5", "x", "D6", "one");
		String out = run("generateTestRun", "Shop", "Shop_TestPlan.ods");

		assertTrue(out, out.contains("[ERROR] Invalid data at column \"TC Count\" row 6"));
		assertTrue(out, out.contains("[ERROR] Total 2 fatal errors"));
		// The fatal errors stop the goal before any run file or Shop/TestPlan folder is written.
		assertFalse(new File("Shop/TestPlan").exists());
	}

	@Test
	public void generateTestResultsWithoutFolderReportsUnderTheWorkingFolder() throws Exception {
		testRun("");
		awaitFreshMinute();
		// Without a campaign argument, the results folder, global report and zip appear directly
		// in the working folder.
		run("generateTestResults");

		File resultsDir = only(new File("TestResults"), "TestResults-.*");
		assertTrue(read(only(resultsDir, "TestRun-[0-9-]+\\.txt")).contains("| scratch_Shop | 92% | FAILED |"));
		assertTrue(only(new File("."), "TestResults-Binary-.*\\.zip").isFile());
		assertTrue(new File("TestResults/globalreport.txt").isFile());
	}

	// A campaign "Shop" with testers alice and bob, two browsers and the cart definition
	private static void campaign() throws Exception {
		// mkdirs creates Shop as well as its TestDefinitions folder.
		new File("Shop/TestDefinitions").mkdirs();
		PrintWriter properties = new PrintWriter("Shop/testcampaign.properties");
		properties.println("test.campaign.testers=alice,bob");
		properties.println("test.campaign.browsers=firefox,chrome");
		properties.close();
		definition("Shop_Cart_RegressTest", CART_ROWS);
	}

	private static void definition(String name, String[]... rows) throws Exception {
		// The workbook has 2 sheets and 22 columns, with enough rows for the 7 header rows plus
		// the data rows. setValueAt takes the column first, then the row, both from 0.
		SpreadSheet spreadSheet = SpreadSheet.create(2, 22, 7 + rows.length);
		Sheet summary = spreadSheet.getSheet(0);
		summary.setName("Summary_Report");
		// ids and names fill rows 5–8, so the sheet needs at least that many rows.
		summary.ensureRowCount(10);
		summary.setValueAt("Cart summary", 0, 0);
		summary.setValueAt("Id", 0, 3);
		summary.setValueAt("Functionality", 1, 3);
		// Every definition gets these four cart functionalities, whatever its name, and the plan
		// and reports take the functionality names from this sheet.
		String[] functionalities = { "Add to cart", "Remove from cart", "Pay", "Leave" };
		for (int i = 0; i < functionalities.length; i++) {
			summary.setValueAt("SHOP_CART_00" + (i + 1), 0, 4 + i);
			summary.setValueAt(functionalities[i], 1, 4 + i);
		}
		Sheet cases = spreadSheet.getSheet(1);
		cases.setName("Cart");
		cases.setValueAt("Cart tests", 2, 2);
		String[] header = { "Case No", "Related Function", "Case Id", "Path", "TC Name", "Step", "Action", "Expected result", "Priority" };
		for (int column = 0; column < header.length; column++)
			cases.setValueAt(header[column], column, 5);
		// the row's values go to B, D, E, F, G, H, I: Case No and Case Id are numbered by generateTestPlan
		int[] columns = { 1, 3, 4, 5, 6, 7, 8 };
		for (int row = 0; row < rows.length; row++) {
			for (int i = 0; i < columns.length; i++)
				cases.setValueAt(rows[row][i], columns[i], 6 + row);
		}
		spreadSheet.saveAs(new File("Shop/TestDefinitions/" + name + "_TestDefinition.ods"));
	}

	// The cart campaign planned for alice, her run file filled and put into TestRun
	private static void testRun(String lastChromeResult) throws Exception {
		campaign();
		run("generateTestPlan", "Shop");
		set("Shop/Shop_TestPlan.ods", 0, "E5", "x", "E6", "x", "E10", "x", "E11", "x", "E15", "x");
		run("generateTestRun", "Shop", "Shop_TestPlan.ods");
		String file = "Shop/TestRun/TestCaseRun_alice_6_Shop_Cart_RegressTest.ods";
		// Copying the plan's run file into TestRun stands for the tester handing it back filled.
		FileHelper.copyFile("Shop/TestPlan/TestCaseRun_alice_6_Shop_Cart_RegressTest.ods", file);
		set(file, 1, "K7", "PASSED", "L7", "passed", "K8", " failed ", "L8", "PASSED", "M8", "Button missing",
				"K9", "PASSED", "L9", "PASSED", "K10", "blocked", "L10", "N/A",
				"K11", "PASSED", "L11", "PASSED", "M11", "Slow page", "K12", "PASSED", "L12", lastChromeResult);
	}

	// generateTestResults names its folders by the minute: keep its run within one
	private static void awaitFreshMinute() throws InterruptedException {
		// This is the second within the current minute, taken from epoch milliseconds. Past second
		// 50 the method sleeps until one second into the next minute; for example, at 55 it sleeps
		// 6 s.
		long second = System.currentTimeMillis() / 1000 % 60;
		if (second > 50)
			Thread.sleep((61 - second) * 1000);
	}

	// Runs the program, returns what it printed on System.out and System.err
	private static String run(String... args) throws Exception {
		// Both streams are restored in finally, so a throwing main does not leave later output
		// going into this buffer.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// With autoflush on, and both streams writing to one buffer, output and errors stay in the
		// order they were printed.
		PrintStream capture = new PrintStream(printed, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		try {
			TestCaseManager.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString("UTF-8");
	}

	private static void set(String file, int sheet, String... cellValues) throws Exception {
		SpreadSheet spreadSheet = SpreadSheet.createFromFile(new File(file));
		// cellValues alternate address and value, so it must have an even length. Every value is
		// stored as text, and the file is overwritten in place.
		for (int i = 0; i < cellValues.length; i += 2)
			spreadSheet.getSheet(sheet).getCellAt(cellValues[i]).setValue(cellValues[i + 1]);
		spreadSheet.saveAs(new File(file));
	}

	private static Sheet sheet(String file, int sheet) throws Exception {
		return SpreadSheet.createFromFile(new File(file)).getSheet(sheet);
	}

	private static String cells(String file, int sheet, String... addresses) throws Exception {
		return cells(sheet(file, sheet), addresses);
	}

	/**
	 * The values are joined with "|", so an empty cell shows as nothing between two bars, which
	 * the expected strings rely on.
	 */
	private static String cells(Sheet sheet, String... addresses) {
		StringBuilder values = new StringBuilder();
		String separator = "";
		for (String address : addresses) {
			values.append(separator).append(sheet.getValueAt(address));
			separator = "|";
		}
		return values.toString();
	}

	// the one file or folder in dir whose name matches
	private static File only(File dir, String regex) {
		// Names are matched with FindFilter, and the assertion message names the folder and
		// pattern when zero or several entries match.
		File[] found = dir.listFiles(new FindFilter(regex));
		assertEquals(dir + " " + regex, 1, found.length);
		return found[0];
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
