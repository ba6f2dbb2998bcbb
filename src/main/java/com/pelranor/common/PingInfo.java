package com.pelranor.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Runs the system ping in the background. Poll isDone before reading getResult.
 */
public class PingInfo 
{
	private static final int PING_COUNT = 10;
	private static final int PING_TIME_OUT = 100;
	
	
	/**
	 * Written by the worker thread and read by the poller, so both are volatile.
	 */
	private volatile boolean bDone = false;
	private volatile String strResult = "";
	
	public PingInfo(){}
	
	public boolean isDone(){ return bDone; }
	public String getResult(){ return strResult; }
	
	
	public void ping(final String url)
	{
		// Reset before the thread starts so that each ping call reports its own completion, even
		// to a poll made right after this call. Calls that overlap share and overwrite the result.
		bDone = false;
		new Thread()
        {
			public void run() 
			{
				String ip = null;
				Process p = null;
				try
				{
					// Host part of the URL is what gets pinged
					URI uri = URI.create(url);
					// getHost is null for input without a scheme, such as a bare IP address, and
					// "null" is then pinged.
					ip = uri.getHost();
					strResult = "PING " + ip + "\n";
					
					// Ping
					p = Runtime.getRuntime().exec(createSimplePingCommand(PING_COUNT, PING_TIME_OUT, ip));
					InputStream input = p.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(input));
					
					// output info from Ping
					String pingLog = null;
					while ( (pingLog = in.readLine()) != null)
					{
						Log.d("================= ", "start getInputStream 3");
						strResult += pingLog + "\n";
					}
					
					in.close();
					input.close();
					
				} catch (Exception e){
					// On failure the accumulated output is replaced by the exception message,
					// which can itself be null.
					strResult = e.getMessage();
				} 
				finally 
				{
					if ( p != null )
						p.destroy();
				}
				
				bDone = true;
			} // run
        }.start();
	}
	
	private String createSimplePingCommand(int count, int timeout, String ip)
	{		
		// -w is the deadline in seconds for the whole run, so 10 probes are cut off after 100
		// seconds.
		return "/system/bin/ping" + " -c " + count + " -w " + timeout + " " + ip;
	}
}
