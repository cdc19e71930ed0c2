package com.bo.repo_proxy.serialization;

/**
 * Specifies the login info used to create a business objects session
 *
 */
public class SessionSpec 
{
	public String userName() {
		return _userName;
	}
	
	public String userPass() {
		return _userPass;
	}
	
	public String domain() {
		return _domain;
	}

	public String authMode() {
		return _authMode;
	}

	public String logonToken() {
		return _logonToken;
	}
	
	public String serializedSessionToken() {
		return _serializedSessionToken;
	}
	
	public int sessionOpeningType() {
		return _openingType;
	}

	public String appName() {
		return _appName;
	}
	
	public boolean withACL() {
		return _withACL;
	}
	
	public String ssoToken(){
		return _ssoToken;
	}

	public String licensePropName(){
		return _licensePropName;
	}

	public boolean isEncrypted(){
		return _isEncrypted;
	}

	public String locale() {
		return _rfc1766;
	}

	public boolean mustLogoff() {
		return _mustLogoff;
	}

	public SessionSpec mustLogoff(boolean mustLogoff) {
		_mustLogoff = mustLogoff;
		return this;
	}

	/**
	 * Switches the opening type to user info, replacing any earlier token-based type. Example:
	 * logonToken("t") followed by userName("u") leaves OPEN_SESSION_FROM_USER_INFO.
	 */
	public SessionSpec userName(String userName) {
		_userName = userName;
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}
	
	/**
	 * Switches the opening type to user info, as userName does.
	 */
	public SessionSpec userPass(String userPass) {
		_userPass = userPass;
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}

	/**
	 * Switches the opening type to logon token. A later userName or userPass call switches it
	 * back.
	 */
	public SessionSpec logonToken(String logonToken) {
		_logonToken = logonToken;
		_openingType = OPEN_SESSION_FROM_LOGON_TOKEN;
		return this;
	}
	
	/**
	 * Switches the opening type to serialized session. A later setter that sets a type overrides
	 * it.
	 */
	public SessionSpec serializedSessionToken(String serializedSessionToken) {
		_serializedSessionToken = serializedSessionToken;
		_openingType = OPEN_SESSION_FROM_SERIALIZED_SESSION;
		return this;
	}
	
	/**
	 * Sets domain
	 * 
	 * @param domain domain to set
	 * 
	 * @return This
	 */
	public SessionSpec domain(String domain) {
		// Does not change the opening type.
		_domain = domain;
		return this;
	}

	/**
	 * Sets authentication mode
	 * 
	 * @param authMode authentication mode to set
	 * 
	 * @return This
	 */
	public SessionSpec authMode(String authMode) {
		_authMode = authMode;
		return this;
	}

	/**
	 * Sets session opening type
	 * 
	 * @param openingType opening type to set
	 * 
	 * @return This
	 */
	public SessionSpec sessionOpeningType(int openingType) {
		// Stored as given, with no check that it is one of the three constants.
		_openingType = openingType;
		return this;
	}
	
	/**
	 * Sets application name
	 * 
	 * @param appName application name to set
	 * 
	 * @return This
	 */
	public SessionSpec appName(String appName) {
		_appName = appName;
		return this;
	}
	
	/**
	 * Sets whether access levels must be read as well
	 * 
	 * @param withAcl true if access levels must be read as well or false otherwise
	 * 
	 * @return This
	 */
	public SessionSpec withAcl(boolean withAcl) {
		_withACL = withAcl;
		return this;
	}

	/**
	 * Sets SSO token
	 * 
	 * @param ssoToken SSO token to set
	 * 
	 * @return This
	 */
	public SessionSpec ssoToken(String ssoToken){
		_ssoToken = ssoToken;
		return this;
	}

	/**
	 * Sets license property name
	 * 
	 * @param licensePropName license property name to set
	 * 
	 * @return This
	 */
	public SessionSpec licensePropName(String licensePropName){
		_licensePropName = licensePropName;
		return this;
	}

	/**
	 * Sets whether user password is encrypted
	 * 
	 * @param isEncrypted true if password is encrypted or false otherwise
	 * 
	 * @return This
	 */
	public SessionSpec isEncrypted(boolean isEncrypted){
		_isEncrypted = isEncrypted;
		return this;
	}

	/**
	 * Sets locale
	 * 
	 * @param rfc1766 locale to set
	 * 
	 * @return This
	 */
	public SessionSpec locale(String rfc1766) {
		_rfc1766 = rfc1766;
		return this;
	}
	
	/**
	 * Inspects object state and sets session opening type accordingly
	 */
	protected void initOpeningType()
	{
		// Recomputes the type from the data held, not from setter order. The priority is
		// serialized session, then logon token, then user info. Null and "" both count as absent.
		if (_serializedSessionToken != null && !_serializedSessionToken.equals(""))
			_openingType = OPEN_SESSION_FROM_SERIALIZED_SESSION;
		else if (_logonToken != null && !_logonToken.equals(""))
			_openingType = OPEN_SESSION_FROM_LOGON_TOKEN;
		else
			_openingType = OPEN_SESSION_FROM_USER_INFO;
	}


	protected String	_userName = "";
	protected String	_userPass = "";
	protected String 	_domain = "";
	protected String	_authMode = "";
	protected String	_logonToken = "";
	protected String	_serializedSessionToken = "";
	protected String	_appName = "";
	/**
	 * User info unless a token setter or initOpeningType changes it.
	 */
	protected int		_openingType = OPEN_SESSION_FROM_USER_INFO;
	protected boolean	_withACL = false;
	protected boolean	_isEncrypted = false;
	protected String _ssoToken = "";
	protected String _licensePropName = "";
	protected String _rfc1766 = "";
	/**
	 * Defaults to true. Only mustLogoff(boolean) changes it.
	 */
	protected boolean _mustLogoff = true;
	
	/**
	 * Values 1 to 3 are the only opening types defined here.
	 */
	public static final int OPEN_SESSION_FROM_USER_INFO = 1;
	public static final int OPEN_SESSION_FROM_LOGON_TOKEN = 2;
	public static final int OPEN_SESSION_FROM_SERIALIZED_SESSION = 3;
}
