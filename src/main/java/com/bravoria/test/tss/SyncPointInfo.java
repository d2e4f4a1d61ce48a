package com.bravoria.test.tss;

/** Provides access to the names of the synchronization points. */
public class SyncPointInfo{
  private String[] syncPointNames;
  
  /**
   * @param syncPointNames An array containing the names of the synchronization points.
   */
  public void setSyncPointNames(String[] syncPointNames) {
    // Stores the caller's array itself; later changes to it are visible through getSyncPointNames.
    this.syncPointNames=syncPointNames;
  }
  
  /**
  * @return An array containing the names of the synchronization points.
  */
  public String[] getSyncPointNames(){
    return syncPointNames;
  }
}
