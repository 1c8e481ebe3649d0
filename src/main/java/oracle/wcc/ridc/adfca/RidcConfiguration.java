package oracle.wcc.ridc.adfca;

import java.util.Map;

import oracle.adf.mbean.share.config.runtime.wcc.WccConfigDefinition;
import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;

/**
 * RidcConfiguration provides access to the WebCenter Content configuration
 * stored in the ADF configuration.
 */
public class RidcConfiguration implements WccConfigDefinition
{
  private RidcConfiguration(){}

  private static class RidcConfigurationHolder
  {
    public static final RidcConfiguration INSTANCE = new RidcConfiguration();
  }

  public static RidcConfiguration getInstance()
  {
    return RidcConfigurationHolder.INSTANCE;
  }

  public void setPrimaryConnectionName(String PropPrimaryConnectionName)
  {
    // parameter not used
    // value is read from the ADF configuration
  }

  public String getPrimaryConnectionName()
  {
    String connectionName = null;

    ADFConfig config = ADFContext.getCurrent().getADFConfig();

    Map map = config.getConfigObject("http://xmlns.oracle.com/adf/wcc/config");
    if (map != null)
    {
      connectionName = (String)map.get("wcc.primaryConnectionName");
    }

    return connectionName;
  }
}
