package com.bravoria.test.tss;

/**
 * Contains constants shared by two or more TSS classes.
 */
public interface TSSConstants {
    /**
     * Status return code for operation that were not completely executed
     * in a standalone environment.
     */
    public final static int TSS_NOOP=1;

    /**
     * Operation was successful.
     */
    public final static int TSS_OK=0;

    /**
     * Operation completed but with "unhappy results".
     */
    public final static int TSS_FAIL=-1;

    /**
     * Out of bounds error.
     */
    public final static int TSS_EOF=-2;

    /**
     * No server available.
     */
    public final static int TSS_NOSERVER=-3;

    /**
     * Illegal arguments or state in an operation
     */
    public final static int TSS_INVALID=-4;

    /**
     * Operation failed in a system provided function
     */
    public final static int TSS_SYSERROR=-5;

    /**
     * An object for an operation was not found
     */
    public final static int TSS_NOTFOUND=-6;

    /**
     * An attempt to abort a thread or process
     */
    public final static int TSS_ABORT=-7;

    /** Indicates the testscript source path. */
    public static final int TSS_SOURCE_PATH = 1;

    /** Indicates the attached log path. */
    public static final int TSS_ATTACHED_LOG_FILE_PATH = 2;


    /**
     * Working directory for TSS to use
     */
    public final static int CTXT_workingDir = 0;

    /**
     * Datapool directory for TSS to use
     */
    public final static int CTXT_datapoolDir = 1;

    /**
     * Timer-zero value for TSS to use
     */
    public final static int CTXT_timeZero = 2;

    /**
     * Date-and-time-zero value in TSS
     */
    public final static int CTXT_todZero = 3;

    /**
     * Directory name for TSS to use for log files
     */
    public final static int CTXT_logDir = 4;

    /** 
     * Open log file for TSS to use
     */
    public final static int CTXT_logFile = 5;

    /**
     * Log data for TSS to use for log files
     */
    public final static int CTXT_logData = 6;

    /**
     * Path for the testscript currently being executed
     */
    public final static int CTXT_testScript = 7;

    /**
     * Style to be used by tss APIs (EXTERNAL vs INTERNAL).
     */
    public final static int CTXT_style = 8;
     /**
     * Source_uid used by tss APIs.
     */
    public final static int CTXT_sourceUID = 9;

    /**
     * Testscript source to be used by tss APIs.
     */
    public final static int CTXT_testScriptSource = 10;
     /**
     * Used as the final upper bound for checking operation
     * numbers
     */
    public final static int CTXT_END = 11;


    // Datapool access flags

     /**
     * Gets data records from the datapool in sequential order.
     */
    public final static int TSS_DP_SEQUENTIAL  =0x00000010;

    /**
     * Gets data records from the datapool randomly with each get-data operation.
     */
    public final static int TSS_DP_RANDOM=0x00000001;

    /**
     * Shuffles the rows of the datapool and then uses the remapped
     * order for get-data operations.
     */
    public final static int TSS_DP_SHUFFLE = 0x00000100;

    /**
     * Used as a mask (for compatibility only).
     */
    public final static int TSS_DP_RANDOM_MASK=0x00000111;

    /**
     * After the last data record is retrieved, starts again at the
     * first row of the datapool.
     */
    public final static int TSS_DP_WRAP  =0x00000002;

    /**
     * After the last data record is retrieved, does not start again
     * at the first row of the datapool.
     */
    public final static int TSS_DP_NOWRAP        =0x00000020;

    /**
     * Used as a mask only, for compatibility.
     */
    public final static int TSS_DP_WRAP_MASK=0x00000022;

    /**
     * Gets data from row positions stored and shared across cloned virtual users.
     * Used with TSS_DP_PERSIST.
     */
    public final static int TSS_DP_SHARED        =0x00000004;

    /**
     * Gets data from row positions stored privately for each virtual user.
     * Used with TSS_DP_PERSIST.
     */
    public final static int TSS_DP_PRIVATE       =0x00000040;

    /**
     * Used as a mask (for compatibility).
     */
    public final static int TSS_DP_SHARED_MASK=0x00000044;

    /**
     * Stores the last row number used for each virtual user between test script iterations.
     */
    public final static int TSS_DP_PERSIST       =0x00000008;

    /**
     * Does not force the datapool to open. <b>Used in the advanced API</b>.
     * By default, if the datapool is not opened, it will be
     * opened automatically on the first get operation. This
     * flag suppresses the automatic opening.
     */
    public final static int TSS_DP_NO_OPEN       =0x00001000;

    /**
     * Forces the datapool to be opened. If the flags given are
     * different from the default flags the file will be "reopened".
     * <b>Used in the advanced API</b>.
     * This may cause the "next" row to be different.
     */
    public final static int TSS_DP_OPEN          =0x00002000;

    /**
     * Causes the datapool to be rewound (start at row 0) each time
     * it is opened, overrides TSS_DP_PERSIST.
     * <b>Used in the advanced API</b>.
     */
    public final static int TSS_DP_REWIND        =0x00008000;

    // Status values set into the execution_status field of a log event.

     /**
     * The event failed.
     */
    public final static short TSS_CMD_STAT_FAIL=0x0000;

    /**
     * The event completed successfully.
     */
    public final static short TSS_CMD_STAT_PASS=0x0001;

    /**
     * The event completed with a warning.
     */
    public final static short TSS_CMD_STAT_WARN =0x0002;

    /**
     * Informational event status.
     */
    public final static short TSS_CMD_STAT_INFO=0x0004;

    // TSSLog constants which represent a combination of TSS log statuses.


    /**
     * No event status has been reported. Event commands were not run.
     * This status represents a series of unreported events.
     */
    public final static short TSS_LOG_RESULT_NONE        =0x0000;

    /**
     * All event status' were PASS. No bad events occurred.
     * This status represents a series of successful events,
     * possibly including INFO events.
     */
    public final static short TSS_LOG_RESULT_PASS        =0x0001;

    /**
     * At least one event status was FAIL. At least one bad event occurred.
     * Other events may have been PASS, WARN, or INFO.
     */
    public final static short TSS_LOG_RESULT_FAIL        =0x0002;

    /**
     * At least one event status was WARN. No events were FAIL. At least one
     * indifferent event occurred. Other events may have been PASS or
     * INFO.
     */
    public final static short TSS_LOG_RESULT_WARN        =0x0003;

    /**
     * All event status' were STOPPED or INFO.
     */
    public final static short TSS_LOG_RESULT_STOPPED     =0x0004;

    /**
     * Only INFO events exist or the log is empty.
     */
    public final static short TSS_LOG_RESULT_INFO        =0x0005;

    /**
     * The test finished successfully.
     */
    public final static short TSS_LOG_RESULT_COMPLETED   =0x0006;

    /**
     * The test was not evaluated. The execution status is unknown.
     */
    public final static short TSS_LOG_UNEVALUATED               =0x0007;

    /**
     * The test was not run. 
     */
    public final static short TSS_LOG_RESULT_NOT_RUN               =0x0008;

    /**
     * Keep a timer registration after the timer expires rather than
     * remove it.
     */
    public final static int TSS_TIMER_KEEP = 0;

    /**
     * Remove a timer registration after the timer expires.
     */
    public final static int TSS_TIMER_REMOVE = 1; 
    /**
     * Evaluate a comparison
     */
    public static final int EVOP_eval = 0;

    /**
     * Restore a registered state
     */
    public static final int EVOP_pop = 1;

    /**
     * Save and register a state
     */
    public static final int EVOP_push = 2;

    /**
     * Reset the optional counters to zero
     */
    public static final int EVOP_reset = 3;

    /**
     * Restore a state
     */
    public static final int EVOP_restore = 4;

    /**
     * Save a state
     */
    public static final int EVOP_save = 5; 

    /**
     * Set a new state or change a state
     */
    public static final int EVOP_set = 6; 

    /**
     * Equals the number of EVOP_ operations, 0 through 6, and serves as their upper bound, like
     * CTXT_END (11) and EVAR_END (16). Interface constants are compile-time constants, inlined
     * into classes that use them, so any change of value needs those classes recompiled.
     */
    public static final int EVOP_END = 7;

    /**
     * Mean of the think delay
     * @see TSSAdvanced
     */
    public static final int EVAR_Think_avg = 0,

    /**
     * Standard deviation of the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_sd = 1,

    /**
     * Distribution type of the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_dist = 2,

    /**
     * Default value for the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_def = 3,

    /** 
     * Maximum value for the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_max = 4,   
    /**
     * Delay scale for the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_dly_scale = 5,  

    /** 
     * CPU based threshold for the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_cpu_threshold = 6,   

    /**
     * CPU based delay scale for the think delay
     * @see TSSAdvanced
     */
    EVAR_Think_cpu_dly_scale = 7,   

    /**
     * Maximum initial delay
     * @see TSSAdvanced
     */
    EVAR_Initial_dly_max = 8,  

    /**
     * Delay scale for delays
     * @see TSSAdvanced
     */
    EVAR_Delay_dly_scale = 9, 
 
    /**
     * Level for message logging. 
     */
    EVAR_Log_level = 10, 
 
    /**
     * Recording level.
     */
    EVAR_Record_level = 11,   
    /**
     * How often a virtual user checks for a suspend command.
     */
    EVAR_Suspend_check = 12,   
    /**
     * Level for logging events.
     */
    EVAR_LogEvent_control = 13,
    /**
     * Level for logging data values.
     */
    EVAR_LogData_control = 14, 
    /**
     * Disable test communication services.
     */
    EVAR_TSS_disable = 15, 
    /**
     * Upper bound of the EVAR_ values
     */
    EVAR_END =16; 

    /**
     * Index numbers of the internal variables
     */
    public final static int IV_fcs_ts = 0;

    /**
     * The IV_ values form one unbroken run from 0 to 60. A value is passed as the index to native
     * code, so renumbering an existing one changes which variable a caller reaches.
     */
    public final static int IV_lcs_ts = 1;

    public final static int IV_fcr_ts = 2;

    public final static int IV_lcr_ts = 3; 

    /**
     * line number of current line within the source file
     */
    public final static int IV_lineno = 4;

    /**
     * number of top level commands executed so far by 'this' user
     */
    public final static int IV_cmdcnt = 5;

    /**
     * unique ID for this user
     */
    public final static int IV_uid = 6;  

    /**
     * Number of characters sent (if applicable) in current command.
     */
    public final static int IV_ncxmit  = 7; 

    /**
     * Number of characters received (if applicable) in current command.
     */
    public final static int IV_ncrecv  = 8;    

    /**
     * IV_ncnull, IV_nusers and IV_nkxmit (9 to 11) have only their index fixed here.
     */
    public final static int IV_ncnull  = 9;    

    public final static int IV_nusers  = 10;   

    public final static int IV_nkxmit  = 11;  

    /**
     * Number of rows on the screen
     */
    public final static int IV_nrows   = 12;  

    public final static int IV_ncols   = 13; 

    public final static int IV_row     = 14;  

    public final static int IV_col     = 15;  

    public final static int IV_fs_ts   = 16;  

    public final static int IV_ls_ts   = 17;  

    public final static int IV_fr_ts   = 18; 

    public final static int IV_lr_ts   = 19;  

    public final static int IV_nxmit   = 20;  

    public final static int IV_nrecv   = 21;   

    public final static int IV_button_no= 22;

    /**
     * first resp-time of xclient "add" command collected
     */
    public final static int IV_fuxe_ts = 23;  

    /**
     * last response time of xclient "add" command collected
     */
    public final static int IV_luxe_ts = 24;  

    /**
     * number of xclient "add" commands collected   
     */
    public final static int IV_uxe_cnt = 25;   

    /**
     * first server packet arrival time
     */
    public final static int IV_ig_fs_ts= 26;   

    /**
     * last  server packet arrival time
     */
    public final static int IV_ig_ls_ts= 27;  

    /**
     * eot of sys-tx collecting image data
     */
    public final static int IV_ig_eot_ts=28;   

    /**
     * These share part of their names with IV_ig_fs_ts and IV_ig_ls_ts (26 and 27) but have their
     * own indices, 29 and 30.
     */
    public final static int IV_prev_ig_fs_ts = 29;    
    public final static int IV_prev_ig_ls_ts = 30;    

    /**
     * Number of pixels in User Experience image
     */
    public final static int IV_npixels_act = 31;       

    /**
     * Number of pixels expected in User Experience image
     */
    public final static int IV_npixels_exp = 32;       

    /**
     * Number of pixels differing in User Experience image
     */
    public final static int IV_npixels_diff = 33;     

    /**
     * Percentage of difference between expected and actual Xwindow image
     */
    public final static int IV_xwin_diff_level = 34;  

    public final static int IV_screen = 35;              

    /**
     * integer variable error code
     */
    public final static int IV_error= 36;              

    /**
     * total number of rows
     */
    public final static int IV_total_rows= 37;         

    /**
     * statement_id handle to the current sql query executing
     */
    public final static int IV_statement_id= 38;       

    /**
     * From here to IV_refURI the indices run 39 to 60 without gaps, matching the count in IV_END.
     */
    public final static int IV_error_logs= 39;

    public final static int IV_cursor_id = 40;

    public final static int IV_fc_ts= 41;

    public final static int IV_lc_ts= 42;

    public final static int IV_total_nrecv= 43;

    public final static int IV_error_type= 44;

    public final static int IV_tux_tpurcode= 45;		
		
    public final static int IV_command= 46;
		
    public final static int IV_response= 47;
	
    public final static int IV_source_file= 48;
	
    public final static int IV_task_file= 49;

    public final static int IV_cmd_id= 50;

    public final static int IV_mcommand= 51;

    public final static int IV_alltext= 52;

    public final static int IV_error_text= 53;

    public final static int IV_column_headers= 54;

    public final static int IV_total_response= 55;

    public final static int IV_script= 56;

    public final static int IV_version= 57;

    public final static int IV_user_group= 58;

    public final static int IV_host= 59;

    public final static int IV_refURI= 60;

    /**
     * Equals the number of IV_ indices: 61, for 0 to 60. It is a bound, not a variable index. A
     * new index would take 61 and move IV_END to 62.
     */
    public final static int IV_END=61;   /* upper bound of the IV_ values */

    /*
    * Adjust operators                  *
    */
    public static final int SHVADJ_none  =    0,
	
    /**
     *  pre-operator
     */
    SHVADJ_pre_inc  =    80,

    /**
     * post-operator
     */
    SHVADJ_post_inc =    112,

    /**
     * pre-operator
     */
    SHVADJ_pre_dec  =    77,    

    /**
     * post-operator
     */
   SHVADJ_post_dec =    109,   

    /*
    * shared var update operators         *
    */

   /**
    * '='
    */
   SHVOP_assign  = 61,  

   /**
    * '+'
    */
   SHVOP_add        = 43,         

   /**
    * '-'
    */
   SHVOP_subtract   = 45,         

   /**
    * '*'
    */
   SHVOP_multiply   = 42,         

   /**
    * '/'
    */
   SHVOP_divide     = 47,  

   /**
    * '%'
    */
   SHVOP_modulo     = 37,   

   /**
    * '&'
    */
   SHVOP_and        = 38,  

   /**
    * '|'
    */
   SHVOP_or   = '|',       

   /**
    * '^'
    */
   SHVOP_xor  = '^',       

   /**
    * '<'
    */
   SHVOP_shiftleft  = '<',  

   /**
    * '>'
    */
   SHVOP_shiftright = '>';  



  /*
   * tc status
   */
  public static final int MST_UNDEF     = 0,    
    /**
     *	 initializing
     *
     */
    MST_INIT = 1,     

    /**
     * loading test scripts from scheduler
     */
    MST_GETTASK = 2,  

    /**
     * initial delay for staggered start
     */
    MST_ITDLY = 3,   

    /**
     * loading data for use in test scripts
     */
    MST_INITTASK = 4,   

    /**
     *  executing 'C' code
     */
    MST_USERCODE = 5, 

    /**
     *  waiting between transactions
     */
    MST_THINK = 6,  

    /**
     *  typing between screens,etc.
     */
    MST_TYPE = 7,               

    /**
     *  waiting for response
     */
    MST_WAITRESP = 8, 

    /**
     * reading & writing display
     */
    MST_DSPLYRESP = 9,

    /**
     * pattern matching, extract text (may include MST_WAITRESP)
     */
    MST_PMATCH = 10,   

    /**
     * delay, pace
     */
    MST_DELAY = 11,    

    /**
     * blocked on Atomic operation  (maybe TOTAL)
     */
    MST_SHVBLCK = 12,  
	
    /**
     * waiting for Shared var value (maybe TOTAL)
     */
    MST_SHVWAIT = 13,  

    /**
     * suspended by advanced API      (maybe TOTAL)
     */
    MST_SUSPENDED = 14,
	
    /**
     * performing error recovery
     */
    MST_CLEANUP = 15,  

    /**
     * exit_tc() was called or reached end of code
     */
    MST_EXITED = 16,   

    /**
     * attempting connection after lost socket
     */
    MST_XCLNTCONN = 17, 

    /**
     * doing a xclient watch command
     */
    MST_WATCH = 18,
	
    /**
     * waiting for Shared var value
     */
    MST_SHVREAD  = 19,   

    /**
     * doing a xclient watch command, collecting transactions
     */
    MST_XWINDUMP = 20,   

    /**
     * doing a xwindump file data compare
     */
    MST_XWINCMP = 21,   

    /**
     * f_xclick
     */
    MST_BUTTON   = 22,   

    /**
     * f_xmove
     */
    MST_MOTION   = 23,  

    /**
     * xwindow-query function used during playback
     */
    MST_XQUERY   = 24,   

    /**
     * xwindow sync (getting all transactions on top)
     */
    MST_XSYNC    = 25,  

    /**
     * xclient windows moved at begin
     */
    MST_XMOVEWIN = 26,   

    MST_XCLNTDISC =27,    

    /**
     * executing C function
     */
    MST_EXTERN_C = 28,   

    /**
     * executing SQL function
     */
    MST_SQLEXEC  = 29,  

    /**
     * executing SAT function
     */
    MST_SATEXEC  = 30,   

    /**
     * CPU delay (if configured)
     */
    MST_CPUDLY   = 31,   

    /**
     * Scan for a datapool record
     */
    MST_FIND     = 32,   

    /**
     * Evaluate a comparison
     */
    MST_TEST     = 33,   

    /**
     * Sending a message
     */
    MST_SEND         = 34,   

    /**
     * doing Java Tuxedo RPC operation
     */
    MST_TUXEDO       = 35,   

    /**
     * executing SQABasic code
     */
    MST_SQABASIC_CODE     = 36,   

    /**
     * exiting SQABasic code
     */
    MST_EXITSQABASIC = 37,
	
    /**
     * waiting for object to appear
     */
    MST_WAITOBJ      = 38,
		
    /**
     * starting an application
     */
    MST_STARTAPP = 39,
		
    /** 
     * Making a CORBA Bind request
     */
    MST_BIND = 40,

    /** 
     * Making a CORBA Invoke request
     */
    MST_IIOP_INVOKE = 41,

    /** 
     * Delay because of bandwidth limiting
     */
    MST_SEND_DELAY = 42,

    /** 
     * Delay because of bandwidth limiting
     */
    MST_RECV_DELAY = 43,

    /** 
     * Delay because of pacing
     */
    MST_TRN_PACING = 44,

    MST_INCL     = 255;   

    // number of distinct MST_ values below MST_INCL
    public static final int N_MST_INCL = 45;

    //
    //  shared values      *
    //
    public static final int MST_SQLCONN   = MST_XCLNTCONN,
     MST_SQLDISC   =  MST_XCLNTDISC;

    /**
     * These aliases share values with MST_XCLNTCONN (17) and MST_XCLNTDISC (27), as the SQL pair
     * does, so they add nothing to N_MST_INCL. Because the values are equal, one switch cannot
     * hold case labels for both an alias and its original.
     */
    public static final int MST_HTTPCONN = MST_XCLNTCONN,
     MST_HTTPDISC  = MST_XCLNTDISC;
 
    /**
     * The socket aliases also equal 17 and 27, so a status of 17 cannot tell an HTTP, SQL, socket
     * or xclient connection apart.
     */
    public static final int MST_SOCKCONN  =  MST_XCLNTCONN,
      MST_SOCKDISC   = MST_XCLNTDISC;

}
