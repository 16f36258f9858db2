/*
 * Holds display strings and server endpoints, each endpoint built by appending a fixed path to one
 * base, so only the base changes between deployments.
 */
package com.velralix.booklib_km;

public class URL {

	public static final String college_name="Example Books";
	public static final String facebook="https://touch.facebook.com/ExampleBooks";
	public static final String website="http://www.examplebooks.example/";
	
	// scheme, host and port of the server; the system property booklib.server points them elsewhere
	private static final String server=System.getProperty("booklib.server", "https://apps.vendor.example");

	/**
	 * Two path roots share the base: ip2 for the mobile check and login scripts, ip for the
	 * library scripts.
	 */
	public static final String ip2=server+"/examplebooks/Products/cms/";
	public static final String app_chk_mobile=ip2+"app_chk_mobile.php";
	public static final String app_login=ip2+"app_login_user.php";

	
	
	/**
	 * Each library endpoint below is ip plus a script name, so changing ip moves all five.
	 */
	public static final String ip=server+"/examplebooks/Products/library/app/";
	
	public static final String app_book_list=ip+"app_book_list.php";
	public static final String app_book_history=ip+"app_book_history.php";
	public static final String app_author_publisher=ip+"app_author_publisher.php";
	public static final String app_library_author_publisher_title=ip+"app_library_author_publisher_title.php";
	public static final String app_issue_book=ip+"app_issue_book.php";
	
}
