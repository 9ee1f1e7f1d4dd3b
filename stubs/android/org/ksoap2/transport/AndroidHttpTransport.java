// Stand-in for ksoap2-android's AndroidHttpTransport (the library is served by no registry reachable here):
// a SOAP 1.1 exchange over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpTransport {

	/**
	 * Never read in this stub; in ksoap2, setting debug keeps the request and response XML in
	 * requestDump and responseDump.
	 */
	public boolean debug;
	final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		byte[] body = envelope.toRequestXml().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		c.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		String xml = in == null ? "" : read(in);
		if (xml.contains("Fault>") || status < 400)
			envelope.parseResponse(xml);
		else
			throw new java.io.IOException("HTTP request failed, HTTP status: " + status);
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
