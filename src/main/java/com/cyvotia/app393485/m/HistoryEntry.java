/*
 * A page record whose equality and hash use only url, so entries differing just in title or id are
 * treated as the same page.
 */
package com.cyvotia.app393485.m;

public final class HistoryEntry 
{
	public String url;	// current url
	public String title;	// current title of page
	public int id;
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		// Example: a null url hashes to 31 * 1 + 0 = 31, consistent with equals, where two null
		// urls compare equal.
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		
		if ( obj == null )
			return false;
		
		if ( getClass() != obj.getClass() )
			return false;
		
		HistoryEntry other = (HistoryEntry)obj;
		
		if ( url == null ) 
		{
			if ( other.url != null)
				return false;
		} 
		else if ( !url.equals(other.url)) 
		{
			return false;
		}
				
		return true;
	}
}
