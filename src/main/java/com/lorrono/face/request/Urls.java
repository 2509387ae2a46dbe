package com.lorrono.face.request;

/**
 * The server's calls. HOST is the server's address: this machine's loopback.
 */
public class Urls {
	/**
	 * The trailing slash is needed because the paths below are appended without one. The tests'
	 * picture and package URLs use this same address.
	 */
	public static final String HOST = "http://127.0.0.1:8765/";

	public static final String REQUEST_CONTROL = HOST + "control";
	public static final String REQUEST_LIST = HOST + "list";
	public static final String REQUEST_SEARCH = HOST + "search";
	public static final String REQUEST_SUGGEST = HOST + "suggest";
	public static final String REQUEST_RECORD = HOST + "record";
}
