/*
 * Binder interface whose init takes an IObjectWrapper and whose four getters each take a package
 * name, a value of their type and an int flag type.
 */
package unnamed;

import android.os.IInterface;

public interface IFlagProvider extends IInterface {

  public void init(com.google.android.gms.dynamic.IObjectWrapper configHolder);

  public boolean getBooleanFlagValue(String packageName, boolean flagValue, int flagType);

  public int getIntFlagValue(String packageName, int flagValue, int flagType);

  public long getLongFlagValue(String packageName, long flagValue, int flagType);

  public String getStringFlagValue(String packageName, String flagValue, int flagType);
}
