/*
 * Reads one row of a test definition sheet into fields, cleaning each text cell, and renders it as
 * XML step and test case fragments. The constructor stores row, sheet and replacement list, then
 * load reads the fixed cell addresses from Constant; reloadTestStep repeats that read. TestCase
 * extends it, using the inherited fields for the case row and creating one instance per step row.
 */
package org.welvelix.tcm;

import java.util.ArrayList;

import org.jopendocument.dom.spreadsheet.MutableCell;
import org.jopendocument.dom.spreadsheet.Sheet;

class TestStep {

	private Integer _TDRowNumber;
	private String _TCName;
	private String _TCId;
	private String _TCExternalId;
	private String _TCPath;
	private String _TCSummary;
	private String _TCImportance;
	private String _STName;
	private String _STNumber;
	private String _STAction;
	private String _STExpectResult;
	private Sheet _TDSheet;
	private String _SpecialCharsString;
	/**
	 * Built from the '#'/'@' list in load and used by every sanitizeText call; each entry is a
	 * search regex followed by its replacement.
	 */
	private ArrayList<String[]> specialChars; 

	TestStep(Integer testDefinitionRowNumber, Sheet testDefinitionSheet, String specialCharsString) {
		_TDRowNumber = testDefinitionRowNumber;
		_TDSheet = testDefinitionSheet;
		_SpecialCharsString = specialCharsString;
		load();
	}
	

	public void reloadTestStep()
	{
		load();
	}

	private void load() {
		specialChars = new ArrayList<String[]>();
        for (String pair: _SpecialCharsString.split("#")) {
               specialChars.add(pair.split("@"));
        }
        // Added last so that line breaks, including those sanitizeText inserts between parts of a
        // cell, become <br> before encodeHTML would turn them into numeric references.
        specialChars.add("\r\n@<br>".split("@"));
		
		_TCId = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_CASE_ID_ADR, _TDRowNumber)));
		_TCName = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_CASE_NAME_ADR, _TDRowNumber)));
		// External ID defaults to "0"; TestCase overwrites it with the column A value.
		_TCExternalId = "0";
		_TCPath = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_CASE_PATH, _TDRowNumber)));
		// Importance is matched case-insensitively by substring, e.g. "High" becomes "3"; a value
		// containing none of the labels is kept as written.
		_TCImportance = _TDSheet.getValueAt(String.format(Constant.TEST_STEP_CASE_IMPORTANCE_ADR, _TDRowNumber)).toString();
		if(_TCImportance.toLowerCase().contains(Constant.TESTCASE_IMPORTANCE_HIGH_LABEL)) 
			_TCImportance=Constant.TESTCASE_IMPORTANCE_HIGH_VALUE;
		else if(_TCImportance.toLowerCase().contains(Constant.TESTCASE_IMPORTANCE_MEDIUM_LABEL)) 
			_TCImportance=Constant.TESTCASE_IMPORTANCE_MEDIUM_VALUE;
		else if (_TCImportance.toLowerCase().contains(Constant.TESTCASE_IMPORTANCE_LOW_LABEL)) 
			_TCImportance = Constant.TESTCASE_IMPORTANCE_LOW_VALUE;

		_TCSummary = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_CASE_SUMMARY_ADR, _TDRowNumber)));
		_STName = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_NAME_ADR, _TDRowNumber)));
		_STNumber = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_NUMBER_ADR, _TDRowNumber)));
		_STAction = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_ACTION_ADR, _TDRowNumber)));
		_STExpectResult = sanitizeText(_TDSheet.getCellAt(String.format(Constant.TEST_STEP_EXPECTRESULT_ADR, _TDRowNumber)));		
	}

	public Integer getTDRowNumber() {
		return _TDRowNumber;
	}

	public Sheet getTDSheet() {
		return _TDSheet;
	}

	public String getTCName() {
		return _TCName;
	}
	public String getTCId() {
		return _TCId;
	}
	public String getExternal() {
		return _TCExternalId;
	}
	public void setExternalId(String _ExternalId) {
		this._TCExternalId = _ExternalId;
	}
	public String getSummary() {
		return _TCSummary;
	}
	
	public String getImportance() {
		return _TCImportance;
	}
	
	public void setSTNumber(String _STNumber) {
		this._STNumber = _STNumber;
	}
	

	public String getSTName() {
		return _STName;
	}
	public String getSTNumber() {
		return _STNumber;
	}
	public String getSTAction() {
		return _STAction;
	}
	public String getSTExpectResult() {
		return _STExpectResult;
	}
	
	public String getSpecialCharsString() {
		return _SpecialCharsString;
	}


	protected String getTestStepXMLFormat() {
		StringBuilder sb = new StringBuilder("");



		// Uses the step number set by TestCase, which replaces the column U value read in load.
		sb.append(String.format(Constant.TESTCASE_XML_STEP_SUMMARY_CDATA_S_SUMMARY, _STName));
		sb.append(String.format(Constant.TESTCASE_XML_STEP_NUMBER_CDATA_S_STEP_NUMBER, _STNumber));
		sb.append(String.format(Constant.TESTCASE_XML_ACTIONS_CDATA_S_ACTION, _STAction));
		sb.append(String.format(Constant.TESTCASE_XML_EXPECTEDRESULTS_CDATA_S_EXPECTEDRESULTS_STEP, _STExpectResult));

		return sb.toString();
	}
	
	protected String getTestCaseXMLFormat(String stepXMLString) {
		StringBuilder sb = new StringBuilder("");

		// Details combine path and summary as path:summary; the caller supplies the already joined
		// step fragments.
		sb.append(String.format(Constant.TESTCASE_XML_TESTCASE_NAME_S_DETAILS_S_DETAILS_EXTERNALID_CDATA_S_EXTERNALID, _TCName, (_TCPath+":"+_TCSummary),_TCExternalId));
		sb.append(String.format(Constant.TESTCASE_XML_SUMMARY_CDATA_S_SUMMARY, _TCSummary));
		sb.append(String.format(Constant.TESTCASE_XML_IMPORTANCE_CDATA_S_IMPORTANCE_STEPS,_TCImportance));
		
		sb.append(stepXMLString);
		
		sb.append(Constant.STEPS_TESTCASE);
		
		return sb.toString();
	}
	
	
	/**
	 * Joins the cell's content parts, putting "\r\n" after every non-empty part except the last,
	 * then applies the replacement pairs in list order and encodes the result. Parts of a column E
	 * cell (x index 4, the case name) are joined without breaks, e.g. parts "Log" and "in" give
	 * "Login" there but "Log<br>in" in other columns.
	 */
	private String sanitizeText(MutableCell cell) {

		
		StringBuilder sb = new StringBuilder();
		
		int contentSize = cell.getElement().getContentSize();

		// Column E (index 4) holds the test case name:
		boolean isTCName = false;
		if (cell.getX() == 4)
			isTCName = true;
		
		
		for (int contentIndex = 0; contentIndex < contentSize; contentIndex++) {
			String elementContent = cell.getElement().getContent(contentIndex).getValue();
			
			sb.append(elementContent);
			// No line break between the parts of a test case name
			if ((contentSize - contentIndex) > 1 && !elementContent.isEmpty() && !isTCName) {
				sb.append("\r\n");
			}
		}

		
		String returnString = sb.toString();
		
		for (String[] key : specialChars )
			returnString = returnString.replaceAll(key[0], key[1]);
		
		return encodeHTML(returnString);
	}

	/**
     * Replaces all characters outside printable ASCII with numeric character references.
     * @param stringToEncode String to encode.
     * @return Encoded string.
     */
     private String encodeHTML(String stringToEncode){
         StringBuffer out = new StringBuffer();
         for(int i=0; i<stringToEncode.length(); i++) {
            // Each char is one UTF-16 unit, so é becomes &#233;, while tab and line feed, being
            // below 0x20, also become references (&#9;, &#10;).
            char c=stringToEncode.charAt(i);
            //ascii chars
            if (c<=0x7f && c >= 0x20 || specialChars.contains(c))
               out.append(c);
            else
               out.append("&#"+(int)c+";");
          }
         return out.toString();
     }

}
