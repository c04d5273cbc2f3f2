/*
 * Plain holder pairing a function id with a priority string; both stay null until their setters
 * run.
 */
package org.welvelix.tcm;

public class TestCaseFunctionIdVsPriority {

	private String functionId;
	private String priority;

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}
}
