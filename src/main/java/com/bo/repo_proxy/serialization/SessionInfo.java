package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.HashMap;

/**
 * Keeps some basic info related to a business objects session
 *  
 */
public class SessionInfo
{
	/**
	 * Returns a valid logon token if available. Such a logon token is to be used 
	 * to initialize the SDK
	 * 
	 * @return Logon token
	 */
	public String logonToken() {
		return _logonToken;
	}	
	
	/**
	 * Indicates whether the logon token is valid
	 * 
	 * @return true if the logon token is valid
	 */
	public boolean isValid() {
		return _isValid;
	}
	
	/**
	 * Returns application right values
	 * 
	 * @return application rights
	 */
	public HashMap appRightValues() {
		// Returns the live map held by the rights object, not a copy. Changes made through it
		// alter what the right checks below see.
		return _appRightValues.items;
	}
	
	/**
	 * Returns locale
	 * 
	 * @return locale
	 */
	public String locale() {
		return _locale;
	}
	
	/**
	 * Returns version string
	 * 
	 * @return version string
	 */
	public String version() {
		return _version;
	}
	
	/**
	 * Returns password expiry
	 * 
	 * @return password expiry
	 */
	public int passwordExpiry() {
		return _passwordExpiry;
	}
	
	/**
	 * Returns secondary cred user name
	 * 
	 * @return secondary cred user name
	 */
	public String secondCredUserName() {
		return _secondCredUserName;
	}
	
	/**
	 * Returns secondary cred user password
	 * 
	 * @return secondary cred user password
	 */
	public String secondCredUserPass() {
		// Held and returned exactly as given. This class does no encoding.
		return _secondCredUserPass;
	}
	
	/**
	 * Indicates whether information about license rights must be read
	 * 
	 * @return true if information about license rights must be read
	 */
	public boolean hasLicenseRight() {
		return _hasLicenseRight;
	}
	
	/**
	 * Returns user name
	 * 
	 * @return user name
	 */
	public String userName() {
		return _userName;
	}
	
	/**
	 * Returns user domain
	 * 
	 * @return user domain
	 */
	public String domain() {
		return _domain;
	}
	
	/**
	 * Returns authentication mode
	 * 
	 * @return authentication mode
	 */
	public String authMode() {
		return _authMode;
	}
	
	/**
	 * Returns repository cluster name
	 * 
	 * @return repository cluster name
	 */
	public String clusterName() {
		return _clusterName;
	}
	
	/**
	 * Returns repository cluster GUID
	 * 
	 * @return Repository cluster GUID
	 */
	public String clusterGuid() {
		return _clusterGuid;
	}
	
	/**
	 * Returns repository object type
	 * 
	 * @return Repository object type
	 */
	public int repoObjectType() {
		return _repoObjectType;
	}
	
	/**
	 * Indicates whether the user must change password
	 * 
	 * @return true if the user must change password
	 */
	public boolean mustChangePassword() {
		return _mustChangePassword;
	}
	
	/**
	 * Indicates whether the user can change password
	 * 
	 * @return true if the user can change password
	 */
	public boolean canChangePassword() {
		return _canChangePassword;
	}
	
	/**
	 * Returns user ID
	 * 
	 * @return user ID
	 */
	public int userId() {
		return _userId;
	}
	
	//----------------------------------------------------------------
	
	/**
	 * Returns true or false depending on the given systemRightId
	 * 
	 * @param systemRightId ID of the right to check
	 * 
	 * @return true or false depending on the given systemRightId
	 */
	public boolean isSystemRightGranted(int systemRightId) {
		// System right ids are looked up as given, with no object-type offset.
		return _appRightValues.isSystemRightGranted(systemRightId);
	}

	/**
	 * Returns true if the right corresponding to the given custom right ID is granted
	 * 
	 * @param customRightId ID of the custom right to check
	 * 
	 * @return true if the right corresponding to the given custom right ID is granted
	 */	
	public boolean isCustomRightGranted(int customRightId) {
		// The offset applied to custom ids uses the type passed to repoObjectType(int). Until that
		// call the rights object keeps its own default of 0.
		return _appRightValues.isCustomRightGranted(customRightId);
	}
	
	//----------------------------------------------------------------
	

	// only modifier methods stay after this line
	
	/**
	 * Sets logon token
	 * 
	 * @param logonToken logon token to set
	 * 
	 * @return This
	 */
	public SessionInfo logonToken(String logonToken) {
		_logonToken = logonToken;
		return this;
	}
	
	/**
	 * Sets whether logon token is valid
	 * 
	 * @param isValid true valid true if valid or false otherwise
	 * 
	 * @return This
	 */
	
	public SessionInfo isValid(boolean isValid) {
		_isValid = isValid;
		return this;
	}

	/**
	 * Sets version string
	 * 
	 * @param version version string to set
	 * 
	 * @return This
	 */
	public SessionInfo version(String version) {
		_version = version;
		return this;
	}

	/**
	 * Sets locale
	 * 
	 * @param locale locale to set
	 * 
	 * @return This
	 */
	public SessionInfo locale(String locale) {
		_locale = locale;
		return this;
	}

	/**
	 * Sets password expiry
	 * 
	 * @param passwordExpiry password expiry to set
	 * 
	 * @return This
	 */
	public SessionInfo passwordExpiry(int passwordExpiry) {
		_passwordExpiry = passwordExpiry;
		return this;
	}

	/**
	 * Sets secondary cred user name
	 * 
	 * @param secondCredUserName secondary cred user name to set
	 * 
	 * @return This
	 */
	public SessionInfo secondCredUserName(String secondCredUserName) {
		_secondCredUserName = secondCredUserName;
		return this;
	}

	/**
	 * Sets secondary cred user password
	 * 
	 * @param secondCredUserPass secondary cred user password to set
	 * 
	 * @return This
	 */
	public SessionInfo secondCredUserPass(String secondCredUserPass) {
		_secondCredUserPass = secondCredUserPass;
		return this;
	}

	/**
	 * Sets whether license rights must be read
	 * 
	 * @param hasLicenseRight whether license rights must be read
	 * 
	 * @return This
	 */
	public SessionInfo hasLicenseRight(boolean hasLicenseRight) {
		_hasLicenseRight = hasLicenseRight;
		return this;
	}

	/**
	 * Sets user name
	 * 
	 * @param userName user name to set
	 * 
	 * @return This
	 */
	public SessionInfo userName(String userName) {
		_userName = userName;
		return this;
	}

	/**
	 * Sets user domain
	 * 
	 * @param domain user domain to set
	 * 
	 * @return This
	 */
	public SessionInfo domain(String domain) {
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
	
	public SessionInfo authMode(String authMode) {
		_authMode = authMode;
		return this;
	}
	
	/**
	 * Sets repository cluster name
	 * 
	 * @param clusterName repository cluster name to set
	 * 
	 * @return This
	 */
	public SessionInfo clusterName(String clusterName) {
		_clusterName = clusterName;
		return this;
	}
	
	/**
	 * Sets repository cluster GUID
	 * 
	 * @param clusterGuid repository cluster GUID to set
	 * 
	 * @return This
	 */
	public SessionInfo clusterGuid(String clusterGuid) {
		_clusterGuid = clusterGuid;
		return this;
	}
	
	/**
	 * Sets whether user must change password
	 * 
	 * @param mustChangePassword whether user must change password
	 * 
	 * @return This
	 */
	public SessionInfo mustChangePassword(boolean mustChangePassword) {
		_mustChangePassword = mustChangePassword;
		return this;
	}
	
	/**
	 * Sets whether user can change password
	 * 
	 * @param canChangePassword whether user can change password
	 * 
	 * @return This
	 */
	public SessionInfo canChangePassword(boolean canChangePassword) {
		_canChangePassword = canChangePassword;
		return this;
	}
	
	
	/**
	 * Sets user ID
	 * 
	 * @param userId user ID to set
	 * 
	 * @return This
	 */
	public SessionInfo userId(int userId) {
		_userId = userId;
		return this;
	}
	
	/**
	 * Sets repository object type
	 * 
	 * @param repoObjectType repository object type to set
	 * 
	 * @return This
	 */
	public SessionInfo repoObjectType(int repoObjectType) {
		_repoObjectType = repoObjectType;
		// Keeps the rights object's type in step for custom-right lookups. Assigning
		// _repoObjectType directly would skip this.
		_appRightValues.setRepoObjectType(_repoObjectType);
		return this;
	}
	
	//----------------------------------------------------------------
	

	protected String		_logonToken = "";
	protected boolean		_isValid = false;
	/**
	 * Each session owns its own rights object from the factory.
	 */
	protected ObjectRights _appRightValues = IResourceFactory.instance().createObjectRights();
	protected String		_locale = "";
	protected String		_version = "";
	protected int			_passwordExpiry = 0;
	protected String		_secondCredUserName = "";
	protected String		_secondCredUserPass = "";
	protected boolean		_hasLicenseRight = false;
	protected String		_userName = "";						
	protected String		_domain = "";
	protected String		_authMode = "";
	protected String		_clusterName = "";				
	protected String		_clusterGuid = "";				
	/**
	 * -1 until set, while the rights object's own default is 0. The two disagree until
	 * repoObjectType(int) is called.
	 */
	protected int			_repoObjectType = -1;
	protected boolean		_mustChangePassword = false;
	protected boolean		_canChangePassword = false;
	protected int _userId = -1;
}
