// Stand-in for Oracle ADF (not available here): the configuration being read, handed to each
// ADFConfigCallback.
package oracle.adf.share.config;

public interface ADFConfigParsingContext {
}
