/*
 * Holds twelve strings for one record, named for a book, its user, loan, request, due and return
 * times, publisher, author, series, image path and a flag. The package-private constructor sets
 * them in parameter order, and nothing here parses or checks them.
 */
package com.velralix.booklib_km;

public class History {
	String biblio_id;
	String book_title;
	String user_id;
	String loan_date;
	String req_time;
	String due_date;
	String return_date;
	String publisher_name;
	String author_name;
	String series_title;
	String image_path;
	String flag;
	History(String _biblio_id,String _book_title,String _user_id,String _loan_date,String _req_time,String _due_date,String _return_date,String _publisher_name,String _author_name,String _series_title,String _image_path,String _flag){
		biblio_id=_biblio_id;
		book_title=_book_title;
		user_id=_user_id;
		loan_date=_loan_date;
		req_time=_req_time;
		due_date=_due_date;
		return_date=_return_date;
		publisher_name=_publisher_name;
		author_name=_author_name;
		series_title=_series_title;
		image_path=_image_path;
		flag=_flag;
	}

}
