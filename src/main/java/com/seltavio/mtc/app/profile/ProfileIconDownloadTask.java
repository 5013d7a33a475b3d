/*
 * Refreshes a profile's server icon in the background. It first asks the server for the icon's
 * CRC, downloads icon.png only when no CRC is stored yet or the stored one differs, and passes the
 * result to a ProfileIconDownloadCallBack on the UI thread. On failure the error is kept in
 * savedException and the task cancels itself, so AsyncTask calls onCancelled and the callback's
 * onError instead of onComplete. An unchanged icon ends in onComplete with a null response.
 */
package com.seltavio.mtc.app.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.transfer.dto.ServerFileInfo;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.ProfileIconDownloadCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.request.DownloadGetCRCHttpRequest;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.net.http.request.ProfileIconRequest;
import com.seltavio.mtc.util.FileUtils;

public class ProfileIconDownloadTask extends AsyncTask<Object, Void, HttpResponse> {

	private Profile profile;
	private Context mContext;
	private ProfileIconDownloadCallBack callback;
	/**
	 * Holds the error handed to onError; it is written on the worker thread and read once the task
	 * has been cancelled.
	 */
	private Exception savedException;
	private LoggerService logService = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(ProfileIconDownloadTask.class);

	public ProfileIconDownloadTask(Profile profile, Context context) {
		this.profile = profile;
		this.mContext = context;
	}

	@Override
	protected HttpResponse doInBackground(Object... params) {
		
		ProfileService service = new ProfileService();
		String currentCRC = profile.getIconCRC();
		String crcFromServer=getIconCRCFromServer(profile);//get CRC for an Icon file in server
		
		ProfileIconRequest reqHttpRequest = new ProfileIconRequest(service.getServerIP(profile.getServer())
				+ "/EFTClient/wtc/icon.png", profile);
		// The callback is built before any return, because onPostExecute and onCancelled both call
		// it, and it carries the server CRC.
		callback = new ProfileIconDownloadCallBack(profile, mContext,crcFromServer);
		
		
		
				// Equal CRCs fall through to return null without cancelling, so onComplete
				// receives a null response.
				if(crcFromServer!=null)
				{
					if (currentCRC == null){ //New icon
						try{
							return new BasicHttpClient().execute(reqHttpRequest);
						 } catch (Exception e) {
							savedException = e;
							// cancel(true) makes AsyncTask call onCancelled instead of
							// onPostExecute after this method returns null below.
							cancel(true);
						}
					}
					else if(!FileUtils.isCRCEquals(currentCRC, crcFromServer))
					{//Updated icon
						try{
							return new BasicHttpClient().execute(reqHttpRequest);
						}
						 catch (Exception e) {
							savedException = e;
							cancel(true);
						}
					}
				}
				else
					{
						// A missing CRC is reported as a missing file, unless getIconCRCFromServer
						// recorded the failure that occurred while fetching it.
						if (savedException == null)
							savedException = new FileNotFoundException();
						cancel(true);
					}
				return null;

	}
	/**
	 * Requests the icon's CRC with a DownloadGetCRCHttpRequest and reads it through
	 * ServerFileInfo.getXCRC. Any failure is saved in savedException and null is returned, which
	 * doInBackground treats as a missing icon while keeping the saved error.
	 */
	public String getIconCRCFromServer(Profile profile)
	{
		String crc_String=null;
		try {
			ProfileService service = new ProfileService();
			
			HttpRequest requestHeaders = new DownloadGetCRCHttpRequest(service.getServerIP(profile.getServer())
					+ "/EFTClient/wtc/icon.png", profile,0L);
			BasicHttpClient client = new BasicHttpClient();

			client.setConnectionTimeout(AppConstants.CONNECTION_TIMEOUT_20000);
			client.setReadTimeout(AppConstants.CONNECTION_READ_TIMEOUT_60000);

			try{
				// Trace logging is wrapped so that a logging error cannot abort the request.
				logService.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg) + requestHeaders.getPath()
						+ requestHeaders.getRequestHeaders() + requestHeaders.getHttpMethod().toString());
			}catch(Exception e){}

			HttpResponse response = client.execute(requestHeaders);
			try{
				logService.logTraceResponse(logger, response.getHeaders().toString());
			}catch(Exception e){}

			ServerFileInfo fileInfo = new ServerFileInfo(response);
			crc_String= fileInfo.getXCRC();
			
	} catch (Exception e) {
		savedException = e;
	}	
				return crc_String;
	}
	
	/**
	 * Runs the same icon request as doInBackground and replaces callback. On failure it saves the
	 * error, cancels the task and returns null.
	 */
	public HttpResponse getIconFromServer(Profile profile,ProfileService service, String crcFromServer)
	{
		ProfileIconRequest request = new ProfileIconRequest(service.getServerIP(profile.getServer())
				+ "/EFTClient/wtc/icon.png", profile);
		callback = new ProfileIconDownloadCallBack(profile, mContext,crcFromServer);
		
		HttpResponse iconResponse=null; 
		try{
		iconResponse=	new BasicHttpClient().execute(request);
		}
		 catch (Exception e) {
			savedException = e;
			cancel(true);
		}
		
		return iconResponse;
		
	}
	@Override
	protected void onPostExecute(HttpResponse response) {
		super.onPostExecute(response);
		callback.onComplete(response);
	}
	
	@Override
	protected void onCancelled() {
		// Passes on whatever savedException holds; AsyncTask's default onCancelled(result) calls
		// this parameterless override.
		callback.onError(savedException);
	}
}
