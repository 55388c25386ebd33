/*
 * Stand-in COM ODA driver statement over a JDBC PreparedStatement. Named markers (:name) become
 * JDBC's ?, and a sort spec wraps the query in an ORDER BY.
 */
package stubs.jdbc;

import static stubs.jdbc.JdbcConnectionFactory.jdbc;
import static stubs.jdbc.JdbcConnectionFactory.sm_logger;

import com.obvivio.oda.IParameterMetaData;
import com.obvivio.oda.IResultSet;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.SortSpec;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcStatement implements IStatement
{
    private static final Pattern sm_namedMarker = Pattern.compile( ":([A-Za-z_]\\w*)" );

    private final Connection m_connection;
    private final ArrayList<String> m_parameterNames = new ArrayList<String>();
    private String m_jdbcText;
    private PreparedStatement m_statement;
    private int m_maxRows;
    private SortSpec m_sortSpec;

    JdbcStatement( Connection connection )
    {
        m_connection = connection;
    }

    public void prepare( String query ) throws OdaException
    {
        sm_logger.fine( "prepare " + query );
        m_parameterNames.clear();
        Matcher marker = sm_namedMarker.matcher( query );
        StringBuffer jdbcText = new StringBuffer();
        while( marker.find() )
        {
            m_parameterNames.add( marker.group( 1 ) );
            marker.appendReplacement( jdbcText, "?" );
        }
        marker.appendTail( jdbcText );
        m_jdbcText = jdbcText.toString();
        prepareStatement();
    }

    private void prepareStatement() throws OdaException
    {
        StringBuilder sql = new StringBuilder( m_jdbcText );
        int keyCount = m_sortSpec == null ? 0 : m_sortSpec.getSortKeyCount();
        if( keyCount > 0 )
            sql.insert( 0, "SELECT * FROM (" ).append( ") ORDER BY " );
        for( int i = 1; i <= keyCount; i++ )
        {
            sql.append( i > 1 ? ", \"" : "\"" )
               .append( m_sortSpec.getSortColumn( i ).replace( "\"", "\"\"" ) )
               .append( m_sortSpec.getSortOrder( i ) ==
                        org.eclipse.datatools.connectivity.oda.SortSpec.sortDesc ? "\" DESC" : "\" ASC" );
        }
        close();
        m_statement = jdbc( () -> m_connection.prepareStatement( sql.toString() ) );
    }

    public void setProperty( String name, String value )
    {
        sm_logger.fine( "setProperty " + name + "=" + value );
    }

    public void close() throws OdaException
    {
        if( m_statement != null )
            jdbc( () -> m_statement.close() );
    }

    public void setMaxRows( int max )
    {
        m_maxRows = max;
    }

    public int getMaxRows()
    {
        return m_maxRows;
    }

    public IResultSetMetaData getMetaData() throws OdaException
    {
        ResultSetMetaData metaData = jdbc( () -> m_statement.getMetaData() );
        return metaData == null ? null : new JdbcResultSetMetaData( metaData );
    }

    public IResultSet executeQuery() throws OdaException
    {
        jdbc( () -> m_statement.setMaxRows( m_maxRows ) );
        return new JdbcResultSet( jdbc( () -> m_statement.executeQuery() ) );
    }

    public void setInt( String parameterName, int value ) throws OdaException
    {
        setInt( findInParameter( parameterName ), value );
    }

    public void setInt( int parameterId, int value ) throws OdaException
    {
        jdbc( () -> m_statement.setInt( parameterId, value ) );
    }

    public void setDouble( String parameterName, double value ) throws OdaException
    {
        setDouble( findInParameter( parameterName ), value );
    }

    public void setDouble( int parameterId, double value ) throws OdaException
    {
        jdbc( () -> m_statement.setDouble( parameterId, value ) );
    }

    public void setBigDecimal( String parameterName, BigDecimal value ) throws OdaException
    {
        setBigDecimal( findInParameter( parameterName ), value );
    }

    public void setBigDecimal( int parameterId, BigDecimal value ) throws OdaException
    {
        jdbc( () -> m_statement.setBigDecimal( parameterId, value ) );
    }

    public void setString( String parameterName, String value ) throws OdaException
    {
        setString( findInParameter( parameterName ), value );
    }

    public void setString( int parameterId, String value ) throws OdaException
    {
        jdbc( () -> m_statement.setString( parameterId, value ) );
    }

    public void setDate( String parameterName, Date value ) throws OdaException
    {
        setDate( findInParameter( parameterName ), value );
    }

    public void setDate( int parameterId, Date value ) throws OdaException
    {
        jdbc( () -> m_statement.setDate( parameterId, value ) );
    }

    public void setTime( String parameterName, Time value ) throws OdaException
    {
        setTime( findInParameter( parameterName ), value );
    }

    public void setTime( int parameterId, Time value ) throws OdaException
    {
        jdbc( () -> m_statement.setTime( parameterId, value ) );
    }

    public void setTimestamp( String parameterName, Timestamp value ) throws OdaException
    {
        setTimestamp( findInParameter( parameterName ), value );
    }

    public void setTimestamp( int parameterId, Timestamp value ) throws OdaException
    {
        jdbc( () -> m_statement.setTimestamp( parameterId, value ) );
    }

    public int findInParameter( String parameterName ) throws OdaException
    {
        int position = m_parameterNames.indexOf( parameterName ) + 1;
        if( position == 0 )
            throw new OdaException( "Unknown parameter: " + parameterName );
        return position;
    }

    public IParameterMetaData getParameterMetaData()
    {
        throw new UnsupportedOperationException( "IStatement.getParameterMetaData()" );
    }

    public int getParameterType( int parameterId ) throws OdaException
    {
        return jdbc( () -> m_statement.getParameterMetaData().getParameterType( parameterId ) );
    }

    public void clearInParameters() throws OdaException
    {
        jdbc( () -> m_statement.clearParameters() );
    }

    public void setSortSpec( SortSpec sortBy ) throws OdaException
    {
        m_sortSpec = sortBy;
        if( m_jdbcText != null )
            prepareStatement();
    }

    public SortSpec getSortSpec()
    {
        return m_sortSpec;
    }
}
