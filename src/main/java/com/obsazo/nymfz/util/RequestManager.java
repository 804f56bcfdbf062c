/*
 * Sends API requests to the app server on a background thread and delivers the outcome on the
 * thread that called send. A RequestManager collects parameters, placing them in the URL or the
 * body depending on the HTTP method, and signs them when a secret is set. send hands method, URL
 * and body parameters to a RequestTask, which runs executeRequest over one shared HttpClient and
 * passes the body, parsed as a JSONObject, to a ResponseHandler. The handler unpacks the server's
 * meta object and calls at most one Callback method, none once canceled. TrustAllSocketFactory is
 * a separate SSLSocketFactory whose certificate checks go to the platform's default trust manager.
 */
package com.obsazo.nymfz.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    
	/**
	 * The multi-thread handler for responding the request and executing the callback interface
	 *
	 */
    public static class ResponseHandler extends Handler {    
    	/**
    	 * May be null, in which case responses are consumed without any callback.
    	 */
    	private RequestManager.Callback callback;
    	/**
    	 * Volatile because cancel can be called from a thread other than the one running
    	 * handleMessage. Canceling only mutes the callback; the network request on the worker
    	 * thread still runs to completion.
    	 */
    	private volatile boolean canceled = false;
    	
        public ResponseHandler(RequestManager.Callback callback){
            this.callback = callback;
        }

        public void cancel() {
        	canceled = true;
			Log.d("RequestMgrLog", "Request has been canceled.");
		}

        @Override 
        public void handleMessage(Message message) {            
        	Log.d("RequestMgrLog", "Handling Response.");
        	if (canceled) {
				Log.d("RequestMgrLog", "Request has been canceled, stop handle response.");
				return;
			}

        	JSONObject jsonObject = null;

            // what 0 carries the parsed response, whose obj may be null; what 1 means
            // executeRequest threw a RuntimeException. Other values are ignored.
            switch (message.what) {
            case 0:
            	if (callback == null) {
					break;
				}
            	
            	if (message.obj != null) {
            		// successfully receives server delivered a json object
            		jsonObject = (JSONObject) message.obj;
            		try {
						// The payload is read from meta's data key, not from the top level. A meta
						// code of 404 with error_type and error_message goes to onError(404, ...),
						// while a missing meta, code, error_type or error_message ends in
						// onFailure instead.
						JSONObject meta = jsonObject.getJSONObject("meta");
						if (meta.getInt("code") == 200) {
							if(meta.has("data")){
								callback.onSuccess(meta.get("data"));
							}else{
								callback.onSuccess(null);
							}
						} else {
							callback.onError(meta.getInt("code"), meta.getString("error_type"),
									meta.getString("error_message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFailure();
					}
				} else {
					callback.onFailure();
				}
            	break;
            case 1:
				if (callback != null) {
					callback.onFailure();
				}
            	break;
            default:
            	break;
            }//switch            
            
            super.handleMessage(message); 
        }
    }
    
    /**
     * Thread task for executing the request
     * 
     *
     */
    public static class RequestTask implements Runnable {
        private ResponseHandler handler;
        private String method;
        private String url;
        private List<NameValuePair> params;

        public RequestTask(ResponseHandler handler) {          
            this.params = new ArrayList<NameValuePair>();
            this.handler = handler;
        }        
        
        /**
         * Set request route parameters
         */
        public void setRequest(String method, String url) {
            this.method = method;
            this.url = url;            
        }
        
        public void addParam(NameValuePair nameValuePair) {
            params.add(nameValuePair);
        }
        
        @Override
        public void run() {
			// executeRequest reports network and HTTP status failures by returning null rather
			// than throwing, so only an unexpected RuntimeException takes the what 1 path.
			String slimData = null;
			JSONObject jsonData = null;
        	try {
        		slimData = executeRequest(method, url, params);
			} catch (RuntimeException re) {
				handler.obtainMessage(1).sendToTarget();
				return;
			}

			// When the body is null or not a JSON object, either catch leaves jsonData null, and
			// the handler then treats the null obj as a failure.
			try {
				jsonData = new JSONObject(slimData);
			} catch (JSONException e) {
				Log.e("RequestMgrLog", "[" + url + "]Post response is not in JSON Object format: " + slimData);
			} catch (RuntimeException re) {
				Log.e("RequestMgrLog", "[" + url + "]Post response error: " + slimData);
			}

            // The message is handled on the handler's Looper thread, so Callback methods never run
            // on this worker thread.
            handler.obtainMessage(0, jsonData).sendToTarget();    
        }//run
    }//RequestTask
    
    /**
     * Holds every parameter set, whatever the method, and is the only input to the signature;
     * postParams and url carry the same values in the form that the HTTP method sends them.
     */
    private HashMap params = new HashMap();
    private String method = "";
    private String apiName = "";
    private Callback callback = null;
    private String url = null;    
    private String secret;
    private ArrayList<BasicNameValuePair> postParams = null;
    private ResponseHandler responseHandler = null;
    private RequestTask requestTask = null;
    private boolean canceled = false;
    
    private static String scriptExtension = "php";
    /**
     * Read when a RequestManager is constructed, so changing it affects only managers built
     * afterwards.
     */
    public static String apiRoot = "http://appstore.example/video_apps/api/";
    private static HttpClient httpClient;    
    
    /**
     * The URL is apiRoot followed by the API name and extension, so apiName "list" becomes apiRoot
     * plus "list.php".
     */
    public RequestManager(String method, String apiName) {
        this.method = method;
        this.apiName = apiName;
        this.url = apiRoot +  apiName + "." + scriptExtension;
    }
    
    /**
     * Only a request already sent can be muted: the handler that a later send creates starts
     * uncanceled.
     */
    public void cancel() {
    	if (responseHandler != null) {
			responseHandler.cancel();
		}
    	canceled = true;
	}
    
    public void setParam(String name, int value) {
    	setParam(name, String.valueOf(value));
    }    
    
    /**
     * Set parameters to be sent to server
     */
    public void setParam(String name, String value) {
		// The method strings are compared case-sensitively, so a method other than the four
		// upper-case names only reaches params and is never sent.
		params.put(name, value);
		if(method.equals("POST") || method.equals("PUT")){
			addPostParam(name, value);
		}else if(method.equals("GET") || method.equals("DELETE")){
			appendUrlParam(name, value);
		}
    }        
    
    /**
     * The first parameter opens the query with "?" and later ones join with "&". Values are
     * percent-encoded with Uri.encode but names are appended as given, so page=2 then q="a b" give
     * "list.php?page=2&q=a%20b".
     */
    private void appendUrlParam(String name, String value){    	
		if(!url.contains("?")){
			url += "?";
		}else{
			url += "&";
		}
    	
    	url += name+"="+android.net.Uri.encode(value);
    }
    
    private void addPostParam(String name, String value){
    	if (postParams == null) {
			postParams = new ArrayList<BasicNameValuePair>();
		}
    	postParams.add(new BasicNameValuePair(name, value));
    }
    
    /**
     * Signs the parameters if a secret is set and sends the request on a new thread,
     * reporting the result to the callback
     */
    public boolean send(Callback callback) {
    	// timestamp and nounce go through setParam, so they join the signed keys and are also sent
    	// to the server; the nounce falls between 100000000 and 199999999.
    	if (secret != null && secret != "") {
			// add timestamp
			setParam("timestamp", String.valueOf(new Date().getTime()));
			
			// add a random number
			setParam("nounce", (int)(100000000 + Math.random() * 100000000));
			
			// sort parameter keys
			Object[] keys = params.keySet().toArray();
			// Keys are strings sorted by their natural, case-sensitive order, which the server has
			// to reproduce. With apiName "list" and parameters a=1 and b=2, the hashed text is
			// "list", then a1, b2, the nounce and timestamp pairs in sorted order, then the
			// secret. The signature is added only after hashing, so it is never part of its own
			// input.
			Arrays.sort(keys);
			
			// get a signature from sorted keys
			String signature = apiName;
			for (Object key : keys) {
				Object value = params.get(key);
				signature = signature + key + value;
			}
			
			signature = signature + secret;
			signature = Sha1Util.toSha1Hex(signature);
			
			// put signature into parameters
			setParam("signature", signature);
		}
    	
    	// A Handler created without a Looper argument binds to the calling thread's Looper, so
    	// send must be called from a thread that has one, such as the main thread. Signing appends
    	// timestamp, nounce and signature through setParam again, so a second send on the same
    	// instance repeats them in the URL or body.
    	this.callback = callback;
        responseHandler = new ResponseHandler(this.callback);
        requestTask = new RequestTask(responseHandler);
        requestTask.setRequest(method, url);        
        if (postParams != null) {
			for (BasicNameValuePair params : postParams) {
				requestTask.addParam(params);
			}
		}
        // Each send starts its own thread and returns true at once; every outcome arrives later
        // through the callback.
        new Thread(requestTask).start();    
    	return true;
    }   
    
    /**
     * Executes the HTTP request synchronously and returns the response body, or null on failure
     * @param method GET, POST, PUT or DELETE
     */
    private static String executeRequest(String method, String url, List<NameValuePair> params) {
    	Log.d("RequestMgrLog", "Request Start: " + url);
    	String logStr = "[Request]\n" + url + "\n[" + method + " Parameters]\n";
    	for (int i = 0; i < params.size(); i++) {
			NameValuePair nm = params.get(i);
			logStr += nm.getName() + " = " + nm.getValue() + "\n";
		}
    	try {            
			UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(params, "UTF-8");
    		HttpResponse httpResponse = null;
    		
    		HttpClient httpClient = getHttpClient();
    		
    		if (method.equals("GET")) {
    			HttpGet httpGet = new HttpGet(url);
    			httpResponse = httpClient.execute(httpGet);
    		} else if (method.equals("POST")) {
    			HttpPost httpPost = new HttpPost(url);
    			httpPost.setEntity(uEntity);
    			httpResponse = httpClient.execute(httpPost);
    		} else if (method.equals("PUT")) {
    			HttpPut httpPut = new HttpPut(url);
    			httpPut.setEntity(uEntity);
    			httpResponse = httpClient.execute(httpPut);
    		} else if (method.equals("DELETE")) {
    			HttpDelete httpDelete = new HttpDelete(url);
    			httpResponse = httpClient.execute(httpDelete);
    		}
    		    		
    		//handle response, especially validity of server response
    		if(httpResponse == null){
    			Log.w("RequestMgrLog", url+" Response is null.");
    			return null;
    		}
    		
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("RequestMgrLog", url+" Wrong status code: "+statusCode);
				// Consuming the entity releases the connection back to the pooled manager;
				// otherwise it would stay leased and later requests could wait out the pool
				// timeout.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;
			}
			
			HttpEntity httpEntity = httpResponse.getEntity();
			// UTF-8 is the fallback used when the response declares no charset of its own.
			String response = httpEntity == null ? null : EntityUtils.toString(httpEntity, HTTP.UTF_8);
			Log.d("RequestMgrLog", response == null ? logStr + "null\n" : logStr + "[Response]\n" + response + "\n");
			
			return response;
		} catch (UnsupportedEncodingException e) {
			Log.d("RequestMgrLog", e.getMessage());
		} catch (ClientProtocolException e) {
			Log.d("RequestMgrLog", e.getMessage());
		} catch (IOException e) {
			Log.d("RequestMgrLog", e.getMessage());
		}
		
		return null;
    }
    
    /**
     * Lazily creates the HttpClient shared by all requests
     */
    private synchronized static HttpClient getHttpClient() {
    	// The synchronized method guarantees that concurrent request threads create at most one
    	// client.
    	if (httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	
			// With expect-continue, POST and PUT send their headers first and wait for the
			// server's 100 Continue before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Values are in milliseconds: up to 10 s to obtain a pooled connection, 10 s to
			// connect, and 30 s of inactivity allowed while reading.
			ConnManagerParams.setTimeout(params, 10000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			// The thread-safe manager lets the separate threads started by send use the one client
			// at the same time.
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			
			httpClient = new DefaultHttpClient(cm, params);
		}
		return httpClient;
    }
    
    /** The data callback interface, responds to various callback actions */
    public static interface Callback {
        abstract void onSuccess(Object dataObject);
        
        abstract void onError(int code, String errorType, String errorMessage);
        
        abstract void onFailure();
    }

	/**
	 * Builds its own TLS SSLContext around TrustAllManager and returns sockets from that context
	 * instead of the superclass's, with browser-compatible hostname checking.
	 */
	public static class TrustAllSocketFactory extends SSLSocketFactory {
		private SSLContext sslContext;
		public TrustAllSocketFactory(KeyStore truststore)
				throws KeyManagementException, KeyStoreException,
				NoSuchAlgorithmException, UnrecoverableKeyException {
			super(truststore);

			try {
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[] { new TrustAllManager() },
						null);
				super.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			} catch (Exception e) {
			}
		}

		/**
		 * An empty, freshly loaded key store satisfies the superclass constructor; null is
		 * returned when construction fails.
		 */
		public static SSLSocketFactory createTrustAll() {
			SSLSocketFactory factory = null;
			KeyStore trustStore;
			try {
				trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				factory = new TrustAllSocketFactory(trustStore);
			} catch (Throwable e) {
				Log.d("RequestMgrLog", e.getMessage());
				e.printStackTrace();
			}

			return factory;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			// The host name is checked against the wrapped socket's certificate before the socket
			// is returned; a mismatch makes verify throw, so the caller never gets the socket.
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
					autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		/**
		 * Every check goes to the first X509TrustManager from the platform's default
		 * TrustManagerFactory, looked up again on each call.
		 */
		public class TrustAllManager implements X509TrustManager {

			private X509TrustManager platformTrustManager() throws CertificateException {
				try {
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// Initializing with a null KeyStore makes the factory use the system's default
					// trusted certificates.
					tmf.init((KeyStore) null);
					for (TrustManager tm : tmf.getTrustManagers()) {
						if (tm instanceof X509TrustManager) {
							return (X509TrustManager) tm;
						}
					}
				} catch (GeneralSecurityException e) {
					throw new CertificateException(e);
				}
				throw new CertificateException("No X509TrustManager available");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// getAcceptedIssuers cannot throw a checked exception, so an unavailable platform
				// manager yields an empty array instead.
				try {
					return platformTrustManager().getAcceptedIssuers();
				} catch (CertificateException e) {
					return new X509Certificate[0];
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
				platformTrustManager().checkClientTrusted(xcs, string);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
				platformTrustManager().checkServerTrusted(xcs, string);
			}
		}
	}
}
