/*
 * Holds the adapter's localized error texts: the static block has Eclipse NLS fill each public
 * static String field from the messages bundle entry with the same name, so the fields are set
 * once the class loads.
 */
package com.obvivio.oda.adapter.dtp.nls;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.obvivio.oda.adapter.dtp.nls.messages"; //$NON-NLS-1$

    public static String driver_EmptyDataSourceId;
    public static String driver_InvalidDataSourceId;
    public static String driver_LogConfigEmpty;
    public static String driver_NullComStatement;
    public static String driver_ParamMetaDataNotSupported;
    public static String driver_ParamIndexOutOfRange;

    static
    {
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    private Messages()
    {
    }
}
