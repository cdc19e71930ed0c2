/*
 * Holds shared constants for the repository proxy: bit flags for root folder kinds and for
 * document and object types, fixed ids and names of root folders, schedule status codes with
 * conversions to and from the SDK's codes, application and credential identifiers, right ids and
 * modes, and a quote-escaping helper. progId maps a single type flag to the SDK plugin program id
 * for that type. The flag groups use powers of two so several can be combined in one int and
 * tested with a bitwise AND, whereas the user, group and application types and ALL_DOCTYPE are not
 * single bits.
 */
package com.bo.repo_proxy;

public class RepoProxyConstants
{
  // -------------------------------------------------------------------- //
  // config of public root folder
  // -------------------------------------------------------------------- //

  public final static int PUBLIC_FOLDER   = 1;
  /**
   * Each folder kind takes its own bit, so PUBLIC_FOLDER | INBOX_FOLDER is 1 + 4 = 5, and 5 &
   * FAVORITE_FOLDER is 0.
   */
  public final static int FAVORITE_FOLDER = 1 << 1;
  public final static int INBOX_FOLDER    = 1 << 2;
  public final static int UNIVERSE_FOLDER = 1 << 3;
  public final static int DATA_CONNECTION_FOLDER = 1 << 4;

  // -------------------------------------------------------------------- //
  // config of main document types
  // -------------------------------------------------------------------- //

  public final static int FC_DOCTYPE         = 1;
  /**
   * Document types use bits 0 to 5 and bit 9, while the other types below use bits 6, 7, 8, 10 and
   * 11, so no two type flags overlap.
   */
  public final static int WI_DOCTYPE         = 1 << 1;
  public final static int FCADDIN_DOCTYPE    = 1 << 2;
  public final static int FCTEMPLATE_DOCTYPE = 1 << 3;
  public final static int XLS_DOCTYPE        = 1 << 4;
  public final static int PDF_DOCTYPE        = 1 << 5;
  /**
   * Bit 9 is 512; bits 6 to 8 belong to the folder, category and universe types. progId has no
   * case for this value and returns an empty string.
   */
  public final static int AGNOSTIC_DOCTYPE	 = 1 << 9;	// 'generic' Document
  
  // other type
  public final static int FOLDER_TYPE        = 1 << 6;
  public final static int CATEGORY_TYPE      = 1 << 7;
  public final static int UNIVERSE_TYPE      = 1 << 8;
  /**
   * 1024; bit 9 is already taken by the generic document type above.
   */
  public final static int OVERLOADS_TYPE     = 1 << 10;
  public final static int DATACONNECTION_TYPE = 1 << 11;

  /**
   * 999 is not a power of two: its bits include 1, 2 and 4, so a bitwise test against a type mask
   * containing it matches FC_DOCTYPE, WI_DOCTYPE, FCADDIN_DOCTYPE and several more.
   */
  public final static int USERS_TYPE         = 999;
  public final static int USERGROUP_TYPE     = 9999;
  public final static int APPLICATION_TYPE		= 99999;

  // all document format
  public final static int ALL_DOCTYPE        = -1;

  
  // -------------------------------------------------------------------- //
  // config of document retrieved attributes
  // -------------------------------------------------------------------- //

  public final static int DOC_ACCESS_SKELETON = 1;
  public final static int DOC_ACCESS_FULL     = 0;

  // -------------------------------------------------------------------- //
  // document plugins - All 
  // -------------------------------------------------------------------- //
  public static final String WebiDocumentPluginName = "Webi";
  public static final String WebiDocumentPluginProgId = "CrystalEnterprise.Webi";
  public static final String FCDocumentPluginName = "FullClient";
  public static final String FCDocumentPluginProgId = "CrystalEnterprise.FullClient";
  public static final String FCAddinPluginName = "FullClientAddin";
  public static final String FCAddinPluginProgId = "CrystalEnterprise.FullClientAddin";
  public static final String FCTemplatePluginName = "FullClientTemplate";
  public static final String FCTemplatePluginProgId = "CrystalEnterprise.FullClientTemplate";
  public static final String XlsDocumentPluginName = "Excel";
  public static final String XlsDocumentPluginProgId = "CrystalEnterprise.Excel";
  public static final String PdfDocumentPluginName = "Pdf";
  public static final String PdfDocumentPluginProgId = "CrystalEnterprise.Pdf";
  public static final String ReportDocumentPluginName = "Report";
  public static final String ReportDocumentPluginProgId = "CrystalEnterprise.Report";
  public static final String NoteDocumentPluginName = "Text";
  public static final String NoteDocumentPluginProgId = "CrystalEnterprise.Note";  
  public static final String ObjecPackDocumentPluginName = "ObjectPackage";
  public static final String ObjecPackDocumentPluginProgId = "CrystalEnterprise.ObjectPackage";
	  
  /**
   * Matches one flag exactly; a combined mask such as FC_DOCTYPE | WI_DOCTYPE (3), ALL_DOCTYPE,
   * AGNOSTIC_DOCTYPE or the user and group types all fall to the default.
   */
  public static String progId(int docType) {
    switch (docType) {
      case FC_DOCTYPE :
        return FCDocumentPluginProgId;
      case WI_DOCTYPE :
        return WebiDocumentPluginProgId;
      case FCADDIN_DOCTYPE :
        return FCAddinPluginProgId;
      case FCTEMPLATE_DOCTYPE :
        return FCTemplatePluginProgId;
      case XLS_DOCTYPE :
        return XlsDocumentPluginProgId;
        case PDF_DOCTYPE :
	        return PdfDocumentPluginProgId;
      // The folder type and the types below have no named constants for their program ids, so
      // their strings are written inline.
      case FOLDER_TYPE:
        return "CrystalEnterprise.Folder";
      case CATEGORY_TYPE:
        return "CrystalEnterprise.Category";
     case UNIVERSE_TYPE:
        return "CrystalEnterprise.Universe";
      case OVERLOADS_TYPE:
        return "CrystalEnterprise.Overload";
      case DATACONNECTION_TYPE:
        return "CrystalEnterprise.Metadata.DataConnection";
      default :
	// The empty string is the only sign of an unmapped type; no exception is thrown.
	return "";
    }
  }
  // -------------------------------------------------------------------- //
  // config of main category types
  // -------------------------------------------------------------------- //

  public final static int PUBLIC_CATEGORY   = 1;
  /**
   * Category kinds reuse the folder kinds' values, so a bare 2 means FAVORITE_FOLDER or
   * FAVORITE_CATEGORY depending on which group the caller is working with.
   */
  public final static int FAVORITE_CATEGORY = 1 << 1;

  // -------------------------------------------------------------------- //
  // more specific root folder
  // -------------------------------------------------------------------- //

  public static final int UNIVERSE_ROOT_FOLDER_PARENT_ID = 95;
  /**
   * Shares parent id 95 with the connections root below, so the parent id alone does not identify
   * either folder; the name has to be checked too.
   */
  public static final String UNIVERSE_ROOT_FOLDER_NAME = "Universes";

  public static final int DATA_CONNECTION_ROOT_FOLDER_PARENT_ID = 95;
  public static final String DATA_CONNECTION_ROOT_FOLDER_NAME = "Connections";  

  // public
  // ----------------
  public final static int PUBLIC_ROOT_FOLDER_ID         = 23;
  public final static String PUBLIC_ROOT_FOLDER_NAME    = "Root Folder";

  public final static int FAVORITE_ROOT_FOLDER_ID       = 18;
  public final static String FAVORITE_ROOT_FOLDER_NAME  = "User Folders";

  public final static int INBOX_ROOT_FOLDER_ID          = 48;
  public final static String INBOX_ROOT_FOLDER_NAME     = "Inbox";

  public final static int PUBLIC_ROOT_CATEGORY_ID        = 45;
  public final static String PUBLIC_ROOT_CATEGORY_NAME   = "Categories";
  public final static int FAVORITE_ROOT_CATEGORY_ID      = 47;
  public final static String FAVORITE_ROOT_CATEGORY_NAME = "Personal Categories";

  // administration
  // ----------------
  public final static int USERS_ROOT_FOLDER_ID        = 19;
  public final static String USERS_ROOT_FOLDER_NAME   = "Users";
  public final static int USERGROUPS_ROOT_FOLDER_ID   = 20;
  public final static String USERSGROUPS_ROOT_FOLDER_NAME   = "User Groups";
  
  // application dir
  // ----------------
  public final static int APPLICATION_ROOT_FOLDER_ID      = 99;
  public final static String APPLICATION_ROOT_FOLDER_NAME = "Root Folder 99";

  // -------------------------------------------------------------------- //
  // document kind used in requests
  // -------------------------------------------------------------------- //

  public final static int FC_DOCUMENT_KIND = 1;
  public final static int UNIVERSE_KIND = 2;

  // -------------------------------------------------------------------- //
  // object domain types
  // -------------------------------------------------------------------- //

    public static final int SystemObjectType = 1;
    public static final int ApplicationObjectType = 2;
    public static final int InfoObjectType = 3;

    /**
     * Proxy statuses are single bits, with 0 for undefined, so a filter can combine them; the SDK
     * uses small codes that toStatus and toSdkStatus translate.
     */
    public static class ScheduleStatus {
      public static final int UNDEFINED_SCHEDULE_STATUS = 0;
      public static final int RUNNING_SCHEDULE_STATUS = 1;
      public static final int SUCCESS_SCHEDULE_STATUS = 2;
      public static final int FAILURE_SCHEDULE_STATUS = 4;
      public static final int PAUSED_SCHEDULE_STATUS = 8;
      public static final int PENDING_SCHEDULE_STATUS = 16;
      
      /**
       * 0xffffffff is the int -1 with every bit set, so ANDing it with any status flag keeps that
       * flag.
       */
      public static final int ALL_SCHEDULE_STATUS = 0xffffffff;

      /**
       * SDK codes other than 0, 1, 3, 8 and 9 become UNDEFINED; for example 2 maps to 0.
       */
      public static int toStatus(int boScheduleStatus) {
        switch (boScheduleStatus) {

        case 0:
          return RUNNING_SCHEDULE_STATUS;
        case 1:
          return SUCCESS_SCHEDULE_STATUS;
        case 3:
          return FAILURE_SCHEDULE_STATUS;
        case 8:
          return PAUSED_SCHEDULE_STATUS;
        case 9:
          return PENDING_SCHEDULE_STATUS;
        default:
          return UNDEFINED_SCHEDULE_STATUS;
        }
      }

      /**
       * Any value that is not a single known flag, including UNDEFINED and combined masks, maps to
       * 0, which toStatus reads back as RUNNING, so the round trip is not exact for those inputs.
       */
      public static int toSdkStatus(int proxyStatus) {
        switch (proxyStatus) {
        case RUNNING_SCHEDULE_STATUS:
          return 0;
        case SUCCESS_SCHEDULE_STATUS:
          return 1;
        case FAILURE_SCHEDULE_STATUS:
          return 3;
        case PAUSED_SCHEDULE_STATUS:
          return 8;
        case PENDING_SCHEDULE_STATUS:
          return 9;
        default:
          return 0;
        }
      }
    }
    
    public static final int crConnectionInfoKindUniverse = 7;
    /**
     * Fixed identifier strings used verbatim; nothing in this code derives or checks them.
     */
    public static class Application {
      public static final String WEBI = "AVIDtyVgkkRGsYRNac8iUM0";
      public static final String STRATEGYBUILDER = "Aa1ZjkAwHRBFjm.qGvB1HmA";
      public static final String RCT = "AXe2sSavO5ZDnwhaEqLTmTA";
      public static final String INFOVIEW = "Ac7UIwmYafpFuhiiw6FRXLQ";
      public static final String ENCYCLOPEDIA = "AZNPyzVNhWdGiG2Z8mS7L_s";
      public static final String DISCUSSION = "AaaaLfczFUVIgfJc0gSQ4do";
      public static final String DESIGNER = "AY3aQPFefXxGinNQEMRoJiY";
      public static final String CMC = "AWNa_Y2M2V5Kkbb_0WHpGok";
      public static final String DESKI = "ARwHr_yB.iJEkaqsnnOHauU";
      public static final String CRYSTALREPORT= "AWdXdLr2KahDv7jbATIq5A4";
      public static final String EPM = "AbxRrc0wjcxAvOnR5or2NIc";
  }

  // -------------------------------------------------------------------- //
  // security parameter
  // -------------------------------------------------------------------- //
  public static final String CREDENTIALNAME_BOUSER = "DBUSER";
  public static final String CREDENTIALNAME_BOPASS = "DBPASS";
  public static final int    SEC_ID_APSID           = 4;
  /**
   * Right ids repeat across groups, with 3 appearing four times and 1 twice, so an id only has
   * meaning together with the group it belongs to.
   */
  public static class SecurityID {
	  public static final int SEC_ID_AddRight = 1;
		public static final int SEC_ID_ViewRight = 3;
		public static final int SEC_ID_EditRight = 6;

		public static final int SEC_ID_Universe_PrintUnv = 2;
		public static final int SEC_ID_Universe_ShowTableObjVals = 3;
		public static final int SEC_ID_Universe_DataAccess = 7;
		public static final int SEC_ID_Universe_EditOverloads = 4;
		public static final int SEC_ID_Universe_UnlockUniverse = 5;

		public static final int SEC_ID_WebIntelligence_CreateDocuments = 14;
		public static final int SEC_ID_WebI_RunAndRefreshDoc = 3;

		public static final int SEC_ID_BusObjReport_CreateDocuments = 1;
		public static final int SEC_ID_BusObjReport_RefreshDoc = 8;
		public static final int SEC_ID_BusObjReport_RunAndRefreshDoc = 3;

  }

	public static final int TOP_SELECTED_VALUE = 1000000;	
	public static final String NEXT_BATCH_INDEX = "NEXT_BATCH_INDEX";
	public static final String USER_BATCH_LIST = "USER_BATCH_LIST";
	public static final String RIGHT_CATEGORY_GENERAL = "General";
	public static final String CONNECTIONS_FOLDER_CUID = "AZVXOgKIBEdOkiXzUuybja4";

   /**
    * Inner class used only as a holder; its constants are static, so reading them needs no
    * instance of the enclosing class.
    */
   public final class RightMode {
	   public static final int EFFECTIVE_RIGHT = 0;	
	   public static final int EXPLICIT_RIGHT = 1;	
   }
   
   /**
    * User and group modes are 1 and 2, and 3 is their bitwise OR, so the combined mode passes an
    * AND test against either single mode.
    */
   public static final int REPO_USER_MODE = 1;
   public static final int REPO_GROUP_MODE = 2;
   public static final int REPO_USER_AND_GROUP_MODE = 3;
   
  // replaces all ' characters by ''
  static public String escape(String param)
  {
    // Finds the first quote, copies the text before it, writes two quotes and recurses on the
    // rest; O'Neil's becomes O''Neil''s. A null argument throws NullPointerException here, and
    // recursion goes one level deeper per quote.
    int singleQuoteIndex = param.indexOf("'");
    // A string without quotes is returned as the same object, which is also where the recursion
    // ends.
    if(singleQuoteIndex == -1)
      return param;

    // ' character identified
    StringBuffer buffer = new StringBuffer();
    buffer.append(param.substring(0, singleQuoteIndex));
    buffer.append("''");
    // The recursive call handles every later quote, so each one is doubled exactly once.
    buffer.append(escape(param.substring(singleQuoteIndex + 1)));
    return buffer.toString();
  }  
  
}
