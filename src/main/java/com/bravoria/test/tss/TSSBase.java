/*
 * Loads the remote native library when rt.tssjava.remote is "true", otherwise the local one,
 * falling back to the lib<name>.so path under rt.home.
 */
package com.bravoria.test.tss;

public class TSSBase {
  static {
    String remote = System.getProperty("rt.tssjava.remote");
    String lib = null;
    if (remote != null && remote.equals("true"))
      lib = "rttssremotejava";
    else
      lib = "rttssjava";
     
    try {System.loadLibrary(lib);}
    catch (Throwable t) {
      System.load(System.getProperty("rt.home")+"/lib"+lib+".so");
    }  
  }
}
