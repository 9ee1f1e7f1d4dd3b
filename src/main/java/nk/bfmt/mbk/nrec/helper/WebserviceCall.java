package nk.bfmt.mbk.nrec.helper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebserviceCall {
    SoapSerializationEnvelope envelope;

    private String methodName;
    private String url;
    private String[] keys;
    private String[] data;

    String namespace = "http://tempuri.org/";
    String SOAP_ACTION;
    SoapObject request = null;
    SoapObject objMessages = null;
    AndroidHttpTransport androidHttpTransport;

    /**
     * Reads the request and url fields, so a callCService overload must set both first. A failure
     * here is only printed, which leaves the envelope and transport from any earlier call in
     * place.
     */
    protected void SetEnvelope() {
        try {
            //Set envelope
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 write and read the body the way .NET services expect.
            envelope.dotNet = true;      //for dot net service
            envelope.setOutputSoapObject(request);

            //Set Transport
            androidHttpTransport = new AndroidHttpTransport(url);
            androidHttpTransport.debug = true;
        } catch (Exception ex) {
            System.out.println("Soap Exception---->>>" + ex.toString());
        }
    }

    /**
     * key and data are parallel arrays: key[i] is sent with the value data[i]. For example, keys
     * {"a","b"} and data {"1","2"} add properties a=1 and b=2. If data is shorter than key, or an
     * item is null, the exception is caught and its text is returned.
     */
    public String callCService(String url, String methodName, String[] key, String[] data) {
        System.out.println("url:" + url);
        System.out.println("methodName:" + methodName);
        this.url     = url;
        this.methodName = methodName;
        this.keys    = key;
        this.data    = data;

        String response = null;
        try {
            SOAP_ACTION = namespace + methodName;
            request = new SoapObject(namespace, methodName);
            for (int i = 0; i < key.length; i++) {
                System.out.println("keys:" + key[i]);
                request.addProperty(key[i], data[i].toString());
            }

            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Returns the text form of the body's result, not the whole envelope.
                response = envelope.getResponse().toString();
            } catch (Exception ex) {
                response = ex.toString();
            }
        } catch (Exception ex) {
            response = ex.toString();
        }
        return response;
    }


    /**
     * Sends one array parameter named key. For example, key "ids" with data {"x","y"} becomes an
     * ids element holding two "string" children. The keys field is not updated here, so it keeps
     * any earlier call's value.
     */
    public String callCService(String url, String methodName, String key, String[] data) {
        System.out.println("url:" + url);
        System.out.println("methodName:" + methodName);
        this.url     = url;
        this.methodName = methodName;
        this.data  = data;

        String response = null;
        try {
            SOAP_ACTION = namespace + methodName;
            request = new SoapObject(namespace, methodName);
            // a string array goes as one element holding a <string> element for each item
            SoapObject array = new SoapObject(namespace, key);
            for (int i = 0; i < data.length; i++)
                array.addProperty("string", data[i]);
            request.addProperty(key, array);
            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse().toString();
            } catch (Exception ex) {
                response = ex.toString();
            }
        } catch (Exception ex) {
            response = ex.toString();
        }
        return response;
    }

    /**
     * Sends a single string parameter. If obj is null, the toString call below throws, and that
     * exception's text is returned as the response.
     */
    public String callCService(String url, String methodName, String key,String obj) {
        System.out.println("sending obj:"+obj);
        this.url     = url;
        this.methodName = methodName;
        String response = null;
        try {
            SOAP_ACTION = namespace + methodName;
            request = new SoapObject(namespace, methodName);
            request.addProperty(key, obj.toString());
            SetEnvelope();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse().toString();
                System.out.println("response obj:"+response);
            } catch (Exception ex) {
                response = ex.toString();
            }
        } catch (Exception ex) {
            response = ex.toString();
        }
        return response;
    }
}
