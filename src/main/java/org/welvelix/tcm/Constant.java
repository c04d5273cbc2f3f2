/*
 * Holds the constants shared across the package: folder and file names, property keys, command
 * goal names, spreadsheet column indexes and cell address patterns, and the XML fragments used to
 * build test case exports. The line separator and the shared logger are set when the class loads.
 */
package org.welvelix.tcm;

import java.util.logging.Logger;

public class Constant {

	public static final String INPUT_VALUE_SEPARATOR 			= ",";

	public static final String TEST_DEFINITIONS_DIR = "TestDefinitions";
	public static final String TESTRUN_PLAN_DIR ="TestPlan";
	public static final String TESTRUN_PERFORMED_DIR ="TestRun";
	public static final String TESTRUN_RESULT_DIR ="TestResults";
	public static final String COLUMN_NAME_PATH ="Path";

	public static final String TEST_PLAN_SUFFIX="_TestPlan.ods";
	public static final String TEST_RESULT_SUFFIX="_TestResults.ods";
	public static final String TEST_CASES_DEFINITION_FILES_SUFFIX = "_TestDefinition.ods";
	public static final String TEST_CASES_RUN_FILES_PREFIX = "TestCaseRun_";
	public static final String TESTCAMPAIGN_PROPERTIES_FILENAME="testcampaign.properties";
	
	public static final String KEY_TEST_CAMPAIGN_TESTERS= "test.campaign.testers";
	public static final String KEY_TEST_CAMPAIGN_NAME= "test.campaign.name";
	public static final String KEY_TEST_CAMPAIGN_BROWSERS= "test.campaign.browsers";
		
	/**
	 * Zero-based column indexes, as passed to Sheet.getValueAt(column, row): 0 is column A, 3 is
	 * D, 5 is F and 8 is I, so the priority index reads the same column as the importance address
	 * I%s below.
	 */
	public static final int COLUMN_CASE_NO_INDEX = 0;
	public static final int COLUMN_RELATED_FUNCTION_INDEX = 1;
	public static final int COLUMN_CASE_ID_INDEX = 2;
	public static final int COLUMN_PATH_INDEX = 3;
	public static final int COLUMN_STEP_DESC_INDEX =5;
	public static final int COLUMN_PRIORITY_INDEX = 8;
	public static final String PRIORITY_HIGH="High";
	public static final String PRIORITY_MEDIUM="Medium";
	public static final String PRIORITY_LOW="Low";

	public static final String TOTAL_HIGH="Total High";
	public static final String TOTAL_MEDIUM="Total Medium";
	public static final String TOTAL_LOW="Total Low";

	public static final String TEST_PLAN_TEMPLATE="TestPlanTemplate.ods";
	public static final String TEST_RESULT_TEMPLATE="TestResultTemplate.ods";

	/**
	 * Goal names are compared with the first command-line argument using equals, so they are
	 * case-sensitive.
	 */
	public static final String GENERATE_TEST_PLAN="generateTestPlan";
	public static final String GENERATE_TEST_RUN="generateTestRun";
	public static final String GENERATE_TEST_RESULTS="generateTestResults";
	public static final String GENERATE_TESTLINK_FORMAT="generateTestlinkFormat";
	public static final String GENERATE_REFERENTIAL_REVIEW="referentialReview";


	/**
	 * Zero-based row index of the header; the referential review starts reading data one row below
	 * it, at index 6.
	 */
	public static final int TEST_FILE_HEADERROW_START = 5;

	/**
	 * Cell address patterns filled in with a row number, e.g. String.format("A%s", 12) gives
	 * "A12". Name and summary both point to column E, so a step reads the same text into both
	 * fields.
	 */
	public static final String TEST_STEP_CASE_ID_ADR = "A%s";
	public static final String TEST_STEP_CASE_PATH = "D%s";
	public static final String TEST_STEP_CASE_NAME_ADR = "E%s";
	public static final String TEST_STEP_CASE_SUMMARY_ADR = "E%s";
	public static final String TEST_STEP_CASE_IMPORTANCE_ADR = "I%s";
	public static final String TEST_STEP_NAME_ADR = "F%s";
	public static final String TEST_STEP_NUMBER_ADR = "U%s";
	public static final String TEST_STEP_ACTION_ADR = "G%s";
	public static final String TEST_STEP_EXPECTRESULT_ADR = "H%s";
	
	public final static String SYSTEM_LINE_SEPARATOR = System.getProperty("line.separator");
	public final static String XML_SPECIAL_CHARS_REPLACE_PAIRS="xml.special.chars.replace.pairs";
	/**
	 * Default replacement list: pairs separated by '#', each written as search@replacement, e.g.
	 * "<@&lt;" turns "<" into "&lt;". TestStep splits it this way and applies the pairs in order
	 * with replaceAll, so the search side is a regular expression and every pair needs an '@'.
	 */
	public final static String XML_SPECIAL_CHARS_REPLACE_PAIRS_DFV="\"@&quot;#&@&amp;#<@&lt;#>@&gt;#&lt;br&gt;@<br>#<br><br>@<br>";
	
	public final static String LIST_FAILURES = "listFailures";

	/**
	 * Named after TestCaseManager, yet used for the log output of ReferentialReviewHelper and
	 * TestCase as well.
	 */
	public static Logger logger = Logger.getLogger(TestCaseManager.class.getName());
	/**
	 * A regular expression rather than a wildcard: the unescaped dots match any character.
	 */
	public final static String OPENOFFICE_FILES_INDICATOR = ".*.ods";


	/****  TestLink properties ****/
	public final static String TESTCASE_IMPORTANCE_HIGH_LABEL = "high";
	public final static String TESTCASE_IMPORTANCE_MEDIUM_LABEL = "medium";
	public final static String TESTCASE_IMPORTANCE_LOW_LABEL = "low";
	
	/**
	 * Importance values written into the XML; TestStep maps a cell containing the matching
	 * lower-case label to one of these.
	 */
	public final static String TESTCASE_IMPORTANCE_HIGH_VALUE = "3";
	public final static String TESTCASE_IMPORTANCE_MEDIUM_VALUE = "2";
	public final static String TESTCASE_IMPORTANCE_LOW_VALUE = "1";
	/**
	 * Step fragments must be appended in this order: the summary part opens <step> and the
	 * expected-results part closes it.
	 */
	public final static String TESTCASE_XML_STEP_SUMMARY_CDATA_S_SUMMARY = "<step><summary><![CDATA[%s]]></summary>";
	public final static String TESTCASE_XML_STEP_NUMBER_CDATA_S_STEP_NUMBER = "<step_number><![CDATA[%s]]></step_number>";
	public final static String TESTCASE_XML_ACTIONS_CDATA_S_ACTION = "<actions><![CDATA[%s]]></actions>";
	public final static String TESTCASE_XML_EXPECTEDRESULTS_CDATA_S_EXPECTEDRESULTS_STEP = "<expectedresults><![CDATA[%s]]></expectedresults></step>";
	/**
	 * A test case is opened here, followed by the summary part and the importance part, which also
	 * opens <steps>; STEPS_TESTCASE closes both, with the step fragments placed in between.
	 */
	public final static String TESTCASE_XML_TESTCASE_NAME_S_DETAILS_S_DETAILS_EXTERNALID_CDATA_S_EXTERNALID = "<testcase name=\"%s\"><details>%s</details><externalid><![CDATA[%s]]></externalid>";
	public final static String TESTCASE_XML_SUMMARY_CDATA_S_SUMMARY = "<summary><![CDATA[%s]]></summary>";
	public final static String TESTCASE_XML_IMPORTANCE_CDATA_S_IMPORTANCE_STEPS = "<importance><![CDATA[%s]]></importance><steps>";
	public final static String STEPS_TESTCASE = "</steps></testcase>";
	public final static String TESTCASE_XML_XML_OUTPUT_DIR = "_XML_OUTPUT";
	public final static String ODS_FILE_EXTENSION = ".ods";
	public final static String TESTCASE_TESTSUITE_NAME_S_DETAILS_CDATA_S_DETAILS_S = "<testsuite name=\"%s\" ><details><![CDATA[%s]]></details>%s";
	public final static String TESTCASE_XML_VERSION_10_ENCODING_UTF_8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	public final static String TESTCASE_TEST_DEFINITION_XML_OUTPUT_FOR_SHEET_S_GENERATED_S = "Test definition xml output for sheet [%s] generated: [%s]";
	public final static String TESTCASE_XML_VERSION_1_0_ENCODING_UTF_8_TESTSUITE_NAME_S = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><testsuite name=\"%s\" >";
	public final static String TESTCASE_XML_TESTSUITE_ENDTAG = "</testsuite>";
	public final static String XML_FILE_EXTENSION = ".xml";
	
	
}
