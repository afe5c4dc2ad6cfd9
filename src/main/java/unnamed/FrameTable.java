package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Holds frame rectangles parsed from a resource, keyed by frame name, each value an int[4] of x,
 * y, width, height.
 */
public final class FrameTable {
	private String imageName,
				   sheetName,
				   resourcePath;
	private Hashtable frames;
	
	// Used by frame table parser
	private static final char separator = '|';	
	
	/**
	 * FrameTable constructor
	 * @param imageName Name of source image
	 * @param sheetName Name of frame sheet
	 * @param resourcePath Path to source frame table
	 */
	public FrameTable(final String imageName,
					  final String sheetName,
					  final String resourcePath) {
		frames = new Hashtable();
		this.imageName = imageName;
		this.sheetName = sheetName;
		this.resourcePath = resourcePath;
		parse();
	}
	
	/**
	 * Loads the frame table resource and parses its lines
	 */
	private void parse() {
		final StringBuffer stringBuffer;
		String sFrameTableData;
		String sFrameName,
			   sLineOfData;
		InputStream iInputStream;
		int iLineToken;
		
		stringBuffer = new StringBuffer();
		try { // Loads frame table file
			iInputStream = getClass().getResourceAsStream(resourcePath);
			final byte[] buffer;
			int iBytesRead;
			
			// Each read appends only the bytes it read.
			buffer = new byte[50000];
			while((iBytesRead = iInputStream.read(buffer)) != -1)
				stringBuffer.append(new String(buffer, 0, iBytesRead));	
			iInputStream.close();
		} catch(final Exception e) {
			// a table that cannot be read stays empty
			e.printStackTrace();
			return;
		}
				
		// The trailing newline makes the loop below also handle the last line.
		sFrameTableData = new StringBuffer().append(stringBuffer.toString().trim()).append("\n").toString();
		// Parsing frame table data
		while(sFrameTableData.indexOf('\n') != -1) {
			final int[] frameCoords;
			
			iLineToken = sFrameTableData.indexOf('\n');
			sLineOfData = sFrameTableData.substring(0, iLineToken);
			sFrameTableData = sFrameTableData.substring(iLineToken + 1);
			// Each line is name|x|y|width|height| and needs a separator after height too; a
			// missing separator makes substring throw, and a non-number makes parseInt throw,
			// either ending the constructor.
			sFrameName = sLineOfData.substring(0, sLineOfData.indexOf(separator));
			sLineOfData = sLineOfData.substring(sLineOfData.indexOf(separator) + 1);
			frameCoords = new int[4]; 
			frameCoords[0] = Integer.parseInt(sLineOfData.substring(0, sLineOfData.indexOf(separator))); // x
			sLineOfData = sLineOfData.substring(sLineOfData.indexOf(separator) + 1);
			frameCoords[1] = Integer.parseInt(sLineOfData.substring(0, sLineOfData.indexOf(separator))); // y
			sLineOfData = sLineOfData.substring(sLineOfData.indexOf(separator) + 1);
			frameCoords[2] = Integer.parseInt(sLineOfData.substring(0, sLineOfData.indexOf(separator))); // width
			sLineOfData = sLineOfData.substring(sLineOfData.indexOf(separator) + 1);
			frameCoords[3] = Integer.parseInt(sLineOfData.substring(0, sLineOfData.indexOf(separator))); // height
			
			// Names longer than one character may contain escape sequences
			frames.put((sFrameName.length() > 1) ?
						unescape(sFrameName) :
						sFrameName,
					   frameCoords);
		}
	}
	
	/**
	 * Returns all frames
	 * @return Frame table
	 */
	public final Hashtable getFrames() {
		return frames;
	}
	
	/**
	 * Returns sheet name
	 * @return name of frame sheet
	 */
	public final String getSheetName() {
		return sheetName;
	}
	
	/**
	 * Returns source image name
	 * @return name of source image
	 */
	public final String getImageName() {
		return imageName;
	}
	
	/**
	 * Decodes backslash escape sequences (\\uXXXX, \t, \r, \n, \f)
	 * @param str string to be unescaped
	 * @return decoded string, or "?" on a malformed unicode escape
	 */
	private static String unescape(final String str) {
		final int length = str.length();
		final StringBuffer sb= new StringBuffer(length);
		int i = 0, unicodeIndex;
		char ch;
		
		while(i < length) {		
			ch = str.charAt(i++);									
								  
			if(ch == '\\') {
				ch = str.charAt(i++);

				if(ch == 'u') {
					unicodeIndex = 0;
				
					for(int j = 0; j < 4; j++) {
						ch = str.charAt(i++);

						switch(ch) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Four hex digits build the code point, e.g. "0041" gives 0x41.
							unicodeIndex = (unicodeIndex << 4) + ch - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							unicodeIndex = (unicodeIndex << 4) + 10 + ch - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							unicodeIndex = (unicodeIndex << 4) + 10 + ch - 'A';
							break;
						default:
							// One bad hex digit discards the whole name, not just the escape.
							return "?";

						}
					}
					sb.append((char) unicodeIndex);
					
					continue;
				} else if(ch == 't')
					ch = '\t';
				else if(ch == 'r')
					ch = '\r';
				else if(ch == 'n')
					ch = '\n';
				else if(ch == 'f')
					ch = '\f';
				sb.append(ch);
				
				continue;
			}
			sb.append(ch);
		}
		
		return sb.toString();
	}		
}
