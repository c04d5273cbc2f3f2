/*
 * Collects results for one function: counts per browser and priority pair, three priority tallies,
 * and comments grouped by case number. increaseTestResult maps a typed result to a slot, and the
 * count getters sum those slots across keys, a null priority taking every priority of a browser.
 */
package org.welvelix.tcm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestCaseFunctionInfo {

	// result values as testers type them; an empty cell is not run
	private static final List<String> RESULTS = Arrays.asList("PASSED", "FAILED", "BLOCKED", "N/A", "NOT RUN");
	/**
	 * 5: the number of result values and also the index of the total slot in each count array.
	 */
	private static final int TOTAL = RESULTS.size();

	private String path;
	private String id;
	private String relatedFunction = "";
	private String comments = "";
	private Set<String> priorityList = new HashSet<String>();
	private Integer highPriorityNumber = 0;
	private Integer mediumPriorityNumber = 0;
	private Integer lowPriorityNumber = 0;
	// counts per "browser|PRIORITY": one per result value, then the total
	private Map<String, int[]> results = new HashMap<String, int[]>();
	private Map<Integer, String> commentMap = new HashMap<Integer, String>();

	public TestCaseFunctionInfo(String path, String id) {
		this.path = path;
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public String getId() {
		return id;
	}

	public String getRelatedFunction() {
		return relatedFunction;
	}

	public void setRelatedFunction(String relatedFunction) {
		this.relatedFunction = relatedFunction;
	}

	public Set<String> getPriorityList() {
		// the set itself is returned, so callers add to it directly.
		return priorityList;
	}

	public void increaseHighPriorityNumber() {
		highPriorityNumber++;
	}

	public void increaseMediumPriorityNumber() {
		mediumPriorityNumber++;
	}

	public void increaseLowPriorityNumber() {
		lowPriorityNumber++;
	}

	public Integer getHighPriorityNumber() {
		return highPriorityNumber;
	}

	public Integer getMediumPriorityNumber() {
		return mediumPriorityNumber;
	}

	public Integer getLowPriorityNumber() {
		return lowPriorityNumber;
	}

	public boolean increaseTestResult(String browser, String caseNo, String result, String priority,
			TestCaseFunctionInfo functionInfo, String message) {
		// result must not be null; "" or spaces count as NOT RUN, " failed " matches FAILED at
		// index 1, and an unknown word such as "Pass" returns false with nothing counted.
		String value = result.trim().toUpperCase();
		int index = RESULTS.indexOf(value.isEmpty() ? "NOT RUN" : value);
		if (index < 0)
			return false;
		// priority is uppercased but browser is not, so "high" and "HIGH" share one key while
		// "Chrome" and "chrome" do not.
		String key = browser + "|" + priority.toUpperCase();
		int[] counts = results.get(key);
		if (counts == null) {
			// made on first use with six slots, all zero.
			counts = new int[TOTAL + 1];
			results.put(key, counts);
		}
		counts[index]++;
		// the total grows with each counted result, so it always equals the sum of the five slots.
		counts[TOTAL]++;
		return true;
	}

	// a null priority counts every priority
	private int getCount(String browser, String priority, int index) {
		int count = 0;
		for (Map.Entry<String, int[]> entry : results.entrySet()) {
			String key = entry.getKey();
			// for browser "ff", a null priority sums "ff|HIGH" and "ff|LOW", while "low" takes
			// only "ff|LOW".
			if (priority == null ? key.startsWith(browser + "|") : key.equals(browser + "|" + priority.toUpperCase()))
				count += entry.getValue()[index];
		}
		return count;
	}

	public int getTestCount(String browser, String priority) {
		return getCount(browser, priority, TOTAL);
	}

	public int getTestPassedCount(String browser, String priority) {
		// indexes 0 to 4 follow the order of RESULTS, so both must change together.
		return getCount(browser, priority, 0);
	}

	public int getTestFailedCount(String browser, String priority) {
		return getCount(browser, priority, 1);
	}

	public int getTestBlockedCount(String browser, String priority) {
		return getCount(browser, priority, 2);
	}

	public int getTestNACount(String browser, String priority) {
		return getCount(browser, priority, 3);
	}

	public int getTestNotRunCount(String browser, String priority) {
		return getCount(browser, priority, 4);
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void addComment(int caseId, String comment) {
		String kept = commentMap.get(caseId);
		// a repeated case number appends on a new line: "a" then "b" for case 3 leaves "a\nb".
		commentMap.put(caseId, kept == null ? comment : kept + "\n" + comment);
	}

	public Map<Integer, String> getCommentMap() {
		// returns the map itself, not a copy.
		return commentMap;
	}
}
