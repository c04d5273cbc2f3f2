/*
 * Command-line entry point that picks an action from the first argument and passes the remaining
 * arguments to the helper classes. The first four goals check their argument count; an unknown
 * goal, no arguments or too few arguments print the usage lines instead.
 */
package org.welvelix.tcm;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TestCaseManager {
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		boolean executed = false;

		if (args.length > 0) {
			int shift=0;
			String goal = args[shift];
			
			// Generate a test plan
			if (goal.equals(Constant.GENERATE_TEST_PLAN)) {
				if (args.length > shift+1) {
					TestCaseHelper.generateTestPlan(args[1]);
					executed = true;
				}

			// Generate a test run from a test plan
			} else if (goal.equals(Constant.GENERATE_TEST_RUN)) {
				if (args.length > shift+2) {
					String testCampaignDir = args[1];
					String testPlanFile = args[2];
					TestCaseHelper.generateTestCaseRun(testCampaignDir, testPlanFile);
					executed = true;
				}
				
			} else if (goal.equals(Constant.LIST_FAILURES)) {
				if (args.length > 1) {
					String testCampaignDir = args[1];
					// The campaign name is optional and defaults to "TC Failures ".
					String testCampaignName = (args.length>2)?args[2]:"TC Failures ";
					TestCaseHelper.listFailures(testCampaignDir, testCampaignName);
					executed = true;
				}
				
			} else if (goal.equals(Constant.GENERATE_REFERENTIAL_REVIEW)) {
				if (args.length > 2) {
					String testCampaignDir = args[1];
					String seleniumDir = args[2];
					ReferentialReviewHelper.referentialReview(testCampaignDir, seleniumDir);
					executed = true;
				}
				
				
			} else if (goal.equals(Constant.GENERATE_TEST_RESULTS)) {

				// This goal and the next run even without a directory argument and mark the run as
				// executed even if a step throws, so usage is not printed after a failure; the
				// stack trace is printed instead.
				String dataDir ="";
				if (args.length > 1) {
					dataDir = args[1];					
				}
				try {
					// The directory returned by the binary report is reused as input for the
					// global report and, through getDirName, as the destination passed to
					// moveFiles for globalreport.txt.
					String resultDir = TestCaseHelper.generateTestReportByBinary(dataDir);
					TestCaseHelper.generateTestReportByType(dataDir);
					TestCaseHelper.generateGlobalReport(resultDir);
					FileHelper.moveFiles(FileHelper.getCurrentDir(),"globalreport.txt",FileHelper.getDirName(resultDir));

				} catch (Exception e) {
					e.printStackTrace();
				}
				executed = true;
			}  else if (goal.equals(Constant.GENERATE_TESTLINK_FORMAT)) {
				String dataDir = "";
				if (args.length > 1) {
					dataDir = args[1];
				}
				try {
					String resultDir = TestCaseHelper.generateTestlinkFormat(dataDir);
					FileHelper.moveFiles(FileHelper.getCurrentDir(), "globalreport.txt", FileHelper.getDirName(resultDir));

				} catch (Exception e) {
					e.printStackTrace();
				}
				executed = true;
			}
			
		}
		if (!executed)
			usage();

	}
	/**
	 * Prints one line per goal with its expected arguments to standard output.
	 */
	public static void usage() {
		System.out.println("\t" + TestCaseManager.class.getName() + " " + Constant.GENERATE_TEST_PLAN
				+ " testCampaignDirName");
		System.out.println("\t" + TestCaseManager.class.getName() + " " + Constant.GENERATE_TEST_RUN
				+ " testCaseDefinitionDir testPlanFile");
		System.out.println("\t" + TestCaseManager.class.getName() + " " + Constant.GENERATE_TEST_RESULTS
			+ " testCampaignDirName");
		System.out.println("\t" + TestCaseManager.class.getName() + " " + Constant.GENERATE_TESTLINK_FORMAT
		+ " testCampaignDirName");
		System.out.println("\t" + TestCaseManager.class.getName() + " " + Constant.GENERATE_REFERENTIAL_REVIEW
				+ " testCaseDefinitionDir seleniumDir");

	}

}
