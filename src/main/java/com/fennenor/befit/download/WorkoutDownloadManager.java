/*
 * Downloads the images and videos of a set of exercises and reports progress. initialize reads
 * each exercise's files from ExerciseDatabaseHelper into one image group and at most one video
 * group, held in two DownloadQueue objects; start then has changeState run one Downloader at a
 * time. The Downloader answers through the DownloadCallbacks methods, which record the result,
 * refresh the static stats and call changeState to pick the next file. Three Timers post to static
 * handlers: one reports stats every second, and two poll after a lost connection or unmounted
 * storage and resume once it is back.
 */
package com.fennenor.befit.download;

import android.content.Context;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.VideoEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Fetches each workout's images and videos one file at a time, images before videos, through the
 * state machine in changeState. Construct, initialize, start, and release when done.
 */
public class WorkoutDownloadManager implements DownloadCallbacks {
	/**
	 * Used only as the message of the ClassCastException that the two callback setters rethrow.
	 */
	private final String classCastMessage = "Class must implement Callbacks.";
	
	/**
	 * Static fields are shared by every instance. Constructing a second manager replaces the
	 * handlers, stats and state seen by the first, and the timer tasks reach the handlers through
	 * them.
	 */
	static StatusListener  downloadingCallbacks = null;
	/**
	 * Instance field, unlike downloadingCallbacks; it receives onPercent calls only during
	 * initialize.
	 */
	private PercentListener initializationCallbacks = null;
	
	/**
	 * null before the first constructor and after release; initialize, the handlers and
	 * changeState call methods on it, so they need a constructed manager that has not been
	 * released.
	 */
	static WorkoutDownloadState state = null;
	/**
	 * Set by the constructor; StatusReportTimerTask posts to it on every tick of progressTimer.
	 */
	static StatusReportHandler progressHandler = null;
	/**
	 * Non-null only while the progress timer runs; start and restart create it, stop and release
	 * cancel it and set it to null.
	 */
	private Timer progressTimer = null;
	static ConnectionLostHandler connectionLostHandler = null;
	/**
	 * Created on entering LOST_CONNECTION and cleared only through stopConnectionLostTimer, which
	 * ConnectionLostHandler and release call.
	 */
	private Timer connectionLostTimer = null;
	static ExternalUnmountedHandler externalUnmountedHandler = null;
	/**
	 * Created on entering EXTERNAL_UNMOUNTED and cleared only through stopExternalUnmountedTimer,
	 * which ExternalUnmountedHandler and release call.
	 */
	private Timer externalUnmountedTimer = null;
	/**
	 * Holds the weighted progress, the lostConnection and externalUnmounted flags, imagesOneVideo,
	 * allDone and the completed video names; release sets it to null.
	 */
	static DownloadInfo stats = null;
	
	/**
	 * Read once in the constructor, so a changed quality setting only affects a manager built
	 * afterwards.
	 */
	private final String mediaQuality;
	/**
	 * Each queue holds one group per exercise; a group index plus an item index identify one file
	 * in the callbacks.
	 */
	private DownloadQueue imageQueue = null;
	private DownloadQueue videoQueue = null;
	/**
	 * The one Downloader in flight, or null; releaseDownloader clears it before a new one is made.
	 */
	private Downloader activeDownloader = null;
	/**
	 * Never both true; every callback clears both before calling changeState, and
	 * startNextDownload sets one again if it starts a file.
	 */
	private boolean downloadingImages = false;
	private boolean downloadingVideos = false;	
	
	/**
	 * The application context; ConnectionLostHandler and ExternalUnmountedHandler read it
	 * directly, and release sets it to null.
	 */
	Context context;
	/**
	 * Shared by every Downloader of one kind; the two are set up alike apart from the Accept
	 * value.
	 */
	private HttpRequestConfig imageClient = null;
	private HttpRequestConfig videoClient = null;

	/** 
	Releases the object. Must be called before forgetting the reference to it.
	*/
	public void release() {
		// Must run before state is cleared below. stop() switches on state and, while downloading,
		// cancels the active task.
		stop();
		// After this the manager holds no context, clients, queues, timers or downloader, so only
		// a new manager can download again.
		context = null;
		// This also removes the stats that any other live manager and StatusReportHandler read.
		stats = null;
		
		if (imageClient != null) {
			imageClient.reset();
			imageClient = null;
		}
		if (videoClient != null) {
			videoClient.reset();
			videoClient = null;
		}

		// Each queue is released and its field cleared, so a second release call finds nothing
		// left to free.
		if (imageQueue != null) {
			imageQueue.release();
			imageQueue = null;
		}
		if (videoQueue != null) {
			videoQueue.release();
			videoQueue = null;
		}

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		// stop() never touches the two polling timers, so they are cancelled here.
		stopConnectionLostTimer();
		stopExternalUnmountedTimer();
		
		// Cleared only after stop() has used it; with downloadingCallbacks also null, status
		// reports end for every instance.
		state = null;
		initializationCallbacks = null;
		downloadingCallbacks = null;
		if (activeDownloader != null) {
			activeDownloader.release();
			activeDownloader = null;
		}
	}

	/**
	 * Builds a manager in the FRESH state: it reads the quality setting, replaces the static stats
	 * and handlers, sets up the two request clients and makes empty queues.
	 */
	public WorkoutDownloadManager(Context context) {
		FunctionTracer.getInstance().logCallMessage
											(FunctionTracer.getInstance().downloadManagerNew, "DownloadManagerNew");
		
		// The application context is kept so the manager holds on to no Activity.
		this.context = context.getApplicationContext();
		// PreferenceStore is reached through the application context, which is why the assignment
		// above comes first.
		mediaQuality = PreferenceStore.getInstance(this.context).getString
																	(AppSettings.getInstance().qualitySetting);
		//---Initialize the event handlers and the timer.---
		stats = new DownloadInfo(this);
		
		// The handlers' implicit super() binds them to the calling thread's Looper, so the
		// constructor must run on a thread that has one, such as the main thread.
		progressHandler = new StatusReportHandler(this);
		connectionLostHandler = new ConnectionLostHandler(this);
		externalUnmountedHandler = new ExternalUnmountedHandler(this);
		
		//---Initialize the download clients.---
		this.downloadingImages = false;
		this.downloadingVideos = false;
		
		// Images use pngAccept and videos webmAccept; the method, connection header, timeouts and
		// output flag are the same for both.
		this.imageClient = new HttpRequestConfig();
		imageClient.setRequestMethod(imageClient.getMethod);
		imageClient.setAccept(imageClient.pngAccept);
		imageClient.setConnectionHeader(imageClient.closeConnection);
		// Connect and read each time out after 10 s (10*1000 ms).
		imageClient.setConnectTimeout(10*1000);
		imageClient.setReadTimeout(10*1000);
		imageClient.enableDoOutput();
		
		this.videoClient = new HttpRequestConfig();
		videoClient.setRequestMethod(videoClient.getMethod);
		videoClient.setAccept(videoClient.webmAccept);
		videoClient.setConnectionHeader(videoClient.closeConnection);
		videoClient.setConnectTimeout(10*1000);
		videoClient.setReadTimeout(10*1000);
		videoClient.enableDoOutput();

		//---Initialize the queues.---
		if (this.imageQueue != null) {
			this.imageQueue.release();
			this.imageQueue = null;
		}
		this.imageQueue = new DownloadQueue(this);
		
		if (this.videoQueue != null) {
			videoQueue.release();
			videoQueue = null;
		}
		this.videoQueue = new DownloadQueue(this);
		
		//---Change the initial state---
		this.state = WorkoutDownloadState.FRESH;
		FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: ->FRESH");
	}

	/**
	 * Transitions are keyed on the current state. FRESH, STOPPED, NEXT and FAILED as current
	 * states fall to default, so requests then are ignored: start() before initialize() or after
	 * stop() changes nothing.
	 */
	private synchronized void changeState(WorkoutDownloadState state) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "changeState");
		
		// this.state is the current state and the parameter is the wanted one; the inner switch
		// decides what the wanted state does from here.
		switch (this.state) {
		case IDLE:
			switch (state) {
			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: DOWNLOADING");
				// Any leftover downloader is released so startNextDownload can replace
				// activeDownloader.
				releaseDownloader();

				// startNextDownload returns false when no queue has a pending file, and the
				// manager then stays IDLE.
				if (startNextDownload()) {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->DOWNLOADING");
					// If a callback fired during startNextDownload already moved the state to
					// LOST_CONNECTION or EXTERNAL_UNMOUNTED, that state is kept. The lock is
					// reentrant on the same thread.
					if (!this.state.equals(WorkoutDownloadState.LOST_CONNECTION) && (!this.state.equals(WorkoutDownloadState.EXTERNAL_UNMOUNTED))) {
						this.state = WorkoutDownloadState.DOWNLOADING;
					}
				} else {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->IDLE");
					this.state = WorkoutDownloadState.IDLE;
				}
				
				break;
			case LOST_CONNECTION:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: LOST_CONNECTION");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->LOST_CONNECTION");
				this.state = WorkoutDownloadState.LOST_CONNECTION;
				// Polls after 2 s and then every second. No transition in this method stops it;
				// stopConnectionLostTimer must be called separately.
				startConnectionLostTimer();
				break;
			case EXTERNAL_UNMOUNTED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: EXTERNAL_UNMOUNTED");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->EXTERNAL_UNMOUNTED");
				this.state = WorkoutDownloadState.EXTERNAL_UNMOUNTED;
				// Polls like the connection check. Only stopExternalUnmountedTimer ends it.
				startExternalUnmountedTimer();
				break;
			case STOPPED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: STOPPED");
				// Unlike the DOWNLOADING branch, no Downloader.stop call comes before the release
				// here.
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->STOPPED");
				this.state = WorkoutDownloadState.STOPPED;
				break;
			// Requests such as NEXT or FAILED that arrive in IDLE are logged and ignored.
			default:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: IDLE->default");
				break;
			}
			break;
		case DOWNLOADING:
			switch (state) {
			// NEXT comes from onItemDone and restart, and moves on to the first pending file.
			case NEXT:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: NEXT");
				releaseDownloader();

				if (startNextDownload()) {
					// A callback during startNextDownload may already have set LOST_CONNECTION or
					// EXTERNAL_UNMOUNTED, and that state is kept.
					if (this.state.equals(WorkoutDownloadState.DOWNLOADING)) {
						FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->NEXT");
						this.state = WorkoutDownloadState.DOWNLOADING;
					} else if (this.state.equals(WorkoutDownloadState.LOST_CONNECTION)) {
						FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "holdState: LOST_CONNECTION");
					} else if (this.state.equals(WorkoutDownloadState.EXTERNAL_UNMOUNTED)){
						FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "holdState: EXTERNAL_UNMOUNTED");
					} else {
						FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->IDLE");
						this.state = WorkoutDownloadState.IDLE;
					}
				} else {
					// Nothing pending is left, so the run ends in IDLE until start is called
					// again.
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->IDLE");
					this.state = WorkoutDownloadState.IDLE;
				}
				
				break;
			case LOST_CONNECTION:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: LOST_CONNECTION");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->LOST_CONNECTION");
				this.state = WorkoutDownloadState.LOST_CONNECTION;
				startConnectionLostTimer();
				break;
			case EXTERNAL_UNMOUNTED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: EXTERNAL_UNMOUNTED");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->EXTERNAL_UNMOUNTED");
				this.state = WorkoutDownloadState.EXTERNAL_UNMOUNTED;
				startExternalUnmountedTimer();
				break;
			case FAILED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: FAILED");
				releaseDownloader();
				
				// onItemFailed marks the failed item done, so this picks the next item.
				if (startNextDownload()) {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->FAILED");
					this.state = WorkoutDownloadState.DOWNLOADING;
				} else {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->IDLE");
					this.state = WorkoutDownloadState.IDLE;
				}
				break;
			case STOPPED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: STOPPED");
				// The running task is cancelled before the downloader is released.
				if (activeDownloader != null) {
					activeDownloader.stop();
				}
				
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->STOPPED");
				this.state = WorkoutDownloadState.STOPPED;
				break;
			// DOWNLOADING or IDLE requested while a file is running are ignored, so a repeated
			// start() cannot launch a second Downloader.
			default:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: DOWNLOADING->default");
				break;
			}
			break;
		case EXTERNAL_UNMOUNTED:
			switch (state) {
			// Reached through start() from ExternalUnmountedHandler once storage is back; the
			// downloader was already released on entering this state, so none is released here.
			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: DOWNLOADING");
				
				if (startNextDownload()) {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: EXTERNAL_UNMOUNTED->DOWNLOADING");
					this.state = WorkoutDownloadState.DOWNLOADING;
				} else {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: EXTERNAL_UNMOUNTED->IDLE");
					this.state = WorkoutDownloadState.IDLE;
				}
				
				// Clears the flag that onExternalUnmounted set, whether or not a download started.
				stats.externalUnmounted = false;
				break;
			case STOPPED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: STOPPED");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: EXTERNAL_UNMOUNTED->STOPPED");
				this.state = WorkoutDownloadState.STOPPED;
				break;
			// While storage is missing, requests other than DOWNLOADING and STOPPED are ignored,
			// including NEXT from restart.
			default:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: EXTERNAL_UNMOUNTED->default");
				break;
			}
			
			break;
		case LOST_CONNECTION:
			switch (state) {
			// Reached through start() from ConnectionLostHandler once the network is usable;
			// entering this state already released the downloader, so none is released here.
			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManager, "wantedState: DOWNLOADING");
				
				if (startNextDownload()) {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: LOST_CONNECTION->DOWNLOADING");
					this.state = WorkoutDownloadState.DOWNLOADING;
				} else {
					FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: LOST_CONNECTION->IDLE");
					this.state = WorkoutDownloadState.IDLE;
				}
				
				// Clears the flag that onConnectionLost set, whether or not a download started.
				stats.lostConnection = false;
				break;
			case STOPPED:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "wantedState: STOPPED");
				releaseDownloader();
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: LOST_CONNECTION->STOPPED");
				this.state = WorkoutDownloadState.STOPPED;
				break;
			// While the connection is lost, requests other than DOWNLOADING and STOPPED are
			// ignored.
			default:
				FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: LOST_CONNECTION->default");
				break;
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Adds at most one video group and one image group for the exercise. Both are keyed by the
	 * exercise id as a string.
	 */
	private void addGroup(Long exerciseId) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "add");
		
		//Map the quality setting to its numeric level
		int quality = 0;
		// Values other than "1" to "4" leave quality at 0. A null setting throws
		// NullPointerException.
		if (mediaQuality.equals("1")) {
			quality = 1;
		} else if (mediaQuality.equals("2")) {
			quality = 2;
		} else if (mediaQuality.equals("3")) {
			quality = 3;
		} else if (mediaQuality.equals("4")) {
			quality = 4;
		}
		
		// Example: a setting of "3" makes both this lookup and the screenshot lookup below ask for
		// level 3, while "9" makes them ask for level 0.
		List<VideoEntry> videosList = ExerciseDatabaseHelper.getInstance(context).getWorkoutVideos(exerciseId, quality);
		String urls[];
		String names[];
		String sizes[];
		MediaType[] mediaTypes;

		// Only lists of one or two videos make a video group. Other sizes add none.
		if (videosList.size() == 2) {
			// Slot k of urls, names, sizes and mediaTypes describes one file, so the four arrays
			// must keep the same order and length.
			urls = new String[]{
				videosList.get(0).url,
				videosList.get(1).url
			};
				
			names = new String[]{
				videosList.get(0).fileName,
				videosList.get(1).fileName
			};
			
			sizes = new String[]{
				videosList.get(0).size,
				videosList.get(1).size
			};

			mediaTypes = new MediaType[]{				
				MediaType.VIDEO,
				MediaType.VIDEO
			};
		
			// The group is named by the exercise id as text, which is how indexOfName finds it
			// below.
			videoQueue.add(String.valueOf(exerciseId), urls, names, sizes, mediaTypes);
		} else if (videosList.size() == 1) {
			urls = new String[]{
				videosList.get(0).url
			};
				
			names = new String[]{
				videosList.get(0).fileName
			};
			
			sizes = new String[]{
				videosList.get(0).size
			};
			
			mediaTypes = new MediaType[]{
				MediaType.VIDEO
			};
				
			videoQueue.add(String.valueOf(exerciseId), urls, names, sizes, mediaTypes);
		}
		for (VideoEntry video : videosList) {
		}
		// Clearing the list leaves the arrays untouched, and the queue keeps those.
		videosList.clear();

		// With no video group for this id, indexOfName returns -1 and the progress update is
		// skipped.
		if (videoQueue.indexOfName(String.valueOf(exerciseId)) != -1) {
			videoQueue.updateProgress(videoQueue.indexOfName(String.valueOf(exerciseId)));
		}
				
		List<ImageEntry> imagesList = ExerciseDatabaseHelper.getInstance(context).getWorkoutScreenshots(exerciseId, quality);
		// The arrays are sized to the screenshot count and filled in list order through i.
		urls = new String[imagesList.size()];
		names = new String[imagesList.size()];
		sizes = new String[imagesList.size()];
		mediaTypes = new MediaType[imagesList.size()];

		int i = 0;
		for (ImageEntry record : imagesList) {
			urls[i] = record.url;
			names[i] = record.fileName;
			sizes[i] = record.size;
			mediaTypes[i] = MediaType.IMAGE;
			
			i++;
		}
		imagesList.clear();
		
		// The image group is added even when the exercise has no screenshots, with zero-length
		// arrays.
		imageQueue.add(String.valueOf(exerciseId), urls, names, sizes, mediaTypes);
		
		for (String url : urls) {
		}
		for (String name : names) {
		}
		for (String size : sizes) {
		}
		for (MediaType mediaType : mediaTypes) {
		}
		// No -1 check is needed here, because the image group was just added under this name.
		imageQueue.updateProgress(imageQueue.indexOfName(String.valueOf(exerciseId)));
	}
	
	/**
	 * Writes the static field, so the listener replaces that of every other manager; null ends
	 * status reports, since StatusReportHandler checks for it.
	 */
	public void setDownloadingCallbacks(StatusListener callbacks) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "setDownloadingCallbacks");
		
		try {
			this.downloadingCallbacks = callbacks;
		} catch (ClassCastException e) {
			throw new ClassCastException(classCastMessage);
		}
	}
	
	/**
	 * Only initialize calls this listener, so it must be set before initialize to see any percent.
	 */
	public void setInitializationCallbacks(PercentListener callbacks) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "setInitializationCallbacks");
		
		try {
			this.initializationCallbacks = callbacks;
		} catch (ClassCastException e) {
			throw new ClassCastException(classCastMessage);
		}
	}
	
	/**
	 * Runs only while FRESH and moves straight to IDLE without starting a download, so call
	 * start() afterwards. An exercise id repeated in exerciseIds is added once.
	 */
	public void initialize(long[] exerciseIds) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "initialize");
		
		if (state.equals(WorkoutDownloadState.FRESH)) {
			if (initializationCallbacks != null) {
				initializationCallbacks.onPercent(0);
			}

			//Starting the initialization
			List<String> ids = new ArrayList<String>();
			// Each id is compared with every id already kept, parsed back from its string; 4
			// distinct ids cost 0+1+2+3 = 6 comparisons.
			for (int index = 0; index < exerciseIds.length; index++) {
				boolean found = false;
				//check if the current exerciseId is already available
				for (int i = 0; i < ids.size(); i++){
					// found stays true once set; the inner loop does not break early.
					if (exerciseIds[index] == Long.parseLong(ids.get(i))) {
						found = true;
					}
				}
				
				if (!found) {
					ids.add(String.valueOf(exerciseIds[index]));
					
					addGroup(exerciseIds[index]);
				}
				
				// Uses the loop index, so for 4 ids the listener sees 0, 0, 25, 50, 75 and then
				// 100.
				int percent = (index*100) / exerciseIds.length;
				if (initializationCallbacks != null) {
					initializationCallbacks.onPercent(percent);
				}
			}

			ids.clear();

			if (initializationCallbacks != null) {
				initializationCallbacks.onPercent(100);
			}
			// The stats are filled before start(), so the first status report already tells which
			// groups are complete.
			boolean imagesComplete = isImagesComplete();
			// imagesOneVideo needs every image and the first video group complete. allDone needs
			// every image and every video complete.
			stats.imagesOneVideo = (imagesComplete && isFirstVideoComplete());
			stats.allDone =  (imagesComplete && isVideosComplete());
			// files comes from videoQueue only, so image groups are never listed in it.
			stats.files =  videoQueue.completedNames();
			// IDLE is set directly, because changeState ignores every request while the state is
			// FRESH.
			state = WorkoutDownloadState.IDLE;
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadManagerNew, "changeState: ->IDLE");
		}
	}
	
	/**
	 * From IDLE, LOST_CONNECTION or EXTERNAL_UNMOUNTED this starts the first pending file; from
	 * DOWNLOADING the request is ignored and the running file goes on.
	 */
	public void start() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "start");

		// The timer starts even when the current state ignores DOWNLOADING.
		startProgressTimer();
		changeState(WorkoutDownloadState.DOWNLOADING);
	}
	
	/**
	 * Downloader.stop is called only when the state is DOWNLOADING; the two polling timers keep
	 * running until release.
	 */
	public void stop() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "stop");
		
		stopProgressTimer();
		// The progress timer ends even when the current state ignores STOPPED.
		changeState(WorkoutDownloadState.STOPPED);
	}
	
	/**
	 * Package-private for the two resume handlers, which call it when the state still reads
	 * DOWNLOADING; the interrupted file was not passed to markDone, so firstPendingIndex can
	 * return it again.
	 */
	final void restart() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "restart");
		
		startProgressTimer();
		// Only the DOWNLOADING state acts on NEXT. In other states this just starts the timer.
		changeState(WorkoutDownloadState.NEXT);
	}
	
	private void startProgressTimer() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "startProgressUpdateTimer");
		
		// The null check keeps one timer per manager. The first tick comes after 200 ms, then
		// every second.
		if (progressTimer == null) {
			progressTimer = new Timer();
			progressTimer.scheduleAtFixedRate(new StatusReportTimerTask(this), 200, 1000);
		}
	}
	
	private void stopProgressTimer() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "stopProgressUpdateTimer");
		
		//Stop the progress update thread
		if (progressTimer != null) {
			progressTimer.cancel();
			// A cancelled Timer cannot be scheduled again, so the field is cleared for
			// startProgressTimer to build a new one.
			progressTimer = null;
		}
	}
	
	/**
	 * The null check means entering LOST_CONNECTION again while a timer exists keeps the one
	 * already running.
	 */
	private void startConnectionLostTimer() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "startConnectionLostTimer");
		
		//Create and run the connection lost check timer
		if (connectionLostTimer == null) {
			connectionLostTimer = new Timer();
			// First check after 2 s, then every second until stopConnectionLostTimer.
			connectionLostTimer.scheduleAtFixedRate(new ConnectionLostTimerTask(this), 2000, 1000);
		}
	}
	
	/**
	 * Does nothing when no timer is running, so the handler and release can both call it at any
	 * time.
	 */
	final void stopConnectionLostTimer() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "stopConnectionLostTimer");
		
		//Stop the connection lost check thread
		if (connectionLostTimer != null) {
			connectionLostTimer.cancel();
			connectionLostTimer = null;
		}
	}
	
	private void startExternalUnmountedTimer() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "startExternalUnmountedTimer");
		
		//Create and run the external unmounted check timer
		if (externalUnmountedTimer == null) {
			externalUnmountedTimer = new Timer();
			// First check after 2 s, then every second until stopExternalUnmountedTimer.
			externalUnmountedTimer.scheduleAtFixedRate(new ExternalUnmountedTimerTask(this), 2000, 1000);
		}
	}
	
	/**
	 * Called by ExternalUnmountedHandler and by release; with no timer it does nothing.
	 */
	final void stopExternalUnmountedTimer() {
		//Stop the external unmounted check thread
		if (externalUnmountedTimer != null) {
			externalUnmountedTimer.cancel();
			externalUnmountedTimer = null;
		}
	}
	
	/**
	 * Complete when the number of completed group names equals the number of groups; with no
	 * groups at all, 0 equals 0 and it returns true.
	 */
	private boolean isImagesComplete() {
		if (imageQueue.completedNames().length == imageQueue.items.size()) {
			return true;
		}
		
		return false;
	}
	
	private boolean isFirstVideoComplete() {
		// Only the first video group counts, however many exercises were queued. With no video
		// group there is nothing to wait for.
		if (videoQueue.get(0) == null || videoQueue.get(0).isComplete()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same count check as isImagesComplete, over the video groups; an empty video queue also
	 * counts as complete.
	 */
	private boolean isVideosComplete() {
		if (videoQueue.completedNames().length == videoQueue.items.size()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Releases and forgets the Downloader without stopping it; only the DOWNLOADING to STOPPED
	 * path calls stop first.
	 */
	private void releaseDownloader() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "releaseDownloader");
		
		if (this.activeDownloader != null) {
			this.activeDownloader.release();
			this.activeDownloader = null;
		}
	}
	
	/**
	 * Images always go before videos. The two flags record which queue the callbacks' ids refer
	 * to, and both are false when nothing is left.
	 */
	private boolean startNextDownload() {
		if (downloadNextImage()) {
			downloadingImages = true;
			downloadingVideos = false;
		} else if (downloadNextVideo()) {
			downloadingImages = false;
			downloadingVideos = true;
		} else {
			downloadingImages = false;
			downloadingVideos = false;
			return false;
		}
		
		return true;
	}
		
	/**
	 * Only the first incomplete group is looked at; if it has no pending file, this returns false
	 * without trying later groups.
	 */
	private boolean downloadNextImage() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "downloadNextImage");

		
		int incompleteIndex = imageQueue.firstIncompleteIndex();
		if (incompleteIndex != -1) {
			int pendingIndex = imageQueue.get(incompleteIndex).firstPendingIndex();
			if (pendingIndex != -1) {
				// The ids are passed as strings {group index, item index} and parsed back in the
				// callbacks.
				this.activeDownloader = new Downloader(this, context, imageQueue.get(incompleteIndex).mediaTypes[pendingIndex], 
				new String[]{String.valueOf(incompleteIndex), String.valueOf(pendingIndex)}, 
				imageQueue.get(incompleteIndex).urls[pendingIndex], 
				imageQueue.get(incompleteIndex).fileNames[pendingIndex], 
				imageClient);
				// Results for this file come back through this manager's DownloadCallbacks
				// methods, with the same two ids.
				activeDownloader.start();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same choice as downloadNextImage, but over videoQueue and with videoClient.
	 */
	private boolean downloadNextVideo() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "downloadNextVideo");
		
		int incompleteIndex = videoQueue.firstIncompleteIndex();
		if (incompleteIndex != -1) {
			int pendingIndex = videoQueue.get(incompleteIndex).firstPendingIndex();
			if (pendingIndex != -1) {
				this.activeDownloader = new Downloader(this, context, videoQueue.get(incompleteIndex).mediaTypes[pendingIndex], 
				new String[]{String.valueOf(incompleteIndex), String.valueOf(pendingIndex)}, 
				videoQueue.get(incompleteIndex).urls[pendingIndex], 
				videoQueue.get(incompleteIndex).fileNames[pendingIndex], 
				videoClient);
				activeDownloader.start();
				return true;
			}
		}
		return false;
	}
	
	/*
	Computes the total progress.
	Note: The image groups count for 20% of it, and the video ones for 80%
	*/
	private int computeTotalProgress() {
		// Weighted 20/80. Example: images at 50 and videos at 25 give 10 + 20 = 30. Anything from
		// 99 up is reported as 100.
		int percent = (int)((this.imageQueue.percent * 0.2) + (this.videoQueue.percent * 0.8));
		if (percent >= 99) {
			return 100;
		}
		
		return percent;
	}
	
	/**
	 * Reads both queues, so it needs a manager that has not been released.
	 */
	public long getRequiredSpace() {
		// Sum of both queues' remaining bytes.
		return imageQueue.totalRemainingBytes() + videoQueue.totalRemainingBytes();
	}
	
	//Methods for the DownloadCallbacks; ids holds the group index and the item index
	@Override
	public void onItemDone(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "itsDone");
		
		// When neither flag is set, the result is not recorded and the item stays pending.
		if (downloadingImages && !downloadingVideos) {
			imageQueue.get(Integer.parseInt(ids[0])).markDone(Integer.parseInt(ids[1]));
		} else if (!downloadingImages && downloadingVideos) {
			videoQueue.get(Integer.parseInt(ids[0])).markDone(Integer.parseInt(ids[1]));
		}

		// Cleared before changeState, which sets them again if it starts another item.
		downloadingImages = false;
		downloadingVideos = false;

		// stats is refreshed before the next file starts, so the next status report already shows
		// this file as done.
		boolean imagesComplete = isImagesComplete();
		stats.imagesOneVideo = (imagesComplete && isFirstVideoComplete());
		stats.allDone =  (imagesComplete && isVideosComplete());
		stats.files =  videoQueue.completedNames();

		// NEXT acts only in DOWNLOADING; in any other state the file is recorded but no new one
		// starts.
		changeState(WorkoutDownloadState.NEXT);
	}

	@Override
	public void onItemProgress(String[] ids, int progress) {
		// The item's group is updated first, then the queue is told which group changed; the state
		// is not touched.
		if (downloadingImages && !downloadingVideos) {
			imageQueue.get(Integer.parseInt(ids[0])).updateProgress(progress);
			imageQueue.updateProgress(Integer.parseInt(ids[0]));
		} else if (!downloadingImages && downloadingVideos) {
			videoQueue.get(Integer.parseInt(ids[0])).updateProgress(progress);
			videoQueue.updateProgress(Integer.parseInt(ids[0]));
		}
		
		// stats.progress receives the weighted total percent from computeTotalProgress.
		stats.progress = computeTotalProgress();
	}

	@Override
	public void onItemFailed(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "itsFailed");
		
		if (downloadingImages && !downloadingVideos) {
			// The failed item's partial percent is dropped. Items already done still count.
			imageQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			imageQueue.updateProgress(Integer.parseInt(ids[0]));
			// Failures go through markDone too, so the failed file is passed over and not tried
			// again in this run.
			imageQueue.get(Integer.parseInt(ids[0])).markDone(Integer.parseInt(ids[1]));
		} else if (!downloadingImages && downloadingVideos) {
			videoQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			videoQueue.updateProgress(Integer.parseInt(ids[0]));
			videoQueue.get(Integer.parseInt(ids[0])).markDone(Integer.parseInt(ids[1]));
		}
		
		downloadingImages = false;
		downloadingVideos = false;
		// FAILED is handled only from DOWNLOADING, where it starts the next pending file.
		changeState(WorkoutDownloadState.FAILED);
	}

	@Override
	public void onConnectionLost(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "connectionLost");
		
		// Unlike a failure, the file is not passed to markDone, so it can be picked again when the
		// download resumes.
		if (downloadingImages && !downloadingVideos) {
			imageQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			imageQueue.updateProgress(Integer.parseInt(ids[0]));
		} else if (!downloadingImages && downloadingVideos) {
			videoQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			videoQueue.updateProgress(Integer.parseInt(ids[0]));
		}
		
		downloadingImages = false;
		downloadingVideos = false;
		// Set while the connection is lost. It is cleared when LOST_CONNECTION moves on to
		// DOWNLOADING.
		stats.lostConnection = true;
		
		// From IDLE or DOWNLOADING this releases the downloader and starts the connection polling
		// timer.
		changeState(WorkoutDownloadState.LOST_CONNECTION);
	}

	@Override
	public void onExternalUnmounted(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManagerNew, "externalUnmounted");
		
		// As with a lost connection, the file is left unmarked for the resume.
		if (downloadingImages && !downloadingVideos) {
			imageQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			imageQueue.updateProgress(Integer.parseInt(ids[0]));
		} else if (!downloadingImages && downloadingVideos) {
			videoQueue.get(Integer.parseInt(ids[0])).updateProgress(0);
			videoQueue.updateProgress(Integer.parseInt(ids[0]));
		}
		
		downloadingImages = false;
		downloadingVideos = false;
		// Set while storage is unmounted. It is cleared when EXTERNAL_UNMOUNTED moves on to
		// DOWNLOADING.
		stats.externalUnmounted = true;
		
		// From IDLE or DOWNLOADING this releases the downloader and starts the storage polling
		// timer.
		changeState(WorkoutDownloadState.EXTERNAL_UNMOUNTED);
	}
}
