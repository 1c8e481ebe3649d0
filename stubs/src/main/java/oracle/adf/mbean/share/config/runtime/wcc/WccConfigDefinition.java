// Stand-in for Oracle ADF (not available here): the WebCenter Content settings of adf-config.xml.
package oracle.adf.mbean.share.config.runtime.wcc;

public interface WccConfigDefinition {
}
