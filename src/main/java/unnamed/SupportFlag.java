/*
 * Enumerates three support states: NONE plus two flag constants.
 */
package unnamed;

public enum SupportFlag
{
  NONE, FLAG_LOCAL_SUPPORT, FLAG_FORCE_SURRORT;
}
