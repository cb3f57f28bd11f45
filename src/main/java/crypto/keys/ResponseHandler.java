/*
 * Base for callbacks that receive a ca_2 response through handle.
 */
package crypto.keys;

import com.solretix.crypto.ca_2;

public abstract class ResponseHandler
{
  public abstract void handle(ca_2 response);
}
