/*
 * Holds one intercepted packet: its raw bytes, capture details and, for HTTP traffic, the parsed
 * header block and body text. The two description methods format these fields for display. The
 * header and content editors rewrite packetbytes in place through remove and insert, then re-read
 * httpHeader from the new bytes through HttpProxyTools, so httpHeader tracks the header section of
 * packetbytes. The content setters act only when httpHeader is set, and they recompute
 * Content-Length after replacing the body.
 */
package belrifen;

public class BelriFenPacket {
	public int threadId;	//numero du thread qui a intercepté le paquet
	public int packetIndex;  //numero du paquet intercepté sur un thread
	public byte[] packetbytes;	//le paquet intercepté
	public boolean fromClient;	// est ce que c'était une demande du client ? ou non
	public String client;		// adresse du client
	public String host;		// adresse de la destination
	public boolean bounceBack=false;
	public String httpHeader;	//bloc HTTP Header
	/**
	 * When this is non-null, getHttpContent and Description use it instead of httpContent, and
	 * setHttpContent chooses its branch by whether it is set.
	 */
	public String unzippedContent;	//En cas d'HTTP il y a aussi le HTTP Content qui peut etre dezippé
	public String httpContent;		//HTTP Content (compressed or not)
	public String httpResourceName;		//nom de la ressource
	
	public long duration; //duration (ms)

	private final static char CR = (char) 0x0D;
	private final static char LF = (char) 0x0A;
	/**
	 * The CR LF pair that ends each HTTP line; endofheader doubles it to match the blank line that
	 * closes the header section.
	 */
	public final static String	endofline	= "" + CR + LF;

	public final static String	endofheader	= endofline + endofline;

	public String getHttpContent()
	{
		if (unzippedContent!=null)
		{
			return unzippedContent;
		}
		else
		{
			return httpContent;
		}
	}
	
	/**
	 * Unlike Description, this shows no body or raw bytes. It prints the header whenever
	 * httpHeader is non-null, even when it is empty.
	 */
	public String summaryDescription() {
		String description = "--------------------------\n";
		description += "Packet n" + packetIndex + " caught by Thread n"
				+ threadId + "\n";
		if (fromClient) {
			description += "From client :" + client + " to Server :"
					+ host + "\n";
		} else {
			description += "From Server :" + host + " to Client :"
					+ client + "\n";
		}
		description += "Duration (ms) :" + duration + "\n";
		if (httpHeader != null) {
			description+="HTTP Ressource Name='"+httpResourceName+"'\n";
			description += "HTTP Header=" + httpHeader + "\n";
		}
		
		return description;
	}
	public String Description() {
		String description = "--------------------------\n";
		description += "Packet n" + packetIndex + " caught by Thread n"
				+ threadId + "\n";
		if (fromClient) {
			description += "From client :" + client + " to Server :"
					+ host + "\n";
		} else {
			description += "From Server :" + host + " to Client :"
					+ client + "\n";
		}
		description += "Duration (ms) :" + duration + "\n";
		// A null or empty header means the packet is not HTTP, so the raw bytes are shown instead,
		// decoded with the platform default charset.
		if (httpHeader != null && httpHeader.length() > 0) {
			description+="HTTP Ressource Name='"+httpResourceName+"'\n";
			description += "HTTP Header=" + httpHeader + "\n";
			if (unzippedContent != null) {
				description += "Deflated HTTP Content=" + unzippedContent
						+ "\n";
			} else {
				description += "HTTP Content=" + httpContent + "\n";
			}
		}
		else {
			description += new String(packetbytes);
		}
		return description;
	}
	
	//Supprime un header HTTP
	public void removeHttpHeader(String headervalue)
	{
		// Without a parsed header the packet is treated as non-HTTP and left unchanged.
		if (httpHeader==null || (httpHeader!=null && httpHeader.length()<=0))
		{
			return;
		}
		// Upper-casing both the packet text and the header name makes the match case-insensitive.
		// For example, "Content-Length" finds "CONTENT-LENGTH:" and then the first "\r\n" after
		// it.
		String tempheader = new String(packetbytes).toUpperCase();
		int index1header=tempheader.indexOf(headervalue.toUpperCase()+":");
		int index2header=tempheader.indexOf("\r\n", index1header);	
		if (index1header>0 && index2header>0)
		{
			// remove deletes both ends inclusively, so index2header+1 also takes the LF. For a
			// 7-character line "Host: a" at 10, the CR is at 17 and remove(10,18) drops 9 bytes.
			remove(index1header,index2header+1);
			httpHeader=HttpProxyTools.getBodyText(packetbytes);
		}	
	}
	//Insere un header HTTP
	public void insertHttpHeader(String headervalue, String value)
	{
		if (httpHeader==null || (httpHeader!=null && httpHeader.length()<=0))
		{
			return;
		}
		String str=new String(packetbytes);
		// Finds the blank line that ends the header section; the new header line goes just before
		// it.
		int index1header=str.indexOf(endofheader);
		if (index1header>0)
		{
			// Because insert places bytes after lindexMin, index+1 keeps the last header's CR LF
			// and puts the new line after it, still ahead of the closing blank line.
			insert(index1header+1,(headervalue+": "+value+endofline).getBytes());
			httpHeader=HttpProxyTools.getBodyText(packetbytes);
		}	
	}
	/**
	 * Builds a shorter copy without bytes lindexMin..lindexMax inclusive, so the caller must pass
	 * 0 <= lindexMin <= lindexMax < length. For example, remove(2,4) on 10 bytes leaves 7.
	 */
	public void remove(int lindexMin, int lindexMax)
	{
		byte[] res = new byte[packetbytes.length-(lindexMax-lindexMin+1)];
		int i;
		int j = 0;
		for (i=0;i<lindexMin;i++)
		{
			res[i]=packetbytes[i];
			j++;
		}
		for (i=lindexMax+1;i<packetbytes.length;i++)
		{
			res[j]=packetbytes[i];
			j++;
		}
		packetbytes=res;
	}
	/**
	 * Keeps bytes 0..lindexMin, then newbytes, then the rest, so the new bytes land after position
	 * lindexMin. For example, insert(1,"XY") on "abcd" gives "abXYcd".
	 */
	public void insert(int lindexMin, byte[] newbytes)
	{
		if (lindexMin>packetbytes.length)
		{
			return;
		}
		byte[] res = new byte[packetbytes.length+newbytes.length];
		int i;
		int j = 0;
		for (i=0;i<=lindexMin;i++)
		{
			res[i]=packetbytes[i];
			j++;
		}
		for (i=0;i<newbytes.length;i++)
		{
			res[j]=newbytes[i];
			j++;
		}
		for (i=lindexMin+1;i<packetbytes.length;i++)
		{
			res[j]=packetbytes[i];
			j++;
		}
		packetbytes=res;
	}
	
	public void setHttpContent(String content)
	{
		setHttpContent(content, false);
	}
	
	public void setHttpContent(String content, boolean usegzip)
	{
		if (httpHeader==null)
		{
			return;
		}
		// The body was decompressed and the caller wants plain output. The text is written
		// uncompressed, Content-Encoding is dropped and Content-Length becomes the text length.
		if (unzippedContent!=null && !usegzip)
		{
			if (content.equals(unzippedContent))
			{
				return;
			}
			
			unzippedContent=content;
			packetbytes=HttpProxyTools.appendHeaderText(packetbytes,unzippedContent);
			removeHttpHeader("Content-Encoding");
			removeHttpHeader("Content-Length");
			insertHttpHeader("Content-Length",""+unzippedContent.length());
			
		}
		else if (unzippedContent!=null && usegzip)
		{
			System.out.println("unzippedContent avant:"+unzippedContent.length());
			if (content.equals(unzippedContent))
			{
				return;
			}
			
			// Recompressing the text keeps the existing Content-Encoding valid, so here
			// Content-Length is the gzip byte count, not the text length.
			unzippedContent=content;
			
			byte[] gzippedbytes = HttpProxyTools.gzipCompress(unzippedContent.getBytes());
			packetbytes=HttpProxyTools.setHeaderSectionBytes(packetbytes,gzippedbytes);
			removeHttpHeader("Content-Length");
			insertHttpHeader("Content-Length",""+gzippedbytes.length);
		}
		else
		{
			// This branch handles bodies that were never decompressed: it replaces the raw content
			// and its length directly.
			if (content.equals(httpContent))
			{
				return;
			}
			
			httpContent=content;
			packetbytes=HttpProxyTools.appendHeaderText(packetbytes,httpContent);
			removeHttpHeader("Content-Length");
			insertHttpHeader("Content-Length",""+httpContent.length());
		}
		
		// Reached only when the content changed, because the early returns skip it. The body is
		// now framed by the explicit Content-Length.
		removeHttpHeader("Transfer-Encoding");
	}
	
	public String getHttpHeaderBloc()
	{
		return httpHeader;
	}
	/**
	 * The bytes are rewritten first and the string recorded after, keeping the two in step.
	 */
	public void setHttpHeaderBloc(String newhttpHeader)
	{
		packetbytes=HttpProxyTools.setHeaderSection(packetbytes, newhttpHeader);
		httpHeader=newhttpHeader;
	}
	
	public String getHttpHeader(String httpheaderName)
	{
		return HttpProxyTools.getHeaderValueFromText(httpHeader, httpheaderName);
	}
	
	public String getContentType()
	{
		return getHttpHeader("Content-Type");
	}
}
