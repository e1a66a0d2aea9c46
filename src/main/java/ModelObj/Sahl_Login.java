/*
 * Holds sign-in fields, including a password and a session ID, as public strings with no
 * accessors.
 */
package ModelObj;

import java.io.Serializable;

public class Sahl_Login implements Serializable {
	public String NIN ;
	public String Uname ;
	public String Password;
	public String SessionID;
	public String Srv ;
	public String AppId ;
	public String Version;
}
