/*
 * Combines two sets of security rights into effective rights, and converts right IDs between plain
 * and plugin-qualified form. A right counts as plugin-qualified when any of bits 16 to 28 is set;
 * those bits hold the plugin type. Both effective-rights methods apply one rule: one method does
 * it for a single ID, the other for every ID in either set.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides methods for sanitizing rights (getting rid of related and plugin rights).
 */
public class RightsHelper {

	// -- CONSTANTS
	// *************
	private static int PLUGIN_RIGHT = 0x1FFF0000;

	// -- METHODS
	// *************

	public static boolean computeEffectiveRights(ISecurityRights srRTRs, ISecurityRights srEXRs, int nRightID) {
		// The result is false when the ID is absent from both sets; otherwise it is the AND of the
		// granted flags of whichever entries exist. For example, granted in srRTRs and absent from
		// srEXRs gives true.
		ISecurityRight RTR = srRTRs.get(nRightID);
		ISecurityRight EXR = srEXRs.get(nRightID);

		boolean bRTRval = true;
		boolean bEXRval = true;
		if (RTR != null) {
			bRTRval = RTR.isGranted();
		}

		if (EXR != null) {
			bEXRval = EXR.isGranted();
			if (bEXRval == false) {
				bRTRval = false;
			}
		}

		if (RTR == null && EXR == null) {
			// this will change bRTRval and bEXRval to default restrictive values
			bRTRval = false;
			bEXRval = false;
		}

		return (bRTRval && bEXRval);
	}

	/**
	 * Maps each Integer right ID in the union of both sets to Byte 1 (granted) or 0 (denied).
	 * srRTRs entries are written first; an srEXRs entry adds a new ID with its own value, but for
	 * an ID already present it can only lower the value to 0.
	 */
	public static Map computeEffectiveRights(ISecurityRights srRTRs, ISecurityRights srEXRs) {

		Map effectiveRights = new HashMap();
		ISecurityRight rtr = null;
		ISecurityRight exr = null;
		byte byEffectiveRightVal;

		for (Iterator iter = srRTRs.iterator(); iter.hasNext();) {
			rtr = (ISecurityRight) iter.next();
			byEffectiveRightVal = (byte) (rtr.isGranted() ? 1 : 0);
			effectiveRights.put(new Integer(rtr.getID()), new Byte(byEffectiveRightVal));
			rtr = null;
		}

		for (Iterator iter = srEXRs.iterator(); iter.hasNext();) {
			exr = (ISecurityRight) iter.next();
			if (effectiveRights.get(new Integer(exr.getID())) == null) {
				byEffectiveRightVal = (byte) (exr.isGranted() ? 1 : 0);
				effectiveRights.put(new Integer(exr.getID()), new Byte(byEffectiveRightVal));
			} else {
				byEffectiveRightVal = (byte) (exr.isGranted() ? 1 : 0);
				if (byEffectiveRightVal != 1) {
					byEffectiveRightVal = 0;
					effectiveRights.put(new Integer(exr.getID()), new Byte(byEffectiveRightVal));
				}
			}
			exr = null;
		}
		return effectiveRights;
	}

	public static boolean isPluginRight(int nRight) {
		return ((nRight & PLUGIN_RIGHT) != 0);
	}

	public static int getPluginType(int nRight) {
		return (nRight >> 16) & 0x1FFF;
	}

	/**
	 * A right that is already plugin-qualified is returned untouched; otherwise the type is
	 * shifted into bit 16 and up, so right 3 with type 2 gives 0x20003.
	 */
	public static int getAuthenticRightID(int nRight, int nPluginType) {
		if (!isPluginRight(nRight)) {
			return (nPluginType << 16) | nRight;
		} else {
			return nRight;
		}
	}

	/**
	 * Consumes the iterator only up to the first plugin-qualified Integer and uses that element's
	 * type. If no such element is found, nRight comes back unchanged.
	 */
	public static int getAuthenticRightID(Iterator iterator, int nRight) {
		int nPluginType = -1;

		while (iterator.hasNext()) {
			int i = ((Integer) iterator.next()).intValue();
			if (isPluginRight(i)) {
				nPluginType = getPluginType(i);
				break;
			}
		}

		return (nPluginType == -1) ? nRight : getAuthenticRightID(nRight, nPluginType);
	}

	/**
	 * An exact match wins. Failing that, nRight is qualified with each plugin type in the array
	 * and is returned only if the qualified value itself appears in the array.
	 */
	public static int getAuthenticRightID(IRightID[] irtarrIDs, int nRight) {
		for (int i = 0; i < irtarrIDs.length; i++) {
			if (irtarrIDs[i].getID() == nRight) {
				return nRight;
			}
		}

		for (int i = 0; i < irtarrIDs.length; i++) {
			int nPossibleInstallRightID = irtarrIDs[i].getID();
			if (isPluginRight(nPossibleInstallRightID)) {
				int nPossibleRightID = getAuthenticRightID(nRight, getPluginType(nPossibleInstallRightID));
				if (nPossibleInstallRightID == nPossibleRightID) {
					return nPossibleRightID;
				}
			}
		}

		return nRight;
	}

	/**
	 * Returns -1 when the lookup throws SDKException.
	 */
	public static int getPluginType(IInfoStore store, String strPluginName) {
		short sPluginType = -1;
		try {
			IPluginMgr pm = store.getPluginMgr();
			IPluginInfo pi = pm.getPluginInfo(strPluginName);
			sPluginType = pi.getType();
		} catch (SDKException e) {
		}
		return sPluginType;
	}

}
