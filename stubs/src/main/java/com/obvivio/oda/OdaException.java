/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

public class OdaException extends Exception
{
    private final String m_sqlState;
    private final int m_errorCode;
    private OdaException m_nextException;

    public OdaException( String message )
    {
        this( message, null, 0 );
    }

    public OdaException( String message, String sqlState, int errorCode )
    {
        super( message );
        m_sqlState = sqlState;
        m_errorCode = errorCode;
    }

    public String getSQLState()
    {
        return m_sqlState;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public OdaException getNextException()
    {
        return m_nextException;
    }

    public void setNextException( OdaException nextException )
    {
        m_nextException = nextException;
    }
}
