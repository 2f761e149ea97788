package com.fennenor.befit.download;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;

/**
 * One named batch of files. Index i refers to the same file in titles, urls, sizes and done.
 */
class DownloadItem {

	final String name;
	int							percent;
	final String[]				titles;
	final String[]				urls;
	final MediaType[]			listeners;
	private boolean[]			done;
	private final long[]		sizes;
	final DownloadManager2		service;

	DownloadItem( final DownloadManager2 service , final String name , final String[] titles , final String[] urls
			, final String[] sizes , final MediaType[] listeners ) {

		this.service = service;
		this.name = name;

		this.titles = new String[ titles.length ];
		System.arraycopy(titles, 0, this.titles, 0, titles.length);

		this.urls = new String[ urls.length ];
		System.arraycopy(urls, 0, this.urls, 0, urls.length);

		// Sizes that are not whole numbers count as 0 bytes.
		this.sizes = new long[ sizes.length ];
		for( int i = 0; i < this.sizes.length; i++ ) {
			try {
				this.sizes[i] = Integer.parseInt( sizes[i] );
			}
			catch( final NumberFormatException ex ) {
				this.sizes[i] = 0;
			}
		}

		this.listeners = new MediaType[ listeners.length ];
		System.arraycopy(listeners, 0, this.listeners, 0, listeners.length);

		// Files already on storage start as done. urls and listeners must be at least as long as
		// titles.
		done = new boolean[ titles.length ];
		for( int i = 0; i < titles.length; i++ ) {
			done[i] = MediaFileStore.getInstance( service.context ).exists( service.context , urls[i] , listeners[i] );
		}
	}

	/**
	 * Drops all references and leaves done null, so call it only when the item is discarded.
	 */
	final void reset() {

		if ((done != null)) {
			done = null;
		}

		for( int i = 0; i < listeners.length; i++ ) {
			listeners[i] = null;
		}

		for( int i = 0; i < urls.length; i++ ) {
			urls[i] = null;
		}

		for( int i = 0; i < titles.length; i++ ) {
			titles[i] = null;
		}
	}

	final void updateProgress( final int percentBase100 ) {

		int total = 0;
		// Integer division: with 3 files step is 33, so one done file plus 50% of the next gives
		// 33 + 16.5 = 49.
		final float step = ( 100 / done.length );

		for( final boolean b : done ) {
			if( b ) total += 1;
		}

		percent = ( int ) ( total * step + percentBase100 * step / 100 );
	}

	final void markDone( final int index ) {

		// Out-of-range indices are ignored.
		if( index < 0 ) return;
		if( index >= done.length ) return;
		done[index] = true;
	}

	final boolean isComplete() {

		for( final boolean b : done ) {
			if( !b ) return false;
		}
		return true;
	}

	final int firstPendingIndex() {

		// Returns -1 when every file is done.
		for( int i = 0; i < done.length; i++ ) {
			if( !done[i] ) return i;
		}
		return -1;
	}

	final int remainingBytes() {

		int total = 0;
		for( int i = 0; i < done.length; i++ ) {
			if( !done[i] ) total += sizes[i];
		}
		return total;
	}
}
