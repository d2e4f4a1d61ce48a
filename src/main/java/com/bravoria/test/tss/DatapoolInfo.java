package com.bravoria.test.tss;

public class DatapoolInfo {
	private String datapoolName;
	private int accessFlags;
	private String[][] fields;	


	/**
	* Returns the access flags for a datapool
	* @return An integer representing the access flags of a datapool. To test a
	* flag use the check "flags & &lt;flag>" (where &lt;flag> is a field-access 
	* flag).
	*/
	public int getDatapoolAccessFlags() {
		return accessFlags;
	}

	/**
	* Returns the fields value for a datapool.
	* @return A two-dimensional array containing the field values
	* for each datapool column.
	*/
	public String[][] getFields() {
		return fields;
	}			

	/**
	* Returns the name of the datapool
	* @return The name of the datapool.
	*/
	public String getDatapoolName() {
		return datapoolName;
	}		

	/**
	* Returns the list of any fields marked for overriding in a datapool
	* @return An array of type TSSNamedValue holding the name and value of each
	* field that is not marked INCLUDE
	*/
	public TSSNamedValue[] getDatapoolOverrideList() {
		int overridecnt = 0;
		int i;		
		// Rows count as overrides only when column 0 is not exactly "INCLUDE", so "include"
		// counts; a null column 0 throws NullPointerException.
		for (i=0; i<fields.length; i++) {
			if (!(fields[i][0].equals("INCLUDE"))) {
				overridecnt++;
		}	}
		TSSNamedValue[] list = new TSSNamedValue[overridecnt];
		for (i=0; i< overridecnt; i++) {
			list[i] = new TSSNamedValue();
		}
		int j = 0;
		// Same test as the counting loop, so j ends equal to overridecnt. Name comes from column 1
		// and value from column 3, so override rows need four entries. Example: rows INCLUDE, X, Y
		// give a list of 2, in row order.
		for (i=0; i<fields.length; i++) {
			if (!(fields[i][0].equals("INCLUDE"))) {
				list[j].name = fields[i][1]; 
				list[j].value = fields[i][3];
				j++;
			}
		}
		return list;
	}

	public void setDatapoolAccessFlags(int flags){
		accessFlags=flags;
	}	

	public void setDatapoolName(String name) {
		datapoolName = name;
	}

	public void setFields(String[][] fieldVals) {
		fields= fieldVals;
	}		
}
