/*
 * Runs one byte range of a file download on a background thread. Each pass of run builds a Range
 * header from the shared ThreadInfo and opens the response through openStream. It then seeks a
 * local random-access file to rangeFrom and copies bytes until the range completes or a cancel,
 * network change or failure ends the thread. createHttpClient decides proxy use and, when
 * useMirror is set, rotates to the next HostRouter host; openStream follows 3xx redirects and
 * configured rule codes within three requests. Outcomes go to the Callback, failure reasons are
 * recorded on the download info, and the finally block tears down request, stream, client and
 * writer after every pass so the next pass rebuilds them.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads an apk file from a given URI to a local destination on the device.
 */
public final class DownloadThread extends Thread {

    //per thread's progress
    private ThreadInfo progress;

    /**
     * The details of the apk to download
     */
    private AnzhiDownloadInfo downloadInfo;
    
    /**
     * Used for every NetworkManager, AppDownloadManager and ProxyHttpClient lookup; run ends at
     * once, without any callback, if it is null.
     */
    private Context context;
    
    /**
     * Receives every outcome and is polled for cancellation before each request, before reading
     * and twice per buffer read.
     */
    private Callback callback;

    /**
     * What a range thread reports to the download that started it: DownloadThread2, or its twin
     * DownloadTask.
     */
    public interface Callback {
        /**
         * A true result makes run report onThreadAborted and return from whichever check saw it.
         */
        boolean isCancelled();

        /**
         * Called once at the start of run, before the first request.
         */
        void updateThreadState(ThreadInfo threadInfo);

        /**
         * Called at most about once per 1.5 seconds while reading, and once more just before
         * onThreadCompleted.
         */
        void resumeThread(ThreadInfo threadInfo);

        /**
         * Reached only when the main loop exits by break, after a final resumeThread.
         */
        void onThreadCompleted(ThreadInfo threadInfo, DownloadThread thread);

        /**
         * run passes false only after the timeout retry budget of 1000 is spent; every other
         * failure path passes true.
         */
        void onThreadFailed(ThreadInfo threadInfo, boolean retry);

        /**
         * Used when a download that began on wifi loses wifi, or when a retry finds the network
         * unavailable.
         */
        void onThreadStopped(ThreadInfo threadInfo);

        void onThreadAborted(ThreadInfo threadInfo);

        /**
         * Applied to the URL before every request in openStream, redirect targets included.
         */
        String appendNetworkParams(String url);

        /**
         * Consulted only when the active network is mobile, to set usingProxy.
         */
        boolean isWapNetwork(ApnInfo apnInfo);

        /**
         * Called by openStream after a 206 response with an entity, right after the elapsed
         * request time is stored.
         */
        void finishDownloadInfo();
    }
    
    /**
     * One handler shared by every instance and installed on each client createHttpClient builds.
     */
    private static HttpRequestRetryHandler retryHandler = new HttpRetryHandler();
    
    
    /**
     * Shared by status-code failures, empty reads and generic exceptions. It is reset only at
     * start and when a timeout sees the downloaded byte count change.
     */
    private int retryCount = 0;
    
    /**
     * Counts timeouts during which the downloaded byte count did not change; the thread fails once
     * it reaches 1000.
     */
    private int timeoutRetryCount = 0;

    /**
     * Rebuilt on each pass because finally shuts it down and nulls it; openStream may also replace
     * it when following a redirect.
     */
    private ProxyHttpClient httpClient = null;
    
    /**
     * Set by every retry path and consumed by createHttpClient, which rotates the host and then
     * clears it, so each flag causes one rotation.
     */
    private boolean useMirror = false;
    
    /**
     * URL the current attempt requests, including any mirror rewrite.
     */
    private String requestUrl = null;
   
    /**
     * When true, losing wifi while reading fails the thread with retry.
     */
    private boolean silent =false;
    
    /**
     * Created per thread, so its hostIndex persists across passes and successive mirror retries
     * walk through its hosts in turn.
     */
    private HostRouter mirrorSelector;
    
    /**
     * Set by openStream just before it throws for rule mode 2, which has already reported
     * onThreadFailed; run's generic handler then returns without reporting again.
     */
    private boolean raisedError = false;
    
    
    /**
     * A fresh request object per pass, with the previous one aborted first; openStream reuses it
     * across redirects by resetting its URI and Range header.
     */
    private HttpGet httpGet = null;
    
    /**
     * Last status seen by openStream; run reads it after a null stream or a CodedException to
     * build the message and pick the thread count (404 versus others).
     */
    private int responseCode;
    
    /**
     * Set by createHttpClient from isWapNetwork on mobile networks and to false on any other
     * network.
     */
    private boolean usingProxy = false;
    
    /**
     * Starts at 0, so the first buffer read always passes the 1500 ms test and triggers a
     * resumeThread report.
     */
    private long lastProgressTime;
    
    /**
     * A value of -1 means no timeout has happened yet. Otherwise it holds the downloaded byte
     * count as it was at the previous timeout.
     */
    private long lastTotalBytes = -1;
    
    /**
     * run and buildRangeHeader read this field afresh at each use, so a replacement affects reads
     * made after it.
     */
    public final void setProgress(ThreadInfo currentProgress) {
        this.progress = currentProgress;
    }
    
    /**
     * Stores collaborators and gives the thread its own HostRouter; nothing is validated here, run
     * checks for nulls instead.
     */
    public DownloadThread(Context context, ThreadInfo threadProgress, AnzhiDownloadInfo downloadInfo, Callback callback, boolean silent) {
        this.context = context;
        this.progress = threadProgress;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
        this.mirrorSelector = new HostRouter();
        this.silent = silent;
        Logger.debug("Download thread " + this + " created, appId="+downloadInfo.getStartTime()+", isSilent="+silent);
    }
    
    
    /*
     * Runs the download loop.
     */
    @Override
    public final void run() {
    	
        if (downloadInfo == null || context == null || callback == null) {
            return;
        }

        // run on background thread
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
        // download the file
        String remainRanges = null;
        InputStream responseBodyStream = null;
        LocalFileWriter fileWriter = null;
        // A 6144-byte buffer reused for every read across all passes.
        byte[] buf = new byte[1024 * 6];
        // Tracks whether httpClient must be built; cleared by finally and by the timeout paths so
        // the next pass creates a new client.
        boolean httpClientCreatedflag = false;
        // Wifi state is captured once; if the thread started on wifi, losing it later stops the
        // thread instead of continuing on mobile data.
        boolean isWifi = NetworkManager.getInstance(context).isWifi();
        
        callback.updateThreadState(progress);
        
        // Shared counter for status-code failures, empty reads and generic exceptions, allowing up
        // to 10 retries.
        retryCount = 0;
        
        // Each pass is one request attempt; the loop is left by break (range complete or
        // empty-read budget spent), otherwise run returns from inside.
        while(true){
        	
        	//判断任务是否被取消
        	if(callback.isCancelled()){
        		Logger.error(android.os.Process.myTid()+" shut down ![1] pkgName="+downloadInfo.getAppKey());
                callback.onThreadAborted(progress);
                return;
            }
        	
        	//判断网络是否改变，是否从wifi到net
    		if(isWifi && !NetworkManager.getInstance(context).isWifi()){
    			callback.onThreadStopped(progress);
    			Logger.error("network is form wifi to net, is paused!");
    			return;
    		}
        	
            /**
             * 开始下载
             */
            try {
                // Abort any leftover request before creating the HttpGet that openStream will use
                // for this pass.
                if (this.httpGet != null) {
                	this.httpGet.abort();
                }
                this.httpGet = new HttpGet();
                
                // Because finally nulls the client after every pass, this builds a new client on
                // each iteration, applying any pending mirror rotation.
                if (httpClientCreatedflag == false) {
                	httpClient = createHttpClient(null);
                	httpClientCreatedflag = true;
                }
                // A range already complete before requesting is logged as a generic error and goes
                // straight to the completion reports.
                if(progress.isComplete()){
                	Logger.info("CurrentBytes = "+progress.getCurrentBytes() + ", TotalBytes = " + progress.threadSize + ", RangeFrom = " + progress.rangeFrom +". The download should be finished now!");
                	downloadInfo.addGenericError("Suspicious currentBytes/rangeFrom!",NetworkManager.getInstance(context).getApnInfo());
                	break;
                }
                // E.g. rangeFrom 1000 and rangeTo 1999 give "bytes=1000-1999"; rangeFrom advances
                // with progress, so retries resume where bytes stopped.
                remainRanges = buildRangeHeader();
				// openStream may replace httpClient and requestUrl while following redirects.
				responseBodyStream = openStream(httpClient, requestUrl, remainRanges, 0);
				// openStream returns null only when its three-request budget ends in a redirect,
				// so this is handled like any bad status code.
				if(responseBodyStream == null)
				{
					throw new CodedException("http status code " + responseCode, responseCode);
				}
                
                // close the writer left over from a previous attempt
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
                
                // open and seek to the byte of the specified ranges
                fileWriter = new LocalFileWriter();
                long rangeFrom = progress.rangeFrom;
				// A null file becomes an IOException, and the generic handler then checks whether
				// storage is writable or short of space.
				fileWriter.file = LocalFileWriter.openRandomAccessFile(downloadInfo.getChannel());

                if (fileWriter.file == null) {
                    throw new IOException();
                }
                // Writing at rangeFrom makes each range thread fill its own slice of the shared
                // file.
                fileWriter.file.seek(rangeFrom);
                
                {
                	if(responseCode == 200){
                		Logger.info("Request fail, http code is " + responseCode);
                		if (retryCount < 10) {
                        	retryCount ++;
                        	useMirror = true;
                        	Logger.info("retry download with count:" + retryCount);
                        	try {
                        		Thread.sleep(2*1000);
                        	} catch (InterruptedException e) {
                        		Logger.warn(e);
                        	}
                        	continue;
                        }else{
                        	if((downloadInfo.hasErrors() == false)){
                        		downloadInfo.addErrorInfo(200, "reached retry times(5)", remainRanges,NetworkManager.getInstance(context).getApnInfo());
                        	}
                        	callback.onThreadFailed(progress, true);
                        	return;
                        }
                	}
                }
                
                int len = -1;
                // Counts bytes read in this pass only, so the zero-byte retry below sees just this
                // attempt.
                int downloadCount = 0;
                
                //判断任务是否被取消
                if(callback.isCancelled()){
                	Logger.error(android.os.Process.myTid()+" shut down ![2] pkgName="+downloadInfo.getAppKey());
                    callback.onThreadAborted(progress);
                    return;
                }
                
                // Reads until end of stream, or until a check below returns or a helper-done range
                // breaks out.
                while ((len = responseBodyStream.read(buf)) != -1) {
                	
                	//静默下载以后获取不到wifi就取消下载
                    if(silent && NetworkManager.getInstance(context).isWifi() == false){
                    	callback.onThreadFailed(progress, true);
                    	Logger.error("silent down is canceled, cur is no wifi!! " + downloadInfo.getAppKey());
                    	return;
                    }
                    
                    // A zero-length read is recorded as error info with code -1, but the loop
                    // continues.
                    if (len > 0) {
                        downloadCount += len;
                    } else {
                    	downloadInfo.addErrorInfo(-1, "Read " + len + " bytes?",remainRanges,NetworkManager.getInstance(context).getApnInfo());                    	
                    }
                    
                    if(callback.isCancelled()){
                    	Logger.error(android.os.Process.myTid()+" shut down ![3] pkgName="+downloadInfo.getAppKey());
                        callback.onThreadAborted(progress);
                        return;
                    }
                    
                    // Write, then advance both the whole-download total and this range's progress
                    // by the same length.
                    fileWriter.file.write(buf, 0, len);
                    downloadInfo.addDownloadedBytes(len);
                    progress.addProgress(len);
                    long currentTime = System.currentTimeMillis();
                    // Throttles reports: with a report at t=10000 ms, reads at 10800 and 11400
                    // stay silent and one at 11600 reports.
                    if(currentTime - lastProgressTime > 1500){
                    	lastProgressTime = currentTime;
                    	Logger.verbose(android.os.Process.myTid()+", "+downloadInfo.getAppKey()+" downloaded "+progress.getCurrentBytes()+" bytes");
                   		callback.resumeThread(progress);
                    }
                    if(callback.isCancelled()){
                    	Logger.error(android.os.Process.myTid()+" shut down ![4] pkgName="+downloadInfo.getAppKey());
                        callback.onThreadAborted(progress);
                        return;
                    }
                    
                    // When the range is marked done by a helper, finished is cleared and reading
                    // stops; the isComplete check below then decides.
                    if(progress.isHelperDone()){
            			Logger.info(" isRangeToChanged and Completed!");
            			progress.finished = false;
            			break;
            		}
                } // while
                
                // Only a complete range leaves the loop here; a short read with bytes received
                // simply starts another pass from the updated rangeFrom, without using a retry.
                if (progress.isComplete()) {
                    break;
                }

                Logger.warn("range " + remainRanges + " read " + downloadCount + " bytes, expected " + progress.threadSize);
               
                // An empty pass retries on the next mirror without sleeping; once retryCount
                // reaches 10, the break leaves the loop and run goes on to the same resumeThread
                // and onThreadCompleted calls as a finished range.
                if (downloadCount == 0) {
                	if (retryCount < 10) {
                    	retryCount ++;
                    	useMirror = true;
                    	Logger.info("retry download with count:" + retryCount);
                    	continue;
                    }else{
                    	break;
                    }
                	
                }
                
            } catch (SocketTimeoutException vehe) {
            	// E.g. first timeout at 5000 bytes stores 5000 and retries; a timeout at 8000
            	// resets both counters and rotates mirror; another at 8000 counts toward the 1000
            	// limit.
            	Logger.info(progress.threadId+"time out!");
            	// The first timeout retries at once. A later timeout with a changed downloaded
            	// byte count resets both counters and moves to the next mirror.
            	if(lastTotalBytes == -1){//第一次超时
            		lastTotalBytes = progress.getCurrentBytes();
            		continue;
            	}else if(lastTotalBytes != progress.getCurrentBytes()){//如果下载字节改变了
            		lastTotalBytes = progress.getCurrentBytes();
            		useMirror = true;
            		httpClientCreatedflag = false;
            		retryCount = 0;
            		timeoutRetryCount = 0;
            		continue;
            	}
            	
            	// Timeouts with no change in downloaded bytes stop the thread if the network is down.
            	// Otherwise they retry up to 1000 times.
            	if(AppDownloadManager.getInstance(context).isNetworkUnavailable()){//如果网络不可用
        			callback.onThreadStopped(progress);
        			return;
				}else {
					if(timeoutRetryCount < 1000){
						timeoutRetryCount ++;
						useMirror = true;
						httpClientCreatedflag = false;
						Logger.info("Timeout retry download with count:" + timeoutRetryCount);
						continue;
					}else{
						// After 1000 unchanged timeouts, 1 is stored through setThreadCount and
						// the failure is reported without retry.
						downloadInfo.setThreadCount(1);
						callback.onThreadFailed(progress, false);
						return;
					}
				}
            } catch (CodedException cex) {//返回的http code错误
                // Raised for a null stream or any non-206 status; up to 10 mirror retries without
                // sleeping, then 8 is stored for 404 and 2 for other codes before failing with
                // retry.
                Logger.warn("download thread time out err with thread:", cex);
                if(retryCount < 10){
                	retryCount++;
                	useMirror = true;
                	Logger.error("retry download with count:" + retryCount);

                }else{
                    if (responseCode == 404) {//404错误
                        downloadInfo.setThreadCount(8);
                    } else {//其他错误
                        downloadInfo.setThreadCount(2);
                    }
                    callback.onThreadFailed(progress,true);
                    return;
                }
            } catch (Exception ex) {//线程异常终止，或者下载错误
            	// Every other exception is recorded with its class and message before the branches
            	// below pick an outcome.
            	Logger.warn("download thread network err with thread:", ex);
            	downloadInfo.addGenericError(ex.getClass().getName() + ":" + ex.getMessage(),NetworkManager.getInstance(context).getApnInfo());
            	// openStream already reported this failure through the callback, so only recording
            	// it here avoids a second report.
            	if (raisedError) {
            		return;
            	}
				// An IOException on storage that is not writable fails at once with 12 stored,
				// without using retries.
				if (((ex instanceof IOException) == true) && (FileUtil.isWritable(downloadInfo.getChannel()) == false)) { 
					downloadInfo.setThreadCount(12);
					callback.onThreadFailed(progress, true);
					return;
				}
            	// Less than 2 MiB (2,097,152 bytes) free on the target storage fails at once with
            	// 9 stored, whatever the exception type.
            	if(FileUtil.getAvailableSize(downloadInfo.getChannel()) < 2097152l){
            		downloadInfo.setThreadCount(9);
            		callback.onThreadFailed(progress, true);
					return;
				} else if (retryCount < 10) {
                	retryCount ++;
                	useMirror = true;
                	Logger.info("retry download with count:" + retryCount);
                	try {
						Thread.sleep(2*1000);
					} catch (InterruptedException e) {
						Logger.warn(e);
					}
                }else if(AppDownloadManager.getInstance(context).isNetworkUnavailable()){//网络不可用
                   callback.onThreadStopped(progress);
                   return;
				}else{
                    downloadInfo.setThreadCount(2);
                    callback.onThreadFailed(progress,true);
					return;
				}
            }finally {
                
                // Runs after every pass, including continue and return paths, so each attempt
                // starts without an open request, stream, client or file.
                try {
                    if (this.httpGet != null) {
                    	this.httpGet.abort();
                    }
                    
                    if (responseBodyStream != null) {
                        try {
                        	responseBodyStream.close();
                        } catch (Exception ioe) {
                            Logger.printError(ioe);
                        }
                        responseBodyStream = null;
                    }

                    if (httpClient != null) {
                    	// Clearing the flag makes the next pass build a new client.
                    	httpClient.getConnectionManager().shutdown();
                    	httpClient = null;
                    	httpClientCreatedflag = false;
                    }
                    if (fileWriter != null) {
                    	fileWriter.close();
                    	fileWriter = null;
                    }
                } catch (IOException ex) {
                    Logger.printError(ex);
                }
            }

            
        }//while


        // Reached only via break from the main loop.
        if(callback!=null){
        	callback.resumeThread(progress);
        	callback.onThreadCompleted(progress, this);
        }
    	
    }
    
    /**
     * Uses the APN only on a mobile network, so on wifi or with no active network the client gets
     * a null APN. The base URL is backupUrl when given, else the download's local path; a pending
     * mirror flag rewrites its host. The resulting URL becomes requestUrl, and https URLs get the
     * SSL client with 30 while others get the plain one with 3.
     */
    private ProxyHttpClient createHttpClient(String backupUrl)
            throws ClientException {

        // get APN
        ApnInfo apn = null;
        Logger.info("initNetwork");
        NetworkManager manager = NetworkManager.getInstance(context);
        // get current network
        NetworkInfo netInfo = manager.getActiveNetworkInfo();

        if (netInfo != null
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // get APN
            apn = manager.getApnInfo();
            // proxy and port are read here only for the log line.
            String proxy = apn.proxy;
            String port = String.valueOf(apn.port);
            Logger.warn("apn=" + apn.name + ", mcc=" + apn.mmsc + ", proxy=" + proxy + ",port=" + port); 
            // check if the current apn can be proxied
            usingProxy = callback.isWapNetwork(apn);
        } else {
        	usingProxy = false;
        }

        String url = null;
        if (backupUrl == null) {
            url = downloadInfo.getLocalPath();
        } else {
            url = backupUrl;
        }
        
        // Rotation wraps: with three hosts, index 0 goes to 1 and index 2 goes back to 0. With no
        // host list the URL is unchanged but the flag is still cleared.
        if(useMirror) {
            // rotate to the next mirror host
            HostRouter selector = this.mirrorSelector;
            if (selector.hosts != null) {
                if (selector.hostIndex < selector.hosts.length - 1) {
                    selector.hostIndex++;
                } else {
                    selector.hostIndex = 0;
                }
                url = HostRouter.replaceHostInUrl(url, selector.hosts[selector.hostIndex]);
            }
            useMirror = false;
        }
        requestUrl = url;
        ProxyHttpClient downloadClient = null;
        
        if (url.startsWith("https://")) {
            downloadClient =  ProxyHttpClient.createSsl(context, apn, false, 30);
        } else {
        	downloadClient =  ProxyHttpClient.create(context, apn, false, 3);
        }
        
        downloadClient.setHttpRequestRetryHandler(retryHandler); 
        
        return downloadClient;
    }
    
    /**
     * Returns false for an empty domain or a null name list; otherwise tests the names from
     * DownloadPaths.getNames in order and stops at the first wildcard match.
     */
    private static boolean matchesWildcardDomain(String strDomain) {

        boolean isMatched = false;

        if (!StringUtils.isEmpty(strDomain)) {

            String[] wildcardDomains = DownloadPaths.getNames();

            if (wildcardDomains != null) {
                for (String name : wildcardDomains) {
                	Logger.info("match domain " + strDomain + " by wildcard " + name);

                    if (StringUtils.matchesWildcard(strDomain, name)) {
                        isMatched = true;

                        break;
                    }
                }
            }
        }

        return isMatched;
    }

    /**
     * Linear search; a null array never matches.
     */
    private static boolean containsCode(int iCode, int[] codes) {

        boolean isContained = false;

        if (codes != null) {
            for (int code : codes) {
                if (iCode == code) {
                    isContained = true;
                    break;
                }
            }
        }

        return isContained;
    }

    /**
     * Returns the body stream only for a 206 response; any other final status throws
     * CodedException after recording a body preview. Redirects and rule codes rebuild the client
     * and loop with rc raised, so ending on a redirect returns null.
     */
    private InputStream openStream(ProxyHttpClient client, String url,
            String remainRanges, int rc) throws Exception {
    	
    	InputStream responseBodyStream = null;
    	// rc counts requests. Starting from 0, at most three go out. When the budget runs out,
    	// this returns null, and run then treats the attempt as a failed status code.
    	while(rc<=2){// at most three requests across redirects
            // Applied on every pass, so a Location URL also gets the network parameters.
            url = callback.appendNetworkParams(url);
            Logger.verbose("download url:"+url);
            URI uri = URI.create(url);
            httpGet.setURI(uri);
	        // The same Range header goes on every request, redirect targets included.
	        httpGet.setHeader("Range", remainRanges);
	        Logger.verbose("range:"+remainRanges);
	        // Cleared first so the tag holds a remote address only if this response has an entity.
	        downloadInfo.setTag("");
	        Long httpStart = System.currentTimeMillis();
	        HttpResponse response = null;
	        Logger.warn("Download APK with proxy " + client.getProxy());
	        response = client.executeRequest(httpGet);
	        if(response == null || response.getStatusLine() == null) {
	        	throw new Exception("response/response.getStatusLine() is null! ");
	        }
	        responseCode = response.getStatusLine().getStatusCode();
	        // Any 3xx counts as a redirect whether or not a Location header is present.
	        boolean needRedirect = (responseCode>=300 && responseCode<400);
	        Logger.warn("Download APK httpCode = " + responseCode);
	            
	        Header[] podHeaders = response.getAllHeaders();
	        
    	    // The label lets rule mode 1 leave header handling without following Location.
    	    checkHeaders:
    	    if(podHeaders != null){
    	        int[] errCodes = DownloadPaths.getCodes();
    	        int[] cntCodes = DownloadPaths.getCounts();
    	        URI host = null;
    	        // Headers are captured and Location parsed only for 3xx codes or codes in
    	        // DownloadPaths.getCounts; for other codes host stays null and no rule or redirect
    	        // applies.
    	        if (needRedirect || containsCode(responseCode, cntCodes)) {
    	            // save header info
    	            StringBuilder sb = new StringBuilder();
    	            for (final Header header : podHeaders) {
    	            	sb.append(header.getName()).append('=').append(header.getValue()).append('\n');
    	                if ("Location".equals(header.getName())) {
    	                	if(!(StringUtils.isEmpty(header.getValue()))){
		                		host = URI.create(header.getValue());
		                		Logger.info("Find the redirect url " + header.getValue());
    	                	}
    	                }
    	            }
    	            downloadInfo.addHeaderInfo(responseCode, sb.toString());
    	            Logger.info("save header " + sb.toString());
    	        }
    	        // A rule code is acted on only when Location names a host outside the wildcard
    	        // list; otherwise, even for a 3xx, neither branch runs and the response falls to
    	        // the non-206 path and throws.
    	        if (containsCode(responseCode, errCodes)) {
    	        	int cntMode = DownloadPaths.getCount();
    	            boolean isRuleDomain = (host == null) ? false : matchesWildcardDomain(host.getHost());
    	            if (host != null && !isRuleDomain) {
    	            	switch(cntMode){
    	            		case 1:{
    	            			{
		                            // change to https
		                            String strNewUrl = mirrorSelector.replaceHost(downloadInfo.getLocalPath());
		                            if(StringUtils.isEmpty(strNewUrl)) {
		                            	break;
		                            }
		                            if (!strNewUrl.equals(downloadInfo.getLocalPath())) {
		                                // retry
		                            	downloadInfo.setThreadCount(10);//http -->https
		    							downloadInfo.addErrorInfo(-2, "redirect to https " + strNewUrl, buildRangeHeader(),NetworkManager.getInstance(context).getApnInfo());
		                                if (httpClient != null) {
		                                	httpClient.getConnectionManager().shutdown();
		                                }
		                                url = strNewUrl;
		                                httpClient = createHttpClient(url);
		                                client = httpClient;
		                                rc++;
		                                continue;
		                            }
    	            			}
    	                        break checkHeaders;
    	                    }
    	                    // Mode 2 stores 11, reports failure itself and sets raisedError before
    	                    // throwing, so run's handler records the exception and returns.
    	                    case 2:{
		                        // raise error
		                    	if(callback != null){
		                    		downloadInfo.setThreadCount(11);//http -->error
		                    		downloadInfo.addErrorInfo(-3, "raise error for redirect", buildRangeHeader(),NetworkManager.getInstance(context).getApnInfo());
		        					callback.onThreadFailed(progress, true);
		    					}
		                    	raisedError = true;
		                    	throw new Exception("Interrupt for raise error!");
		                    }
		                    default:{
		                        break;
		                    }
    	                }
    	                // Default mode, and mode 1 with an empty replacement, follow the Location
    	                // URL with a new client.
    	                if (httpClient != null) {
    	                	httpClient.getConnectionManager().shutdown();
    	                }
    	                //retry other url
    	                url = host.toString();
                        httpClient = createHttpClient(url);
                        client = httpClient;
                        rc++;
                        continue;
    	            }
    	        } else if(needRedirect && host != null){
    	        	url = host.toString(); 
    	        	if (httpClient != null) {
	                	httpClient.getConnectionManager().shutdown();
	                }
	                httpClient = createHttpClient(url);
	                client = httpClient;
	                ++rc;
	                continue;
    	        }
            }
    	            
	        // Any status but 206, 200 included, is recorded with up to 1024 bytes of its body and
	        // then rejected.
	        if (responseCode != 206) {
	               HttpEntity entity = response.getEntity();
	                if(entity!=null){
	                	downloadInfo.setTag(RemoteAddressFinder.getRemoteAddress(entity).getHostAddress());
		                responseBodyStream = entity.getContent();
		                String preview = readPreview(responseBodyStream, 1024);
		                downloadInfo.addErrorInfo(responseCode, preview, remainRanges,NetworkManager.getInstance(context).getApnInfo());
	                }
	                
	                Logger.info("get apk stream fault!");
	                throw new CodedException("http status code " + responseCode, responseCode);
	            
	        }
	        //206
	        HttpEntity entity = response.getEntity();
	        if(entity!=null){
	        	downloadInfo.setTag(RemoteAddressFinder.getRemoteAddress(entity).getHostAddress());
	            responseBodyStream = entity.getContent();

	            String mimeType = (entity.getContentType() == null) ? "null" : entity.getContentType().getValue();
	            long length = entity.getContentLength();

	            Logger.warn(remainRanges + " returned " + responseCode + ", Content-Type:" + mimeType + " Content-Length:" + length);
	            
	            Logger.warn("Use check content...");
	            
	            // Stores the milliseconds elapsed since the request was sent, through
	            // setTotalBytes.
	            downloadInfo.setTotalBytes(System.currentTimeMillis() - httpStart);
	            callback.finishDownloadInfo();
	        }
	        // Leaves the loop after the first 206 response.
	        break;
	    }
    	return responseBodyStream;
    }
    
    
    /**
     * Both ends come straight from progress, so the header always matches the range's current
     * start.
     */
    private String buildRangeHeader(){
    	StringBuilder sb = new StringBuilder();
		sb.append("bytes=");
		sb.append(progress.rangeFrom).append('-').append(progress.rangeTo);
		
		return sb.toString();
    }
    /**
     * Makes one read of up to 1024 bytes and decodes them with the platform charset. If the stream
     * is already at end, read gives -1, the String constructor throws, the error is logged and
     * null is returned. The stream is closed in every case.
     */
    private static String readPreview(InputStream is, int len) throws IOException {
        
        String preview = null;
        
        if (is != null) {
            try {
                byte[] buf = new byte[1024];
                int count = is.read(buf);
    
                preview = new String(buf, 0, count);
            } catch (Exception ex) {
                Logger.error(ex.getClass().getName() + ":" + ex.getMessage());
            } finally {
                is.close();
            }
        }
        
        return preview;
    }

}
