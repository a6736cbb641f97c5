/*
 * Holds one entry of the server's message list. It turns the numeric id, type and checkpoint into
 * zero-padded strings and builds the relative paths of the message XML and its stylesheets.
 * XmsMessageTransformer fills in the three path fields as it downloads files, and toString reports
 * all fields in its error text.
 */
package com.obmelor.xms;

public class XmsMessageListEntry {
	// Selects the xalan or saxon stylesheet tree.
	String transformer;

	String id;
	String messageType;
	String checkpoint;
	String path;
	String stylesheet;
	String subject;
	String time;
	String player;
	String filepath;//used to hold the local file path of the xml file provided earlier.
	int id_num;
	String headersheetpath;
	String bodysheetpath;
	
	XmsMessageListEntry(String new_id, String new_messageType, String new_checkpoint,String new_subject, String new_time, String new_player) {
		// parseInt throws NumberFormatException if the id is not numeric; the type and checkpoint
		// are parsed the same way below. For example, id "42" becomes "000000042".
		id_num=Integer.parseInt(new_id);
		id        = String.format("%09d",id_num);
		messageType = String.format("%04d",Integer.parseInt(new_messageType));
		checkpoint = String.format("%04d",Integer.parseInt(new_checkpoint));
		
		subject   = new_subject;
		time      = new_time;
		player    = new_player;
		
		// For example, checkpoint "7" and id "42" give "messages/0007/000000042.xml".
		path = "messages/"+checkpoint+"/"+id+".xml";
		
		transformer = "xalan";
		// The property is read once, at construction, so changing it later does not affect
		// existing entries.
		if(System.getProperty("javax.xml.transform.TransformerFactory") != null) {
			if(System.getProperty("javax.xml.transform.TransformerFactory").startsWith("net.sf.saxon")) {
				transformer= "saxon";
			}
		}
	}
	public String stylesheet(String the_language){
		// The result is also kept in the field, so getStylesheet and toString show the path for
		// the last language asked for; both give null until this is called.
		stylesheet = "data/messages/mes_xsl/"+transformer+"/languages/"+the_language+"/messages/msg"+messageType+".xsl";
		return stylesheet;
	}
	public String headersheet(String header){
		return "data/messages/mes_xsl/"+transformer+"/headers/"+header+".xsl";
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("[");
		sb.append("id="+id);
		sb.append(" messageType="+messageType);
		sb.append(" checkpoint="+checkpoint);
		sb.append(" path="+path);
		sb.append(" stylesheet="+stylesheet);
		sb.append(" subject="+subject);
		sb.append(" time="+time);
		sb.append(" player="+player);
		sb.append(" path="+path);
		
		sb.append(" filepath="+filepath);
		sb.append(" headersheetpath="+headersheetpath);
		sb.append(" bodysheetpath="+bodysheetpath);
		
		sb.append("]");
		return sb.toString();
	}

	public String  getId()         {return id;}
	public int     getIdNum()      {return id_num;}
	public String  getMessageType(){return messageType;}
	public String  getCheckpoint() {return checkpoint;}
	public String  getPath()       {return path;}
	public String  getStylesheet() {return stylesheet;}
	public String  getSubject()    {return subject;}
	public String  getTime()       {return time;}
	public String  getPlayer()     {return player;}

}
