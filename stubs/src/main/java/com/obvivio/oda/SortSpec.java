/*
 * Stand-in for the COM ODA driver API, which cannot be had from a registry. Written from the
 * adapter's calls, with those members only.
 */
package com.obvivio.oda;

import java.util.ArrayList;

public class SortSpec
{
    private final int m_sortMode;
    private final ArrayList<String> m_columns = new ArrayList<String>();
    private final ArrayList<Integer> m_orders = new ArrayList<Integer>();

    public SortSpec( int sortMode )
    {
        m_sortMode = sortMode;
    }

    public void addSortKey( String columnName, int sortOrder )
    {
        m_columns.add( columnName );
        m_orders.add( sortOrder );
    }

    public int getSortMode()
    {
        return m_sortMode;
    }

    public int getSortKeyCount()
    {
        return m_columns.size();
    }

    public String getSortColumn( int index )
    {
        return m_columns.get( index - 1 );
    }

    public int getSortOrder( int index )
    {
        return m_orders.get( index - 1 );
    }
}
