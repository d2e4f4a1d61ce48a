package com.bravoria.test.tss;

import java.math.BigDecimal;

/**  
* Provides methods for converting a String field value to various primitive 
* types. DatapoolValue also provides the ability to return a response of type 
* <b>BigDecimal</b>. 
* <p>Many of the methods are analogous to java.lang.Number subclasses. 
*
*/
public class DatapoolValue {
	private String value;

	/**
	 * Constructor stores the field value as a java String. 
	 * @param value Value in string format
	 */
	public DatapoolValue(String value) {
		// Kept unparsed; each getter parses again on every call, so a bad value fails only when a
		// getter is called.
		this.value = value;
	}

	/**
	 * Converts the given value to a java.math.BigDecimal. 
	 * @return Returns a java.math.BigDecimal if the conversion completes; throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	public BigDecimal getBigDecimal() throws Exception {
		BigDecimal bd = null;
		try {
			// A null value throws NullPointerException here, which the second catch rethrows
			// unchanged.
			bd = new BigDecimal(value);
		} catch (NumberFormatException nfe) {
			// The replacement exception carries the raw value in its message; the original
			// exception is not attached as its cause.
			throw new NumberFormatException("DatapoolValue.getBigDecimal() failed to convert the following value: " + value);
		} catch (Exception other){
            throw other;
		}
		return bd;
	}

	/**
	 * Converts the given value to a boolean (TRUE or FALSE). 
	 * @return Returns true if the value equals "true", ignoring case; otherwise false.
	 */
	public boolean booleanValue() throws Exception {
		boolean b = false;
		try {
			// parseBoolean never throws. Null and any text other than "true" in any case give
			// false, so "yes" and "1" give false.
			b = Boolean.parseBoolean(value);
		} catch (Exception e) {
			throw e;
		}
		return b;
	}

	/**
	 * Converts the given value to a float. 
	 * @return Returns a float if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	public float floatValue() throws Exception, NumberFormatException {
		float f = 0.0f;
		try {
			// parseFloat ignores surrounding whitespace and accepts "NaN", "Infinity" and a
			// trailing f or d. Null gives NullPointerException, rethrown by the second catch.
			f = Float.parseFloat(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("DatapoolValue.floatValue() failed to convert the following value: " + value);
		} catch (Exception other) {
            throw other;		
		}
		return f;
	}
	  
	/**
	 * Converts the given value to a double. 
	 * @return Returns a double if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	 
	public double doubleValue()
	  throws NumberFormatException
	{
	  double d=0.0;
	  try {
	    // Out-of-range input such as "1e400" gives Infinity rather than an exception. A null
	    // value's NullPointerException passes out unchecked, as only NumberFormatException is
	    // caught.
	    d = Double.parseDouble(value);
	  } catch (NumberFormatException nfe){
	    throw new NumberFormatException("DatapoolValue.doubleValue() failed to convert the following value: " + value);
	  } 
	  return d;
	}


	/**
	 * Converts the given value to an  integer. 
	 * @return Returns an integer, if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	public int intValue() throws Exception, NumberFormatException {
		int i = 0;
		try {
			// Accepts -2147483648 to 2147483647; "2147483648" and " 5" with a space both fail.
			// Null also raises NumberFormatException, so the message ends in "null".
			i = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("DatapoolValue.intValue() failed to convert the following value: " + value);
		} catch (Exception other){
		    throw other;
		}
		return i;
	}

	/**
	 * Converts the given value to a long.
	 * @return Returns a long if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted. 
	 */
	public long longValue() throws Exception, NumberFormatException {
		long l = 0;
		try {
			// A trailing L, as in "5L", is rejected.
			l = Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("DatapoolValue.longValue() failed to convert the following value: " + value);
		} catch (Exception other){
		    throw other;
		}
		return l;

	}

	/**
	 * Converts the given value to a byte.
	 * @return Returns a byte (8 bit integer) if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	public byte byteValue() throws Exception {
		byte b = 0;
		try {
			// Only -128 to 127 is accepted; "128" fails.
			b = Byte.parseByte(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("DatapoolValue.byteValue() failed to convert the following value: " + value);
 		} catch (Exception other){
            throw other;			
		}
		return b;
	}

	/**
	 * Converts the given value to a character.
	 * <p> This value is converted to the first character in the string.
	 * @return Returns a character. Throws an exception if the value is null or empty.
	 */
	public char charValue() throws Exception {
		char c;		
		try {
			// Null gives NullPointerException and "" gives StringIndexOutOfBoundsException; both
			// get the empty-string message below. "abc" returns 'a'.
			c = value.charAt(0);
		} catch (Exception e) {
			if (value == null || value.length() == 0) {
			    throw new Exception("DatapoolValue.charValue() failed to convert empty string to char.");
			} else {
			    throw new Exception("DatapoolValue.charValue() failed to convert.");
			}
		}
		return c;
	}

	/**
	 * Converts the given value to a short.
	 * @return Returns a short if the conversion completes. Throws a
	 * NumberFormatException if the value cannot be converted.
	 */
	public short shortValue() throws Exception, NumberFormatException {
		short s = 0;
		try {
			// Only -32768 to 32767 is accepted; "40000" fails.
			s = Short.parseShort(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("DatapoolValue.shortValue() failed to convert the following value: " + value);
		} catch (Exception other){
		    throw other;
		}
		return s;
	}
	/**
	 * @return Returns the String representation of the field value 
	 */
	public String toString() {
		// Returns null when constructed with null.
		return value;   	
	}

}
