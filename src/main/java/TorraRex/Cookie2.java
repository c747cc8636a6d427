/*
 * Holds one HTTP cookie and can build it from a header string. parseCookie splits the header into
 * attributes, takes the first one as name and value, and looks up expires, domain, path and secure
 * in the list; a cookie with an empty expires value is marked as a session cookie. Equality
 * compares name, domain and path, or only the name when given a String.
 */
package TorraRex;

import java.util.Vector;

public class Cookie2 extends CookieBase {

	private String name;
	private String value;
	private String expires;
	private String domain;
	private String path;
	private boolean secure;
	private boolean session;

	public static Cookie2 parseCookie(String header) {
		// Returns null when the header yields no attributes. session is derived from
		// expires.length(), so findValue must hand back a non-null string.
		Vector cookies = CookieAttribute.parse(header);

		if ( cookies.size() <= 0 ) {
			return null;	
		}

		CookieAttribute c = (CookieAttribute)cookies.elementAt(0);

		String name = c.getName();
		String value = c.getValue();
		String expires = CookieAttribute.findValue(cookies, "expires");
		String domain = CookieAttribute.findValue(cookies, "domain");
		String path = CookieAttribute.findValue(cookies, "path");
		boolean secure = CookieAttribute.hasAttribute(cookies, "secure");

		return new Cookie2(name, value, expires, domain, path, secure, expires.length() == 0);
	}

	/** Creates a new instance of Cookie */
	public Cookie2() {
		this("","","","","",false, true);
	}
	/**
	 * Both shorter constructors set empty expires, domain and path, secure false and session true.
	 */
	public Cookie2(String aName, String aValue) {
		this(aName,aValue,"","","",false, true);
	}
	public Cookie2(String aName, String aValue, String aExpires, String aDomain, String aPath, boolean aSecure, boolean aSession) {
		name = aName;
		value = aValue;
		expires = aExpires;
		domain = aDomain;
		path = aPath;
		secure = aSecure;
		session = aSession;
	}

	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public String getExpires() {
		return expires;
	}
	public String getDomain() {
		return domain;
	}
	public String getPath() {
		return path;
	}
	public boolean isSecure() {
		return secure;
	}
	public void setName(String n) {
		name = n;
	}
	public void setValue(String v) {
		value = v;
	}
	/**
	 * @return Returns the session.
	 */
	public boolean isSession() {
		return session;
	}
	public boolean equals(Object obj) {
		// A String argument matches on the cookie name alone, so equals("sid") is true for any
		// cookie named sid. Two cookies match when name, domain and path agree, ignoring value,
		// expiry and flags.
		if (obj instanceof String) {
			return name.equals(obj);
		}
		else if ( obj instanceof Cookie2 ) {
			Cookie2 other = (Cookie2)obj;

			return ( name.equals(other.name) && 
					 domain.equals(other.domain) && 
					 path.equals(other.path) );
		}
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public String toString() {
		// Renders only name=value, e.g. "sid=abc", and drops all attributes.
		return name	+ "=" +
			   value;
	}
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
