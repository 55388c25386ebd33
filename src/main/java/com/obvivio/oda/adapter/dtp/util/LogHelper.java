/*
 * Gives out LogHelper objects, one per logger name, cached in a shared static map, and each one
 * passes its calls to a java.util.logging Logger. Most entering and exiting overloads, and all
 * called overloads, first check whether FINER is loggable, so no wrapper objects or arrays are
 * built when tracing is off. They box primitive arguments and replace null with a placeholder. The
 * typed called overloads lead into the Object[] version, which builds a 'CALLED {0} {1} ...'
 * pattern and logs it through the logp overloads, which pass straight to the Logger.
 */
package com.obvivio.oda.adapter.dtp.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogHelper
{
    /**
     * Replaces a null argument or result so the log shows '<null>' instead of leaving the value
     * out.
     */
    public static final String NULL_TEXT = "<null>";  //$NON-NLS-1$

    /**
     * Maps each logger name to its LogHelper. The synchronized wrapper makes single get and put
     * calls atomic, and addLogHelper also locks the map itself so that its check-then-put is
     * atomic.
     */
    private static final Map sm_loggerMap = Collections.synchronizedMap( new HashMap() );
    private final Logger m_logger;
    private static final String CALLED_TEXT = "CALLED";
	
    /**
     * The default logger is named after this class's package, so it inherits that package's
     * logging configuration.
     */
    private static final String sm_loggerName = LogHelper.class.getPackage().getName();
 
    /**
     * Returns the cached instance of the default LogHelper.
     */
    public static LogHelper getInstance()
    {
        return getInstance( sm_loggerName );
    }
 
    /**
     * Returns the cached instance of the specified LogHelper.
     * @param loggerName    Name of a logger
     */
    public static LogHelper getInstance( String loggerName )
    {
        // Looks up the name without holding the map lock. On a miss, it builds a helper and hands
        // it to addLogHelper, which stores it only if no other thread stored one first.
        LogHelper aLogHelper = (LogHelper) sm_loggerMap.get( loggerName );
        if( aLogHelper == null ) {
            aLogHelper = new LogHelper( loggerName );
            addLogHelper( loggerName, aLogHelper );
        }
        return aLogHelper;
    }
 
    /**
     * Adds the specified LogHelper object into cache.
     * If a LogHelper object with the same loggerName already exists, does nothing.
     * Thread-safe.
     * @param loggerName    Name of the logger.
     * @param newLogHelper
     * @return the added or existing LogHelper object.
     */
    private static LogHelper addLogHelper( String loggerName, LogHelper newLogHelper )
    {
        LogHelper cachedLogHelper;
        // Holding the map's own lock makes the get and put one step, so two threads racing on the
        // same name cannot both insert; the later caller gets the first thread's helper back as
        // the return value.
        synchronized( sm_loggerMap ) {
            cachedLogHelper = (LogHelper) sm_loggerMap.get( loggerName );
            if( cachedLogHelper == null ) {
                cachedLogHelper = newLogHelper;
                sm_loggerMap.put( loggerName, cachedLogHelper );
            }
        }
        return cachedLogHelper;
    } 

    private LogHelper( String loggerName )
    {
        m_logger = Logger.getLogger( loggerName );
    }
             
//  Convenience methods that defer to java.util.logging.Logger instance

    public boolean isLoggable( Level level )
    {
        return m_logger.isLoggable( level );
    }

    /**
     * Enter, exit and called tracing share the level from getEnterExitLevel, which is FINER, the
     * same level that Logger.entering and Logger.exiting write at.
     */
    public boolean isLoggingEnterExitLevel()
    {
        return m_logger.isLoggable( getEnterExitLevel() );
    }

    public void entering( String sourceClass, String sourceMethod )
    {
        m_logger.entering( sourceClass, sourceMethod );
    }

    public void entering( String sourceClass, String sourceMethod, int intParam )
    {
        // Checking the level first avoids boxing the int when FINER is off.
        if( ! isLoggingEnterExitLevel() )
            return;

        Object param1 = new Integer( intParam );
        m_logger.entering( sourceClass, sourceMethod, param1 );
    }

    public void entering( String sourceClass, String sourceMethod, long param1, int param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        Object[] params = new Object[] { new Long(param1), new Integer(param2) };
        m_logger.entering( sourceClass, sourceMethod, params );
    }

    public void entering( String sourceClass, String sourceMethod, Object param1 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        m_logger.entering( sourceClass, sourceMethod, param1 );
    }
    public void entering( String sourceClass, String sourceMethod, Object [] params )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        // A null array is logged as the single parameter '<null>' instead of being passed on as a
        // null array.
        if( params == null )
            m_logger.entering( sourceClass, sourceMethod, NULL_TEXT );
        else
            m_logger.entering( sourceClass, sourceMethod, params );
    }

    public void exiting( String sourceClass, String sourceMethod )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        m_logger.exiting( sourceClass, sourceMethod );
    }

    public void exiting( String sourceClass, String sourceMethod, int intParam )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        Object param1 = new Integer( intParam );
        m_logger.exiting( sourceClass, sourceMethod, param1 );
    }

    public void exiting( String sourceClass, String sourceMethod, double doubleParam )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        Object param1 = new Double( doubleParam );
        m_logger.exiting( sourceClass, sourceMethod, param1 );
    }

    public void exiting( String sourceClass, String sourceMethod, boolean boolParam )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        Object param1 = new Boolean( boolParam );
        m_logger.exiting( sourceClass, sourceMethod, param1 );
    }
    public void exiting( String sourceClass, String sourceMethod, Object result )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        if( result == null )
            m_logger.exiting( sourceClass, sourceMethod, NULL_TEXT );
        else
            m_logger.exiting( sourceClass, sourceMethod, result );
    }
    /**
     * Logs every element of the returned array, as Logger.exiting would show only the array object.
     */
    public void exiting( String sourceClass, String sourceMethod, Object [] result )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        // Arrays.toString renders each element; for example, {"a", null} becomes '[a, null]'.
        if( result == null )
            m_logger.exiting( sourceClass, sourceMethod, NULL_TEXT );
        else
            m_logger.exiting( sourceClass, sourceMethod, Arrays.toString( result ) );
    }
            
    public void called( String sourceClass, String sourceMethod, Object [] params )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        // Appends one MessageFormat-style placeholder per argument so the formatter prints each
        // argument: three params give 'CALLED {0} {1} {2}'. With null params the message stays
        // 'CALLED'.
        String msg = CALLED_TEXT;
        if( params != null )
            for( int i=0; i<params.length; i++ )
                msg += " {" + i +"}"; 
        // Goes through the Object[] logp, which checks the level again and turns a null array into
        // NULL_TEXT.
        logp( getEnterExitLevel(), sourceClass, sourceMethod, msg, params );
    }

    public void called( String sourceClass, String sourceMethod )
    {
        if( ! isLoggingEnterExitLevel() )
            return;

        logp( getEnterExitLevel(), sourceClass, sourceMethod, CALLED_TEXT );
    }
    public void called( String sourceClass, String sourceMethod, Object param1 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        // Wraps the single argument so it prints through placeholder {0}; each typed overload
        // below does the same with boxed primitives and then delegates to the Object[] version.
        Object[] params = new Object[] { param1 };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, int param1 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { new Integer(param1) };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, int param1, int param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { new Integer(param1), new Integer(param2) };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, long param1, int param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { new Long(param1), new Integer(param2) };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, int param1, double param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { new Integer(param1), new Double(param2) };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, int param1, Object param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { new Integer(param1), param2 };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, Object param1, double param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { param1, new Double(param2) };
        called( sourceClass, sourceMethod, params );
    }
    public void called( String sourceClass, String sourceMethod, Object param1, int param2 )
    {
        if( ! isLoggingEnterExitLevel() )
            return;
            
        Object[] params = new Object[] { param1, new Integer(param2) };
        called( sourceClass, sourceMethod, params );
    }
 
    //  Other oft-used standard methods

    public void logp( Level level, String sourceClass, String sourceMethod, String msg )
    {
        m_logger.logp( level, sourceClass, sourceMethod, msg );
    }
 
    public void logp( Level level, String sourceClass, String sourceMethod, String msg, Object param1 )
    {
        m_logger.logp( level, sourceClass, sourceMethod, msg, param1 );        
    }

    public void logp( Level level, String sourceClass, String sourceMethod, String msg, Object[] params )
    {
        // Checking the level before the null replacement means a disabled call does no further
        // work.
        if( ! isLoggable( level ) )
            return;

        if( params == null )
            m_logger.logp( level, sourceClass, sourceMethod, msg, NULL_TEXT );
        else
            m_logger.logp( level, sourceClass, sourceMethod, msg, params );
    }
    
    public void logp( Level level, String sourceClass, String sourceMethod, String msg, Throwable ex )
    {
        // This check runs only when assertions are enabled; otherwise a null is passed to
        // Logger.logp unchanged.
        assert ex != null;
        m_logger.logp( level, sourceClass, sourceMethod, msg, ex );
    }
    
    /**
     * The default level uses the built-in logging level of 'FINER'.
     */
    private Level getEnterExitLevel()
    {
        // The called records are written at this level, and the isLoggingEnterExitLevel guard
        // tests it; the Logger's own entering and exiting records stay at FINER whatever this
        // returns.
        return Level.FINER;
    }

}
