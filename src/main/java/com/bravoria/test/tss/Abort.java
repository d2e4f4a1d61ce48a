package com.bravoria.test.tss;

public class Abort {
    /**
     * One flag shared by every thread; checkAbort reads it, setAbort writes it.
     */
    public static boolean abort = false;
    /**
    * Checks the abort state. If the abort flag is true, then reset the abort 
    * flag and throw a ThreadDeath exception in order to end the running thread.
    *
    * @see #setAbort(boolean)
    *
    */
    public static void checkAbort() {
	if (abort) {
	    // The flag is cleared before throwing, so one setAbort(true) ends only the first thread
	    // that checks it.
	    abort = false;
	    throw new ThreadDeath();
	}
    }

    /**
    * Sets the local abort state that is evaluated by the checkAbort method.
    * @param state The new state for the abort flag.
    * @see #checkAbort()
    */
    public static void setAbort(boolean state) {
        abort = state;
    }

    /**
    * Returns the state of the local abort flag.
    * @return The current state of the abort flag.
    */
    public static boolean getAbort() {
        return abort;
    }

}
