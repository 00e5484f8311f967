/*
 * Holds the URI, user and password that a subclass's connect uses; each starts as an empty string,
 * and only subclasses can read or change them.
 */
package beom.api.connect.db;

public abstract class AbstractDBConnection implements DBConnectable{

	private String mURI 	= "" ;
	private String mUser	= "" ;
	private String mPass	= "" ;

	/**
	 * default constructor of AbstractDBConnection
	 */
	protected AbstractDBConnection(){}
	
	protected final String getURI(){
		return mURI ;
	}
	
	protected void setURI(String uri){
		mURI = uri ;
	}
	
	protected final String getUser(){
		return mUser ;
	}
	
	protected void setUser(String user){
		mUser = user ;
	}
	
	protected final String getPassword(){
		return mPass ;
	}
	
	protected void setPassword(String password){
		mPass = password ;
	}
}
