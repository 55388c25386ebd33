package com.obvivio.oda.adapter.dtp;

import com.obvivio.oda.IConnectionFactory;
import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.adapter.dtp.helper.ComLogConfiguration;
import com.obvivio.oda.adapter.dtp.nls.Messages;

import java.lang.reflect.Method;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.util.manifest.ExtensionManifest;
import org.eclipse.datatools.connectivity.oda.util.manifest.JavaRuntimeInterface;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;
import org.eclipse.datatools.connectivity.oda.util.manifest.RuntimeInterface;
import org.osgi.framework.Bundle;

/**
 * Actuate ODA adapter implementation of DTP's Open Data Access (ODA)
 * IDriver interface.
 */
public class Driver extends AdapterObject implements IDriver
{
    /**
     * Created lazily by the first getConnection and reused by all later calls. It stays null until
     * then, or when the manifest's factory class cannot be loaded.
     */
    private IConnectionFactory m_comConnectionFactory = null;
    /**
     * Holds a log configuration until a factory exists to receive it. It is cleared once passed
     * on, so each configuration is applied at most once.
     */
    private ComLogConfiguration m_comLogConfig = null;
	/**
	 * Fixed by the first getConnection call. Later calls must name the same id, compared ignoring
	 * case, or they are rejected.
	 */
	private String m_dataSourceId = null;        // Make the connection unique to the dataSourceId.
    /**
     * Null means not resolved yet. Once set, getMaxConnections returns it without opening another
     * connection.
     */
    private Integer m_maxConnections = null;     // Cached result of getMaxConnections.

	//Activation Support
	private final int m_actvNum = 0x1c3b1856;

    private static final String EMPTY_STR = "";

    // ########## APPLICATION METHODS ##############################

    /**
     * No-arguments constructor to instantiate an ODA adapter.
     * 
     * @throws com.obvivio.oda.adapter.dtp.OdaAdapterException
     *             If the super class throws an OdaException.
     */
    public Driver() throws OdaException
    {
        super();
    }

    // ########## PUBLIC METHODS (DTP: IDriver) ####################

    /**
     * Returns an open ODA connection to the specified data source.
     * Connects to the underlying Actuate ODA driver, associated
     * with the connection profile, and returns an open ODA connection
     * to the specified data source.
     * <p>
     * @param dataSourceId  An identifier of a data source that is unique within an Eclipse environment. The identifier format is vendor-specific.
     *
     * @return The open ODA connection to the specified data source, or null
     *             if the underlying driver returns no connection.
     * @throws com.obvivio.oda.adapter.dtp.OdaAdapterException
     *             If an error occurred while connecting to the specified
     *             data source.
     */
    public IConnection getConnection( String dataSourceId ) throws OdaException
    {
        final String context = "getConnection";

        logEntering( context, dataSourceId );

		// A null or empty id is rejected before it can be cached in m_dataSourceId or used for a
		// manifest lookup.
		if(dataSourceId == null || dataSourceId.equals(EMPTY_STR))
        {
			throw new OdaAdapterException( Messages.driver_EmptyDataSourceId );
		}
        // If this is NOT the first time then the dataSourceIds should be the same
		if(m_dataSourceId == null)
		{
			m_dataSourceId = dataSourceId;
		}
		else if(!m_dataSourceId.equalsIgnoreCase(dataSourceId)) {
			// The comparison ignores case, so ids that differ only in letter case share one
			// factory.
			throw new OdaAdapterException( Messages.bind( Messages.driver_InvalidDataSourceId, dataSourceId ));
		}

        if( m_comConnectionFactory == null )
        {
            m_comConnectionFactory = newComConnectionFactory( dataSourceId );
            if( m_comConnectionFactory == null )
            {
                logExiting( context, null );
                return null;       // reported by newComConnectionFactory
            } 
            // Applies a configuration given to setLogConfiguration before the factory existed,
            // which could not be passed on at that time.
            doSetLogConfiguration();
        }

		//Set activation data if it is SAP
		if(dataSourceId.startsWith("com.obvivio.data.sap.AcSapConnection")){
			// This is a prefix match, so any id starting with that class name qualifies. It runs
			// on every matching call, before the factory opens the connection.
			setActivation();
		}
		
        // may throw OdaException
        try {
			// The driver's own OdaException is translated into the DTP exception type that IDriver
			// declares.
			com.obvivio.oda.IConnection comConn = m_comConnectionFactory.getConnection( dataSourceId );
            if( comConn == null )
            {
                logExiting( context, null );
                return null;       // reported by m_comConnectionFactory
            } 

            // The driver connection is wrapped so callers see only the DTP IConnection interface.
            IConnection conn = new Connection( comConn );
            logExiting( context, conn );
            return conn;
        }
		catch (com.obvivio.oda.OdaException e) {
			throw new OdaAdapterException(e);
		}
    }

    /**
     * Loads and instantiates the custom ODA connection factory class
     * specified in the extension manifest for the specified data source type.
     * @return a connection factory that supports the data source type
     * @throws OdaException  if unable to load and instantiate the connection
     *  factory class specified in the extension manifest
     */
    private IConnectionFactory newComConnectionFactory( String dataSourceId )
            throws OdaException
    {
        final String context = "newComConnectionFactory";
        logEntering( context, dataSourceId );

        String connFactoryClassName = null;
        try
        {
            ExtensionManifest manifest = ManifestExplorer.getInstance().getExtensionManifest(dataSourceId);
            RuntimeInterface runtime = manifest.getRuntimeInterface();
            assert runtime instanceof JavaRuntimeInterface;
            JavaRuntimeInterface javaRuntime = (JavaRuntimeInterface) runtime;
            connFactoryClassName = javaRuntime.getDriverClass();

			//Get bundle from eclipse
			Bundle bundle = Platform.getBundle(manifest.getNamespace());
			// Platform.getBundle returns null when no bundle has that name. In that case the class
			// is loaded by plain Class.forName instead of the bundle's class loader.
			Class<?> connFactoryClass = ( bundle != null ) ? 
					bundle.loadClass(connFactoryClassName) : //Bundle loads class
					Class.forName(connFactoryClassName); //Standard java loads class

			// The factory class needs an accessible no-argument constructor, or this throws
			// InstantiationException or IllegalAccessException.
			Object connFactoryInstance = connFactoryClass.newInstance();
            if( connFactoryInstance instanceof IConnectionFactory )
            {
                logExiting( context, connFactoryInstance );
                return (IConnectionFactory) connFactoryInstance;
            }
            // IllegalArgumentException is not among the caught types, so a class that does not
            // implement IConnectionFactory reaches the caller unwrapped.
            throw new IllegalArgumentException( connFactoryClassName );
        }
        catch( OdaException e ) {
            // Each handler logs the class name and throws from processFactoryClassError; none of
            // them returns normally.
            processFactoryClassError( connFactoryClassName, e );
        }
        catch( ClassNotFoundException e ) {
            processFactoryClassError( connFactoryClassName, e );
        }
        catch( InstantiationException e ) {
            processFactoryClassError( connFactoryClassName, e );
        }
        catch( IllegalAccessException e ) {
            processFactoryClassError( connFactoryClassName, e );
        }

        logExiting( context, null );
        return null;
    }

    /**
     * Retrieves the maximum number of concurrent connections supported by the underlying Actuate driver.
     * @return The maximum number of concurrent connections as an integer. Returns
     * zero if the information is unknown from the underlying driver.
     *
     * @throws com.obvivio.oda.adapter.dtp.OdaAdapterException
     *             If an error occurred to create a connection to return underlying driver 
	 *             metadata or another error occurred closing the connection.
     */
    public int getMaxConnections() throws OdaException
    {
        final String context = "getMaxConnections";
        logEntering( context );
 
		// Zero means unknown, both in the returned value and in the cached fallback.
		int maxConnCount = 0;
		
		// value resolved in previous call(s)
		if( m_maxConnections != null )
		{
			maxConnCount = m_maxConnections.intValue();
			logExiting( context, maxConnCount );
			return maxConnCount;
		}
		// exit when cannot resolve underlying driver
		if( m_comConnectionFactory == null )
		{
			// Nothing is cached here, so a call made after getConnection has created the factory
			// can still resolve the real value.
			logp( Level.WARNING, context, "Unknown underlying COM driver- unknown maximum connections." );
			return maxConnCount;
		}
		// else, create a default value to be used if unable to get a connection
		m_maxConnections = new Integer( 0 );

		// use current connection factory, without creating
		// full Actuate connection wrapper object
		com.obvivio.oda.IConnection comConn = null; // may throw OdaException
		try {
			// This opens a bare driver connection only to read its metadata. It is closed below,
			// both after a successful read and when the read fails.
			comConn = m_comConnectionFactory.getConnection( m_dataSourceId );
		}
		catch (com.obvivio.oda.OdaException e) {
			// m_maxConnections is already 0 at this point, so after this failure later calls
			// return 0 without trying again.
			throw new OdaAdapterException(e);
		}
		if( comConn != null )
		{
			// get underlying driver's metadata if supported
			try{
				IConnectionMetaData comConnMetaData =
					Connection.getComConnectionMetaData( comConn );
				// A driver that returns no metadata leaves the cached default of zero.
				if( comConnMetaData != null )
					m_maxConnections = new Integer( comConnMetaData.getMaxConnections() );
			}
			catch (com.obvivio.oda.OdaException e) {
				// Closing is best effort here. A close failure is dropped so that the metadata
				// error is the one thrown.
				try {
					comConn.close();
				}
				catch (com.obvivio.oda.OdaException e1){};
				throw new OdaAdapterException(e);
			}

			// close temporary factory's connection now
			try {
				comConn.close();
			}
			catch (com.obvivio.oda.OdaException e) {
				throw new OdaAdapterException(e);
			}
		}
		maxConnCount = m_maxConnections.intValue();
		logExiting( context, maxConnCount );
        return maxConnCount; // number of concurrent connections, could be zero if unknown
    }    

	/**
	 * Called by a consumer of an ODA driver to set
	 * an application-defined context object onto an ODA driver.
	 * This adapter does not use an application context, so the call is a no-op.
	 *
	 * @param context	application execution context or user credentials object
	 */
	public void setAppContext(Object context) throws OdaException
	{
	}

    /**
     * Called by a consumer of an ODA driver to set the 
     * application's logging configuration.
     * The consuming application can typically make this call before calling
     * {@link #getConnection(String)} to open a connection to an ODA data source.
     * The Actuate implementation will set its configuration on its underlying
     * ODA driver by calling {@link #doSetLogConfiguration()}
     *
     * @throws com.obvivio.oda.adapter.dtp.OdaAdapterException
     *             if the log configuration is null, or the underlying
     *             driver fails to accept it
     */
	public void setLogConfiguration( LogConfiguration logConfig ) throws OdaException
	{
        // May be called before or after getConnection. Before, the configuration waits in
        // m_comLogConfig until the factory is created.
        logCalled( "setLogConfiguration" );
        if( logConfig == null )
            throw new OdaAdapterException( Messages.driver_LogConfigEmpty );

        // pre-convert this DTP configuration object to a COM reusable object
        m_comLogConfig = new ComLogConfiguration( logConfig.getDataSourceId(), 
                logConfig.getLogLevel(), logConfig.getLogDirectory(), logConfig.getLogPrefix(), 
                logConfig.getFormatterClassName() );
        
        // set the configuration on the underlying ODA driver
        doSetLogConfiguration();
    }
    
    /**
     * Sets the log configuration on the underlying Actuate ODA driver 
     * associated with this adapter.
     */
    private void doSetLogConfiguration() throws OdaException
    {
        final String context = "doSetLogConfiguration";
        logCalled( context );

        // exit if missing configuration to pass on
        if( m_comConnectionFactory == null || m_comLogConfig == null )
        {
            logp( Level.INFO, context, 
              "Un-initialized COM driver, or no log configuration to pass through." );
            return;
        }

        // Clearing the pending configuration before the call means a failed hand-off is not
        // retried with the same configuration.
        ComLogConfiguration logConfig = m_comLogConfig;
        m_comLogConfig = null;  // set this before any exception is thrown
        
        // set the configuration on the underlying ODA driver
        try {
            m_comConnectionFactory.setLogConfiguration( 
                logConfig.getLogLevel(),
                logConfig.getLogDirectory(),
                logConfig.getLogPrefix(),
                logConfig.getFormatterClassName() );
        }
        catch (com.obvivio.oda.OdaException e) {
            throw new OdaAdapterException(e);
        }
    }

    /*
     * Processes the given error while creating an ODA
     * connection factory class associated with the given name,
     * by throwing the appropriate ODA exception.
     */
    private void processFactoryClassError( String connFactoryClassName, Exception ex )
         throws OdaException
    {
        final String errorMsg = "Not able to instantiate custom COM ODA connection factory class.";
        
        getLogHelper().logp( Level.SEVERE, connFactoryClassName, 
                "newComConnectionFactory", errorMsg );  //logged here to pass class name info        
        throw new OdaAdapterException( errorMsg, ex );
    }

	/**
	 * Attempts to set the activation key.
	 * @throws OdaException if the activation data cannot be set
	 */
	private void setActivation() throws OdaException
	{
		//Determins activation key
		int randomValue = 1;
		// The key is the bitwise complement of randomValue XOR m_actvNum, and both values are
		// passed to the factory together.
		int keyValue = (~(randomValue ^ m_actvNum));
		
		// Looked up by reflection, so setActvData need not be declared on IConnectionFactory. If
		// the factory class lacks it, getMethod throws and the error is wrapped below.
		try {
			//Get Setter Method
			Class[] partypes = new Class[2];
			partypes[0] = int.class;
			partypes[1] = int.class;
			
			//Get reflection method (for running on machine without the k driver...)
			Method meth = m_comConnectionFactory.getClass().getMethod("setActvData", partypes);
			Object[] arglist = new Object[2];
			arglist[0] = new Integer(randomValue);
			arglist[1] = new Integer(keyValue);
			
			// Exceptions thrown inside setActvData arrive as InvocationTargetException and are
			// also caught by the handler below.
			meth.invoke(m_comConnectionFactory, arglist);
		}
		catch(Exception e)
		{
			String errMsg = "Failed to set activation key.";
			logp(Level.SEVERE, "setSapActivationKey", errMsg);
			throw new OdaAdapterException(errMsg, e);
		}
	}

} //end of class
