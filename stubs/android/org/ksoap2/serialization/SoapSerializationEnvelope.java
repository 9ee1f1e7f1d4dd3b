// Stand-in for ksoap2-android's SoapSerializationEnvelope (the library is served by no registry reachable
// here): writes the SOAP 1.1 request of its SoapObject and reads the result out of the response.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	final int version;
	SoapObject request;
	Object response;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	/** The text of the first child of the response element */
	public Object getResponse() {
		// A plain String here, where ksoap2 gives a SoapPrimitive and throws SoapFault on a fault.
		return response;
	}

	public String toRequestXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The version is ignored and SOAP 1.1 is always written, unlike ksoap2 with VER12.
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(request.namespace).append("\">");
		writeProperties(sb, request);
		return sb.append("</n0:").append(request.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Each property as an element: its text, or the elements of a nested SoapObject */
	private void writeProperties(StringBuilder sb, SoapObject o) {
		for (Map.Entry<String, Object> p : o.properties) {
			String tag = dotNet ? "n0:" + p.getKey() : p.getKey();
			sb.append('<').append(tag).append('>');
			if (p.getValue() instanceof SoapObject)
				writeProperties(sb, (SoapObject) p.getValue());
			else
				sb.append(escape(String.valueOf(p.getValue())));
			sb.append("</").append(tag).append('>');
		}
	}

	/** Takes the response body; a fault throws with its faultstring */
	public void parseResponse(String xml) throws Exception {
		Matcher fault = Pattern.compile("<(?:\\w+:)?faultstring[^>]*>(.*?)</(?:\\w+:)?faultstring>", Pattern.DOTALL).matcher(xml);
		if (fault.find())
			throw new Exception("SoapFault - faultstring: '" + unescape(fault.group(1)) + "'");
		Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<([\\w:]+)[^>]*>\\s*<([\\w:]+)[^>]*?(?:/>|>(.*?)</\\2>)", Pattern.DOTALL).matcher(xml);
		if (!m.find())
			throw new Exception("No response element in " + xml);
		response = m.group(3) == null ? "" : unescape(m.group(3));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
