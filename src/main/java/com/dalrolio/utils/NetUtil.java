/*
 * Posts JSON strings to a pay server and reports the reply through a PayServerCallBack. initialize
 * fills the base URL list with one debug host, or with two production hosts ordered by whether the
 * default locale's country is CN. getUrl joins the current base URL with the path for the method
 * type. A request that throws advances the shared index, so the next request goes to the next base
 * URL in round-robin order.
 */
package com.dalrolio.utils;

import android.text.TextUtils;

import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.entity.PayServerResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class NetUtil
{
	public static final int METHOD_CREATEORDER = 0;
	public static final int METHOD_PAYSUCCESSNOTIFY = 1;
	
	/**
	 * Shared by requests on different worker threads; only a request that throws moves it forward.
	 */
	private static int mUrlIndex = 0;
	
    private static final String[] arrayMethod = {"/services/pay/createNewPay", "/services/pay/handlePayment"};
	
    private static ArrayList<String> arrayUrl = new ArrayList<String>();

    public static void initialize()
    {
        if (ElexSystem.getDebugMode())
        {
            // the debug pay server, set with -Dcom.dalrolio.pay.debugHost=http://host:port
            arrayUrl.add(System.getProperty("com.dalrolio.pay.debugHost", "http://10.1.6.220:8090"));
        }
        else
        {
            if (Locale.getDefault().getCountry().equals("CN"))
            {
                arrayUrl.add("https://payapi3.payservice.example");
                arrayUrl.add("https://payapi1.payservice.example");
            }
            else
            {
                arrayUrl.add("https://payapi1.payservice.example");
                arrayUrl.add("https://payapi3.payservice.example");
            }
        }
    }
    
	/**
	 * The request runs on a new single-thread executor for each call, shut down once the request
	 * is queued so its thread ends after it, and the callback fires on that worker thread. With a
	 * null callback nothing happens at all. Empty params report an error synchronously.
	 */
	public static void connectPayServer(final String params, final int methodType, final PayServerCallBack payServerCallBack)
	{
		if (payServerCallBack != null && !TextUtils.isEmpty(params))
		{
			ScheduledExecutorService  executor = Executors.newSingleThreadScheduledExecutor();
			executor.execute(new Runnable()
            {
				@Override
				public void run()
				{
					HttpURLConnection con = null;
					try
					{
						// getUrl needs initialize to have filled the list; an empty list makes its
						// modulo throw, which ends in the catch below.
						URL url = new URL(getUrl(methodType));
						con = (HttpURLConnection) url.openConnection();
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setRequestMethod("POST");
						con.setUseCaches(false);						
						con.setConnectTimeout(10 * 1000);
						con.setReadTimeout(10 * 1000);
						con.setInstanceFollowRedirects(true); 
						con.setRequestProperty("Content-Type", "application/json");					
						con.setRequestProperty("Accept", "application/json");
						
						DataOutputStream dos = new DataOutputStream(con.getOutputStream());
						// The params string goes out as the UTF-8 request body.
						byte [] bytes = params.getBytes("utf-8");
						dos.write(bytes, 0, bytes.length);
						dos.flush();
						dos.close();
						
						BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
						String result = "";
						String str = null;
						// Reply lines are joined with no separator, so line breaks in the reply
						// are lost.
						while (((str = reader.readLine()) != null))
						{
						    result = result + str;
						}
					    reader.close();
					    con.disconnect();
					    
					    // An empty reply is reported as an error but, unlike an exception, keeps
					    // the current server for the next request.
					    if (TextUtils.isEmpty(result))
					    {
					        payServerCallBack.onError(-1, "requestPayServerCreateOrder return empty");
					    }
					    else
					    {
					        ElexLog.d("NetUtil connectPayServer result: " + result);
					        payServerCallBack.onResponse(new PayServerResult(result));
					    }
					}
					catch (Exception e)
					{
					    // switch to the next server for the following request
					    changeUrlIndex();
					    e.printStackTrace();
						payServerCallBack.onError(-1, "requestPayServerCreateOrder Exception: " + e.toString());
					}
					finally
					{
						// releases the connection, also when a write or read failed
						if (con != null)
						{
							con.disconnect();
						}
					}
				}
			});
			executor.shutdown();
		}
		else if (payServerCallBack != null)
		{
		    payServerCallBack.onError(-1, "requestPayServerCreateOrder params invalid");
		}
	}
	
	private static String getUrl(int methodType)
	{
		// Any type at or beyond the number of paths falls back to the create-order path.
		if (methodType >= arrayMethod.length)
		{
			methodType = METHOD_CREATEORDER;
			ElexLog.d("NetUtil getUrl methodType Exception");
		}
		// Example: with two base URLs and mUrlIndex 3, 3 % 2 = 1 selects the second URL, and the
		// method's path is appended to it.
		return arrayUrl.get(mUrlIndex % arrayUrl.size()) + arrayMethod[methodType];
	}
	
	private static void changeUrlIndex()
	{
		// Resets to 0 at Integer.MAX_VALUE, so the index stays non-negative for the modulo in
		// getUrl.
		mUrlIndex++;
		if (Integer.MAX_VALUE <= mUrlIndex)
		{
			mUrlIndex = 0;
		}
	}
}
