/*
 * Describes a repository document search and turns it into a query condition string. A caller
 * builds it with the constructor, passing the ancestor id, search scope, types, ACL flag and row
 * cap. It can then call setFindProperty to add one property filter and a set of category ids.
 * ancestorWhereClause always starts with the ancestor condition and appends the property and
 * category parts only when their inputs qualify.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DocumentFindSpec
{
	// Find scope:
	//		eFindByFolder: search inside a folder
	//		eFindByFavorateCategory: search in favorate category
	public static final int eFindByFolder = 0;
	public static final int eFindByFavorateCategory = 1;
    public static final int eFindByPublicCategory = 2;

	// Properties search
    public static final int eSI_CATEGORY = 0;
    public static final int eSI_COMMENTS = 1;
    public static final int eSI_KEYWORD = 2;
    public static final int eSI_NAME = 3;
    public static final int eSI_DESCRIPTION = 4;
    public static final int eSI_UPDATE_TS = 5;
    public static final int eNoProperty = 6;

	// Property condition
	public static final int eContain = 0;
	public static final int eDoNotContain = 1;
	public static final int eIsEqual = 2;
	public static final int eIsGreater = 3;
	public static final int eIsSmaller = 4;
    public static final int eDocWithAttr = 5;
    public static final int eDocWithNoAttr = 6;
    
    
    // Date condition
    public static final int eDateIsOlder = 7;
    public static final int eDateIsYounger = 8;
    public static final int eDateIsEqual = 9;
        
	public boolean m_withACL = false;
	public int m_iDTypes;
	public int m_nSelectTop = -1;
	protected int m_nAncestorId;
	protected int m_eBOFindBy = eFindByFolder;
	protected int m_eBOPropertyWhereClauseID;
	protected String m_sBOPropertyWhereClauseValue;
	protected int m_eBOPropertyWhereClauseCond;
	protected String m_sBOPropertyWhereClauseKey;
	/**
	 * Category ids read by ancestorWhereClause; each element must be an Integer, since it is cast
	 * when the clause is built.
	 */
	protected Collection m_vecCategoryIds = new Vector();

	public DocumentFindSpec() {
	}

	public DocumentFindSpec( int nAncestordId, int eBOFindBy_, int iDTypes, boolean withACL, int nSelectTop  )
	{
		m_nAncestorId = nAncestordId;
		m_eBOFindBy = eBOFindBy_;
		m_iDTypes = iDTypes;
		m_withACL = withACL;
		m_nSelectTop = nSelectTop;
	}

	// set property for where clause.
	public void setFindProperty(int eBOPropertyWhereClauseID, final String sBOPropertyWhereClauseValue, int eBOPropertyWhereClauseCond, final Collection vecCategoryIds, int nSelectFlag) {
		m_vecCategoryIds = vecCategoryIds;
		m_eBOPropertyWhereClauseID = eBOPropertyWhereClauseID;
		m_sBOPropertyWhereClauseValue = sBOPropertyWhereClauseValue;
		m_eBOPropertyWhereClauseCond = eBOPropertyWhereClauseCond;
		switch( m_eBOPropertyWhereClauseID ) {
			case  eSI_NAME:
				m_sBOPropertyWhereClauseKey = "SI_NAME";
				break;
			case  eSI_COMMENTS:
				m_sBOPropertyWhereClauseKey = "SI_COMMENTS";
				break;
			case  eSI_KEYWORD:
				m_sBOPropertyWhereClauseKey = "SI_KEYWORD";
				break;
			case  eSI_DESCRIPTION:
				m_sBOPropertyWhereClauseKey = "SI_DESCRIPTION";
				break;
			default:
				m_sBOPropertyWhereClauseKey = "";
				break;
			}
		}

	public String ancestorWhereClause() {
		// this method basically builds a where clause associated to this document spec
        String ret = "SI_ANCESTOR = " + m_nAncestorId;
		// The property filter needs a non-empty value and key and a contain or do-not-contain
		// condition; equality, comparison and date conditions are ignored here. Example: ancestor
		// 10, eSI_NAME, value sales and eContain give SI_ANCESTOR = 10 AND (SI_NAME LIKE
		// '%sales%'), with the value passed through RepoProxyConstants.escape.
		if( null != m_sBOPropertyWhereClauseValue &&
		    m_sBOPropertyWhereClauseValue.length() > 0 &&
			null != m_sBOPropertyWhereClauseKey &&
			m_sBOPropertyWhereClauseKey.length() > 0  &&
			m_eBOPropertyWhereClauseID != eNoProperty &&
			(m_eBOPropertyWhereClauseCond == eContain ||
		    m_eBOPropertyWhereClauseCond == eDoNotContain ) ) {
			ret += " AND (";
				ret += m_sBOPropertyWhereClauseKey;
			if( m_eBOPropertyWhereClauseCond == eContain ) {
				ret += " LIKE ";
			}
			else if( m_eBOPropertyWhereClauseCond == eDoNotContain ) {
				ret += " NOT LIKE ";
			}
			ret += "'%" + RepoProxyConstants.escape(m_sBOPropertyWhereClauseValue) + "%'";
			ret += ")";
		}
		// Both category scopes filter by category, and only when at least one id is set; ids 3 and
		// 7 append AND children("SI_NAME='Category-Document'","SI_ID=3 OR SI_ID=7").
		if( m_eBOFindBy != eFindByFolder ) {
			int nSize = m_vecCategoryIds.size();
			if( nSize > 0 ) {
				ret += " AND children(\"SI_NAME='Category-Document'\",\"";
				int ii = 0;
				Iterator iter = m_vecCategoryIds.iterator();

				while( iter.hasNext() ) {
					ret += "SI_ID=";
					Integer id = ((Integer)iter.next());
					ret += id.intValue();
				    if( ii < nSize-1 ) {
					    ret += " OR ";
				    }
					ii++;
				}
				ret += "\")";
			}
		}
		return ret;
	}
}
