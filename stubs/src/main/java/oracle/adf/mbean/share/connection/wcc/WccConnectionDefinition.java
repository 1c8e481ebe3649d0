// Stand-in for Oracle ADF (not available here): the settings of a WebCenter Content connection.
package oracle.adf.mbean.share.connection.wcc;

public interface WccConnectionDefinition {
}
