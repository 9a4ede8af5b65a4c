/*
 * Prints a fixed version string to standard output when run.
 */
package air.com.lorbefen.nuttycat;

public class GetVersionCode {
	
	public static void main(String[] args) {
		
		String versionCode = "1.6";
		
		System.out.println(versionCode);
	}
	
}
