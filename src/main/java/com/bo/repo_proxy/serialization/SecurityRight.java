package com.bo.repo_proxy.serialization;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;

import java.util.Locale;

/**
 * Represents the value of a right
 *
 */
public class SecurityRight
{
	private boolean	rightStatus		= false;					// Right status (granted/not granted)
	private String	desc			= null;						// Right description
	private boolean	owner			= false;					// owner or not
	private boolean	inherited		= false;					// inherited
	private int 	rightId			= -1;						// Right id
	/**
	 * Kept apart from rightStatus. A not-specified right still reports whatever rightStatus holds,
	 * false by default.
	 */
	private boolean rightNotSpecified = false;					// Set to true when the right for a given user is not specified (empty right)

	/**
	 * Leaves the right not granted, with id -1 and a null description.
	 */
	public SecurityRight()
	{
		
	}
	
	public SecurityRight (boolean aRightStatus, String description, boolean isOwner, boolean isInherited, int id)
	{
		this.rightStatus = aRightStatus;
		this.desc = description;
		this.owner = isOwner;
		this.inherited = isInherited;
		this.rightId = id;
		// Cleared here. Only setRightNotSpecified can set it.
		this.rightNotSpecified = false;
	}
	
	/**
	 * Copies the values once, so later changes to inRight are not reflected. The description is
	 * always read in English. A null inRight throws NullPointerException.
	 */
	public SecurityRight(ISecurityRight inRight) {
		this.rightStatus = inRight.isGranted();
		this.desc = inRight.getDescription(Locale.ENGLISH);
		this.owner = inRight.isOwner();
		this.inherited = inRight.isInherited();
		this.rightId = inRight.getID();
		this.rightNotSpecified = false;
	}
	
	/**
	 * @return true if the right is not specified
	 */
	public boolean isRightNotSpecified() 
	{
		return rightNotSpecified;
	}
	
	/**
	 * Sets rightNotSpecified value
	 * @param rightNotSpecified 
	 */
	public void	setRightNotSpecified(boolean rightNotSpecified)
	{
		this.rightNotSpecified = rightNotSpecified;
	}
	
	/**
	 * Ignores rightNotSpecified. Callers must check that flag to tell an unset right from a denied
	 * one.
	 */
	public boolean isGranted(){
		return rightStatus;
	}
	
	public void setGranted(boolean granted)
	{
		this.rightStatus = granted;
	}
	
	public int getID() {
		return this.rightId;
	}
	
	public boolean isInherited(){
		return inherited;
	}
	
	public boolean isOwner(){
		return owner;
	}
	
	public String getDescription(){
		return desc;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}
	
	public void setInherited(boolean inherited)
	{
		this.inherited = inherited;
	}
	
	public void setOwner(boolean owner)
	{
		this.owner = owner;
	}
	
	public void setId(int id)
	{
		this.rightId = id;
	}
}
