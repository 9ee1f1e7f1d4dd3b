/*
 * Sends a string to a URL over HTTP and returns the reply body as one string, or a short error
 * text in its place. sendCData opens the connection, sends the data by GET or POST, reads every
 * line of the reply and disconnects in its finally block; convertStreamToString joins the lines of
 * any stream. Both calls block, so on Android they must run off the main thread.
 */
package nk.bfmt.mbk.nrec.helper;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkHandler{
    
     /**
      * Any method value other than METHOD_GET is sent as POST.
      */
     public static int METHOD_GET = 1;
     public static int METHOD_POST = 2;
     Bundle extra;
     Message msg;
     
	public String sendCData(String Curl,String Cdata,int method)
	{
		System.out.println("Curl:"+Curl);
		System.out.println("Cdata:"+Cdata);
		HttpURLConnection c = null;
		URL url;
		String strResponse="";
		try 
		{
			// a GET carries the data in the query, a POST in the body
			url = new URL(method==METHOD_GET ? Curl + "?" + Cdata : Curl);
		    c = (HttpURLConnection) url.openConnection();
			
			c.setDoInput(true);
			if(method==METHOD_GET)
				c.setRequestMethod("GET");
			else
				c.setRequestMethod("POST");
			
			c.setDoOutput(method!=METHOD_GET);
			c.connect();
			if(method!=METHOD_GET)
			{
			OutputStream output= c.getOutputStream();
			output.write(Cdata.getBytes());
			output.close();
			}
			
            BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()),8192);
            String str;
            // Lines are joined without their line breaks, so a multi-line reply arrives as a
            // single line.
            while ((str = br.readLine()) != null) {
                strResponse = strResponse + str;
            }
            br.close();
         }
		catch (MalformedURLException e)
		{
			strResponse="URL not found";
            e.printStackTrace();
            
        } 
		catch (IOException e)
		{
			// An HTTP error status also ends up here, because HttpURLConnection.getInputStream
			// throws for it, so callers see the same text as for a missing network. None of these
			// error texts can be told apart from a reply body.
			strResponse="No Network Available";
			e.printStackTrace();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			strResponse=e.getMessage();
		}
		finally
		{
			// releases the connection and its streams, also when a write or read failed
			if(c!=null)
				c.disconnect();
		}
		System.out.println("Response:"+strResponse);
		return strResponse;
	}
	
	public String convertStreamToString(InputStream is)
	{

	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    try {
	        while ((line = br.readLine()) != null) {
	            sb.append(line);

	        }
	        br.close();
	        is.close();
	    } catch (IOException e) {
	        // On a read error, the text read so far is returned.
	        e.printStackTrace();
	    }
	    return sb.toString();

	}
	
}
