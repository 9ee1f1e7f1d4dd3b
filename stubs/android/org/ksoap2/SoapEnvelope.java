// Stand-in for ksoap2-android's SoapEnvelope (the library is served by no registry reachable here):
// only the members that this app calls.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
