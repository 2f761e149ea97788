/*
 * Holds the ordered list of DownloadItem batches and derives overall progress from them. add
 * appends a batch unless its name is already queued, and get and indexOfName locate batches.
 * updateProgress combines the finished batches with the current batch's own percent.
 * completedNames, firstIncompleteIndex and totalRemainingBytes read each item's done state, while
 * release resets every item and drops the list.
 */
package com.fennenor.befit.download;

import com.fennenor.befit.MediaType;

import java.util.ArrayList;
import java.util.List;

class DownloadQueue {

	final WorkoutDownloadManager	manager;

	/**
	 * Overall percent from 0 to 100, written only by updateProgress.
	 */
	int						percent;

	List					items;
	private int				currentPercent;

	/**
	 * Counts finished batches plus the one in progress, unless all of them are finished.
	 */
	private int				completedCount;

	private int				count;

	DownloadQueue( final WorkoutDownloadManager manager ) {
		this.manager = manager;

		items = new ArrayList<DownloadItem>();
		currentPercent = 0;
		percent = 0;
		completedCount = 0;
		count = 0;

	}

	/**
	 * Returns -1 for a null name or when no batch matches.
	 */
	int indexOfName( final String name ) {

		if( name != null ) {
			for( int i = 0; i < items.size(); i++ ) {
				if( name.equals( ( ( DownloadItem ) items.get( i ) ).name ) ) return i;
			}
		}
		return -1;
	}

	/**
	 * After this, items is null, so no other method of the queue may be called.
	 */
	final void release() {
		if( items != null ) {
			final int size = items.size();
			for( int i = 0; i < size; i++ ) {
				( ( DownloadItem ) items.get( i ) ).reset();
			}
			items.clear();
			items = null;
		}
	}

	/**
	 * currentItemIndex must be in range, because items.get is called directly. Example: 4 items, 1
	 * complete, current at 50 gives a step of 25 and a total of 25 + 50*25/100 = 37.5, stored as
	 * 37. Any total at or above 99 becomes 100.
	 */
	void updateProgress( final int currentItemIndex ) {

		currentPercent = ( ( DownloadItem ) items.get( currentItemIndex ) ).percent;

		final float step = ( 100 / items.size() );

		int doneItems = 0;
		for( int i = 0; i < items.size(); i++ ) {
			if( ( ( DownloadItem ) items.get( i ) ).isComplete() ) doneItems += 1;
		}

		// Counts the item in progress as well while not all are complete
		if( doneItems != items.size() ) {
			completedCount = doneItems + 1;
		}
		else {
			completedCount = doneItems;
		}

		final float totalPercent = ( ( doneItems * 100 / items.size() ) + ( currentPercent * step / 100 ) );

		if( totalPercent >= 99 ) percent = 100;
		else percent = ( int ) totalPercent;
	}

	final void add( final String name , final String[] urls , final String[] fileNames , final String[] sizes
			, final MediaType[] mediaTypes ) {

		boolean contains = false;
		// A duplicate name leaves the queue unchanged. A null name never matches, so such a batch
		// is always added.
		if( name != null ) {
			for( int i = 0; i < items.size(); i++ ) {
				if( name.equals( ( ( DownloadItem ) items.get( i ) ).name ) ) {
					contains = true;
				}
			}
		}
		if( !contains ) {
			items.add( new DownloadItem( manager , name , urls , fileNames , sizes , mediaTypes ) );
		}

		count = items.size();
	}

	final long totalRemainingBytes() {

		long total = 0;
		for( int i = 0; i < items.size(); i++ ) {
			total += ( ( DownloadItem ) items.get( i ) ).remainingBytes();
		}
		return total;
	}

	/**
	 * Returns null instead of throwing for an out-of-range position.
	 */
	final DownloadItem get( final int position ) {

		if( ( position >= 0 ) && ( position < items.size() ) ) return ( DownloadItem ) items.get( position );
		return null;
	}

	/**
	 * Names come back in queue order.
	 */
	final String[] completedNames() {

		final List temp = new ArrayList();
		for( int i = 0; i < items.size(); i++ ) {
			if( ( ( DownloadItem ) items.get( i ) ).isComplete() ) {
				temp.add( ( ( DownloadItem ) items.get( i ) ).name );
			}
		}
		final String[] names = new String[ temp.size() ];
		for( int i = 0; i < names.length; i++ ) {
			names[ i ] = ( String ) temp.get( i );
		}
		return names;
	}

	/**
	 * Returns -1 when every batch is complete or the queue is empty.
	 */
	final int firstIncompleteIndex() {

		for( int i = 0; i < items.size(); i++ ) {
			if( !( ( DownloadItem ) items.get( i ) ).isComplete() ) return i;
		}
		return -1;
	}

}
