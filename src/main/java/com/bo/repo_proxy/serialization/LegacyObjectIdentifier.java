/*
 * Identifies an object by a legacy numeric id and a legacy cuid, either of which may be absent. It
 * builds a query condition from whichever parts are present.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class LegacyObjectIdentifier {
    /**
     * Inner, non-static class, so objId() here reads the enclosing identifier's _legacyObjId.
     */
    public class LegacyCuid {
        private String _objInfo = "";
        private String _repoGuid = "";
        public LegacyCuid() {
        }
        public LegacyCuid(final String cuid) {
            parseCuid(cuid);
        }
        public LegacyCuid(final String objInfo, final String repoGuid) {
            _objInfo = objInfo;
            _repoGuid = repoGuid;
        }
        /**
         * Example: a:b:c gives object info a and repository guid b:c.
         */
        private void parseCuid(final String cuid) {
            // object info and repository guid are separated by the first ':'
            int pos = cuid.indexOf(":");
            if( pos == -1 ) {
                _objInfo = cuid;
                _repoGuid = "";
            }
            else {
                _objInfo = cuid.substring(0, pos);
                _repoGuid = cuid.substring(pos + 1);
            }
        }
        public int objId() { return _legacyObjId; }
        /**
         * Both parts empty gives an empty string, which whereClause treats as no cuid.
         */
        public String cuid() { return (_objInfo.equals("") && _repoGuid.equals("")) ? "" : _objInfo + ":" + _repoGuid; }
    }

    public int objId() { return _legacyObjId; }
    public LegacyCuid legacyCuid() { return _legacyCuid; }
    public String whereClause() {
        StringBuffer sb = new StringBuffer();

        // -1 means no legacy id. With id 42 and cuid a:b the result is SI_E65_ID = 42 AND
        // SI_E65_CUID = 'a:b', the cuid escaped. With neither part it is an empty string.
        if(_legacyObjId != -1) {
            sb.append("SI_E65_ID = ");
            sb.append(Integer.toString(_legacyObjId));
        }
        String cuid = _legacyCuid.cuid();
        if( (cuid != null) && (!cuid.equals("")) ) {
            if( sb.length() > 0 )
                sb.append(" AND ");
            sb.append("SI_E65_CUID = '");
            sb.append(RepoProxyConstants.escape(cuid));
            sb.append("'");
        }
        return sb.toString();
    }

    protected int _legacyObjId = -1;
    protected LegacyCuid _legacyCuid = new LegacyCuid();
}
