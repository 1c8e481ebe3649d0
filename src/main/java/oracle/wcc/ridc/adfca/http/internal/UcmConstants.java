/*
 * String constants naming content server metadata fields, grouped into nested interfaces by the
 * table or object the fields belong to. The constants carry no behavior; their values are the
 * exact field names, with "d" prefixes in Revisions, Documents and RevClasses and "x" prefixes in
 * DocMeta. As interface fields they are implicitly public, static and final, so the explicit
 * modifiers change nothing, and a class can implement one of the interfaces to use the names
 * unqualified.
 */
package oracle.wcc.ridc.adfca.http.internal;

/**
 * Metadata field names used by the UCM content server.
 */
public class UcmConstants
{
  /**
   * Metadata field names of the UCM Revisions table.
   */
  public interface Revisions
  {
    /**
     * The dID and dDocName values match the request parameter names and binder keys that
     * RidcProxyServiceImpl writes as literals for GET_FILE and GET_THUMBNAIL, so changing them
     * here does not change the proxy's requests.
     */
    public static final String PROPERTY_DID =               "dID";
    public static final String PROPERTY_DDOCNAME =          "dDocName";
    public static final String PROPERTY_DDOCTYPE =          "dDocType";
    public static final String PROPERTY_DDOCTITLE =         "dDocTitle";
    public static final String PROPERTY_DDOCAUTHOR =        "dDocAuthor";
    public static final String PROPERTY_DREVCLASSID =       "dRevClassID";
    public static final String PROPERTY_DREVISIONID =       "dRevisionID";
    public static final String PROPERTY_DREVLABEL =         "dRevLabel";
    public static final String PROPERTY_DISCHECKEDOUT =     "dIsCheckedOut";
    public static final String PROPERTY_DCHECKOUTUSER =     "dCheckoutUser";
    public static final String PROPERTY_DSECURITYGROUP =    "dSecurityGroup";
    public static final String PROPERTY_DCREATEDATE =       "dCreateDate";
    public static final String PROPERTY_DINDATE =           "dInDate";
    public static final String PROPERTY_DOUTDATE =          "dOutDate";
    public static final String PROPERTY_DSTATUS =           "dStatus";
    public static final String PROPERTY_DRELEASESTATE =     "dReleaseState";
    public static final String PROPERTY_DFLAG1 =            "dFlag1"; 
    public static final String PROPERTY_DWEBEXTENSION =     "dWebExtension"; 
    public static final String PROPERTY_DPROCESSINGSTATE =  "dProcessingState";
    public static final String PROPERTY_DMESSAGE =          "dMessage";
    public static final String PROPERTY_DDOCACCOUNT =       "dDocAccount";
    public static final String PROPERTY_DRELEASEDATE =      "dReleaseDate";
    /**
     * Two rendition fields exist, distinguished only by a numeric suffix; each constant name is
     * the field name upper-cased with a PROPERTY_ prefix.
     */
    public static final String PROPERTY_DRENDITION1 =       "dRendition1";
    public static final String PROPERTY_DRENDITION2 =       "dRendition2";
    public static final String PROPERTY_DINDEXERSTATE =     "dIndexerState"; 
    public static final String PROPERTY_DPUBLISHTYPE =      "dPublishType";
    public static final String PROPERTY_DPUBLISHSTATE =     "dPublishState";
    public static final String PROPERTY_DREVRANK =          "dRevRank";
  } // END: interface Revisions
  
    
  
  /**
   * Property descriptors of meta data properties of the UCM
   * DocMeta object.
   */
  public interface DocMeta
  {
    /**
     * Unlike the other groups, every field name here starts with "x" rather than "d".
     */
    public static final String PROPERTY_XCOMMENTS =         "xComments";  
    public static final String PROPERTY_XEXTERNALDATASET =  "xExternalDataSet";  
    public static final String PROPERTY_XIDCPROFILE =       "xIdcProfile";  
    public static final String PROPERTY_XPARTITIONID =      "xPartitionId";  
    public static final String PROPERTY_XWEBFLAG =          "xWebFlag";  
    public static final String PROPERTY_XSTORAGERULE =      "xStorageRule";  
  } // END: interface DocMeta
  
  
  
  /**
   * Property descriptors of meta data properties of the UCM
   * revision Documents object.
   */
  public interface Documents
  {
    /**
     * Field names of the Documents object; the constant names follow the same PROPERTY_ plus
     * upper-cased field name pattern as Revisions.
     */
    public static final String PROPERTY_DISPRIMARY =       "dIsPrimary";
    public static final String PROPERTY_DISWEBFORMAT =     "dIsWebFormat";
    public static final String PROPERTY_DLOCATION =        "dLocation";
    public static final String PROPERTY_DORIGINALNAME =    "dOriginalName";
    public static final String PROPERTY_DFORMAT =          "dFormat";
    public static final String PROPERTY_DEXTENSION =       "dExtension";
    public static final String PROPERTY_DFILESIZE =        "dFileSize";
    public static final String PROPERTY_DLANGUAGE =        "dLanguage";
    public static final String PROPERTY_DCHARACTERSET =    "dCharacterSet";
  } // END: interface Documents
  
  
  /** Class Revisions property definitions. */
  public interface RevClasses
  {
    /**
     * Field names of the revision class; the values are passed as plain strings, so their case
     * must match the server's field names exactly.
     */
    public static final String PROPERTY_DINDEXEDID =            "dIndexedID";  
    public static final String PROPERTY_DDOCCREATEDDATE =       "dDocCreatedDate";
    public static final String PROPERTY_DDOCCREATOR =           "dDocCreator";
    public static final String PROPERTY_DDOCLASTMODIFIEDDATE =  "dDocLastModifiedDate";
    public static final String PROPERTY_DDOCLASTMODIFIER =      "dDocLastModifier";
    public static final String PROPERTY_DDOCOWNER =             "dDocOwner";
    public static final String PROPERTY_DDOCFUNCTION =          "dDocFunction";
    public static final String PROPERTY_DDOCCLASS =             "dDocClass";
  } // END: interface RevClasses
 
  
} // END: class UcmConstants
