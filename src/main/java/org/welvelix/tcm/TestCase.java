/*
 * Builds one test case from a definition sheet: its starting row supplies the case fields and step
 * 1, and load gathers the following rows as further steps until a row has no text in column E or
 * has an ID in column A. getXMLFormat wraps the collected step XML in a test case element.
 */
package org.welvelix.tcm;

import java.util.logging.Level;

import org.jopendocument.dom.spreadsheet.Sheet;

public class TestCase extends TestStep {

	private Integer _NumberOfTestStep = 0;
	private StringBuilder _teststepxmlsb;

	TestCase(Integer testDefinitionRowNumber, Sheet testDefinitionSheet, String sheetName, String specialCharsString) {
		super(testDefinitionRowNumber, testDefinitionSheet, specialCharsString);

		// A blank name in column E leaves the step builder unset, so getXMLFormat is only usable
		// when the name is present.
		if (!getTCName().isEmpty()) {
			setExternalId(getTCId());
            Constant.logger.log(Level.FINE, String.format("Loading TestCase at:%s, sheet name:%s", testDefinitionRowNumber.toString(), sheetName));

            load();
		}
	}

	private void load() {

		_NumberOfTestStep = 1;
		_teststepxmlsb=new StringBuilder("");
		
		TestStep firstStep = new TestStep(getTDRowNumber(), getTDSheet(), getSpecialCharsString());
		firstStep.setSTNumber(_NumberOfTestStep.toString());

		_teststepxmlsb.append(firstStep.getTestStepXMLFormat());

		Integer currentRow = getTDRowNumber();

		// Example: a case on row 10 with text in E11 and E12, A11 and A12 empty, and E13 blank
		// gives three steps.
		while (true) {

			currentRow++;
			TestStep nextStep = new TestStep(currentRow, getTDSheet(), getSpecialCharsString());
	
			if (nextStep.getTCName().trim().isEmpty()) {
				break; //no more step text in the name field
			} else if (!nextStep.getTCId().trim().isEmpty()) {
				break; //another test cases id field
			} else if (!nextStep.getTCId().trim().isEmpty()  && nextStep.getTCId().trim().matches("[0-9]+")) {
				break; //another test cases step field
			} else {
				_NumberOfTestStep++;
				nextStep.setSTNumber(_NumberOfTestStep.toString());
		        
				_teststepxmlsb.append(nextStep.getTestStepXMLFormat());
			}
		}
		
	}

	public Integer getNumberOfTestStep() {
		return _NumberOfTestStep;
	}


	public String getXMLFormat() {

		return getTestCaseXMLFormat(_teststepxmlsb.toString());
	}
}
