package org.welvelix.tcm;

// One campaign's row of the summary table in the results report
public class SummaryAggregator {

	private String name;
	private int testcase;
	private int passed;
	private int failed;
	private int blocked;
	private int na;
	private int notrun;

	public SummaryAggregator(String name) {
		this.name = name;
	}

	public void addTestcase(int count) {
		testcase += count;
	}

	public void addPassed(int count) {
		passed += count;
	}

	public void addFailed(int count) {
		failed += count;
	}

	public void addBlocked(int count) {
		blocked += count;
	}

	public void addNA(int count) {
		na += count;
	}

	public void addNotrun(int count) {
		notrun += count;
	}

	// | name | progress% | status | failed | blocked | not run | n/a | passed | total |
	public String getSummary() {
		long progress = (testcase == 0) ? 0 : Math.round((testcase - notrun) * 100.0 / testcase);
		String status = (failed > 0) ? "FAILED" : (blocked > 0) ? "BLOCKED" : "PASSED";
		return "| " + name + " | " + progress + "% | " + status + " | " + failed + " | " + blocked + " | " + notrun
				+ " | " + na + " | " + passed + " | " + testcase + " |";
	}
}
