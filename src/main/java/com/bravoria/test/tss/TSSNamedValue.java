/*
 * A plain name and value pair with public string fields, passed as an array to
 * TSSMeasure.commandEnd.
 */
package com.bravoria.test.tss;

public class TSSNamedValue
{
	public String name;
	public String value;
};
