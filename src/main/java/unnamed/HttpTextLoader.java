/*
 * Reads the whole body of an HTTP URL on a worker thread and hands it to the ResourceLoader as one
 * string.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpTextLoader implements Runnable {
    private final String url;
    private final ResourceLoader loader;
    
	HttpTextLoader(final ResourceLoader loader, final String url) {
		this.loader = loader;
		this.url = url;
	}
	
	public final void run() {
		final StringBuffer sbData;
		InputStream iInputStream = null;
		HttpConnection hcConnection = null;
		int iChar = 0;
		
		sbData = new StringBuffer();
				
		try {
			hcConnection = (HttpConnection) Connector.open(url);
			iInputStream = hcConnection.openInputStream();
						
			// Each byte becomes one char, so multi-byte text encodings are not decoded.
			while((iChar = iInputStream.read()) != -1)
				sbData.append((char) iChar);			
		} catch(final IOException e) { 
			e.printStackTrace();
		} catch(final SecurityException e) {
			// A refused connection is reported to the listener, if one is set, instead of being
			// printed.
			if(ResourceLoader.getListener(loader) != null)
				ResourceLoader.getListener(loader).onAccessDenied();
		} finally {
			try {
				if(iInputStream != null)
					iInputStream.close();
				if(hcConnection != null)
					hcConnection.close();
			} catch(final IOException e) {
				e.printStackTrace();
			}
			// Being in finally, this runs even after a failure, passing whatever was read,
			// possibly an empty string.
			loader.textLoaded(sbData.toString());
		}
	}
}
