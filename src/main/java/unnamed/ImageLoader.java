/*
 * Downloads an image over HTTP on a worker thread, buffers the whole response, decodes it, and
 * passes the Image to the ResourceLoader.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {
	private final String url;
    private final ResourceLoader loader;
    
	ImageLoader(final ResourceLoader loader, final String url) {
		this.loader = loader;
		this.url = url;
	}
	
	public final void run() {
		byte[] bImageData = null;
		HttpConnection hcConnection = null;
		DataInputStream dsStream = null;
		
		try {
			hcConnection = (HttpConnection) Connector.open(url);
			dsStream = new DataInputStream(hcConnection.openInputStream());
			final ByteArrayOutputStream bsData = new ByteArrayOutputStream();
			final byte[] bBuffer = new byte[1024];
			int iRead;
			
			// Reads in 1024-byte chunks and writes only the bytes each read returned.
			while((iRead = dsStream.read(bBuffer)) != -1)
				bsData.write(bBuffer, 0, iRead);
			bImageData = bsData.toByteArray();
		} catch(final IOException e) {
			e.printStackTrace();
		} catch(final SecurityException e) {
			// A refused connection is reported to the listener, when one is set, rather than
			// logged.
			if(ResourceLoader.getListener(loader) != null)
				ResourceLoader.getListener(loader).onAccessDenied();
		} finally {
			try {
				if(hcConnection != null)
					hcConnection.close();
				if(dsStream != null)
					dsStream.close();
			} catch(final IOException e) {
				e.printStackTrace();
			}
			// Only a completed read leaves bImageData set, so imageLoaded is not called after an
			// IOException or SecurityException; createImage sits outside the try, so a decoding
			// exception leaves run.
			if(bImageData != null)
				loader.imageLoaded(Image.createImage(bImageData, 0, bImageData.length));
		}
	}
}
