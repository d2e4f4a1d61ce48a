package com.bravoria.test.tss;

/** Provides access to the names of the shared variables. */
public class SharedVarInfo {
  private String[] sharedVarNames;

  /**
   * @param sharedVarNames The array of shared variable names
   */
  public void setSharedVarNames(String[] sharedVarNames) {
    // Stores the caller's array itself, so later changes to it show through the getter.
    this.sharedVarNames=sharedVarNames;
  }

  /**
   * @return An array of shared variable names 
   */
  public String[] getSharedVarNames(){
    return sharedVarNames;
  }
}
