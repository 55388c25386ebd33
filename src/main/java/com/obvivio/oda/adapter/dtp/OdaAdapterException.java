/*
 * Wraps adapter and vendor errors as DTP OdaException instances, logging each message and each
 * cause at SEVERE to a logger named after this package. The constructor that takes a vendor
 * exception copies its message, SQL state and error code, logs its top stack frame as a warning,
 * and wraps its chained next exception in turn, so the whole chain is carried over as adapter
 * exceptions.
 */
package com.obvivio.oda.adapter.dtp;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Actuate convenience exception that extends DTP's Open Data Access (ODA)
 * <code>OdaException</code> class.
 * 
 * @see com.obvivio.oda.OdaException
 * @see org.eclipse.datatools.connectivity.oda.OdaException
 */
public class OdaAdapterException extends OdaException
{
    public OdaAdapterException( String message, Throwable cause )
    {
        // The message goes to super first, and the cause is then set through the overriding
        // initCause, so both are logged.
        super( message );
        sm_logger.log( Level.SEVERE, message );
        initCause( cause );
    }

    public OdaAdapterException( Throwable cause )
    {
        initCause( cause );
    }

    public OdaAdapterException( String message )
    {
        super( message );
        sm_logger.log( Level.SEVERE, message );
    }

    /**
     * Every cause set through any constructor here passes through this override; a null cause is
     * not logged but is still handed to super.
     */
    public Throwable initCause( Throwable cause )
    {
        if( cause != null )
            sm_logger.log( Level.SEVERE, cause.toString() );
        return super.initCause( cause );
    }    

	public OdaAdapterException( com.obvivio.oda.OdaException comException )
	{
		// The cause set below is the vendor exception's own cause, not the vendor exception
		// itself.
		super( comException.getLocalizedMessage(), comException.getSQLState(), comException.getErrorCode() );
        initCause( comException.getCause() );
        
        StackTraceElement[] trace = comException.getStackTrace();
        if( trace.length > 0 )
        {
            // log the stack trace's last entry as a warning for
            // a stack frame comparison between this wrapper and the original ODA exception
            StackTraceElement lastCalled = trace[0];
            sm_logger.logp( Level.WARNING, lastCalled.getClassName(), 
                            lastCalled.getMethodName(), lastCalled.toString() );
        }

        
        com.obvivio.oda.OdaException nextEx = comException.getNextException();
        // This recurses once per link, so the wrapped chain has the same length as the vendor
        // chain.
        if( nextEx != null )
            setNextException( new OdaAdapterException( nextEx ) );
	}

    private static final String sm_packageName =
        OdaAdapterException.class.getPackage().getName();
    private static final Logger sm_logger = Logger.getLogger( sm_packageName );
}
