package oracle.wcc.ridc.adfca.framework;

import java.util.Hashtable;
import java.util.Map;

import oracle.adf.share.config.ADFConfigCallback;
import oracle.adf.share.config.ADFConfigParsingContext;
import oracle.adf.share.logging.ADFLogger;

import org.w3c.dom.Element;

/**
 * Callback invoked to parse adf-config.xml for the ADF WCC custom data.
 */
public class WccConfigParser implements ADFConfigCallback
{
        private static final String CLASS = WccConfigParser.class.getName();
        private static final ADFLogger LOGGER = ADFLogger.createADFLogger(WccConfigParser.class, "oracle.wcc.ridc.adfca.resource.RidcMsgBundle");

        public static final String KEY_WCC_PRIMARY_CONNECTION_NAME = "wcc.primaryConnectionName";
        
        public WccConfigParser()
        {
        }

        /**
         * The ADF read-time extension parsing framework will call this method for adf-config.xml entries for the custom data. 
         * @param el element being parsed
         * @param storedEntry stored result from previous call
         * @param currentCtx context
         * @return a Map abstracting the ADF WCC adf-config.xml entry info
         */
        public Map parseADFConfiguration(Element el, Map storedEntry, ADFConfigParsingContext currentCtx)
        {

            final String METHOD = "parseADFConfiguration";
            LOGGER.entering(CLASS, METHOD);
            
            if (storedEntry != null)
                return storedEntry;
            
            // primaryConnectionName
            String connName = el.getAttribute("primaryConnectionName");
            if (connName.isEmpty() || connName == null) 
            {
                LOGGER.warning(CLASS, METHOD, "WCC adf-config information not correct; expecting primaryConnectionName attribute; element contents: "+el);
                return null;
            }

            Map wccConfigMap = new Hashtable(3);
            wccConfigMap.put(KEY_WCC_PRIMARY_CONNECTION_NAME, connName) ; 
            LOGGER.finest(CLASS, METHOD, "Created map with parsed WCC adf-config.xml ADF Configuration information; primaryConnectionName="+connName);
            return wccConfigMap;
        }
    }
