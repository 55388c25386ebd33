/*
 * Gives every adapter wrapper one shared set of package-private tracing helpers. Each helper looks
 * up the LogHelper instance, passes the runtime class name as the source and the caller's method
 * name as the context, and forwards the arguments unchanged. Wrappers call logEntering before a
 * driver call and logExiting with the value they are about to return, or logCalled once for calls
 * with no result. The two throwing helpers log at WARNING before raising
 * UnsupportedOperationException, so the reason reaches the log even when a caller catches the
 * exception.
 */
package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.adapter.dtp.util.LogHelper;

import java.util.logging.Level;

/**
 * Base class of the adapter's objects: traces their calls through LogHelper, with the subclass's
 * name as source class.
 */
abstract class AdapterObject
{
    AdapterObject()
    {
    }

    /**
     * Looked up on every call rather than kept in a field, so each trace goes to whatever
     * LogHelper.getInstance() returns at that moment.
     */
    LogHelper getLogHelper()
    {
        return LogHelper.getInstance();
    }

    private String getSourceClass()
    {
        // Uses the runtime class, so a call made from a Connection object logs Connection, not
        // AdapterObject, as its source class.
        return getClass().getName();
    }

    void logEntering( String context )
    {
        getLogHelper().entering( getSourceClass(), context );
    }

    void logEntering( String context, int param )
    {
        getLogHelper().entering( getSourceClass(), context, param );
    }

    void logEntering( String context, Object param )
    {
        getLogHelper().entering( getSourceClass(), context, param );
    }

    void logExiting( String context, int result )
    {
        getLogHelper().exiting( getSourceClass(), context, result );
    }

    void logExiting( String context, boolean result )
    {
        getLogHelper().exiting( getSourceClass(), context, result );
    }

    void logExiting( String context, Object result )
    {
        getLogHelper().exiting( getSourceClass(), context, result );
    }

    void logCalled( String context )
    {
        getLogHelper().called( getSourceClass(), context );
    }

    void logCalled( String context, int param )
    {
        getLogHelper().called( getSourceClass(), context, param );
    }

    void logCalled( String context, Object param )
    {
        getLogHelper().called( getSourceClass(), context, param );
    }

    void logCalled( String context, Object[] params )
    {
        getLogHelper().called( getSourceClass(), context, params );
    }

    void logCalled( String context, int param1, int param2 )
    {
        getLogHelper().called( getSourceClass(), context, param1, param2 );
    }

    void logCalled( String context, int param1, double param2 )
    {
        getLogHelper().called( getSourceClass(), context, param1, param2 );
    }

    void logCalled( String context, int param1, Object param2 )
    {
        getLogHelper().called( getSourceClass(), context, param1, param2 );
    }

    void logCalled( String context, Object param1, int param2 )
    {
        getLogHelper().called( getSourceClass(), context, param1, param2 );
    }

    void logCalled( String context, Object param1, double param2 )
    {
        getLogHelper().called( getSourceClass(), context, param1, param2 );
    }

    void logCalled( String context, Object param1, Object param2 )
    {
        // Unlike the other two-value overloads, which hand LogHelper the two values separately,
        // this one packs both objects into an array and reuses the Object[] form of called.
        getLogHelper().called( getSourceClass(), context, new Object[]{ param1, param2 } );
    }

    void logp( Level level, String context, String msg )
    {
        getLogHelper().logp( level, getSourceClass(), context, msg );
    }

    void logWarning( String context, String msg )
    {
        // Logs the message at WARNING with the same source class and context as the trace helpers,
        // so warnings line up with the entry and exit traces of the same method.
        logp( Level.WARNING, context, msg );
    }

    /**
     * Logs and throws that the adapter does not support the method.
     */
    void throwUnsupportedMethodEx( String methodName, String unsupportedDriverMethod )
    {
        logp( Level.WARNING, methodName, "Unsupported method: " + unsupportedDriverMethod );
        // UnsupportedOperationException is unchecked, so callers need no throws clause; its
        // message is the unsupported method name, while the log entry uses methodName as its
        // context.
        throw new UnsupportedOperationException( unsupportedDriverMethod );
    }

    /**
     * Logs and throws that the underlying driver does not implement the method.
     */
    void handleUnimplementedMethod( String context, String exceptionContext,
                                    String driverMethodContext )
    {
        logp( Level.WARNING, context, "The COM driver does not implement " + driverMethodContext + "." );
        // Unlike throwUnsupportedMethodEx, the exception message and the method named in the log
        // are separate arguments, so the two texts may differ.
        throw new UnsupportedOperationException( exceptionContext );
    }
}
