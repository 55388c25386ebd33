/*
 * Drives the adapter's Query and result set against H2 through prepared text. For branches H2
 * cannot reach, it builds a Query directly on COM statement proxies. The tests cover reading rows
 * by index and by name with null tracking, and result-set metadata taken both before and after
 * execution. They also cover typed parameters set by name and by index, parameter metadata, and
 * sort specs and specifications that reorder rows. Row limits, property forwarding into the driver
 * log, the passing of driver errors, unsupported calls and FINER call tracing on the Query logger
 * are checked too.
 */
package com.obvivio.oda.adapter.dtp;

import static com.obvivio.oda.adapter.dtp.OdaTestSupport.STUB_ID;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.comDouble;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.open;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.prepare;
import static com.obvivio.oda.adapter.dtp.OdaTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.oda.IStatement;
import com.obvivio.oda.adapter.dtp.nls.Messages;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.AndExpression;
import org.eclipse.datatools.connectivity.oda.spec.util.QuerySpecificationHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryTest
{
    /**
     * SYSTEM_RANGE(1, 3) yields X values 1, 2, 3 with SQUARE values 1, 4, 9. Sorting ascending by
     * X and descending by SQUARE therefore give opposite orders.
     */
    private static final String RANGE = "SELECT X, X * X AS SQUARE FROM SYSTEM_RANGE(1, 3)";

    /**
     * Reads column 1 of every remaining row, which uses up the result set; a result set with no
     * rows gives an empty list.
     */
    private static List<Integer> firstColumn( IResultSet resultSet ) throws OdaException
    {
        List<Integer> values = new ArrayList<Integer>();
        while( resultSet.next() )
            values.add( resultSet.getInt( 1 ) );
        return values;
    }

    @Test
    void executedQueryReadsRowsByIndexAndByName() throws Exception
    {
        // Row 2 makes S NULL while rows 1 and 3 give text, so wasNull can be seen both false and
        // true.
        String text = "SELECT X, CASE WHEN X = 2 THEN NULL ELSE 'v' || X END AS S FROM SYSTEM_RANGE(1, 3)";
        IQuery query = prepare( text );
        // The effective text is the prepared text unchanged, with no rewriting.
        assertEquals( text, query.getEffectiveQueryText() );
        IResultSet resultSet = query.executeQuery();
        // Column positions are 1-based, so S, the second select item, is 2.
        assertEquals( 2, resultSet.findColumn( "S" ) );
        assertTrue( resultSet.next() );
        assertEquals( 1, resultSet.getRow() );
        assertEquals( 1, resultSet.getInt( 1 ) );
        assertEquals( "v1", resultSet.getString( "S" ) );
        assertFalse( resultSet.wasNull() );
        assertTrue( resultSet.next() );
        assertEquals( 2, resultSet.getInt( "X" ) );
        // Reading the null S of row 2 returns null, and the wasNull call after it reports the
        // null.
        assertNull( resultSet.getString( 2 ) );
        assertTrue( resultSet.wasNull() );
        assertTrue( resultSet.next() );
        assertEquals( 3, resultSet.getRow() );
        // After the third row, next gives false.
        assertFalse( resultSet.next() );
        resultSet.close();
    }

    @Test
    void resultSetMetaDataFromQueryAndFromResultSet() throws Exception
    {
        // Each column targets some getters. X from SYSTEM_RANGE is BIGINT. The DECIMAL(10, 2) cast
        // gives precision 10 and scale 2. The VARCHAR(5) cast of NULL gives display length 5 and
        // unknown nullability.
        IQuery query = prepare( "SELECT X, CAST(X AS DECIMAL(10, 2)) AS D, CAST(NULL AS VARCHAR(5)) AS S "
                                + "FROM SYSTEM_RANGE(1, 1)" );
        // Metadata from the prepared query, before any execution, must match metadata from an
        // executed result set, getter for getter.
        for( IResultSetMetaData metaData :
             new IResultSetMetaData[]{ query.getMetaData(), query.executeQuery().getMetaData() } )
        {
            assertEquals( 3, metaData.getColumnCount() );
            assertEquals( "X", metaData.getColumnName( 1 ) );
            assertEquals( "D", metaData.getColumnLabel( 2 ) );
            assertEquals( Types.BIGINT, metaData.getColumnType( 1 ) );
            assertEquals( "CHARACTER VARYING", metaData.getColumnTypeName( 3 ) );
            assertEquals( 5, metaData.getColumnDisplayLength( 3 ) );
            assertEquals( 10, metaData.getPrecision( 2 ) );
            assertEquals( 2, metaData.getScale( 2 ) );
            assertEquals( IResultSetMetaData.columnNullable, metaData.isNullable( 1 ) );
            assertEquals( IResultSetMetaData.columnNullableUnknown, metaData.isNullable( 3 ) );
        }
    }

    @Test
    void parametersOfEachTypeByIndexAndByName() throws Exception
    {
        // Each named parameter is cast so H2 fixes its type. In text order the names take
        // positions 1 to 8, and the index setters below rely on that order.
        IQuery query = prepare( "SELECT CAST(:i AS INT) I, CAST(:d AS DOUBLE) D, CAST(:b AS DECIMAL(10, 2)) B, "
                                + "CAST(:s AS VARCHAR) S, CAST(:dt AS DATE) DT, CAST(:t AS TIME) T, "
                                + "CAST(:ts AS TIMESTAMP) TS, CAST(:flag AS INT) F" );
        Date date = Date.valueOf( "2026-12-17" );
        Time time = Time.valueOf( "19:30:00" );
        Timestamp timestamp = Timestamp.valueOf( "2026-12-17 19:30:00" );
        query.setInt( "i", 7 );
        query.setDouble( "d", 1.5 );
        query.setBigDecimal( "b", new BigDecimal( "2.50" ) );
        query.setString( "s", "x" );
        query.setDate( "dt", date );
        query.setTime( "t", time );
        query.setTimestamp( "ts", timestamp );
        // The F column is an INT cast, so true must read back as 1 here and false as 0 in the
        // second run.
        query.setBoolean( "flag", true );
        IResultSet resultSet = query.executeQuery();
        assertTrue( resultSet.next() );
        assertEquals( 7, resultSet.getInt( 1 ) );
        assertEquals( 1.5, resultSet.getDouble( 2 ) );
        assertEquals( new BigDecimal( "2.50" ), resultSet.getBigDecimal( 3 ) );
        assertEquals( "x", resultSet.getString( 4 ) );
        assertEquals( date, resultSet.getDate( 5 ) );
        assertEquals( time, resultSet.getTime( 6 ) );
        assertEquals( timestamp, resultSet.getTimestamp( 7 ) );
        assertEquals( 1, resultSet.getInt( 8 ) );

        // s is the fourth name in the text, so its position is 4.
        assertEquals( 4, query.findInParameter( "s" ) );
        // Setting by index replaces the values set by name, which shows both forms reach the same
        // parameter slots.
        query.setInt( 1, 8 );
        query.setDouble( 2, 2.5 );
        query.setBigDecimal( 3, new BigDecimal( "3.25" ) );
        query.setString( 4, "y" );
        query.setDate( 5, Date.valueOf( "2027-01-02" ) );
        query.setTime( 6, Time.valueOf( "08:15:00" ) );
        query.setTimestamp( 7, Timestamp.valueOf( "2027-01-02 08:15:00" ) );
        query.setBoolean( 8, false );
        resultSet = query.executeQuery();
        assertTrue( resultSet.next() );
        assertEquals( 8, resultSet.getInt( "I" ) );
        assertEquals( 2.5, resultSet.getDouble( "D" ) );
        assertEquals( new BigDecimal( "3.25" ), resultSet.getBigDecimal( "B" ) );
        assertEquals( "y", resultSet.getString( "S" ) );
        assertEquals( Date.valueOf( "2027-01-02" ), resultSet.getDate( "DT" ) );
        assertEquals( Time.valueOf( "08:15:00" ), resultSet.getTime( "T" ) );
        assertEquals( Timestamp.valueOf( "2027-01-02 08:15:00" ), resultSet.getTimestamp( "TS" ) );
        assertEquals( 0, resultSet.getInt( "F" ) );

        // Once the values are cleared, executing with unset parameters fails in the driver, and
        // the error arrives as an OdaAdapterException.
        query.clearInParameters();
        assertThrows( OdaAdapterException.class, () -> query.executeQuery() );
    }

    @Test
    void parameterMetaDataIsProbedFromStatement() throws Exception
    {
        // Both parameters are compared with the BIGINT X, so H2 infers BIGINT for them.
        IParameterMetaData metaData =
            prepare( "SELECT X FROM SYSTEM_RANGE(1, 5) WHERE X > :low AND X < :high" ).getParameterMetaData();
        assertEquals( 2, metaData.getParameterCount() );
        assertEquals( Types.BIGINT, metaData.getParameterType( 2 ) );
        // The test expects unknown mode and nullability, -1 for precision and scale, and a null
        // type name. Only the count and the types are taken from the statement.
        assertEquals( IParameterMetaData.parameterModeUnknown, metaData.getParameterMode( 1 ) );
        assertEquals( IParameterMetaData.parameterNullableUnknown, metaData.isNullable( 1 ) );
        assertEquals( -1, metaData.getPrecision( 1 ) );
        assertEquals( -1, metaData.getScale( 1 ) );
        assertNull( metaData.getParameterTypeName( 1 ) );
        // Index 3 of 2 parameters is refused with the ParamIndexOutOfRange text, bound with the
        // index asked for.
        OdaException e = assertThrows( OdaAdapterException.class, () -> metaData.getParameterType( 3 ) );
        assertEquals( Messages.bind( Messages.driver_ParamIndexOutOfRange, 3 ), e.getMessage() );

        // A statement without parameters gives null metadata, not an empty object.
        assertNull( prepare( "SELECT 1" ).getParameterMetaData() );

        // This proxy statement throws for any call. The Query built on it must report the
        // adapter's ParamMetaDataNotSupported text instead of the method name the proxy puts in
        // its exception.
        IStatement noTypes = comDouble( IStatement.class, ( method, args ) -> {
            throw new UnsupportedOperationException( method );
        } );
        assertEquals( Messages.driver_ParamMetaDataNotSupported,
                      assertThrows( UnsupportedOperationException.class,
                                    () -> new Query( noTypes ).getParameterMetaData() ).getMessage() );
    }

    @Test
    void sortSpecAndSpecificationReorderRowsAndAreGivenBack() throws Exception
    {
        IQuery query = prepare( RANGE );
        // Until one is set, the query has no specification.
        assertNull( query.getSpecification() );

        // Sorting by SQUARE descending gives squares 9, 4, 1, so column 1 comes back as X values
        // 3, 2, 1.
        SortSpec bySquareDescending = new SortSpec( IDataSetMetaData.sortModeColumnOrder );
        bySquareDescending.addSortKey( "SQUARE", SortSpec.sortDesc );
        query.setSortSpec( bySquareDescending );
        assertEquals( List.of( 3, 2, 1 ), firstColumn( query.executeQuery() ) );
        // The SortSpec read back keeps its mode and one key, whose 1-based column and order match
        // what was set.
        SortSpec sortSpec = query.getSortSpec();
        assertEquals( IDataSetMetaData.sortModeColumnOrder, sortSpec.getSortMode() );
        assertEquals( 1, sortSpec.getSortKeyCount() );
        assertEquals( "SQUARE", sortSpec.getSortColumn( 1 ) );
        assertEquals( SortSpec.sortDesc, sortSpec.getSortOrder( 1 ) );

        // The helper takes a null id. The ascending sort by X in the specification wins over the
        // earlier descending SortSpec, so the order flips back to 1, 2, 3.
        QuerySpecificationHelper helper = new QuerySpecificationHelper( (String) null );
        SortSpecification byXAscending = helper.createSortSpecification( IDataSetMetaData.sortModeColumnOrder );
        byXAscending.addSortKey( new ColumnIdentifier( "X" ), SortSpecification.ORDERING_ASC );
        query.setSpecification( helper.createQuerySpecification( byXAscending ) );
        assertEquals( List.of( 1, 2, 3 ), firstColumn( query.executeQuery() ) );
        SortSpecification given = query.getSpecification().getResultSetSpecification().getSortSpecification();
        assertEquals( "X", given.getSortColumn( 1 ).getNameExpression() );
        assertEquals( SortSpecification.ORDERING_ASC, given.getSortDirection( 1 ) );
    }

    @Test
    void maxRowsLimitRowsAndPropertiesReachDriver( @TempDir Path logDirectory ) throws Exception
    {
        IDriver driver = start( STUB_ID );
        // With FINE logging set before connecting, a property set on the query shows up in
        // propertyLog.log as name=value.
        driver.setLogConfiguration( new LogConfiguration( STUB_ID, Level.FINE.intValue(),
                                                          logDirectory.toString(), "propertyLog", null ) );
        IQuery query = open( driver.getConnection( STUB_ID ) ).newQuery( null );
        query.prepare( RANGE );
        query.setProperty( "fetchSize", "10" );
        assertTrue( Files.readString( logDirectory.resolve( "propertyLog.log" ) ).contains( "fetchSize=10" ) );

        // A limit of 2 keeps X values 1 and 2. Setting 0 then lifts the query limit, and a limit
        // of 1 on the result set alone trims the next read to a single row.
        query.setMaxRows( 2 );
        assertEquals( 2, query.getMaxRows() );
        assertEquals( List.of( 1, 2 ), firstColumn( query.executeQuery() ) );
        query.setMaxRows( 0 );
        IResultSet resultSet = query.executeQuery();
        resultSet.setMaxRows( 1 );
        assertEquals( List.of( 1 ), firstColumn( resultSet ) );
    }

    @Test
    void driverErrorArrivesWithItsStateAndCode() throws Exception
    {
        IQuery query = prepare( RANGE );
        // A misspelled keyword fails in H2, and its message, state and code come through the
        // adapter unchanged.
        OdaException e = assertThrows( OdaAdapterException.class, () -> query.prepare( "SELEC 1" ) );
        assertTrue( e.getMessage().startsWith( "Syntax error in SQL statement" ) );
        assertEquals( "42001", e.getSQLState() );
        assertEquals( 42001, e.getErrorCode() );
        // The failed prepare also clears the text prepared before it, so no effective query text
        // is left.
        assertNull( query.getEffectiveQueryText() );
    }

    @Test
    void setBooleanFallsBackToStringWhenSetIntFails() throws Exception
    {
        List<Object> values = new ArrayList<Object>();
        // This proxy throws on setInt and records the second argument of every other call. The
        // recorded values show setBoolean, by name and by index, falling back to the text true or
        // false.
        Query query = new Query( comDouble( IStatement.class, ( method, args ) -> {
            if( method.equals( "setInt" ) )
                throw new com.obvivio.oda.OdaException( "no int" );
            values.add( args[1] );
            return null;
        } ) );
        query.setBoolean( "flag", true );
        query.setBoolean( 2, false );
        assertEquals( List.of( "true", "false" ), values );
    }

    @Test
    void callsOutsideDriverApiAreUnsupported() throws Exception
    {
        IQuery query = prepare( RANGE );
        QuerySpecificationHelper helper = new QuerySpecificationHelper( (String) null );
        // A specification that carries a parameter value, or one that carries a filter expression,
        // is refused. Only sort specifications are accepted.
        QuerySpecification withValue = helper.createQuerySpecification();
        withValue.setParameterValue( 1, "x" );
        QuerySpecification withFilter = helper.createQuerySpecification( new AndExpression() );
        assertThrows( UnsupportedOperationException.class, () -> query.setSpecification( withValue ) );
        assertThrows( UnsupportedOperationException.class, () -> query.setSpecification( withFilter ) );
        // setObject, setNull and cancel in either form are refused with
        // UnsupportedOperationException.
        assertThrows( UnsupportedOperationException.class, () -> query.setObject( 1, "x" ) );
        assertThrows( UnsupportedOperationException.class, () -> query.setObject( "x", "x" ) );
        assertThrows( UnsupportedOperationException.class, () -> query.setNull( 1 ) );
        assertThrows( UnsupportedOperationException.class, () -> query.setNull( "x" ) );
        assertThrows( UnsupportedOperationException.class, () -> query.cancel() );

        IResultSet resultSet = query.executeQuery();
        // The result set likewise refuses getBlob, getClob, getBoolean and getObject.
        assertThrows( UnsupportedOperationException.class, () -> resultSet.getBlob( 1 ) );
        assertThrows( UnsupportedOperationException.class, () -> resultSet.getClob( "X" ) );
        assertThrows( UnsupportedOperationException.class, () -> resultSet.getBoolean( 1 ) );
        assertThrows( UnsupportedOperationException.class, () -> resultSet.getObject( "X" ) );
    }

    @Test
    void callsAreTracedAtFiner() throws Exception
    {
        // The logger is the adapter package's logger. At FINER, the call, entry and return traces
        // of Query reach the collecting handler.
        Logger logger = Logger.getLogger( "com.obvivio.oda.adapter.dtp" );
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler()
        {
            public void publish( LogRecord record )
            {
                records.add( record );
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
        logger.setLevel( Level.FINER );
        logger.addHandler( handler );
        try
        {
            IQuery query = prepare( RANGE );
            query.setMaxRows( 2 );
            query.getMaxRows();
        }
        finally
        {
            // Restoring in finally, and setting the level back to null so the logger inherits
            // again, keeps the FINER setting from leaking into other tests.
            logger.removeHandler( handler );
            logger.setLevel( null );
        }
        // Setters and prepare log a CALLED record whose first parameter is the argument. A getter
        // logs the java.util.logging ENTRY and RETURN records, and RETURN carries the result, here
        // 2.
        assertTrue( traced( records, "prepare", "CALLED {0}", RANGE ) );
        assertTrue( traced( records, "setMaxRows", "CALLED {0}", 2 ) );
        assertTrue( traced( records, "getMaxRows", "ENTRY", null ) );
        assertTrue( traced( records, "getMaxRows", "RETURN {0}", 2 ) );
    }

    /**
     * Matches a record from the Query class with the given method and message template. A null
     * param skips the parameter check; otherwise it must equal the record's first parameter.
     */
    private static boolean traced( List<LogRecord> records, String method, String message, Object param )
    {
        return records.stream().anyMatch( record ->
            record.getSourceClassName().equals( Query.class.getName() )
            && record.getSourceMethodName().equals( method ) && record.getMessage().equals( message )
            && ( param == null || param.equals( record.getParameters()[0] ) ) );
    }
}
