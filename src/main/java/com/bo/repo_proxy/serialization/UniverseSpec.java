/*
 * Describes an action on a universe by id and changed fields rather than by full content. The
 * action field selects update or delete, updateActionMask picks which parts of an update apply,
 * and errorCode maps the action to the matching repository error id.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * Specifies a universe action without sending the whole universe content
 */
public class UniverseSpec implements IExportable {
	/**
	 * Action codes are compared for equality, unlike the mask bits below, even though
	 * UPDATE_ACTION and UPDATE_NAME_ACTION share the value 1.
	 */
	public static final int		UPDATE_ACTION = 1;
	public static final int		DELETE_ACTION = 2;

	/**
	 * Each flag is a distinct bit, so flags combine with OR: a rename plus a move gives 1 | 4 = 5.
	 */
	public static final int		UPDATE_NAME_ACTION = 1 << 0;
	public static final int		UPDATE_DESCRIPTION_ACTION = 1 << 1;
	public static final int		UPDATE_MOVE_ACTION = 1 << 2;
	public static final int		UPDATE_CONNECTION_ACTION = 1 << 3;
	public static final int		UPDATE_CORE_UNIVERSE_ACTION = 1 << 4;
	public static final int		UPDATE_LOCKER_ACTION = 1 << 5;
	public static final int		UPDATE_REVISION_ACTION = 1 << 6;
	/**
	 * In two's complement -1 has every bit set, so it includes every flag above.
	 */
	public static final int		UPDATE_ALL_ACTION = -1;

	public int			action = 0;
	public int			updateActionMask = 0;
	public int			unvId = -1;
	public String		cuid = "";
	public int			parentId = -1;
	public String		name = "";
	public String		newName = "";
	public String		description = "";
	public int			revision = -1;
	public int			lockerId = 0;
	public String		lockerName = "";
	public int[]		connIds = new int[0];
	public int[]		coreUniverseIds = new int[0];


	@Override
	public int getParentId() { return parentId; }

	@Override
	public int getId() { return unvId; }

	@Override
	public String getName() { return name; }

	@Override
	public String getExt() { return ""; }

	/**
	 * getExt and getCuid return empty strings whatever the fields hold.
	 */
	@Override
	public String getCuid() { return ""; }

	/*
	 * Retrieves the proper repository error code associated to a given action
	 * 
	 * @return Error id as defined in repo_proxy.RepoAccessErrors
	 */
	public int errorCode() {
		switch(action) {
		case UPDATE_ACTION:
			return RepoAccessErrors.UniverseUpdateError;
		case DELETE_ACTION:
			return RepoAccessErrors.UniverseDeletionError;
		// Any other action, including the default 0, gets the general management error.
		default:
			return RepoAccessErrors.UniverseManagementError;
		}
	}

}
