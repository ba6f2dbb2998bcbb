package com.pelranor.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Traces the route to a URL's host with the system ping, in the background like PingInfo: one
 * probe per hop with the TTL raised by one each time, until the host itself answers or
 * MAX_HOPS is reached. Poll isDone before reading getResult.
 * The result has a head line and then one line per hop, "ttl address", "*" where no one answered:
 * <pre>
 * TRACERT 127.0.0.1
 * 1 127.0.0.1
 * </pre>
 */
public class TracertInfo 
{
	private static final int MAX_HOPS = 30;
	private static final int HOP_TIME_OUT = 1;

	private volatile boolean bDone = false;
	private volatile String strResult = "";

	public TracertInfo(){}

	public boolean isDone(){ return bDone; }
	public String getResult(){ return strResult; }

	public void ping(final String url)
	{
		bDone = false;
		strResult = "";
		new Thread()
		{
			public void run()
			{
				try
				{
					// Host part of the URL is what gets traced
					String ip = URI.create(url).getHost();
					strResult = "TRACERT " + ip + "\n";
					for (int ttl = 1; ttl <= MAX_HOPS; ttl++)
					{
						String[] hop = pingHop(ttl, ip);
						strResult += ttl + " " + hop[0] + "\n";
						if (hop[1] != null)
							break;
					}
				} catch (Exception e) {
					// the hops found so far stay, followed by what went wrong
					strResult += e + "\n";
				}
				bDone = true;
			} // run
		}.start();
	}

	/**
	 * One probe with the given TTL. Returns {address, null} when a router on the way reported the
	 * TTL exceeded ("From <ip> ... Time to live exceeded"), {address, address} when the trace
	 * ends there: the host replied ("... bytes from <ip>: ...") or a router said it can't be
	 * reached ("From <ip> ... Unreachable"); {"*", null} when nothing came back in time.
	 */
	private String[] pingHop(int ttl, String ip) throws Exception
	{
		String[] hop = {"*", null};
		Process p = Runtime.getRuntime().exec(new String[] {"/system/bin/ping", "-n", "-c", "1",
				"-W", String.valueOf(HOP_TIME_OUT), "-t", String.valueOf(ttl), ip});
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("From "))
				{
					hop[0] = line.substring(5).split(" ")[0];
					if (line.contains("Unreachable"))
						hop[1] = hop[0];
				}
				else if (line.contains(" bytes from ") && line.indexOf(": ") > 0)
				{
					hop[0] = line.substring(line.indexOf(" bytes from ") + 12, line.indexOf(": "));
					hop[1] = hop[0];
				}
			}
			in.close();
		}
		finally
		{
			p.destroy();
		}
		return hop;
	}
}
