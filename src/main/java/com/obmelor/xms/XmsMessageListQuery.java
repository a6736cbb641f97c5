/*
 * Collects filter settings for a message-list request, sends them as a GET to the configured
 * server, and parses each returned msg element into an XmsMessageListEntry. The static configure
 * must run first, because it sets the endpoint and the interface name for all instances. Each
 * filter change resets lastid to 0, so the next retrieveContent asks for the whole list. Otherwise
 * lastid holds the highest id seen, so a repeated call fetches only newer messages. msgList is
 * cleared on each retrieval, so it holds only the most recent batch.
 */
package com.obmelor.xms;

import com.obmelor.util.MutableURL;
import com.obmelor.util.xml.SaxAssistant;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class XmsMessageListQuery {
	/**
	 * Static, so every query instance shares the values set by configure.
	 */
	private static String wsName;
	private static String baseURL;
	
    private String language = "English";

    ArrayList<XmsMessageListEntry>        msgList = new ArrayList<XmsMessageListEntry>();
	/**
	 * In hours; 0 means no interval is sent.
	 */
	int pastInterval;
	
	/**
	 * Highest message id parsed since the last filter change; 0 means fetch from the start.
	 */
	int lastid = 0;

    String beginTime;
    
    /**
     * Created up front and never null, unlike the other sets, which stay null until their first
     * add.
     */
    private final TreeSet<String> functions = new TreeSet<String>();

    TreeSet<String> units;
    private String endTime;
    TreeSet<String> unitsAndSubordinates;
    TreeSet<String> players;
    String subjFilter;
    TreeSet<String> msgTypes;
    TreeSet<String> broadcastMsgTypes;
    TreeSet<String> keywords;
    
    /**
     * If the URL is malformed, baseURL keeps its previous value (null on the first call) and only
     * a stack trace is printed. The transformer gets the root URL without the "/xms" suffix.
     */
    static void configure(URL url, String ws) {
    	try {
			baseURL = new URL(url.toString()+"/xms").toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    	wsName = ws;
    	
    	XmsMessageTransformer.configure(url);
    }

    
    /**
     * keywords, subjFilter and language are left as they are.
     */
    public void clear() {
    	functions.clear();
    	beginTime = null;
    	endTime = null;
    	units = null;
    	unitsAndSubordinates = null;
    	players = null;
    	msgTypes = null;
    	broadcastMsgTypes = null;
    	pastInterval = 0;
    	lastid = 0;
	}

    public void addFunction( String function ) {
        functions.add( function );
        lastid = 0;
    }

    public void removeFunction( String function ) {
        functions.remove( function );
        lastid = 0;
    }

    public void setBeginTime( String time ) {
        beginTime = time;
        lastid = 0;
    }

	public String getBeginTime() {
		return beginTime;
	}
	
	public void setPastInterval(int hours) {
		pastInterval = hours;
        lastid = 0;

	}
	public int getPastInterval() {
		return pastInterval;
	}

    public void setEndTime( String time ) {
        endTime = time;
        lastid = 0;
    }
    
    // Adds a single value or each entry of a comma-separated list.
    private void populateSet( TreeSet<String> set, String value ) {
    	// "a,b" adds "a" and "b". The parts are not trimmed, so "a, b" adds " b". A null value
    	// throws NullPointerException.
    	if( value.indexOf( ',' )>=0 ) {
            String[] names = value.split( "," );
            for( String s : names ) {
                set.add( s );
            }
        }
        else set.add( value );
    }

    public void addUnit( String unit ) {
        if( units==null ) units = new TreeSet<String>();
        populateSet( units, unit );
        lastid = 0;
    }
   
    /**
     * Removes only the exact string, not a comma-separated list. lastid is reset only when the set
     * exists.
     */
    public void removeUnit( String unit ) {
    	if( units!=null ) {
    		units.remove( unit );
            lastid = 0;
    	}
    }

    public void addUnitAndSubordinates( String unit ) {
        if( unitsAndSubordinates==null ) unitsAndSubordinates = new TreeSet<String>();
        populateSet( unitsAndSubordinates, unit );
        lastid = 0;
    }
   
    public void removeUnitAndSubordinates( String unit ) {
    	if( unitsAndSubordinates!=null ) {
    		unitsAndSubordinates.remove( unit );
            lastid = 0;
    	}
    }
   /**
    * Keywords are added whole, without splitting on commas.
    */
   void addKeyword(String keyword) {
	   
	   if(keywords == null)
		   keywords = new TreeSet<String>();
	   keywords.add(keyword);
	   lastid=0;
   }
 void removeKeyword(String keyword) {
	   
	   if(keywords != null)
		   {
		   keywords.remove(keyword);
		   lastid=0;
		   }
   }
    public void addPlayer( String player ) {
        if( players==null ) players = new TreeSet<String>();
        players.add( player );
        lastid = 0;
    }
   
    void removePlayer( String p ) {
    	if( players!=null ) {
    		players.remove( p );
            lastid = 0;
    	}
    }
    void removeMsgType( String t ) {
    	if( msgTypes!=null ) {
    		msgTypes.remove( t );
            lastid = 0;
    	}
    }
   
    void removeBroadcastMsgType( String t ) {
    	if( broadcastMsgTypes!=null ) {
    		broadcastMsgTypes.remove( t );
            lastid = 0;
    	}
    }

    /**
     * Replaces any earlier subject filter; only one is kept.
     */
    public void addSubj( String s ) {
        subjFilter = s;
        lastid = 0;
    }

    public void addMsgType( String type ) {
        if( msgTypes==null ) msgTypes = new TreeSet<String>();
        msgTypes.add( type );
        lastid = 0;
    }
   
    public void addBroadcastMsgType( String type ) {
        if( broadcastMsgTypes==null ) broadcastMsgTypes = new TreeSet<String>();
        broadcastMsgTypes.add( type );
        lastid = 0;
    }
   
    public void retrieveContent() {
        MutableURL url = new MutableURL();
        try {
            url = new MutableURL( baseURL );
            url.setQueryParameter("_interface", wsName);
            // The server is asked for ids from lastid+1. After receiving id 57 the next request
            // starts at 58; after a filter change it starts at 1.
            url.setQueryParameter("_lastid",lastid+1);
            url.setQueryParameter("_language",language);
            url.setQueryParameter("_broadcast", functions);
            url.setQueryParameter("_beginTime", beginTime);
            url.setQueryParameter("_endTime", endTime);
            url.setQueryParameter("_unit", units);
            url.setQueryParameter("_subordinate", unitsAndSubordinates);
            url.setQueryParameter("_find", keywords);
            url.setQueryParameter("_directed", players);
            url.setQueryParameter("_playerMessageTypes", "!", msgTypes);
            url.setQueryParameter("_broadcastMessageTypes", "!", broadcastMsgTypes);
            url.setQueryParameter("_subject", subjFilter);
            // A past interval of 0 hours is unset, as after clear.
            if (pastInterval > 0)
                url.setQueryParameter("_pastInterval", pastInterval);
            
            //  The following code prints out an URL request for the message list.  
            if(lastid==0)
            	System.err.println( url.toString());
          
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Uses the http.agent system property when set, otherwise a fixed generic agent
            // string.
            con.setRequestProperty( "User-Agent", (System.getProperty( "http.agent" )==null ? "JTLS/generic" : System.getProperty( "http.agent" )) );
            con.setRequestMethod( "GET" );
            con.setDoInput( true );
            con.connect();

            MessageListParser msgListParser = new MessageListParser();
            synchronized( msgListParser ) {
                // Cleared before parsing. If parsing fails partway, the list keeps the entries
                // read so far.
                msgList.clear();
                try {
                    msgListParser.parse( con.getInputStream() );
                }
                finally {
                    // Disconnects whether or not parsing succeeds.
                    con.disconnect();
                }
            }
        }
        catch( MalformedURLException e ) {
            // Errors are printed, not thrown, so a caller sees a failure only as a short or empty
            // list.
            new RuntimeException( "baseURL="+"["+baseURL+"]  url=["+url.toString()+"]", e).printStackTrace();
        }
        catch( Exception e ) {
            new RuntimeException( "baseURL="+"["+baseURL+"]  url=["+url.toString()+"]", e).printStackTrace();
        }

    }
    
    /**
     * Returns the live list, which the next retrieveContent empties and refills.
     */
    public ArrayList<XmsMessageListEntry> getList() {
		return msgList;
	}

	/**
	 * Only "msg" elements get a handler; each one becomes one list entry.
	 */
	private class MessageListParser extends SaxAssistant {
        public MessageListParser() {
            registerTagHandler( "msg", new MessageTag() );
        }

        class MessageTag implements TagHandler {
            public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
                // Buffering collects the element's text, which is later read as the subject.
                setBuffering( true );
                HashMap<String,String> attrHash = new HashMap<String,String>();
                for( int i=0; i<attributes.getLength(); i++ ) {
                    attrHash.put( attributes.getQName( i ), attributes.getValue( i ));
                }
                // Stored so endElement of the same msg can read the attributes.
                put( "attributes", attrHash );
            }

            public void endElement( String uri, String localName, String qName ) throws SAXException {
                setBuffering( false );
                
                String subj = getString().trim();
                
                @SuppressWarnings("unchecked")
				HashMap<String,String> attrHash = (HashMap<String,String>)get("attributes");
                // The id must be numeric; the entry constructor also parses n and dir as integers.
                String id = attrHash.get("id");
                
                //  Updates the lastid member of the XmsMessageListQuery class.  Then,
                //  when another query is made, the server returns only the subsequent
                //  messages.
                int msgid = Integer.parseInt(id);
        		if(msgid > lastid)
        			lastid = msgid; 
                
                String n = attrHash.get("n");
                String dir = attrHash.get("dir");
                String time = attrHash.get("time");
                String player = attrHash.get("player");
                
                // The n attribute becomes the message type and dir becomes the checkpoint.
                XmsMessageListEntry en = new XmsMessageListEntry(id, n, dir, subj, time, player);
                msgList.add(en);
            }
        }
    }
    public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getLastid() {
		return lastid;
	}

	/**
	 * Lets a caller resume from a known id; the next retrieval asks for ids after it.
	 */
	public void setLastid(int lastid) {
		this.lastid = lastid;
	}

}
