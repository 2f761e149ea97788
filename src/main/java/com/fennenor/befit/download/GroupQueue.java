/*
 * Keeps an ordered list of download groups, one per non-null id, and rolls their progress into one
 * percent for the whole queue. addGroup skips ids already present. firstIncompleteIndex and
 * getGroup pick the next group to work on, and updateGroupProgress reads that group's progress
 * once it has been updated. completedGroupIds lists the groups whose files are all present.
 */
package com.fennenor.befit.download;

import com.fennenor.befit.MediaType;

import java.util.ArrayList;
import java.util.List;

class GroupQueue {
	final DownloadManager manager;
	List groups;
	private int progress;
	private int completedCount;
	private int groupCount;
	/*The current progress of the whole queue*/
	private int percent;
	
	GroupQueue(DownloadManager manager) {
		super();
		this.manager = manager;
		this.groups = new ArrayList();
		progress = 0;
		percent = 0;
		completedCount = 0;
		groupCount = 0;
	}
	
	int indexOf(String gid) {
		if (gid != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (((DownloadGroup)groups.get(i)).id.equals(gid)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	void updateGroupProgress(int groupIndex) {
		this.progress = ((DownloadGroup)groups.get(groupIndex)).progress;
		float grRatio = 100 / groups.size();
		
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (((DownloadGroup)groups.get(i)).isComplete()) {
				count++;
			}
		}
		// completedCount becomes the one-based number of the group now in progress, or the total
		// once all are done.
		if (count != groups.size()) {
			completedCount = count + 1;
		} else {
			completedCount = count;
		}

		// Whole groups give count*100/size and the current group adds its share: 4 groups, 2
		// complete, current at 40 gives 50 + 10 = 60; 99 or above shows as 100.
		float p = count * 100  / groups.size();
		p += progress * grRatio / 100;
		if (p >= 99) {
			this.percent = 100;
		} else {
			this.percent = (int)p;
		}
	}
	
	final void addGroup(String gid, String[] urls, String[] names, MediaType[] mediaTypes) {
		boolean found = false;
		// A null gid skips this check, so such groups are always added; a matching id is ignored,
		// not replaced.
		if (gid != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (((DownloadGroup)groups.get(i)).id.equals(gid)) {
					found = true;
				}
			}
		}
		if (!found) {
			this.groups.add(new DownloadGroup(manager, gid, urls, names, mediaTypes));
		}
		groupCount = groups.size();
	}
	
	final String[] completedGroupIds() {
		List ids = new ArrayList();
		//Add completed group ids
		for (int i = 0; i < groups.size(); i++) {
			if (((DownloadGroup)groups.get(i)).isComplete()) {
				ids.add(((DownloadGroup)groups.get(i)).id);
			}
		}
		
		String[] idsArray = new String[ids.size()];
		
		for (int i = 0; i < idsArray.length; i++) {
			idsArray[i] = (String)ids.get(i);
		}
		
		return idsArray;
	}
	
	final int firstIncompleteIndex() {
		for (int i = 0; i < groups.size(); i++) {
			if (!((DownloadGroup)groups.get(i)).isComplete()) {
				return i;
			}
		}
		return -1;
	}
	
	final DownloadGroup getGroup(int index) {
		if ((index >= 0) && (index < groups.size())) {
			return (DownloadGroup)groups.get(index);
		}
		return null;
	}
	
}
