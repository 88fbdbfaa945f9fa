package com.cyvotia.app393485.m;

import java.util.Stack;

/**
 * Tracks a bounded history of HistoryEntry objects.
 */
public final class PageHistory
{
    private final HistoryEntry emptyEntry;
    private Stack entries;
    private HistoryEntry currentEntry;
	private int maxSize;

	/**
     * Tracks a bounded history of HistoryEntry objects.
     */
    public PageHistory()
    {
		maxSize = 10;
		emptyEntry = new HistoryEntry();
        entries = new Stack();
    }

	/**
	 * Makes a new entry the current one, pushing the previous current entry onto the stack
	 * and dropping the oldest entries when the history is full.
	 * @param url
	 * @param title
	 * @param id
	 * @return the new current entry
	 */
    public HistoryEntry push( String url, String title, int id ) 
    {
		// Counts stored entries plus the current one against maxSize before adding. With 9 stored
		// plus a current entry (10), the oldest is dropped, leaving 9 stored once current is
		// pushed.
		while ( entries.size() + ( currentEntry == null ? 0 : 1 ) >= maxSize ) 
		{
			// firstElement is the oldest entry, at the bottom of the stack.
			entries.remove(entries.firstElement());
		}
				
		HistoryEntry newEntry = new HistoryEntry();	
		newEntry.url = url;
		newEntry.id = id;
		newEntry.title = title;
		if ( currentEntry != null ) 
		{
			entries.add(currentEntry);
		}
		currentEntry = newEntry;
		return currentEntry; 
    }

    /**
     * Removes the top of the stack and sets it as the current entry.
     * @return the new current entry, or null if the stack is empty
     */
    public HistoryEntry pop()
    {
    	// An empty stack returns null and leaves currentEntry unchanged. Otherwise the current
    	// entry is discarded.
    	if ( entries.isEmpty() )
    		return null;
    	
    	currentEntry = (HistoryEntry)entries.pop();
        return currentEntry;
    }
}
