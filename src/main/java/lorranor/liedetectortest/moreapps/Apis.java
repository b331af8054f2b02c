/*
 * Shared static settings for the more-apps feature: service host, identifier and key strings, an
 * app list, and link strings.
 */
package lorranor.liedetectortest.moreapps;

import java.util.ArrayList;

public class Apis {
	

	public static String Host = "http://apps.example/diversity/service/app_link/";
	public static String GLOB_ID="99";
	public static String DEVICE_ID = "";
	public static String APIKEY = "YOUR_API_KEY";


	public static ArrayList<MoreHolder> apps_list = new ArrayList<MoreHolder>();
	public static String PRIVACY_POLICY = "";
	public static String MORE_APPS = "";
}
