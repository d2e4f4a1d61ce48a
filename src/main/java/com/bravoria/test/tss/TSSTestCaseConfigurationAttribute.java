/*
 * A plain record holding a name, an op and a value as public strings.
 */
package com.bravoria.test.tss;

public class TSSTestCaseConfigurationAttribute
{
	public String name;
	public String op;
	public String value;
};
