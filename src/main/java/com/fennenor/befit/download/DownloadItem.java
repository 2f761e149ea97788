/*
 * Tracks one named batch of downloads. The constructor copies the caller's arrays, parses the
 * sizes and marks files that MediaFileStore already has as done. markDone flips a flag as each
 * file finishes, and isComplete, firstPendingIndex and remainingBytes all read those flags.
 * updateProgress turns the flags plus the current file's own percent into this batch's percent,
 * which the queue then combines.
 */
package com.fennenor.befit.download;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;

/**
 * One named batch of files. Index i refers to the same file in urls, fileNames, sizes and done.
 */
class DownloadItem {

	final String name;
	int							percent;
	final String[]				urls;
	final String[]				fileNames;
	final MediaType[]			mediaTypes;
	private boolean[]			done;
	private final long[]		sizes;
	final WorkoutDownloadManager		manager;

	DownloadItem( final WorkoutDownloadManager manager , final String name , final String[] urls , final String[] fileNames
			, final String[] sizes , final MediaType[] mediaTypes ) {

		this.manager = manager;
		this.name = name;

		this.urls = new String[ urls.length ];
		System.arraycopy(urls, 0, this.urls, 0, urls.length);

		this.fileNames = new String[ fileNames.length ];
		System.arraycopy(fileNames, 0, this.fileNames, 0, fileNames.length);

		this.sizes = new long[ sizes.length ];
		// Each size is parsed as an int, and any string that fails to parse counts as 0 bytes.
		for( int i = 0; i < this.sizes.length; i++ ) {
			try {
				this.sizes[i] = Integer.parseInt( sizes[i] );
			}
			catch( final NumberFormatException ex ) {
				this.sizes[i] = 0;
			}
		}

		this.mediaTypes = new MediaType[ mediaTypes.length ];
		System.arraycopy(mediaTypes, 0, this.mediaTypes, 0, mediaTypes.length);

		// Files already on storage start as done. fileNames and mediaTypes must be at least as long
		// as urls.
		done = new boolean[ urls.length ];
		for( int i = 0; i < urls.length; i++ ) {
			done[i] = MediaFileStore.getInstance( manager.context ).exists( manager.context , fileNames[i] , mediaTypes[i] );
		}
	}

	/**
	 * Drops the done flags and nulls every slot of the three arrays, so methods that read done
	 * must not be called afterwards.
	 */
	final void reset() {

		if ((done != null)) {
			done = null;
		}

		for( int i = 0; i < mediaTypes.length; i++ ) {
			mediaTypes[i] = null;
		}

		for( int i = 0; i < fileNames.length; i++ ) {
			fileNames[i] = null;
		}

		for( int i = 0; i < urls.length; i++ ) {
			urls[i] = null;
		}
	}

	/**
	 * Each file is worth 100 / file count percent in whole numbers. With 4 files, 2 done and the
	 * current file at 50, step is 25 and percent is 2*25 + 50*25/100 = 62.
	 */
	final void updateProgress( final int percentBase100 ) {

		int total = 0;
		final float step = ( 100 / done.length );

		for( final boolean b : done ) {
			if( b ) total += 1;
		}

		percent = ( int ) ( total * step + percentBase100 * step / 100 );
	}

	/**
	 * Out-of-range indices are ignored rather than thrown.
	 */
	final void markDone( final int index ) {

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

	/**
	 * Returns -1 when every file is done.
	 */
	final int firstPendingIndex() {

		for( int i = 0; i < done.length; i++ ) {
			if( !done[i] ) return i;
		}
		return -1;
	}

	/**
	 * Sums the sizes of files not yet done, so files found on storage during construction add
	 * nothing.
	 */
	final int remainingBytes() {

		int total = 0;
		for( int i = 0; i < done.length; i++ ) {
			if( !done[i] ) total += sizes[i];
		}
		return total;
	}
}
