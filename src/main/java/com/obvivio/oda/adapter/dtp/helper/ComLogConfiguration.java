package com.obvivio.oda.adapter.dtp.helper;

/**
 * Log settings for one data source. Values are set only in the constructor and there are no
 * setters, so an instance never changes. No argument is checked, so any getter may return null.
 */
public class ComLogConfiguration
{
	private String m_dataSourceId; 
	private int m_logLevel;
	private String m_logDirectory;
	private String m_logPrefix;
	private String m_formatterClassName;
	
	/**
	 * @param dataSourceId
	 * @param logLevel
	 * @param logDirectory
	 * @param logPrefix
	 * @param formatterClassName
	 */
	public ComLogConfiguration( String dataSourceId,
			int logLevel, String logDirectory, String logPrefix,
			String formatterClassName )
	{
		super();
		m_dataSourceId = dataSourceId;
		m_logLevel = logLevel;
		m_logDirectory = logDirectory;
		m_logPrefix = logPrefix;
		m_formatterClassName = formatterClassName;
	}

	/**
	 * Gets the dataSourceId
	 * @return Returns a String
	 */
	public String getDataSourceId()
	{
		return m_dataSourceId;
	}

	/**
	 * Gets the logLevel
	 * @return Returns a int
	 */
	public int getLogLevel()
	{
		return m_logLevel;
	}

	/**
	 * Gets the logDirectory
	 * @return Returns a String
	 */
	public String getLogDirectory()
	{
		return m_logDirectory;
	}

	/**
	 * Gets the logPrefix
	 * @return Returns a String
	 */
	public String getLogPrefix()
	{
		return m_logPrefix;
	}

	/**
	 * Gets the formatterClassName
	 * @return Returns a String
	 */
	public String getFormatterClassName()
	{
		return m_formatterClassName;
	}
}
