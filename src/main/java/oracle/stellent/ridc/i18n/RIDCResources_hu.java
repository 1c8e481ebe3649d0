/*
 * Supplies Hungarian text for the library's message keys as a ListResourceBundle, so
 * ResourceBundle.getBundle selects this class for a Hungarian locale by adding the _hu suffix to
 * the bundle's base name. The whole table lives in one static array. getContents hands that array
 * to the JDK base class, which builds its own key lookup from it the first time a key is
 * requested. No other state or call order is involved. A key absent from this table is looked up
 * in the parent bundles that getBundle chains behind this one, and getString throws
 * MissingResourceException only when no bundle in that chain has the key.
 */
package oracle.stellent.ridc.i18n;

import java.util.ListResourceBundle;

/**
 * Adds no behaviour of its own beyond ListResourceBundle. Calls such as getString or getObject on
 * an instance go through the inherited handleGetObject, which reads the map built from
 * getContents. The class must stay public with an accessible no-argument constructor, here the
 * implicit one, because getBundle finds it by class name and creates it reflectively rather than
 * through any constructor call in user code.
 */
public class RIDCResources_hu
    extends ListResourceBundle
{
  /**
   * Returns the key/value table that ListResourceBundle reads when it builds its lookup. The base
   * class calls this itself, so code elsewhere normally asks for getString with a key rather than
   * calling this method. Each row is read with element 0 as the String key and element 1 as the
   * value. A null key or value in any row makes the base class throw NullPointerException while
   * loading, so that one bad row breaks every lookup in this bundle, not only its own.
   */
  @Override
  public Object[][] getContents()
  {
    // Hands back the shared static array itself, not a copy, so every call and every instance sees
    // the same rows. After the base class has built its map from them, later lookups use that map
    // and do not re-read the array.
    return contents;
  }
  
  static final Object[][] contents =
   {
      { "HTTP_UTILS_INVALID_CLIENT_LIB", "Érvénytelen http ügyfélkönyvtár: {0}" },
      
      { "UTIL_ISO8601_UNABLE_TO_READ_CHAR", "Nem olvasható a(z) ''{0}'' karakter" },
      { "UTIL_ISO8601_UNEXPECTED_END_OF_STRING", "Karakterlánc váratlan végjele: ''{0}''" },
      { "UTIL_ISO8601_CHAR_NOT_AN_INTEGER", "A karakter nem egész szám: ''{0}''" },
      { "UTIL_ISO8601_INVALID_TIMEZONE_CHAR", "Érvénytelen időzóna karakter: ''{0}''" },
      
      { "UTIL_NUMBERTOOLS_CANNOT_PARSE_STRING", "Nem elemezhető a karakterlánc [{0}]" },
      
      { "UTIL_XML_NULL_PREFIX", "Null értékű előtag" },  
      
      { "CONFIG_UNABLE_TO_READ_URL", "Nem olvasható a konfiguráció a(z) ''{0}'' URL-című ügyfélhez" },
      
      { "CONVENIENCE_ADF_MBEANS_URL_UPDATED", "futásidejű url módosítva" },
      { "CONVENIENCE_ADF_MBEANS_USER_CREDS_UPDATED", "Felhasználó hitelesítőadatainak változásáról szóló értesítés" }, 
      { "CONVENIENCE_ADF_MBEANS_DESCRIPTION", "Ez az MBean az IdcConnection bean használatával megkönnyíti a tartalomkiszolgáló kapcsolati tulajdonságainak futásidejű módosítását" },
      { "CONVENIENCE_ADF_MBEANS_UPDATE_RUNTIME_URL_DESCRIPTION", "IDC kapcsolat futásidejű URL-címe (azaz idc://localhost:4444)" },
      { "CONVENIENCE_ADF_MBEANS_SET_PROPERTY_KEY_DESCRIPTION", "Tetszőleges kapcsolati tulajdonság kulcsa" },
      { "CONVENIENCE_ADF_MBEANS_SET_PROPERTY_VALUE_DESCRIPTION", "Tetszőleges kapcsolati tulajdonság értéke" },
      { "CONVENIENCE_ADF_MBEANS_GET_PROPERTY_KEY_DESCRIPTION", "Tetszőleges kapcsolati tulajdonság kulcsa" },
      { "CONVENIENCE_ADF_MBEANS_UPDATE_RUNTIME_URL_OPERATION_DESCRIPTION", "Az IDC kapcsolat futásidejű URL-címének módosítása" },
      { "CONVENIENCE_ADF_MBEANS_SET_PROPERTY_OPERATION_DESCRIPTION", "Tetszőleges kapcsolati tulajdonság értékének beállítása" },
      { "CONVENIENCE_ADF_MBEANS_GET_PROPERTY_OPERATION_DESCRIPTION", "Tetszőleges kapcsolati tulajdonság értékének beolvasása" },
      { "CONVENIENCE_ADF_MBEANS_DISPLAY_NAME", "IDC" },
      { "CONVENIENCE_ADF_MBEANS_DESCRIPTION_NAME", "IDC kapcsolat" },
      { "CONVENIENCE_ADF_MBEANS_MANAGER_INSTANCE_ERROR", "Nem olvasható be az MBeanServer példánya" },
      { "CONVENIENCE_ADF_MBEANS_MANAGER_REGISTER_ERROR", "Nem olvasható az IDC kapcsolati MBean-ek jegyzéke" },
      { "CONVENIENCE_ADF_MBEANS_MANAGER_ADF_CONNECTION_JNDI_ERROR", "Nem olvasható be az adf kapcsolat jndi környezete" },
      
      { "CONVENIENCE_USERSECURITY_USERATTRIBINFO_NOT_FOUND", "Nem találhat\u00f3 a ResultSet UserAttribInfo" },
      { "CONVENIENCE_USERSECURITY_NULL_DATAOBJECT_NOT_ALLOWED", "Null \u00e9rt\u00e9k\u0171 DataObject nem megengedett" },
      { "CONVENIENCE_USERSECURITY_NULL_DATABINDER_NOT_ALLOWED", "Null \u00e9rt\u00e9k\u0171 DataBinder nem megengedett" },
      { "CONVENIENCE_USERSECURITY_USERNAME_CANNOT_BE_NULL_OR_EMPTY", "A felhaszn\u00e1l\u00f3 neve nem lehet null \u00e9rt\u00e9k\u0171 vagy \u00fcres" },
      { "CONVENIENCE_USERSECURITY_NULL_IDCCLIENT_NOT_ALLOWED", "Null \u00e9rt\u00e9k\u0171 IdcClient nem megengedett" },
      { "CONVENIENCE_USERSECURITY_NULL_CACHEID_NOT_ALLOWED", "Null \u00e9rt\u00e9k\u0171 cacheId , illetve cacheId null \u00e9rt\u00e9k\u0171 vagy \u00fcres felhaszn\u00e1l\u00f3n\u00e9vvel nem megengedett" },
      
      { "FILTER_MANAGER_NULL_FILTER_CLASS", "Null \u00e9rt\u00e9k\u0171 sz\u0171r\u0151oszt\u00e1ly nem jegyezhet\u0151 be" },
      { "FILTER_MANAGER_NO_SLOTS_LEFT", "Nem jegyezhet\u0151 be a(z) {0} sz\u0171r\u0151, nem maradt hely {1} \u00e9s {2} k\u00f6z\u00f6tt" },
      { "FILTER_MANAGER_MISSING_INSTANCE", "Hi\u00e1nyzik az elt\u00e1vol\u00edtani k\u00edv\u00e1nt sz\u0171r\u0151p\u00e9ld\u00e1ny" },
      { "FILTER_MANAGER_INSTANCE_DOES_NOT_MATCH", "A sz\u0171r\u0151p\u00e9ld\u00e1ny a(z) {0} helyen nem megfelel\u0151" },
      
      { "MODEL_RESULTSET_CANNOT_ADD_FIELD", "Nem vehet\u0151 fel mez\u0151; a(z) ''{0}''mez\u0151 m\u00e1r szerepel az eredm\u00e9nyhalmazban" },
      { "MODEL_RESULTSET_CANNOT_ADD_ROW_COL_MISMATCH", "A sorban l\u00e9v\u0151 oszlopok sz\u00e1m\u00e1nak meg kell egyeznie a mez\u0151k sz\u00e1m\u00e1val" },
      { "MODEL_RESULTSET_CANNOT_ADD_ROW_NO_FIELDS", "Nem tal\u00e1lhat\u00f3k mez\u0151k, nem lehet sort hozz\u00e1adni" },
      { "MODEL_RESULTSET_ROW_INVALID_KEY", "A(z) ''{0}'' kulcs nem \u00e9rv\u00e9nyes kulcs az eredm\u00e9nyhalmaz ezen sor\u00e1hoz" },
      { "MODEL_RESULTSET_ROWS_CANNOT_REMOVE_DATA", "Az eredm\u00e9nyhalmaz sorai nem t\u00e1vol\u00edthatnak el adatokat" },
      { "MODEL_RESULTSET_ROWS_NOT_MODIFIABLE", "Az eredm\u00e9nyhalmaz sorai nem m\u00f3dos\u00edthat\u00f3k" },
      { "MODEL_RESULTSET_NOT_FOUND", "A(z) ''{0}'' eredm\u00e9nyhalmaz nem tal\u00e1lhat\u00f3 a hozz\u00e1rendel\u0151ben" },
      
      { "SERIALIZE_INPUT_TERMINATED_BEFORE_READ_LINE", "A bemenet azel\u0151tt lez\u00e1rul, miel\u0151tt sort lehetne olvasni" },
      
      { "SERIALIZE_PARSE_RESULTSET_ERROR", "Elemz\u00e9si hiba t\u00f6rt\u00e9nt enn\u00e9l a sorn\u00e1l: {0}, nem tal\u00e1lhat\u00f3 a(z) ''{1}'' mez\u0151" },
      { "SERIALIZE_RESULTSET_MALFORMED", "Az eredm\u00e9nyhalmaz hib\u00e1s form\u00e1tum\u00fa" },
      { "SERIALIZE_UNABLE_TO_COUNT_BYTES", "Nem sz\u00e1ml\u00e1lhat\u00f3k meg a b\u00e1jtok, k\u00f3dol\u00e1si hiba: {0}" },
      { "SERIALIZE_RESPONSE_ERROR", "Nem lehet elemezni a v\u00e1lasz karaktersorozat\u00e1t" },
      { "SERIALIZE_NOT_SERIALIZABLE", "A(z) {0} oszt\u00e1ly kialak\u00edt\u00e1sa nem teszi lehet\u0151v\u00e9 a soros adatt\u00e1 alak\u00edt\u00e1st" },
      
      { "DATA_RESULTSET_INVALID_ORDINAL", "\u00c9rv\u00e9nytelen sorsz\u00e1m: {0}" },
      
      { "PROTOCOL_NULL_PARAMETER", "A param\u00e9ter nem lehet null \u00e9rt\u00e9k\u0171" },
      { "PROTOCOL_REQUIRES_SUPPORT", "A HttpClient fel\u00fcl\u00edr\u00e1sa a RIDC alkalmaz\u00e1sban a(z) {0} t\u00e1mogat\u00e1s\u00e1t ig\u00e9nyli" },
      { "PROTOCOL_UNABLE_TO_LOCATE_AUTH_HANDLER", "Nem tal\u00e1lhat\u00f3 hiteles\u00edt\u00e9skezel\u0151 a tartalomkiszolg\u00e1l\u00f3 v\u00e1lasz\u00e1hoz: {0}" },
      { "PROTOCOL_PING_HEADERS", "Ping fejl\u00e9cek a tartalomkiszolg\u00e1l\u00f3t\u00f3l: {0}" },
      { "PROTOCOL_SESSION_INVALID_REAUTHORIZING", "Munkamenet \u00e9rv\u00e9nytelen, felhaszn\u00e1l\u00f3 \u00fajb\u00f3li enged\u00e9lyez\u00e9se a munkamenet-azonos\u00edt\u00f3hoz: {0}" },
      { "PROTOCOL_ATTEMPTING_FORM_LOGIN", "K\u00eds\u00e9rlet formalap alap\u00fa bejelentkez\u00e9sre a(z) ''{0}'' URI helyre" },
      { "PROTOCOL_UNABLE_TO_USE_LOCATION", "Nem haszn\u00e1lhat\u00f3 a ''Hely'' fejl\u00e9c a v\u00e1lasz \u00e1tir\u00e1ny\u00edt\u00e1s\u00e1ban formalap alap\u00fa bejelentkez\u00e9skor" },
      { "PROTOCOL_NO_LOGIN_FORM_FOUND", "Nem tal\u00e1lhat\u00f3 loginForm az IdcContext k\u00f6rnyezetben, alap\u00e9rtelmez\u00e9s szerint JAAS formalap-konfigur\u00e1ci\u00f3 haszn\u00e1lata" },
      { "PROTOCOL_FORM_VALIDATION_FAILED", "Formalap \u00e9rv\u00e9nyes\u00edt\u00e9se sikertelen" },
      { "PROTOCOL_PROXY_EXCEPTION", "{0} proxykiv\u00e9tel" },
      { "PROTOCOL_ERROR_CONSTRUCTING_AUTH_HANDLER", "Hiba hiteles\u00edt\u00e9skezel\u0151 ({0}) \u00f6ssze\u00e1ll\u00edt\u00e1sakor: ''{1}''" },
      { "PROTOCOL_EXECUTE_UNABLE_TO_SET_ISJAVA", "Nem k\u00fcldhet\u0151k el eredm\u00e9nyhalmazok a DataBinder IsJava=0 be\u00e1ll\u00edt\u00e1s\u00e1n\u00e1l; az eredm\u00e9nyhalmazok nem lettek elk\u00fcldve: {0}" },
      { "PROTOCOL_UNABLE_TO_OBTAIN_CONNECTION", "Nem szerezhet\u0151 meg kapcsolat a k\u00e9szletb\u0151l {0} m\u00e1sodperc v\u00e1rakoz\u00e1s ut\u00e1n" },
      { "PROTOCOL_UNABLE_TO_INITIALIZE_CONNECTION", "Nem inicializ\u00e1lhat\u00f3 a kapcsolat: {0}" },
      { "PROTOCOL_UNABLE_TO_ACQUIRE_CONNECTION", "Nem \u00e9rhet\u0151 el kapcsolat" },
      { "PROTOCOL_ERROR_CLEANING_UP", "Hiba a kapcsolat ki\u00fcr\u00edt\u00e9sekor: {0}" },
      { "PROTOCOL_ERROR_RETURNING_TO_POOL", "Hiba a kapcsolat visszaad\u00e1sakor a k\u00e9szletbe: {0}" },
      { "PROTOCOL_AUTH_SCHEME_TRYING", "K\u00eds\u00e9rlet a(z) ''{0}'' hiteles\u00edt\u00e9si s\u00e9ma haszn\u00e1lat\u00e1ra" },
      { "PROTOCOL_AUTH_SCHEME_USING", "A(z) ''{0}'' hiteles\u00edt\u00e9si s\u00e9ma haszn\u00e1lata" },
      { "PROTOCOL_UNABLE_TO_INSTANTIATE", "Nem hozhat\u00f3 l\u00e9tre p\u00e9ld\u00e1ny: {0} {1}" },
      { "PROTOCOL_UNABLE_TO_INITIALIZE", "Nem inicializ\u00e1lhat\u00f3 a(z) {0}." },
      { "PROTOCOL_NOT_A_VALID_KEYSTORE", "{0}, a f\u00e1jl [{1}] nem \u00e9rv\u00e9nyes kulcst\u00e1r" },
      { "PROTOCOL_NOT_A_VALID_ALGORITHM", "Az algoritmus [{0}] nem \u00e9rv\u00e9nyes {1} algoritmus" },
      { "PROTOCOL_CREATING_NEW_SSL_SOCKET", "\u00daj ssl szoftvercsatorna [{0}] l\u00e9trehoz\u00e1sa" },
      { "PROTOCOL_BAD_SOCKET_ATTEMPTING_RETRY", "Hib\u00e1s szoftvercsatorna \u00e9szlel\u00e9se, \u00fajb\u00f3li k\u00eds\u00e9rlet [{0}]" },
      { "PROTOCOL_NO_HEADERS_FROM_INPUT", "Egyetlen fejl\u00e9c sem k\u00e9sz a bemenetr\u0151l" },
      { "PROTOCOL_UNABLE_TO_DETERMINE_RESPONSE_TYPE", "Nem \u00e1llap\u00edthat\u00f3 meg a v\u00e1lasz t\u00edpusa" },
      { "PROTOCOL_NON_STANDARD_LINE_IN_HEADER", "Szabv\u00e1nyost\u00f3l elt\u00e9r\u0151 sor tal\u00e1lhat\u00f3 a fejl\u00e9cben: ''{0}''" },
      { "PROTOCOL_NON_STANDARD_LINE_IN_HEADER_SKIPPING", "Szabv\u00e1nyost\u00f3l elt\u00e9r\u0151 sor tal\u00e1lhat\u00f3 a fejl\u00e9cben, fejl\u00e9colvas\u00e1s kihagy\u00e1sa: ''{0}''" },
      { "PROTOCOL_UNABLE_TO_FIND_END_HEADER_MARK", "Nem tal\u00e1lhat\u00f3 fejl\u00e9c v\u00e9ge jel: ({0})" },
      { "PROTOCOL_ADDING_MESSAGE_HEADER", "\u00dczenetfejl\u00e9c [{0},{1}] hozz\u00e1ad\u00e1sa" },
      { "PROTOCOL_UNABLE_TO_PARSE_CONTENT_LENGTH", "Nem \u00e9rtelmezhet\u0151 a tartalomhossz: {0}" },
      { "PROTOCOL_UNABLE_TO_RESET_STREAM", "Nem siker\u00fclt az adatfolyam alaphelyzetbe \u00e1ll\u00edt\u00e1sa: {0}" },
      { "PROTOCOL_NO_CONTENT_LENGTH_DETECTED", "Nem \u00e1llap\u00edthat\u00f3 meg a tartalomhossz, k\u00eds\u00e9rlet a HDA olvas\u00e1s\u00e1ra a protokollon kereszt\u00fcl" },
      { "PROTOCOL_NO_CONTENT_LENGTH_ERROR", "Hiba a HDA tartalomhossz n\u00e9lk\u00fcli olvas\u00e1sakor: {0}" },
      { "PROTOCOL_MALFORMED_CONNECTION_STRING", "Hib\u00e1s form\u00e1tum\u00fa kapcsol\u00f3d\u00e1si karakterl\u00e1nc: {0}" },
      { "PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_FOUND", "Hiteles\u00edt\u00e9si cookie tal\u00e1lhat\u00f3, felhaszn\u00e1l\u00f3: ''{0}'', IdcContext has\u00edt\u00e1s: {1}, cookie: ''{2}''" },
      { "PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_NOT_FOUND", "Hiteles\u00edt\u00e9sei cookie nem tal\u00e1lhat\u00f3, felhaszn\u00e1l\u00f3: ''{0}'', IdcContext has\u00edt\u00e1s: {1}, v\u00e1rt: ''{2}'', tal\u00e1lt: ''{3}''" },
      { "PROTOCOL_JAXWS_UNABLE_TO_AUTHENTICATE_USER", "Nem hiteles\u00edthet\u0151 a felhaszn\u00e1l\u00f3 [{0}]" },
      { "PROTOCOL_JAXWS_ERROR_WRITING_TO_PIPED_INPUT_STREAM", "Hiba k\u00e9relem \u00edr\u00e1sakor \u00e1tir\u00e1ny\u00edtott bemeneti adatfolyamra" },
      { "PROTOCOL_JAXWS_NOT_IMPLEMENTED", "Nincs megval\u00f3s\u00edtva" },
      
      { "PROTOCOL_UNABLE_TO_INITIALIZE_THREADING_MODEL", "Nem inicializ\u00e1lhat\u00f3 a sz\u00e1lv\u00e9grehajt\u00e1si modell: {0}" }, 
      
      { "CONNECTION_POOL_THREADING_MODEL_INVALID", "A(z) {0} sz\u00e1lv\u00e9grehajt\u00e1si modell \u00e9rv\u00e9nytelen; alap\u00e9rtelmez\u00e9sk\u00e9nt az egyszer\u0171 sz\u00e1lv\u00e9grehajt\u00e1si modell haszn\u00e1lata" },
      
      { "CLIENT_NO_PROVIDER_FOR_PROTOCOL", "Nincs szolg\u00e1ltat\u00f3 regisztr\u00e1lva ehhez a protokollhoz: {0}" },
      { "CLIENT_INVALID_URL", "\u00c9rv\u00e9nytelen ''{0}'' url lett megadva" },
      
      { "CONTEXT_CONSTRUCTION_ERROR", "IdcContext konstruktor hiba: a felhaszn\u00e1l\u00f3 nem egyezik meg az azonos\u00edt\u00f3t\u00e1rban l\u00e9v\u0151vel" },
      { "NULL_CREDENTIALS", "Null \u00e9rt\u00e9k\u0171 hiteles\u00edt\u0151adatok" },
      { "INVALID_METHOD", "A(z) {0} met\u00f3dus nem \u00e9rv\u00e9nyes, ne haszn\u00e1lja ezt a met\u00f3dust" },
      
      { "REQUIRED_VERSION_MORE_SPECIFIC", "Az el\u0151\u00edrt verzi\u00f3 ({0}) jobban behat\u00e1rolt, mint a f\u00fcggv\u00e9nyt\u00e1r ({1})" },
      
      { "PLUGIN_COMMON_PRODUCT_LONG_NAME", "T\u00e1voli Intradoc kapcsolat Universal Content Server kiszolg\u00e1l\u00f3hoz" } 
    }; 
}
